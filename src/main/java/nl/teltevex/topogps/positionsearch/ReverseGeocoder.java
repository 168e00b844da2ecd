/*
 * Looks up street addresses for coordinates with the platform Geocoder on one background thread
 * and hands the results back through a Handler. Requests queue on the single-thread executor and
 * run one after another. Each call returns a Future, or null when no geocoder is present. Lookups
 * that throw do not call the performer. destroy stops the executor, after which further submits
 * are rejected.
 */
package nl.teltevex.topogps.positionsearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;

public class ReverseGeocoder {
    private final Geocoder geocoder;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this object, and callbacks run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Create a geocoder to be used by this task
     * @param context Context for the geocoder
     */
    public ReverseGeocoder(Context context) {
        this.geocoder = new Geocoder(context);
    }

    public void destroy() {
        executor.shutdownNow();
    }

    public Future<?> reverseGeocode(
            DBPoint coordinate,
            Performer<Address> performer) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        return executor.submit(() -> {
            try {
                // x is passed as latitude and y as longitude, asking for at most one address. When
                // nothing is found, the performer is not called.
                List<Address> addresses = geocoder.getFromLocation(coordinate.x, coordinate.y, 1);
                if (addresses.size() > 0) {
                    handler.post(() -> performer.perform(addresses.get(0)));
                }
            } catch (Exception e) { // Silently ignore exceptions.
            }
        });
    }

    public Future<?> reverseGeocode(
            FList<DBPoint> coordinates,
            Performer<FList<Address>> performer) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        // Copied before submitting, so later changes to the caller's list do not change which
        // points are looked up.
        final FList<DBPoint> filterCoordinates = coordinates.shallowCopy();
        return executor.submit(() -> {
            try {
                final FList<Address> filteredAddresses = new FList<>();
                for (DBPoint coordinate : filterCoordinates) {
                    List<Address> addresses = geocoder.getFromLocation(coordinate.x, coordinate.y, 1);
                    if (addresses.size() > 0) {
                        filteredAddresses.add(addresses.get(0));
                    } else {
                        // Keeps the results aligned with the input: for points A, B and C where B
                        // has no address, the result is [addrA, null, addrC]. An exception for any
                        // point drops the whole batch with no callback.
                        filteredAddresses.add(null);
                    }
                }
                handler.post(() -> performer.perform(filteredAddresses));
            } catch (Exception e) { // Silently ignore exceptions.
            }
        });
    }
}
