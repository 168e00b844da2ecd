/*
 * Bundles a WGS point with the two delat values that are passed alongside it to
 * findNearestLineString.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class PointLocation {
    private DBPoint wgs;
    private double delatLat;
    private double delatLon;

    public PointLocation(DBPoint wgs, double delatLat, double delatLon) {
        this.wgs = wgs;
        this.delatLat = delatLat;
        this.delatLon = delatLon;
    }

    public DBPoint getWGS() { return wgs; }
    public double getDelatLat() { return delatLat; }
    public double getDelatLon() { return delatLon; }
}
