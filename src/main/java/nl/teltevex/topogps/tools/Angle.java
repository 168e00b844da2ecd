package nl.teltevex.topogps.tools;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class Angle {

    public static final double DEG_TO_RAD = Math.PI / 180.0;
    public static final double RAD_TO_DEG = 180.0 / Math.PI;

    // Returns angle in the interval 0 (north, top) <= alpha < 2*PI
    // NAN: center == endpoint
    public static double euclideanBetweenNorthAndLineSegment(DBPoint center, DBPoint endpoint) {
        // a is the offset toward the top (y grows downward) and b the offset to the right, so the
        // angle runs clockwise from the top.
        double a = center.y - endpoint.y;
        double b = endpoint.x - center.x;
        double angle = 0.0;
        if (a == 0.0) {
            if (b == 0.0) {
                // Coinciding points have no direction.
                return Double.NaN;
            } else if (b > 0.0) {
                angle = Math.PI / 2.0;
            } else {
                angle = 3.0 * Math.PI / 2.0;
            }
        } else if (a > 0.0) {
            angle = Math.atan(b / a);
        } else {
            // atan covers only (-PI/2, PI/2), so a downward-pointing segment needs PI added.
            // Straight down: atan(0) + PI = PI.
            angle = Math.atan(b / a) + Math.PI;
        }
        // Up-left gives a negative atan. For example, -PI/4 becomes 7*PI/4.
        if (angle < 0.0) {
            angle += 2.0 * Math.PI;
        }
        // Adding 2*PI to a tiny negative angle can round to exactly 2*PI, which is outside the
        // promised interval.
        if (angle >= 2.0 * Math.PI) {
            angle -= 2.0 * Math.PI;
        }
        return angle;
    }

    // Returns initial bearing in radians in the interval -PI <= alpha <= PI
    public static Double wgsInitialBearing(DBPoint start, DBPoint endpoint) {
        // Identical points give null instead of a bearing.
        if(start.equals(endpoint)){
            return null;
        }
        // x is read as latitude and y as longitude, both in degrees. The result is the forward
        // azimuth, measured from north with east positive. From (0,0) to (0,90): atan2(1, 0) =
        // PI/2.
        double deltaLamba = DEG_TO_RAD * (endpoint.y-start.y);
        double phi0 = DEG_TO_RAD * start.x;
        double phi1 = DEG_TO_RAD * endpoint.x;
        double cosPhi0 = Math.cos(phi0);
        double cosPhi1 = Math.cos(phi1);
        double sinPhi0 = Math.sin(phi0);
        double sinPhi1 = Math.sin(phi1);
        return Math.atan2(Math.sin(deltaLamba) * cosPhi1, (cosPhi0*sinPhi1)-(sinPhi0 * cosPhi1 * Math.cos(deltaLamba)));
    }

    /**
     * Returns distance between 2 angles in the interval [0,180].
     * Parameters and return values are in DEGREES
     * @param degrees1 interval [.., ..]
     * @param degrees2 interval [.., ..]
     * @return distance between degrees1 and degrees2 in the interval [0,180]
     */

    public static float degreesDistance(float degrees1, float degrees2) {
        // Example: 350 and 10 give delta -340, and min(340, 20) = 20.
        degrees1 = mapTo0to360(degrees1); // mapped to 0 - 360
        float delta = mapTo0to360(degrees2) - degrees1; // mapped to -360 - 360
        // delta is in the interval [-360, 360]
        float result;
        if (delta >= 0.0) { // delta is in the interval [0,360]
            // return absolute value of degrees1 - degrees2 > 180.0 ? 360.0 - absolute : absolute
            result = Math.min(delta, 360.0f - delta);
        } else {
            // we determine absolute value without using Math.Abs.
            result = Math.min(-delta, delta + 360.0f); //delta is in the interval [-360,0]
        }
        // result is in the interval [0, 180]
        return result;
    }

    /**
     * Returns distance between 2 angles in the interval [0,180].
     * Parameters and return values are in DEGREES
     * @param degrees1 interval [.., ..]
     * @param degrees2 interval [.., ..]
     * @return distance between degrees1 and degrees2 in the interval [0,180]
     */

    public static double degreesDistance(double degrees1, double degrees2) {
        degrees1 = mapTo0to360(degrees1); // mapped to 0 - 360
        double delta = mapTo0to360(degrees2) - degrees1; // mapped to -360 - 360
        // delta is in the interval [-360, 360]
        double result;
        if (delta >= 0.0) { // delta is in the interval [0,360]
            // return absolute value of degrees1 - degrees2 > 180.0 ? 360.0 - absolute : absolute
            result = Math.min(delta, 360.0 - delta);
        } else {
            // we determine absolute value without using Math.Abs.
            result = Math.min(-delta, delta + 360.0); //delta is in the interval [-360,0]
        }
        // result is in the interval [0, 180]
        return result;
    }

    /**
     * Maps degrees to be in the interval [0,360]
     * Parameter and return value are in DEGREES
     * @param degrees angle in degrees
     * @return double in interval [0,360]
     */
    public static double mapTo0to360(double degrees) {
        // map to -360 < degrees < 360
        degrees = degrees % 360.0;

        // map to 0 < degrees < 360
        if (degrees < 0.0) {
            // % keeps the sign of the dividend, so -30 % 360 = -30, which becomes 330. NaN or
            // infinite input yields NaN.
            degrees += 360.0;
        }
        return degrees;
    }

    /**
     * Maps degrees to be in the interval [0,360]
     * Parameter and return value are in DEGREES
     * @param degrees angle in degrees
     * @return float in interval [0,360]
     */
    public static float mapTo0to360(float degrees) {
        // map to -360 < degrees < 360
        degrees = degrees % 360.0f;

        // map to 0 < degrees < 360
        if (degrees < 0.0f) {
            // A tiny negative float plus 360f can round to exactly 360f, hence the closed upper
            // bound.
            degrees += 360.0f;
        }
        return degrees;
    }

}
