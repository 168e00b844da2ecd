/*
 * Collects sample WGS points from routes, waypoints and drawings, so MapSuggestor can choose one
 * map for all of them. Routes contribute a survey from each track, waypoints their positions, and
 * drawings every line string point converted to WGS84.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapsuggestor;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.drawing.DrawingState;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class PointsSurvey {

    /**
     * Route points come first and waypoint points are appended after them, in the list returned by
     * surveyRoutes.
     */
    public static FList<DBPoint> surveyRoutesAndWaypoints(FList<Route> routes, FList<Waypoint> waypoints){
        FList<DBPoint> unprojectedPoints = surveyRoutes(routes);
        FList<DBPoint> waypointUnprojectedPoints = surveyWaypoints(waypoints);
        unprojectedPoints.addAll(waypointUnprojectedPoints);
        return unprojectedPoints;
    }

    public static FList<DBPoint> surveyRoute(Route route){
        List<Route> routes = new ArrayList<>();
        routes.add(route);
        return surveyRoutes(routes);
    }

    /**
     * The first loop only presizes the list at 10 entries per track; the second asks each track
     * for its survey with 10 as the argument. Example: two routes with 3 and 1 tracks reserve room
     * for 40 points.
     */
    public static FList<DBPoint> surveyRoutes(List<Route> routes){
        int pointCount = 0;
        for(Route route : routes){
            int trackCount = route.getTracks().getTracks().size();
            pointCount += 10 * trackCount;
        }
        FList<DBPoint> pointsWGS = new FList<>(pointCount);
        for(Route route : routes){
            for(RouteTrack routeTrack:route.getTracks().getTracks()) {
                pointsWGS.addAll(routeTrack.getPointsSurvey(10));
            }
        }
        return pointsWGS;
    }


    /**
     * Starts from WGS84 and looks up a projection only when a line string's projection ID differs
     * from the previous one, so consecutive strings in the same projection reuse one instance.
     */
    public static FList<DBPoint> surveyDrawing(DrawingState drawingState){
        ProjectionBase currentProjection = ProjectionSelector.getProjection(ProjectionID.WGS84);
        FList<DBPoint> pointsWGS = new FList<>();
        for(LineString lineString : drawingState.linestrings){
            if(lineString.getProjectionID() != currentProjection.getProjectionID()){
                currentProjection = ProjectionSelector.getProjection(lineString.getProjectionID());
            }
            FList<DBPoint> points = lineString.getPoints();
            FList<DBPoint> pointsWGSPoints = points.map(currentProjection::toWGS84);
            pointsWGS.addAll(pointsWGSPoints);
        }
        return pointsWGS;
    }


    /**
     * Waypoints with a null position are skipped, so the result can be shorter than the input.
     */
    public static FList<DBPoint> surveyWaypoints(List<Waypoint> waypoints){
        FList<DBPoint> unprojectedPoints = new FList<>(waypoints.size());
        for(Waypoint waypoint : waypoints){
            DBPoint waypointPoint = waypoint.getPositionWGS();
            if(waypointPoint != null) {
                unprojectedPoints.add(waypointPoint);
            }
        }
        return unprojectedPoints;
    }
}
