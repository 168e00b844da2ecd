/*
 * Measures distances from a point to another point, to a segment and to a polyline, in two ways.
 * WGS84 distances are great-circle kilometres on a sphere of mean Earth radius; the Euclidean ones
 * are plane distances in the points' own units. Points store latitude in x and longitude in y, as
 * the haversine code reads them. The segment and polyline forms build on the two-point forms and
 * return either the perpendicular distance or the distance to the nearer end.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate;

import androidx.annotation.Nullable;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

public final class Distance {

    /**
     * Mean Earth radius in kilometres, which makes every WGS result a distance in km.
     */
    public static final double EARTH_RADIUS_MEAN = 6371; //km

    //-----------------------------------
    // WGS - use great-arc distances

    public static double wgs(DBPoint wgsPoint1, DBPoint wgsPoint2) {

        // Factor that converts degrees to radians.
        double batr = (Math.PI)/180;

        double dlon = batr*(wgsPoint2.y-wgsPoint1.y);
        double dlat = batr*(wgsPoint2.x-wgsPoint1.x);

        // Haversine formula. Example: points one degree of latitude apart give c = π/180 ≈ 0.01745
        // and a distance of about 111.2 km.
        double a = Math.sin(dlat/2.0)*Math.sin(dlat/2.0) + Math.cos(batr*wgsPoint1.x)*Math.cos(batr*wgsPoint2.x) * Math.sin(dlon/2.0)*Math.sin(dlon/2.0);
        double c = 2.0*Math.atan2(Math.sqrt(a), Math.sqrt(1.0 -a));
        return EARTH_RADIUS_MEAN * c; //afstand in km

    }

    /**
     * Unpacks the pair and delegates to the three-argument form.
     */
    public static double wgs(DBPoint wgsPoint, FPair<DBPoint, DBPoint> segment) {
        return wgs(wgsPoint, segment.first, segment.second);
    }

    // Approximate distance from a point to a segment, using the cross-track distance
    public static double wgs(DBPoint wgsPoint, DBPoint wgsFirstSegmentPoint, DBPoint wgsSecondSegmentPoint) {
        Double d13dAngleRd = Angle.wgsInitialBearing(wgsFirstSegmentPoint, wgsPoint);           //Bearing is belangrijk
        // When no bearing to wgsPoint is available, the distance is taken as 0.
        if (d13dAngleRd == null) return 0;
        Double d12dAngleRt = Angle.wgsInitialBearing(wgsFirstSegmentPoint, wgsSecondSegmentPoint);
        if (d12dAngleRt == null) {
            // Extreme case, twee punten op dezelfde plek.
            return wgs(wgsPoint, wgsFirstSegmentPoint);
        }

        // Point 1 is the first segment end, point 2 the second end and point 3 is wgsPoint.
        double d13D = wgs(wgsFirstSegmentPoint, wgsPoint);
        double d12D = wgs(wgsFirstSegmentPoint, wgsSecondSegmentPoint);
        double d23D = wgs(wgsSecondSegmentPoint, wgsPoint);

        double d13R = d13D / EARTH_RADIUS_MEAN;
        // Signed cross-track angle in radians: the angular distance from wgsPoint to the whole
        // great circle through the segment, with the sign marking the side.
        double dXt  = Math.asin(Math.sin(d13R) * Math.sin(d13dAngleRd - d12dAngleRt));

        // Along-track distance from the first end to the foot of the perpendicular; dLon measures
        // the same distance from the second end.
        double dLat = EARTH_RADIUS_MEAN * Math.acos(Math.cos(d13R) / Math.cos(dXt));
        dLat = Math.abs(dLat);
        double dLon = EARTH_RADIUS_MEAN * Math.acos(Math.cos(d23D / EARTH_RADIUS_MEAN) / Math.cos(dXt));
        dLon = Math.abs(dLon);

        // Als lat binnen bounds valt, en lon, is dit het kortste;
        if ((dLat < d12D) && (dLon < d12D)) {
            // Both along-track distances are shorter than the segment, so the foot lies on the
            // segment and the cross-track distance applies.
            dXt = Math.abs(dXt);
            return dXt * EARTH_RADIUS_MEAN;
        }
        // Otherwise the distance to the nearest end point
        return Math.min(d13D, d23D);
    }

    /**
     * An empty line gives null and a single point gives the point distance; otherwise the result
     * is the minimum over consecutive segments.
     */
    public static @Nullable Double wgs(DBPoint wgsPoint, FList<DBPoint> wgsLinePoints) {
        if(wgsLinePoints.size() == 0) return null;
        DBPoint wgsLinePoint1 = wgsLinePoints.get(0);
        if(wgsLinePoints.size() == 1) return wgs(wgsPoint, wgsLinePoint1);

        // Start value that any real segment distance is smaller than.
        Double distance = Double.MAX_VALUE;
        for(int i=1; i<wgsLinePoints.size(); i++) {
            DBPoint wgsLinePoint2 = wgsLinePoints.get(i);
            double cl = wgs(wgsPoint, wgsLinePoint1, wgsLinePoint2);
            distance = (cl < distance) ? cl : distance;
            wgsLinePoint1 = wgsLinePoint2;
        }
        return distance;
    }
    //-----------------------------------
    // Euclidean

    public static double euclidean(DBPoint wgsPoint1, DBPoint wgsPoint2) {
        // Plain planar distance in the input units, with no Earth model.
        double deltaX = wgsPoint1.x - wgsPoint2.x;
        double deltaY = wgsPoint1.y - wgsPoint2.y;
        return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    /**
     * Skips the square root, which is enough for comparing distances.
     */
    public static double euclideanSquared(DBPoint wgsPoint1, DBPoint wgsPoint2) {
        double deltaX = wgsPoint1.x - wgsPoint2.x;
        double deltaY = wgsPoint1.y - wgsPoint2.y;
        return (deltaX * deltaX) + (deltaY * deltaY);
    }

    public static double euclidean(DBPoint wgsPoint, FPair<DBPoint,DBPoint> segment) {
        // Shortest distance from wgsPoint to the segment: the distance to the nearest end point
        // if the projection falls outside the segment, else the perpendicular distance

        DBPoint firstSegmentPoint = segment.first;
        DBPoint secondSegmentPoint = segment.second;

        // Vectors from the first end to the point, from the first end to the second end, and from
        // the second end to the point.
        DBPoint difSP = new DBPoint(wgsPoint.x - firstSegmentPoint.x, wgsPoint.y - firstSegmentPoint.y);
        DBPoint difFS = new DBPoint(secondSegmentPoint.x - firstSegmentPoint.x, secondSegmentPoint.y - firstSegmentPoint.y);
        DBPoint difSF = new DBPoint(wgsPoint.x - secondSegmentPoint.x, wgsPoint.y - secondSegmentPoint.y);

        // A negative dot product means the point lies before the first end, so that end is
        // nearest.
        if (((difSP.x * difFS.x) + (difSP.y * difFS.y)) < 0) {
            return Math.sqrt((difSP.x * difSP.x) + (difSP.y * difSP.y));
        }

        // A positive dot product means the point lies beyond the second end.
        if ((difFS.x * difSF.x + difFS.y * difSF.y) > 0) {
            return Math.sqrt((difSF.x * difSF.x) + (difSF.y * difSF.y));
        }

        double segmentLength = (difFS.x * difFS.x) + (difFS.y * difFS.y);
        // For a zero-length segment both dot products are zero, so control reaches this check and
        // the point distance is used.
        if(segmentLength == 0) {
            return euclidean(wgsPoint, firstSegmentPoint);
        }
        // Cross product divided by segment length gives the perpendicular distance; its sign
        // depends on the side, so the absolute value is returned. Example: segment (0,0)-(4,0) and
        // point (2,3) give 12 / 4 = 3.
        double closestLength = (difFS.x * difSP.y) - (difFS.y * difSP.x);
        if( closestLength > 0) {
            return closestLength / Math.sqrt(segmentLength);
        }
        else {
            return -closestLength / Math.sqrt(segmentLength);
        }
    }

    /**
     * Uses the same branches as euclidean but returns squares; the same example gives 144 / 16 =
     * 9.
     */
    public static double euclideanSquared(DBPoint wgsPoint, FPair<DBPoint,DBPoint> segment) {
        // same as euclidean, but squared.

        DBPoint firstSegmentPoint = segment.first;
        DBPoint secondSegmentPoint = segment.second;

        DBPoint difSP = new DBPoint(wgsPoint.x - firstSegmentPoint.x, wgsPoint.y - firstSegmentPoint.y);
        DBPoint difFS = new DBPoint(secondSegmentPoint.x - firstSegmentPoint.x, secondSegmentPoint.y - firstSegmentPoint.y);
        DBPoint difSF = new DBPoint(wgsPoint.x - secondSegmentPoint.x, wgsPoint.y - secondSegmentPoint.y);

        if (((difSP.x * difFS.x) + (difSP.y * difFS.y)) < 0) {
            return (difSP.x * difSP.x) + (difSP.y * difSP.y);
        }

        if ((difFS.x * difSF.x + difFS.y * difSF.y) > 0) {
            return (difSF.x * difSF.x) + (difSF.y * difSF.y);
        }

        double segmentLength = (difFS.x * difFS.x) + (difFS.y * difFS.y);
        if(segmentLength == 0) {
            return euclideanSquared(wgsPoint, firstSegmentPoint);
        }
        double closestLength = (difFS.x * difSP.y) - (difFS.y * difSP.x);
        return (closestLength * closestLength) / segmentLength;
    }
}
