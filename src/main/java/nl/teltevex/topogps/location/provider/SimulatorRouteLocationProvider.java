/*
 * Simulates movement by replaying the first track of the first route found in the current folder.
 * A Timer fires every 100 ms and posts to a Handler, so updateLocation runs on the thread that
 * created the provider. updateLocation asks locationAtTime for the track point matching the
 * current clock, wraps it without a geoid model, and passes it to the listener. The previous raw
 * Location is kept so that each new point can get a bearing.
 */
package nl.teltevex.topogps.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.functional.FList;

public class SimulatorRouteLocationProvider extends LocationProvider{

    private Timer locationTimer;
    /**
     * The Handler is bound to the looper of the constructing thread, so the provider must be
     * created on a thread that has one. The Timer thread hands each tick to that thread.
     */
    private final Handler handler = new Handler();

    private Location previousLocation = null;
    private ExtendedLocation lastKnownLocation = null;

    private final Route route;

    public SimulatorRouteLocationProvider(Context context){
        route = loadFirstRoute(context);
    }

    /**
     * Returns the first non-folder item in the current folder that loads as a Route, or an empty
     * Route when there is none. The cache is closed in the finally block on both the return path
     * and the exception path.
     */
    private static Route loadFirstRoute(Context context){
        RouteCache cache = new RouteCache(context);
        ArrayList<FolderItem> folderItems = cache.loadFolderItemsFromCurrentFolder();
        try {
            for (FolderItem folderItem : new FList<>(folderItems)) {
                if (!folderItem.isFolder()) {
                    Route route = (Route) cache.loadItemWithLID(folderItem.getLID());
                    if (route != null) {
                        return route;
                    }
                }
            }
        } finally {
            cache.close();
        }
        // No routes...
        return new Route();
    }

    @Override
    public boolean startLocationUpdates(boolean useLastKnownLocationIfAvailable, long maxAgeLastKnownLocationSeconds) {
        // A second start while the timer is running keeps the existing timer. The replay arguments
        // are ignored, and true is returned even when the route has no track.
        if (locationTimer == null){
            Date date = new Date();
            locationTimer = new Timer();
            locationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateLocation();
                        }
                    });
                }
            }, 0, 100); // 10 times per second
        }
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    private void updateLocation() {

        Location androidLocation = locationAtTime(new Date().getTime());

        // The geoid model is null, so the altitude above mean sea level is copied directly from
        // the Location's altitude instead.
        ExtendedLocation wrapperLocation = new ExtendedLocation(androidLocation, null);
        wrapperLocation.setAltitudeAboveMeanSeaLevel(androidLocation.getAltitude());
        if (locationListener != null) {
            locationListener.onLocationChanged(wrapperLocation);
        }

        // Stored after the listener call, so during that call getLastKnownLocation still returns
        // the previous fix.
        lastKnownLocation = wrapperLocation;
    }

    @Override
    public void stopLocationUpdates() {
        if (locationTimer != null){
            locationTimer.cancel();
            // A cancelled Timer cannot be scheduled again. Nulling it lets the next start create a
            // new one.
            locationTimer = null;
        }
    }

    @Override
    public boolean isUpdatingLocations(){
        return true;
    }

    @Override
    public ExtendedLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    private Location locationAtTime(long timeMillis){
        Location location = new Location("Simulator");

        // With no track, or a track without points, the returned Location carries only its
        // provider name and default fields.
        RouteTrack firstTrack = route.getTracks().getTracks().getFirst();
        if (firstTrack == null){
            return location;
        }
        long trackLength = firstTrack.getTrackPoints().size();
        if (trackLength == 0){
            return location;
        }
        long interval = 100;
        // The index advances one point per 100 ms of clock time and wraps around the track. For
        // example, with 50 points at time 1234567 ms: 1234567 / 100 = 12345, and 12345 mod 50 =
        // 45. Because the timer period matches the interval, each tick normally moves one point.
        long index = Math.abs(timeMillis/interval) % trackLength;
        RouteItem item = firstTrack.getTrackPoints().get((int)index);
        location.setLatitude(item.getLat());
        location.setLongitude(item.getLon());
        double altitude = item.getAltitude();
        // A NaN altitude falls back to the point's elevation.
        if (Double.isNaN(altitude)){
            altitude = item.getElevation();
        }
        location.setAltitude(altitude);
        // The time is the current clock rather than a track time, so every simulated fix looks
        // fresh.
        location.setTime(new Date().getTime());
        if (previousLocation != null){
            // The bearing points from the previous point to this one, and the speed is a fixed
            // 10.1 m/s whatever the distance. The first fix after creation has neither.
            location.setBearing(previousLocation.bearingTo(location));
            location.setSpeed(10.1f);
        }
        previousLocation = location;
        return location;
    }
}
