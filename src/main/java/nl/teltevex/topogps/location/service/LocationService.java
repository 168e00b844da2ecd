/*
 * Runs an Android service that can be started and bound. When the service is created it makes one
 * location provider and becomes that provider's listener, then passes each update on to a list of
 * registered listeners. Clients reach the service through the binder that onBind returns, then
 * call the add, remove, restart and settings methods directly on the service object. The provider
 * link and the listener list last only from onCreate to onDestroy, which clears both.
 */
package nl.teltevex.topogps.location.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.provider.GooglePlayLocationProvider;
import nl.teltevex.topogps.location.provider.LocationProvider;
import nl.teltevex.topogps.misc.TL;

public class LocationService extends Service implements ExtendedLocationListener {

    // OVERVIEW
    //
    //        This service manages the location provider and forwards its updates to the listeners.
    //
    //

    private ArrayList<ExtendedLocationListener> locationListeners        = new ArrayList<>();   // Objects that want location updates
    /**
     * Null until onCreate runs, so the public methods check it and return null, false or nothing
     * before then.
     */
    private LocationProvider                    locationProvider         = null;                // Provides location updates
    private final IBinder                       binder                   = new LocationServiceBinder(this);

    /**
     * Set to true by the first update that arrives and never reset in this class, so from then on
     * checkSettings does nothing.
     */
    private boolean                             didReceiveLocationUpdate = false;

    /**
     * 10*60 = 600 seconds, passed as the provider's second argument both at creation and on every
     * restart.
     */
    private int maxAgeOfLastKnownLocationInSeconds = 10*60; // 10 minutes

    // SERVICE LIFE CYCLE MANAGEMENT
    // -----------------------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();

        TL.v(this,"CREATE LOCATION SERVICE: "+this);

        // Configure the provider of location updates
        locationProvider = new GooglePlayLocationProvider(this);
        // The listener is set before updates start, so even the first result reaches
        // onLocationChanged.
        locationProvider.setLocationResultListener(this);
        locationProvider.startLocationUpdates(true, this.maxAgeOfLastKnownLocationInSeconds);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TL.v(this,"LOCATION SERVICE: Received start id " + startId + ": " + intent);
        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public IBinder onBind(Intent intent) {
        TL.v(this,"BIND ON LOCATION SERVICE by intent"+intent);
        return this.binder;
    }

    @Override
    public void onDestroy() {
        TL.v(this,"DESTROY LOCATION SERVICE " + this);
        if (this.locationProvider !=null) {
            this.locationProvider.stopLocationUpdates();
            // Removing the service as listener keeps late provider callbacks from reaching a
            // destroyed service.
            this.locationProvider.setLocationResultListener(null);
        }
        this.locationListeners.clear();
        super.onDestroy();
    }

    // LOCATION BUSINESSLOGIC
    // -----------------------------------------------------------------------------------------

    @Override
    public void onLocationChanged(ExtendedLocation extendedLocation) {
        this.didReceiveLocationUpdate = true;
        // Inform the clients that a new position was found
        for (ExtendedLocationListener locationClient : this.locationListeners) {
            // Null entries are skipped so that one of them cannot stop delivery to the listeners
            // after it.
            if (locationClient == null) continue;
            locationClient.onLocationChanged(extendedLocation);
        }
    }

    public ExtendedLocation getLastKnownLocation() {
        if (this.locationProvider==null) return null;
        return this.locationProvider.getLastKnownLocation();
    }

    public void addLocationListener(ExtendedLocationListener locationListener) {
        if (locationListener == null) return;
        // Duplicates are ignored so that a listener never receives the same update twice.
        if (this.locationListeners.contains(locationListener)) return;
        this.locationListeners.add(locationListener);
    }

    public void removeLocationListener(ExtendedLocationListener locationListener){
        if (locationListener==null) return;
        this.locationListeners.remove(locationListener);
    }

    public boolean restartLocationUpdates() {
        if ( this.locationProvider == null) return false;
        // Returns the provider's own result, or false when no provider exists yet.
        return this.locationProvider.startLocationUpdates(true, this.maxAgeOfLastKnownLocationInSeconds);
    }

    public void checkSettings(Activity parentActivity) {
        // Check device settings only as long as no location update was received
        if ( didReceiveLocationUpdate == true) return;
        if (this.locationProvider == null) return;
        this.locationProvider.checkSettings(parentActivity);
    }
}
