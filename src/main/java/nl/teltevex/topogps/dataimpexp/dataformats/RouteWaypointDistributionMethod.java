/*
 * Attaches imported waypoints to routes, either every waypoint to every route or each waypoint to
 * its nearest route.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public enum RouteWaypointDistributionMethod {

    COPY_ALL_WAYPOINTS_TO_ALL_ROUTES,
    COPY_EACH_WAYPOINT_TO_NEAREST_ROUTE;

    public void distributeWaypointsOverRoutes(FList<Route> routes, FList<Waypoint> waypoints) {

        // With no routes the waypoints are left unattached.
        if (routes.size() == 0) {
            // there are no routes available
            return;
        }
        // With exactly one route both methods give the same result, so all waypoints go to it.
        if (routes.size() == 1) {
            // add all waypoints to the one route
            Route route = routes.get(0);
            route.addWaypoints(waypoints);
            return;
        }
        switch(this) {
            case COPY_ALL_WAYPOINTS_TO_ALL_ROUTES:
                for (Route route : routes) {
                    route.addWaypoints(waypoints);
                }
                break;
            case COPY_EACH_WAYPOINT_TO_NEAREST_ROUTE:
                copyEachWaypointToNearestRoute(routes, waypoints);
                break;
            default:
                throw new RuntimeException("");
        }
    }

    private void copyEachWaypointToNearestRoute(FList<Route> routes, FList<Waypoint> waypoints) {
        for (Waypoint waypoint : waypoints) {
            copyWaypointToNearestRoute(routes, waypoint);
        }
    }

    /**
     * Waypoints without a WGS position are skipped. NaN distances are ignored, and ties keep the
     * earlier route because the comparison is strict; for example, distances 2.0, NaN and 1.5 pick
     * the third route. If every distance is NaN, the waypoint is attached to no route.
     */
    private void copyWaypointToNearestRoute(FList<Route> routes, Waypoint waypoint) {
        DBPoint wp = waypoint.getPositionWGS();
        if (wp == null) {
            return;
        }
        double minimumDistance = Double.MAX_VALUE;
        Route nearestRoute = null;
        for (Route route : routes) {
            double distance = route.getTracks().distanceInKMToWGS(wp);
            if (!Double.isNaN(distance) && distance < minimumDistance) {
                nearestRoute = route;
                minimumDistance = distance;
            }
        }
        if (nearestRoute != null) {
            nearestRoute.addWaypoint(waypoint);
        }
    }

}
