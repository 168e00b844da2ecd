/*
 * Nearest point on one projected track: xy position, segment start index and squared distance,
 * Double.MAX_VALUE until set.
 */
package nl.teltevex.topogps.route.track;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class XYTrackClosestPoint {
    public DBPoint xy;
    public int pointIndex = 0;
    public double distanceSQ = Double.MAX_VALUE;

    public XYTrackClosestPoint(DBPoint xy){
        this.xy = xy;
    }
}
