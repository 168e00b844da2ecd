/*
 * Holds the marker position sent to listeners: its WGS point, its distance along the route in km,
 * and an optional duration and Unix time.
 */
package nl.teltevex.topogps.route.profile.map;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class ProfileMapViewPosition {
    public DBPoint wgs;
    public double distanceInKM = 0.0;
    public Double durationInSeconds = null; // optional
    public Double unixTime = null; // optional

    public ProfileMapViewPosition(DBPoint wgs, double distanceInKM) {
        this.wgs = wgs;
        this.distanceInKM = distanceInKM;
    }
}
