/*
 * Result of a closest-point search over all tracks: position in WGS and xy, track index, segment
 * start index and squared xy distance.
 */
package nl.teltevex.topogps.route.track;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class RouteTracksClosestPoint {
    public final DBPoint wgs;
    public final DBPoint xy;
    public int trackIndex = 0;
    public int pointIndex = 0;
    public double distanceSQ = Double.MAX_VALUE;

    public RouteTracksClosestPoint(DBPoint wgs, DBPoint xy){
        this.wgs = wgs;
        this.xy = xy;
    }
}
