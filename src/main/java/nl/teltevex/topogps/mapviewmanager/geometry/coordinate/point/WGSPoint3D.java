/*
 * Immutable latitude, longitude and optional altitude, with NaN meaning no altitude, that converts
 * to a DBPoint, a RouteItem, a Waypoint or comma-separated text; isValid applies the WGSPoint
 * range check to latitude and longitude only.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.waypoint.Waypoint;

public class WGSPoint3D {

    final public double lat,lon,altitude;

    public WGSPoint3D(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        // NaN marks a point without altitude, so hasAltitude returns false.
        this.altitude = Double.NaN;
    }
    public WGSPoint3D(double lat, double lon, double altitude) {
        this.lat = lat;
        this.lon = lon;
        this.altitude = altitude;
    }

    public WGSPoint3D(RouteItem routeItem) {
        this.lat = routeItem.getLat();
        this.lon = routeItem.getLon();
        this.altitude = routeItem.getAltitude();
    }

    public boolean isValid() {
        return WGSPoint.isValid(getWGS());
    }

    public DBPoint getWGS() {
        return new DBPoint(lat, lon);
    }

    public RouteItem getRouteItem() {
        RouteItem item = new RouteItem(lat, lon);
        // Altitude is passed on even when it is NaN.
        item.setAltitude(altitude);
        return item;
    }

    public Waypoint getWaypoint(String title, String description) {
        Waypoint item = new Waypoint(getWGS());
        item.setTitle(title);
        item.setDescription(description);
        item.setAltitude(altitude);
        return item;
    }

    public boolean hasAltitude() {
        return  !Double.isNaN(altitude);
    }

    /**
     * Longitude comes before latitude; both are rounded to 6 decimals, and the altitude, appended
     * only when present, to 2.
     */
    public String coordinateStringRepresentation() {
        String latString = DoubleTools.roundToString(lat, 6);
        String lonString = DoubleTools.roundToString(lon, 6);
        if (hasAltitude()) {
            return  lonString +  "," + latString + "," + DoubleTools.roundToString(altitude, 2);
        } else {
            return  lonString +  "," + latString;
        }
    }

}
