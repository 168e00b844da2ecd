/*
 * Feeds location from the platform LocationManager using the most accurate enabled provider, which
 * is chosen once in the constructor. startLocationUpdates registers this object as the listener,
 * and stopLocationUpdates unregisters it. isUpdatingLocations mirrors the result of the last
 * successful start or stop call.
 */
package nl.teltevex.topogps.location.provider;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import nl.teltevex.topogps.location.ExtendedLocation;

public class AndroidLocationProvider extends LocationProvider implements LocationListener {
    private final Context context;
    private LocationManager locationManager;
    private String fineProvider;

    private boolean isUpdatingLocations = false;


    @SuppressWarnings("ResourceType")
    public AndroidLocationProvider(final Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        final Criteria fineCriteria = new Criteria();
        fineCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        // getBestProvider with enabledOnly true returns null when no enabled provider meets fine
        // accuracy. In that case every later start returns false, because the choice is never
        // repeated for this instance.
        fineProvider = locationManager.getBestProvider(fineCriteria, true);
    }

    @Override
    public boolean isUpdatingLocations() {
        return isUpdatingLocations;
    }

    @Override
    public boolean startLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds) {
        if (fineProvider == null) {
            return false;
        }
        try {
            // A minimum time of 0 and a minimum distance of 0 ask for every fix the provider
            // produces. Without the permission a SecurityException is thrown, and start reports
            // false with the flag left unchanged.
            locationManager.requestLocationUpdates(fineProvider, 0, 0, this);
            isUpdatingLocations = true;
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public void stopLocationUpdates() {
        try {
            locationManager.removeUpdates(this);
            // The flag is cleared only when removal succeeds. A SecurityException leaves it as it
            // was.
            isUpdatingLocations = false;
        } catch (SecurityException e) {
            // ignore
        }
    }


    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public ExtendedLocation getLastKnownLocation() {
        return null;
    }


}
