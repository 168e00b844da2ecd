/*
 * Location source that always reports the one fix given to its constructor. Starting never
 * delivers anything to the listener and reports false, so consumers see the fix only through
 * getLastKnownLocation.
 */
package nl.teltevex.topogps.location.provider;

import android.location.Location;

import nl.teltevex.topogps.location.ExtendedLocation;

public class SimulatorFixedLocationProvider extends LocationProvider{

    /**
     * Builds a Location from the "Simulator" provider with the given position, bearing and speed.
     * Time, altitude and accuracy keep their Location defaults.
     */
    public static Location makeLocation(double lat, double lon, float bearing, float speedMperSecond){
        Location location = new Location("Simulator");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setBearing(bearing);
        location.setSpeed(speedMperSecond);
        return location;
    }

    private ExtendedLocation location;

    public SimulatorFixedLocationProvider(ExtendedLocation location){
        this.location = location;
    }

    @Override
    public ExtendedLocation getLastKnownLocation() {
        return location;
    }

    @Override
    public boolean isUpdatingLocations() {
        return true;
    }

    @Override
    public boolean startLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds) {
        return false;
    }

    @Override
    public void stopLocationUpdates() {

    }

}
