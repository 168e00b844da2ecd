/*
 * Base class for the app's location sources. A subclass delivers fixes to the single listener
 * stored here, and implements starting, stopping, the last fix and the updating state. Background
 * updates and the settings check have default behaviour that subclasses may override.
 */
package nl.teltevex.topogps.location.provider;

import android.app.Activity;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;

public abstract class LocationProvider {
    protected ExtendedLocationListener locationListener = null;

    /**
     * Replaces any earlier listener, so only one receives fixes. A null listener stops delivery in
     * subclasses that check for null.
     */
    public void setLocationResultListener(ExtendedLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Subclasses without a separate background mode get plain foreground updates.
     */
    public boolean startBackgroundLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds){
        return startLocationUpdates(useLastKnownLocationIfAvailable,maxAgeLastKnownLocationSeconds);
    }

    public abstract boolean startLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds);
    public abstract void stopLocationUpdates();
    public void checkSettings(Activity activity) {
        // Default: if not specified, we assume location is on...
    }
    public abstract ExtendedLocation getLastKnownLocation();
    public abstract boolean isUpdatingLocations();

}
