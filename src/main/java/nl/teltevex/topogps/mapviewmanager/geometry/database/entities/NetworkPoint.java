/*
 * Plain record of a titled network point with a type and latitude/longitude, which is exposed as a
 * point only when the coordinates pass WGS validation.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.entities;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;

public class NetworkPoint {

    public int    id;
    public int    index;
    public int    type;

    public String title;
    public String text;

    public double lat;
    public double lon;

    public DBPoint getWGS() {
        DBPoint point =new DBPoint(lat, lon);
        // Invalid coordinates yield null rather than a point, so callers must check the result.
        if (!WGSPoint.isValid(point)) {
            return null;
        }
        return point;
    }

    @Override
    public String toString() {
        return "index=" + index +
               "title=" + title +
               " lat=" + lat +
               " lon=" + lon;
    }

}
