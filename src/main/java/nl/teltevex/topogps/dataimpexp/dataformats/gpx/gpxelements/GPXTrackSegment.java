/*
 * One GPX track segment as an ordered list of GPXPoints, convertible in both directions with a
 * RouteTrack.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.functional.FList;

public class GPXTrackSegment {
    public FList<GPXPoint> points;

    public GPXTrackSegment() {
        this.points = new FList<>();
    }

    public GPXTrackSegment(RouteTrack rt) {
        this.points = rt.getTrackPoints().map(x -> new GPXPoint(x));
    }

    public boolean isEmpty() {
        return points.size() == 0;
    }

    /**
     * Converts every point with the same geoid flag and keeps their order; a segment with no
     * points yields a RouteTrack with no items.
     */
    public RouteTrack getRouteTrack(boolean geoidHeightCanContainElevation) {
        FList<RouteItem> routeItems = points.map(x -> x.makeTrackPoint(geoidHeightCanContainElevation));
        return new RouteTrack(routeItems);
    }
}
