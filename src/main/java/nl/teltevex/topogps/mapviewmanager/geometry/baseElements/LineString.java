/*
 * Polyline of points in one projection, in which segment i runs from point i to point i + 1.
 * Length and bounds convert the points to WGS84 through the ProjectionBase matching projectionID,
 * and the overloads taking a projection reject any other with IllegalArgumentException.
 * cutNearPoint and getDistanceSquaredToPoint scan every segment with Distance.euclideanSquared;
 * cutNearPoint then places the nearest point of the best segment through LineSegmentIntersector
 * and splits the list there.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.baseElements;

import androidx.core.util.Pair;

import java.util.Collection;

import nl.teltevex.topogps.mapviewmanager.geometry.LineSegmentIntersector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.CoreCountable;
import nl.teltevex.topogps.tools.functional.FList;

public class LineString implements CoreCountable {

    private final FList<DBPoint> points;
    private final ProjectionID projectionID;

    /**
     * REFERENCE and any unlisted mode keep the caller's list, so later edits to that list show up
     * here; DEEP_COPY maps every point to a new DBPoint.
     */
    public LineString(FList<DBPoint> points, ProjectionID projectionID, CopyMode copyMode) {

        switch (copyMode) {
            case REFERENCE:
                this.points = points;
                break;
            case DEEP_COPY:
                this.points = points.map(point -> new DBPoint(point));
                break;
            case SHALLOW_COPY:
                this.points = points.shallowCopy();
                break;
            default:
                this.points = points;
                break;
        }
        this.projectionID = projectionID;
    }

    public ProjectionID getProjectionID() {
        return projectionID;
    }

    public FList<DBPoint> getPoints() {
        return points;
    }

    public DBPoint getStartPoint() {
        return points.getSafe(0);
    }

    public DBPoint getEndPoint() {
        return points.getSafe(points.size() - 1);
    }

    public int getNumberOfPoints() {
        return points.size();
    }

    public boolean isEmpty() {
        return (points.size() == 0);
    }

    /**
     * Any IllegalArgumentException from the overload, such as a projection mismatch, yields 0
     * instead of propagating.
     */
    public double computeLengthInKM() {
        ProjectionBase proj = ProjectionSelector.getProjection(projectionID);
        try {
            return computeLengthInKM(proj);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public double computeLengthInKM(ProjectionBase proj) throws IllegalArgumentException {

        // Guards against converting with the wrong projection; the IDs are compared by reference.
        if (proj.getProjectionID() != projectionID) throw new IllegalArgumentException("Invalid projection in computing length.");

        FList<DBPoint> wgsPoints = points.compactMap(proj::toWGS84);

        DBPoint prevPoint = null;
        double length = 0;

        // The first converted point only seeds prevPoint, so fewer than two points give 0; each
        // later point adds Distance.wgs from its predecessor.
        for (DBPoint point : wgsPoints) {
            if (prevPoint == null) {
                prevPoint = point;
                continue;
            }
            length += Distance.wgs(prevPoint, point);
            prevPoint = point;
        }
        return length;
    }

    public WGSBounds computeWGSBounds() {
        ProjectionBase proj = ProjectionSelector.getProjection(projectionID);
        // No projection check here, since the projection is looked up from projectionID itself.
        return WGSBounds.createWithPoints(points.compactMap(proj::toWGS84),true);
    }

    public WGSBounds computeWGSBounds(ProjectionBase proj) throws IllegalArgumentException {

        if (proj.getProjectionID() != projectionID) throw new IllegalArgumentException("Invalid projection in computing length.");

        return WGSBounds.createWithPoints(points.compactMap(proj::toWGS84),true);
    }

    public Pair<LineString,LineString> cutNearPoint(DBPoint pointNearThePoly) {

        // find the line segment onto which the point is nearest

        int numberOfLineSegments = getNumberOfLineSegments();

        double bestDistanceSquared = Double.MAX_VALUE;
        int indexOfLineSegmentClosestToPoint = -1;

        for (int lineSegmentIndex = 0; lineSegmentIndex < numberOfLineSegments; lineSegmentIndex++) {
            FPair<DBPoint,DBPoint> lineSegment = getLineSegment(lineSegmentIndex);
            if (lineSegment == null) continue;
            double distanceSquared = Distance.euclideanSquared(pointNearThePoly, lineSegment);
            // Strict < keeps the earliest segment on ties; with fewer than two points no segment
            // exists and the index stays -1.
            if (distanceSquared < bestDistanceSquared) {
                bestDistanceSquared = distanceSquared;
                indexOfLineSegmentClosestToPoint = lineSegmentIndex;
            }
        }

        if (indexOfLineSegmentClosestToPoint < 0) return null; // no line

        FPair<DBPoint,DBPoint> lineSegment = getLineSegment(indexOfLineSegmentClosestToPoint);
        if (lineSegment == null) return null;
        // closestPoint lies on the chosen segment and becomes the single cut point shared by both
        // halves.
        DBPoint closestPoint = LineSegmentIntersector.findClosestPoint(lineSegment, pointNearThePoly);

        // Capacities: points 0 to index plus the cut point, and the cut point plus the points
        // after index.
        FList<DBPoint> firstHalfPoints = new FList<>(indexOfLineSegmentClosestToPoint +2);
        FList<DBPoint> secondHalfPoints = new FList<>(points.size() - indexOfLineSegmentClosestToPoint + 1);

        // Example: points A,B,C,D with nearest segment 1 (B–C) and cut point X give A,B,X and
        // X,C,D; X is the same object in both halves.
        for (int i = 0; i < points.size(); i++) {
            DBPoint point = points.get(i);
            if (i < indexOfLineSegmentClosestToPoint) {
                firstHalfPoints.add(point);
            } else if (i == indexOfLineSegmentClosestToPoint) {
                firstHalfPoints.add(point);
                firstHalfPoints.add(closestPoint);
                secondHalfPoints.add(closestPoint);
            } else {
                secondHalfPoints.add(point);
            }
        }

        // REFERENCE suffices because both lists are newly built, though their points are the
        // original DBPoint objects.
        LineString firstHalfOfLinestring = new LineString(firstHalfPoints, projectionID, CopyMode.REFERENCE);
        LineString secondHalfOfLinestring = new LineString(secondHalfPoints, projectionID, CopyMode.REFERENCE);

        return new Pair<>(firstHalfOfLinestring, secondHalfOfLinestring);
    }

    public int getNumberOfLineSegments() {
        // Clamped so an empty line reports 0 segments instead of -1.
        return Math.max(points.size() - 1, 0);
    }

    public LineString getReversed() {
        // Built from the reversed list in the same projection, with no further copying under
        // REFERENCE.
        return new LineString(points.reversedShallowCopy(), projectionID, CopyMode.REFERENCE);
    }

    public double getDistanceSquaredToPoint(DBPoint point) {
        // Stays Double.MAX_VALUE when the line has no segments.
        double bestDistanceSquared = Double.MAX_VALUE;
        for (int i = 0; i < getNumberOfLineSegments(); i++) {
            FPair<DBPoint,DBPoint> lineSegment = getLineSegment(i);
            if (lineSegment == null) continue;
            double distanceSquared = Distance.euclideanSquared(point, lineSegment);
            if (distanceSquared < bestDistanceSquared) {
                bestDistanceSquared = distanceSquared;
            }
        }
        return bestDistanceSquared;
    }

    public FPair<DBPoint,DBPoint> getLineSegment(int lineSegmentIndex) {
        // Out-of-range indices, including every index on a line with fewer than two points, return
        // null instead of throwing.
        if (lineSegmentIndex < 0 || lineSegmentIndex >= getNumberOfLineSegments()) return null;
        return new FPair<>(points.get(lineSegmentIndex),points.get(lineSegmentIndex + 1));
    }

    @Override
    public String toString() {
        return "ProjectionID = " + projectionID + " Points = " + points;
    }

    @Override
    public int getCoreCount() {
        return points.size();
    }

    public static double computeLengthInKM(Collection<LineString> lineStrings) {
        double length = 0;
        for (LineString lineString : lineStrings) {
            // Each line converts with its own projection, and one whose length computation throws
            // adds 0.
            length += lineString.computeLengthInKM();
        }
        return length;
    }

}
