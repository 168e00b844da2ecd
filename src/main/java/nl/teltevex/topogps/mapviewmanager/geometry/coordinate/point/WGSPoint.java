/*
 * Checks that a DBPoint, with latitude in x and longitude in y, is non-null, not NaN and within
 * ±90 and ±180 degrees inclusive.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

public class WGSPoint {

    public static boolean isValid(DBPoint wgsPoint) {
        if (wgsPoint == null) {return false;}
        if (wgsPoint.isNan()) {return false;}
        if (wgsPoint.x > 90.0) return false; // latitude
        if (wgsPoint.x < -90.0) return false;
        if (wgsPoint.y > 180.0) return false; // longitude
        if (wgsPoint.y < -180.0) return false;

        return true;
    }

}
