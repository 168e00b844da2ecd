/*
 * Returns the point of a segment nearest a given point: an endpoint when the perpendicular foot
 * falls outside the segment, otherwise the foot itself.
 */
package nl.teltevex.topogps.mapviewmanager.geometry;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.FPair;

public class LineSegmentIntersector {

    public static DBPoint findClosestPoint(FPair<DBPoint,DBPoint> lineSegment, DBPoint pointNearThePoly) {

        double x1 = lineSegment.first.x;
        double y1 = lineSegment.first.y;

        double x2 = lineSegment.second.x;
        double y2 = lineSegment.second.y;

        double px = pointNearThePoly.x;
        double py = pointNearThePoly.y;

        double x2mx1 = x2 - x1;
        double y2my1 = y2 - y1;

        double dot = (px - x1) * (x2 - x1) + (py - y1) * (y2 - y1);
        if (dot < 0) {
            return new DBPoint(x1, y1);
        }

        // Reused as (start − end)·(point − end); negative means the point lies beyond the end,
        // otherwise it measures the foot's offset back from the end.
        dot = -x2mx1 * (px - x2) + -y2my1 * (py - y2);
        if (dot < 0) {
            return new DBPoint(x2, y2);
        }

        double d1Squared = x2mx1*x2mx1 + y2my1*y2my1; // niet nodig voor sqrt
        if (d1Squared == 0) return new DBPoint(x1,y1); // voorkom delen door nul

        // E.g. segment (0,0)–(10,0), point (3,5): dot 70, 1 − 70/100 = 0.3, giving (3,0).
        double relativeDistanceAlongLine = 1 - Math.abs(dot) / d1Squared;
        double newX = x1 + x2mx1 * relativeDistanceAlongLine;
        double newY = y1 + y2my1 * relativeDistanceAlongLine;

        return new DBPoint(newX, newY);

    }

}
