/*
 * Holds the height figures of a track for one source, plus the points where the extreme heights
 * occur. Min and max start as null and are filled one reading at a time by updateMinMaxHeight.
 */
package nl.teltevex.topogps.route.track.height;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

/**
 * Height summary of a GPS track
 */

public class RouteHeightSummary {
    private final RouteHeightSource source;
    public Double minHeightInMeters=null;
    public Double maxHeightInMeters=null;
    public Double averageHeightInMeters=null;
    public HeightMovement ascent=null;
    public HeightMovement descent=null;
    public DBPoint wgs_highestPoint=null;
    public DBPoint wgs_lowestPoint=null;

    public RouteHeightSummary (RouteHeightSource source) {
        this.source=source;
    }

    /**
     * The first call sets both extremes to this reading. Later calls replace an extreme only on a
     * strict improvement, so a tie keeps the earlier point: heights 5 then 5 leave the first point
     * as lowest.
     */
    public void updateMinMaxHeight(double height, DBPoint wgspoint) {
        if (minHeightInMeters!=null) {
            if (height<minHeightInMeters) {
                minHeightInMeters=height;
                wgs_lowestPoint=wgspoint;
            }
        } else {
            minHeightInMeters=height;
            wgs_lowestPoint=wgspoint;
        }
        if (maxHeightInMeters!=null) {
            if (height>maxHeightInMeters) {
                maxHeightInMeters=height;
                wgs_highestPoint=wgspoint;
            }
        } else {
            maxHeightInMeters=height;
            wgs_highestPoint=wgspoint;
        }
    }

    public RouteHeightSource getSource() {
        return source;
    }
}
