/*
 * Supplies location from the Google Play fused location client. Each raw Location is wrapped,
 * together with a geoid model, into an ExtendedLocation. The constructor asynchronously fetches
 * the client's last location so that a fix can exist before updates start. Each start first stops
 * the previous callback and can then replay a recent stored fix to the listener. It then registers
 * a fresh LocationCallback whose results pass through updateLocation, which stores each fix as
 * lastKnownLocation and forwards it. checkSettings asks the settings client whether a
 * high-accuracy request can be served, and on failure it offers the system resolution dialog.
 */
package nl.teltevex.topogps.location.provider;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.Date;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.geometry.geoid.EarthGravitationalModelFloat;
import nl.teltevex.topogps.mapviewmanager.geometry.geoid.EarthGravitationalModelManager;
import nl.teltevex.topogps.misc.TL;

public class GooglePlayLocationProvider extends LocationProvider {

    private final Context context;
    private final FusedLocationProviderClient locationProviderClient;
    private ExtendedLocation lastKnownLocation;

    private LocationCallback locationCallback = null;

    public GooglePlayLocationProvider(final Context context) {
        this.context = context.getApplicationContext();
        locationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        requestLastKnownLocation();

        earthGravitationalModel = EarthGravitationalModelManager
                .getInstance()
                .getModel(context);
    }

    private void requestLastKnownLocation(){
        try {
            locationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    // This runs when the task succeeds. It stores the wrapped fix but does not
                    // notify the listener, so the fix reaches listeners only through the replay in
                    // startLocationUpdates.
                    lastKnownLocation = createExtendedLocation(location);
                }
            });
        } catch (SecurityException e){

        }
    }

    /**
     * The geoid model is handed to every ExtendedLocation built by createExtendedLocation. It is
     * assigned in the constructor, after the last-location request has been started.
     */
    private EarthGravitationalModelFloat earthGravitationalModel;


    private static LocationRequest createForegroundLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000); //one second
        locationRequest.setFastestInterval(500); //at most twice per second
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private static LocationRequest createBackgroundLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000); //one second
        locationRequest.setFastestInterval(500); //at most twice per second
        // Allowing a wait of up to 300000 ms lets the fused provider batch fixes. A single
        // LocationResult may then carry many locations, which is why updateLocation loops over the
        // list.
        locationRequest.setMaxWaitTime(300_000); //five minutes
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private LocationCallback createLocationCallback(){
        return new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                updateLocation(locationResult);
            }
        };
    }

    /**
     * With no listener set, the method returns before the loop, so lastKnownLocation is not
     * refreshed by these results either. Batched locations are forwarded in list order, and the
     * final one stays stored as the last known fix.
     */
    public void updateLocation(LocationResult locationResult) {
        if (locationResult == null) {
            return;
        }
        if (locationListener == null) {
            return;
        }
        for (Location location : locationResult.getLocations()) {
            lastKnownLocation = createExtendedLocation(location);
            locationListener.onLocationChanged(lastKnownLocation);
        }
    }

    private ExtendedLocation createExtendedLocation(Location location){
        return  new ExtendedLocation(location, earthGravitationalModel);
    }


    @Override
    public boolean startLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds) {
        return startLocationUpdates(createForegroundLocationRequest(), useLastKnownLocationIfAvailable, maxAgeLastKnownLocationSeconds);
    }

    @Override
    public boolean startBackgroundLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds){
        return startLocationUpdates(createBackgroundLocationRequest(), useLastKnownLocationIfAvailable, maxAgeLastKnownLocationSeconds);
    }

    /**
     * Only one callback is ever registered: any existing callback is removed through
     * stopLocationUpdates before a new one is created.
     */
    private boolean startLocationUpdates(LocationRequest locationRequest, boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds) {
        // Stop any previous location updates
        if (locationCallback != null) {
            stopLocationUpdates();
        }
        // Directly update known location if requested
        if (useLastKnownLocationIfAvailable
                && lastKnownLocation != null
                && new Date().getTime() - lastKnownLocation.getLocation().getTime() <= maxAgeLastKnownLocationSeconds * 1000) {
            // Reached only when replay was requested and the stored fix is no older than the
            // limit. For example, with maxAgeLastKnownLocationSeconds 60 the limit is 60000 ms: a
            // fix taken 45000 ms ago is delivered immediately, while one taken 61000 ms ago is
            // skipped. The new updates are requested either way.
            if (locationListener != null) {
                locationListener.onLocationChanged(lastKnownLocation);
            }
        }

        // Start new location updates
        try {
            locationCallback = createLocationCallback();
            // A null Looper makes the client deliver callbacks on the calling thread's looper, so
            // this must be called from a thread that has one, such as the main thread.
            locationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public void stopLocationUpdates() {
        if (locationCallback != null){
            // The flush asks the client to deliver any batched fixes while the callback is still
            // registered, before it is removed.
            locationProviderClient.flushLocations();
            locationProviderClient.removeLocationUpdates(locationCallback);
        }
        // Clearing the field lets the next start skip the stop step. It also makes repeated stop
        // calls do nothing.
        locationCallback = null;
    }

    @Override
    public void checkSettings(Activity activity) {
        // The check uses the foreground request, so the settings are judged against high-accuracy
        // updates at a one-second interval.
        checkSettings(activity, createForegroundLocationRequest());
    }

    private void checkSettings(Activity activity, LocationRequest locationRequest){
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> settingsResponseTask = settingsClient.checkLocationSettings(builder.build());
        // These listeners are registered against the activity, so the task drops them once that
        // activity stops.
        settingsResponseTask.addOnSuccessListener(activity, locationSettingsResponse -> {
            // All location settings are satisfied. The client can initialize
            // location requests here.
            TL.v(this, "Location Settings OK");
        });

        settingsResponseTask.addOnFailureListener(activity, e -> {
            TL.v(this, "Location settings not OK. ");
            e.printStackTrace();
            if (e instanceof ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try{
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // The system dialog's outcome returns to the activity's result callback under
                    // request code 1000.
                    resolvable.startResolutionForResult(activity, 1000);
                } catch (IntentSender.SendIntentException sendEx){
                    // Ignore the error.
                }
            }

        });
    }

    @Override
    public ExtendedLocation getLastKnownLocation() {
        // Holds the newest fix from either the initial lookup or updateLocation, and is null until
        // one of them delivers a location.
        return lastKnownLocation;
    }

    @Override
    public boolean isUpdatingLocations() {
        return false;
    }
}
