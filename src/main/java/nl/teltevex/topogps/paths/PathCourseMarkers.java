/*
 * Builds course (heading) markers along a path as its points are fed in one by one. Callers
 * construct or reset the object, call startPath at each new path to set the minimum step, then
 * pass each point in WGS and projected form to wgsTraverse. wgsTraverse adds up the distance
 * travelled in the chosen unit. Each time it passes the next marker distance (first half a unit,
 * then one unit apart), it places a marker on the current segment by linear interpolation,
 * labelled with that segment's angle from north. Each marker also gets a minimal display scale, so
 * markers at rounder distances stay visible further out.
 */
package nl.teltevex.topogps.paths;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.marker.MarkerIconKind;
import nl.teltevex.topogps.marker.MarkerIconType;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

// See also PathDistanceMarkers (for comments)
public class PathCourseMarkers {

    private final String parentID;
    private FList<Marker> courseMarkers;
    private double distance;                  // distance traversed
    private double distanceForNextMarker;     // in unit (km, mi, NM)
    private DBPoint previous_wgs;             // wgs coordinate
    private DBPoint previous_xy;              // web mercator coordinate
    private double pixelInMeter;              // web mercator pixel for one meter (at current zoom level)
    /**
     * Compared in wgsTraverse against the step length after that step has been converted to the
     * display unit.
     */
    private double minimalDistanceThresholdInKM;
    private final double lengthUnitInKM;    // in km
    private AngleFormat angleFormat;
    private Coordinate coordinate;

    private Double lengthInKM; // length of the path, null if unknown


    public PathCourseMarkers(FormatSystemOfMeasurement formatSystemOfMeasurement, AngleFormat angleFormat, String parentID, Double lengthInKM) {
        this.courseMarkers = new FList<>();
        this.previous_xy = null;
        this.previous_wgs = null;
        this.parentID = parentID;
        this.lengthInKM = lengthInKM;
        // A WEBMERCATOR projection, used here only to turn WGS points into x/y for the heading in
        // getAngleInDegrees.
        MapLayerProjectionParameters mapParameters = new MapLayerProjectionParameters(ProjectionID.WEBMERCATOR, 0.0, 0.0, 0, 0, 1.0);
        this.coordinate = new Coordinate(mapParameters);
        this.angleFormat = angleFormat;
        // Distance unit = km, mi, NM
        switch (formatSystemOfMeasurement) {
            case METRIC:
                this.lengthUnitInKM = 1.0;
                break;
            // Kilometres per unit: 1.609344 per statute mile, 1.852 per nautical mile.
            case IMPERIAL:
                this.lengthUnitInKM = 1.609344;
                break;
            case NAUTICAL:
                this.lengthUnitInKM = 1.852;
                break;
            default:
                this.lengthUnitInKM = 1.0;
                break;
        }
        reset();
    }

    /**
     * Projects both WGS points, takes the angle between north and the segment from Angle, and
     * converts radians to degrees, e.g. π/2 gives 90; wgsTraverse skips the marker when the result
     * is NaN.
     */
    public double getAngleInDegrees(DBPoint wgsPrevious, DBPoint wgsLocation) {
        DBPoint xyPrevious = coordinate.xyFromWGS(wgsPrevious);
        DBPoint xyLocation = coordinate.xyFromWGS(wgsLocation);
        double angleInRadians = Angle.euclideanBetweenNorthAndLineSegment(xyPrevious, xyLocation);
        return angleInRadians * 180.0 / Math.PI;
    }

    public String getParentID() {
        return parentID;
    }

    public FList<Marker> getCourseMarkers() {
        return courseMarkers.shallowCopy();
    }

    /**
     * Clearing the previous points makes the next wgsTraverse call only record its point, so no
     * distance is counted across the gap between paths; the distance so far and the next marker
     * distance carry on.
     */
    public void startPath(double minimalDistanceThresholdInKM) {
        previous_wgs = null;
        previous_xy = null;
        this.minimalDistanceThresholdInKM = minimalDistanceThresholdInKM;
    }

    public void reset() { // and resume
        previous_xy = null;
        previous_wgs = null;
        distance = 0;
        courseMarkers.clear();
        distanceForNextMarker = 0.5; //the first course marker
        pixelInMeter = 0;
        // A path shorter than one unit gets its single marker at its midpoint: e.g. 0.6 km in
        // metric gives 0.3 instead of 0.5.
        if(lengthInKM != null && lengthInKM < lengthUnitInKM){
            distanceForNextMarker = (lengthInKM/2.0) / lengthUnitInKM;
        }
    }

    public void wgsTraverse(final DBPoint wgsLocation, final DBPoint xyLocation) {
        // The first point of a path only seeds the previous point; nothing is measured yet.
        if (previous_wgs == null || previous_xy == null) {
            previous_wgs = wgsLocation;
            previous_xy = xyLocation;
            return;
        }
        // The result is treated as kilometres here and converted to the display unit below.
        double distanceSinceLastLocation = Distance.wgs(previous_wgs, wgsLocation);
        if (Double.isNaN(distanceSinceLastLocation))
            return; // outside map boundaries
        distanceSinceLastLocation = distanceSinceLastLocation / lengthUnitInKM; //in unit (km, mi, NM)
        // Small steps are dropped without moving the previous point, so they add up until one step
        // from that point passes the threshold.
        if (distanceSinceLastLocation < minimalDistanceThresholdInKM)
            return; //do not not update markers
        // One step can pass several marker distances: distance 0.2, step 2.0 and next 0.5 place
        // markers at 0.5 and 1.5, then stop because 2.5 is not below 2.2.
        while (distanceForNextMarker < (distance + distanceSinceLastLocation)) {

            // Every marker on this segment gets the same angle; a NaN angle skips the marker but
            // still moves on to the next distance.
            double angle = getAngleInDegrees(previous_wgs, wgsLocation);
            if (!Double.isNaN(angle))
                addCourseMarkerAtDistance(angle,
                        distanceForNextMarker, previous_xy, xyLocation, distance, distanceSinceLastLocation);
            distanceForNextMarker += 1.0;
        }
        distance += distanceSinceLastLocation;
        previous_wgs = wgsLocation;
        previous_xy = xyLocation;
    }

    private void addCourseMarkerAtDistance(double angleInDegrees,
                                           double markerDistance,   // unit
                                           DBPoint A_xy,            // position of point A of segment
                                           DBPoint B_xy,            // position of point B of segment
                                           double a_distance,       // total distance prior to position A
                                           double distanceSinceA    // unit
    ) {
        if (distanceSinceA <= 0.0)
            return;
        // pixelInMeter is measured once, from the first segment that places a marker, and kept
        // until reset: a 0.2 unit segment that is 100 projected metres long gives 0.2*1000/100 =
        // 2.
        if (pixelInMeter == 0) {
            // calculate mercator pixel in meter based on first
            double lengthABinMeters = Distance.euclidean(A_xy, B_xy);
            if (lengthABinMeters > 0.0)
                this.pixelInMeter =
                        (distanceSinceA * 1000.0) / // unit m
                                lengthABinMeters;                    // mercator meter
        }
        // Offset of the marker from point A in units; values outside 0 to distanceSinceA lie on
        // other segments and are skipped.
        double markerDistanceFromCurrent = markerDistance - a_distance;
        if (markerDistanceFromCurrent < 0)
            return;
        if (markerDistanceFromCurrent > distanceSinceA)
            return;
        // Example: A at 1.2 units, step 0.5 and a marker at 1.5 give fraction 0.3/0.5 = 0.6.
        double fraction = markerDistanceFromCurrent / distanceSinceA;
        // The rounded distance becomes the marker's LID and sets its minimal scale; Math.round
        // turns 0.5, 1.5, 2.5 into 1, 2, 3.
        Marker marker = createCourseMarker(angleInDegrees,A_xy, B_xy, fraction, (int) Math.round(markerDistance));
        courseMarkers.add(marker);
    }

    /**
     * Degree labels use the smaller icon; every other angle format gets 46 by 28.
     */
    private DBPoint getIconSize() {
        switch (angleFormat) {
            case DEGREES:  return new DBPoint(42.0, 24.0);
            default:       return new DBPoint(46.0, 28.0);
        }
    }

    private MarkerIconKind getMarkerIconKind(double angle) {
        MarkerIconKind kind = new MarkerIconKind();
        kind.type = getMarkerIconType();
        // The angle is converted by the format, rounded to a whole number and written in the
        // device locale.
        kind.value = DoubleTools.roundToString(angleFormat.getAngle(angle), 0, Locale.getDefault());
        kind.unit = angleFormat.getUnit();
        return kind;
    }

    private MarkerIconType getMarkerIconType() {
        switch (angleFormat) {
            case DEGREES: return MarkerIconType.ANGLE_DEGREES_MARKER;
            default:      return MarkerIconType.ANGLE_MARKER;
        }
    }

    private MarkerIcon getMarkerIcon(double angle) {
        MarkerIcon icon = new MarkerIcon();
        DBPoint size = getIconSize();
        icon.width = size.x;
        icon.height = size.y;
        icon.kind = getMarkerIconKind(angle);
        return icon;
    }

    /**
     * Starts from an eighth of pixelInMeter, or 0.125 while that is unknown, and divides it for
     * rounder distances. Example: 5 gives base/3.2² = base/10.24; 50 only matches the second test,
     * giving base/3.3⁴ ≈ base/118.6; 500 only matches the third, giving base/3.3⁶ ≈ base/1291.5.
     */
    private double minimalMinimumScale(int distance) {

        // base minimal displayable scale, lowered further for markers at coarser intervals
        double minimalMinimumScale = (pixelInMeter/8),factor=3.2,marginFactor=3.3;

        if(minimalMinimumScale==0)
            minimalMinimumScale=0.125;

        // A short path's midpoint marker can round to 0, and it keeps the base scale.
        if (distance==0) return minimalMinimumScale;

            if (distance%10==5) minimalMinimumScale/=( Math.pow(factor,2));
            if (distance%100==50) minimalMinimumScale/=(Math.pow(marginFactor,4));
            if (distance%1000==500) minimalMinimumScale/=(Math.pow(marginFactor,6));

        return minimalMinimumScale;
  
    }

    private Marker createCourseMarker(double angle, DBPoint from, DBPoint to, double fraction, int markerDistance) {
        // Linear interpolation between the segment ends in projected coordinates: fraction 0 is
        // from, 1 is to.
        DBPoint xy = new DBPoint(from.x + fraction * (to.x - from.x),
                from.y + fraction * (to.y - from.y));
        MarkerIdentifier markerId = new MarkerIdentifier(MarkerSource.ROUTE_COURSE_MARKERS);
        markerId.parentID = this.parentID;
        markerId.LID = markerDistance;
        Marker marker = new Marker(markerId);
        MarkerIcon icon = getMarkerIcon(angle);
        marker.setIcon(icon);
        marker.set_xy(xy);
        marker.setMinimalMinimumScale(minimalMinimumScale(markerDistance));
        return marker;
    }
}
