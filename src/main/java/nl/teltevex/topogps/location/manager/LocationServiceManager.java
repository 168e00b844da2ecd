/*
 * Defines the contract for the app's location source: whether location is available, the newest
 * fix, listener registration, a settings check against an activity, and the compass. Callers reach
 * the last position through the fix itself or through the derived WGS point.
 */
package nl.teltevex.topogps.location.manager;

import android.app.Activity;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.compass.Compass;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public interface LocationServiceManager {
    boolean isLocationAvailable();

    ExtendedLocation getLastKnownLocation();
    
    /**
     * Derives the point from getLastKnownLocation, so it is null whenever no fix exists yet and
     * callers need only one null check.
     */
    default DBPoint getLastKnownPositionWGS() {
        ExtendedLocation lastKnownLocation = getLastKnownLocation();
        if (lastKnownLocation == null) {
            return null;
        }
        return lastKnownLocation.getPositionWGS();
    }
    
    void addLocationListener(ExtendedLocationListener locationListener, boolean useLastKnownLocationIfAvailable);
    
    void removeLocationListener(ExtendedLocationListener locationListener);

    void checkSettings(Activity activity);
    
    Compass getCompass();
}
