/*
 * simplify squares the tolerance once and hands that value to both stages, which compare it
 * against squared distances. The radial pass keeps the first point, each point farther than the
 * threshold from the last kept one, and the last point unless it is null. simplifyDouglasPeucker
 * adds the first point, lets simplifyDPStep append kept interior points to the shared list in
 * order, then adds the last.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.algorithm;

import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Simplifies point lists using a radial distance filter and the Ramer-Douglas-Peucker algorithm.
 *
 * 'simplify' first runs the fast radial distance filter as a pre-filter and then refines the result
 * with Douglas-Peucker.
 */

public class PointsSimplifier {

    /**
     * tolerance is compared with a squared distance, so it acts as a squared threshold: tolerance
     * 4 keeps points more than 2 units from the previously kept one.
     */
    public static FList<DBPoint> simplifyRadialDistance(List<DBPoint> points, double tolerance) {

        if (points.size() <= 2) {
            return new FList<>(points);
        }

        FList<DBPoint> result = new FList<>(points.size() / 2);
        DBPoint previousPoint = points.get(0);
        // A null first point yields an empty list.
        if (previousPoint == null) return result;
        result.add(previousPoint);

        for (int i = 1; i < points.size() - 1; i++) {
            DBPoint currentPoint = points.get(i);
            if (Distance.euclideanSquared(previousPoint, currentPoint) > tolerance) {
                result.add(currentPoint);
                previousPoint = currentPoint;
            }
        }

        // Added whatever its distance from the previous kept point; addIfNotNull skips it only
        // when null.
        result.addIfNotNull(points.get(points.size() - 1));

        return result;
    }

    private static void simplifyDPStep(List<DBPoint> points, int firstIndex, int lastIndex, double toleranceSquared,
                              FList<DBPoint> simplified) {

        FPair<DBPoint,DBPoint> lineSegment = new FPair<>(points.get(firstIndex),points.get(lastIndex));

        int index = firstIndex + 1;
        int maxIndex = -1;
        // Seeding the maximum with the tolerance leaves maxIndex at -1 unless some point exceeds
        // it, and the check below then guarantees a valid index.
        double maxSqDist = toleranceSquared; // In 'simplifyDouglasPeucker': result sqDist should be > tolerance

        while (index < lastIndex) {
            double sqDist = Distance.euclideanSquared(points.get(index), lineSegment);
            if (sqDist > maxSqDist) {
                maxSqDist = sqDist;
                maxIndex = index;
            }
            index++;
        }


        if (maxSqDist > toleranceSquared) {
            // In-order recursion: left range, then the split point, then right range, so points
            // land in sequence; ranges with no interior point are skipped.
            if (maxIndex > (firstIndex + 1)) simplifyDPStep(points, firstIndex, maxIndex, toleranceSquared, simplified);
            simplified.add(points.get(maxIndex));
            if (maxIndex < (lastIndex - 1)) simplifyDPStep(points, maxIndex, lastIndex, toleranceSquared, simplified);
        }
    }

    public static FList<DBPoint> simplifyDouglasPeucker(List<DBPoint> points, double toleranceSquared) {

        if (points.size() <= 2) {
            return new FList<>(points);
        }

        FList<DBPoint> simplified = new FList<>(points.size() / 2);

        simplified.add(points.get(0));

        simplifyDPStep(points, 0, points.size()-1, toleranceSquared, simplified);

        simplified.add(points.get(points.size() - 1));

        return simplified;

    }

    public static FList<DBPoint> simplify(List<DBPoint> points, double tolerance) {

        if (points.size() <= 2) {
            return new FList<>(points);
        }

        final double squaredTolerance = tolerance * tolerance;

        return simplifyDouglasPeucker(simplifyRadialDistance(points,squaredTolerance), squaredTolerance);

    }

}
