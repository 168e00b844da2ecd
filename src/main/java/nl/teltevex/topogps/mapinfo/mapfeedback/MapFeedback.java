/*
 * Holds one feedback report about a map: the map and the reported position are fixed at
 * construction, while the description, contact email, photos, drawing and optional route stay
 * editable public fields. The copy constructor builds a new report that other screens can edit,
 * and getWaypoint and distance both work from the position after converting it to WGS84. distance
 * finds how close a WGS84 point lies to any part of the report: the position, the drawing or the
 * route.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback;

import java.util.Date;

import nl.teltevex.topogps.mapinfo.mapfeedback.activity.PhotoItem;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawingState;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapFeedback {

    public final MapID  mapID;
    public final GPoint         point;
    public String               description;
    public String               emailAddress;
    public FList<PhotoItem>     photoItems;

    public DrawingState drawingState;
    public Route        route;

    /**
     * A new report starts with an empty photo list and a DrawingState built from (0f, 0). Its
     * description, email and route are null.
     */
    public MapFeedback(MapID mapID, GPoint point){
        this.photoItems     = new FList<>();
        this.drawingState   = new DrawingState(0f,0);

        this.mapID          = mapID;
        this.point          = point;
        this.description    = null;
        this.emailAddress   = null;
        this.route      = null;
    }

    /**
     * The photo list is copied shallowly, so both reports share the same PhotoItem objects. The
     * drawing and the route are rebuilt through their own copy constructors, and a null route
     * stays null.
     */
    public MapFeedback(MapFeedback from){
        this.mapID          = from.mapID;
        this.point          = from.point;
        this.description    = from.description;
        this.emailAddress   = from.emailAddress;
        this.photoItems     = from.photoItems.shallowCopy();
        this.drawingState   = new DrawingState(from.drawingState);

        if (from.route == null){
            this.route = null;
        } else {
            this.route = new Route(from.route);
        }
    }

    /**
     * Looks up the projection for the point's srsID and converts the stored coordinates from that
     * system to WGS84.
     */
    public DBPoint getWGS(){
        return ProjectionSelector.getProjection(point.srsID).toWGS84(point.point);
    }

    /**
     * The waypoint gets the WGS84 position, the current time as creation date and the original
     * projected point as true position. Its unique ID is a fixed string, so every feedback
     * waypoint carries the same ID.
     */
    public Waypoint getWaypoint(){
        Waypoint waypoint = new Waypoint(getWGS());
        waypoint.setCreationDate(new Date());
        waypoint.setTruePosition(point);
        waypoint.setUniqueID( "mapFeedbackPosition");
        return waypoint;
    }

    /**
     * Returns the smallest of three distances. A missing drawing distance or route counts as
     * Double.MAX_VALUE and so never wins. For example, point 2.0, no drawing and route 0.5 gives
     * min(min(2.0, MAX), 0.5) = 0.5.
     */
    public double distance(DBPoint Q){
        double      distanceToPoint = Distance.wgs(Q, getWGS());

        Double      drawingDistance = drawingState.minimalDistanceToWGS(Q);
        double      distanceToDrawingInKM;
        if (drawingDistance!=null) {
            distanceToDrawingInKM = drawingDistance;
        } else {
            distanceToDrawingInKM = Double.MAX_VALUE;
        }

        double      distanceToRouteInKM;
        // The field is read once into a local, so the null check and the distance call use the
        // same reference.
        Route route = this.route;
        if (route != null) {
            distanceToRouteInKM= route.getTracks().distanceInKMToWGS(Q);
        } else {
            distanceToRouteInKM= Double.MAX_VALUE;
        }

        return Math.min(Math.min(distanceToPoint, distanceToDrawingInKM),distanceToRouteInKM);
    }

}
