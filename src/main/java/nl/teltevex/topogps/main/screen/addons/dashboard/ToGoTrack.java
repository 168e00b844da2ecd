/*
 * Precomputes from one RouteTrack its bounds, its length and a thinned list of points, each paired
 * with the distance from that point to the track's end, for use by ToGoDistanceFinder. The first
 * point gets the full length; each later point is kept only when it lies at least the recommended
 * minimal distance from the previous kept point, and that straight-line distance is subtracted
 * from the running total. For example, with length 1.0 km and a 0.05 km threshold, A gets 1.0, B
 * at 0.02 km from A is skipped, C at 0.3 km from A gets 0.7, and the final point gets 0.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

public class ToGoTrack {

    private final double                    lengthInKM;
    private final WGSBounds                 wgsBounds;
    // A strictly decreasing set of points with distance from point to end of track in kilometers.
    private final FList<FPair<DBPoint, Double>>  points;

    public ToGoTrack(RouteTrack routeTrack) {
       wgsBounds =  routeTrack.computeWGSBounds();
       lengthInKM = routeTrack.computeLengthInKM();

       FList<RouteItem> routeItems = routeTrack.getTrackPoints();
       points = new FList<>(routeItems.size());

        double totalDistanceInKM = lengthInKM;
        double dMinInKM = routeTrack.getRecommendedMinimalDistanceThresholdInKM();

        DBPoint prevWayPointWGS = null;
        // Stops before the last index; the final point is added separately at distance 0.
        for (int i = 0; i < routeItems.size() - 1; i++) {
            RouteItem wayPoint = routeItems.get(i);
            DBPoint currWayPointWGS = wayPoint.getPositionWGS();

            if (prevWayPointWGS != null) {
                double distanceToEndInKM = Distance.wgs(currWayPointWGS, prevWayPointWGS);
                // Measured from the last kept point, not the point just before, because skipped
                // points do not update prevWayPointWGS.
                if (distanceToEndInKM >= dMinInKM) {
                    totalDistanceInKM -= distanceToEndInKM;
                    points.add(new FPair<>(currWayPointWGS, totalDistanceInKM));
                } else {
                    // Skip points too close to the previous kept point
                    continue;
                }
            } else {
                points.add(new FPair<>(currWayPointWGS, totalDistanceInKM));
            }
            prevWayPointWGS = currWayPointWGS;
        }
        RouteItem lastWayPoint = routeItems.getLast();
        // Nothing is appended when getLast returns null.
        if ( lastWayPoint != null ) {
            points.add(new FPair<>(lastWayPoint.getPositionWGS(), 0d));
        }
    }

    public double getLengthInKM() { return lengthInKM; }

    public WGSBounds getWGSBounds(){
        return wgsBounds;
    }

    public FList<FPair<DBPoint, Double>> getPoints(){
        return points;
    }
}
