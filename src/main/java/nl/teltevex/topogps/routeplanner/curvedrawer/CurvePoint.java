package nl.teltevex.topogps.routeplanner.curvedrawer;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.marker.Marker;

/**
 * CurvePoint contains a point for a curve in a projection, with a style (CurvePointStyle),
 * an optional accuracy and an associated marker.
 */

public class CurvePoint {
    public CurvePointStyle style = new CurvePointStyle(); // Each point can have its own style
    /**
     * Null means no accuracy is known, as in WGSPointWithAccuracy.
     */
    public Double accuracyInKM = null;
    public DBPoint point;
    /**
     * The point is expressed in this projection, not necessarily in WGS.
     */
    public ProjectionID projectionID;
    /**
     * The constructor does not set this, so it starts null.
     */
    public Marker marker;

    public CurvePoint(DBPoint point, ProjectionID projectionID){
        this.point = point;
        this.projectionID = projectionID;
    }
}
