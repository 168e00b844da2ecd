/*
 * Wraps a LocationService so that clients bound in the same process can get the service object
 * through getService.
 */
package nl.teltevex.topogps.location.service;

import android.os.Binder;

public class LocationServiceBinder extends Binder {
    private LocationService locationService;
    public LocationServiceBinder(LocationService locationService) {
        this.locationService = locationService;
    }
    public LocationService getService() { return this.locationService; }
}
