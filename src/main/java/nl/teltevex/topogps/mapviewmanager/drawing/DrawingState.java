/*
 * Holds the drawn lines with their line width and color, and computes geographic facts about them.
 * Each line stores points in its own projection, so both computations first convert every point to
 * WGS84 with the projection matching that line. computeWGSBounds joins all converted points into
 * one bounds, and minimalDistanceToWGS keeps the smallest per-line distance to a given position.
 */
package nl.teltevex.topogps.mapviewmanager.drawing;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * DrawingState defines the current drawing settings and the current data to be drawn.
 */
public class DrawingState {

    /**
     * Each LineString carries its own projection ID, so lines drawn on maps with different
     * projections can sit side by side.
     */
    public FList<LineString> linestrings;
    public float lineWidth;
    public int   lineColor;


    public DrawingState(float lineWidth, int lineColor){
        this.linestrings = new FList<>();
        this.lineWidth   = lineWidth;
        this.lineColor   = lineColor;
    }

    /**
     * Copies a DrawingState
     * @param state a state to copy
     */
    public DrawingState(DrawingState state){
        this.linestrings = state.linestrings.shallowCopy();
        // Width and color are primitives, so the copy keeps its own values.
        this.lineWidth   = state.lineWidth;
        this.lineColor   = state.lineColor;
    }

    public boolean isEmpty(){
        return linestrings.isEmpty();
    }

    public WGSBounds computeWGSBounds(){

        FList<DBPoint> wgsPoints = new FList<>();

        // Starts with WGS84 and looks up a new projection only when a line's ID differs, so
        // consecutive lines in the same projection reuse the last lookup.
        ProjectionBase wgsProjection = ProjectionSelector.getProjection(ProjectionID.WGS84);

        for(LineString line : linestrings){

            if (line.getProjectionID() != wgsProjection.getProjectionID()){
                wgsProjection = ProjectionSelector.getProjection(line.getProjectionID());
            }

            FList<DBPoint> currentPoints = line.getPoints();
            FList<DBPoint> currentWGSPoints = currentPoints.map(wgsProjection::toWGS84);

            wgsPoints.addAll(currentWGSPoints);
        }

        // All lines are pooled into one point list, so the bounds cover every stroke together.
        return WGSBounds.createWithPoints(wgsPoints, true);
    }


    /**
     * Returns null when there are no lines or every per-line distance is null; otherwise the
     * smallest. For example, line distances of 120, null and 80 give 80.
     */
    public Double minimalDistanceToWGS(DBPoint positionWGS){

        Double minimalDistanceWGS = null;

        ProjectionBase wgsProjection = ProjectionSelector.getProjection(ProjectionID.WGS84);

        for(LineString line : linestrings){

            if (line.getProjectionID() != wgsProjection.getProjectionID()){
                wgsProjection = ProjectionSelector.getProjection(line.getProjectionID());
            }
            FList<DBPoint> currentPoints = line.getPoints();
            FList<DBPoint> currentWGSPoints = currentPoints.map(wgsProjection::toWGS84);
            Double currentDistance = Distance.wgs(positionWGS,currentWGSPoints);

            if(currentDistance != null) {
                // The first non-null distance seeds the minimum; later ones replace it only when
                // strictly smaller.
                if (minimalDistanceWGS == null || (currentDistance < minimalDistanceWGS)) {
                    minimalDistanceWGS = currentDistance;
                }
            }
        }
        return minimalDistanceWGS;
    }

}
