/*
 * Keeps an app-wide link to LocationService. activate binds to it, the connection callback
 * registers this object as the service's listener, and each update is cached, given to the compass
 * and passed on to this connector's own listeners. deactivate removes that registration and
 * unbinds. The connector, not the service, holds the listeners added here, so they survive a
 * rebind, and the cached location stays available while no service is connected.
 */
package nl.teltevex.topogps.location.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.compass.MagneticAccelerationCompass;
import nl.teltevex.topogps.location.manager.LocationServiceManager;
import nl.teltevex.topogps.tools.functional.FList;

public class LocationServiceConnector implements LocationServiceManager,ExtendedLocationListener {

    // Maintains a connection with the LocationService.

    private final Context                               context;
    private final FList<ExtendedLocationListener>       locationListeners   = new FList<>();

    private LocationService                             locationService     = null;
    private final MagneticAccelerationCompass           compass;
    private ExtendedLocation                            lastKnownLocation   = null;
    /**
     * Read only by activate, so it must be set before activate is called if the compass should
     * start.
     */
    private boolean                                     activateCompass     = false;

    public LocationServiceConnector(Context context) {
        // The application context is kept so that the binding does not depend on the lifetime of
        // the caller's activity.
        this.context  = context.getApplicationContext();
        this.compass  = new MagneticAccelerationCompass(context);
    }

    @Override
    public boolean isLocationAvailable() {
        // Stays true after a disconnect or deactivate, because nothing here clears the cached
        // location.
        return this.lastKnownLocation != null;
    }

    @Override
    public void addLocationListener(ExtendedLocationListener locationListener, boolean sendLastKnownLocation) {
        // The duplicate check runs first, so a listener that is already registered is not sent the
        // cached location again.
        if  (locationListeners.contains(locationListener))  return;
        if ( sendLastKnownLocation ){
            if ( lastKnownLocation != null ) {
                locationListener.onLocationChanged(lastKnownLocation);
            }
        }
        locationListeners.add(locationListener);
    }

    @Override
    public void removeLocationListener(ExtendedLocationListener locationListener) {
        locationListeners.remove(locationListener);
    }

    @Override
    public MagneticAccelerationCompass getCompass(){
        return this.compass;
    }


    public void setActivateCompass(boolean activateCompass){
        this.activateCompass = activateCompass;
    }

    @Override
    public ExtendedLocation getLastKnownLocation(){
        return lastKnownLocation;
    }

    private ServiceConnection locationServiceConnection = new ServiceConnection() {

        // Called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            // Because we have bound to an explicit service, we know the service is an instance of LocationService.
            LocationServiceBinder locationServiceBinder = (LocationServiceBinder) iBinder;

            // Get the connected service
            locationService = locationServiceBinder.getService();
            // Registration happens before the last known location is read, so an update that
            // arrives in between still reaches this connector.
            locationService.addLocationListener(LocationServiceConnector.this);

            // Pass on the last known location, if any
            ExtendedLocation newExtendedLocation = locationService.getLastKnownLocation();
            if ( newExtendedLocation !=null ) {
                // Going through onLocationChanged updates the cache and the compass and reaches
                // every listener, just as a live update would.
                onLocationChanged(newExtendedLocation);
            }
        }

        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is dropped; the cached location and the listener list are
            // kept.
            locationService = null;
        }
    };

    public void activate() {
        try {
            if (activateCompass) {
                compass.activate();
            }
            // This will bind to our service.
            Intent intent = new Intent(this.context, nl.teltevex.topogps.location.service.LocationService.class);
            // BIND_AUTO_CREATE creates the service if it is not running, and its onCreate then
            // starts location updates.
            this.context.bindService(intent, this.locationServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    public void deactivate() {
        try {
            // The connector is unregistered before unbinding so that the service stops passing
            // updates to it.
            if (locationService != null) locationService.removeLocationListener(this);
            locationService = null;
            this.context.unbindService(locationServiceConnection);
            // Deactivates the compass whether or not activate started it.
            compass.deactivate();
        } catch (Exception e){
        }
    }


    public void restartLocationUpdates() {
        if (this.locationService == null) return;
        this.locationService.restartLocationUpdates();
    }

    @Override
    public void checkSettings(Activity parentActivity) {
        if (this.locationService == null) return;
        this.locationService.checkSettings(parentActivity);
    }

    @Override
    public void onLocationChanged(ExtendedLocation newLocation) {
        this.lastKnownLocation = newLocation;

        Location location = newLocation.getLocation();
        compass.updateLocation(location);
        locationListeners.performEach(listener->{ listener.onLocationChanged(newLocation); });
    }
}
