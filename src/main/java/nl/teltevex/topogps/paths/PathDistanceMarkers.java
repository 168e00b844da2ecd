package nl.teltevex.topogps.paths;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.marker.MarkerIconKind;
import nl.teltevex.topogps.marker.MarkerIconType;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.tools.functional.FList;

// PathDistanceMarkers are markers which show the distance
// along a path at the point they have been added.
// A set of PathDistanceMarkers belong to one parentID.
// A marker is added at every whole distance unit (km, mi, NM).
// The minimalMinimumScale for each marker is also calculated.
// This minimal scale is used to decide which markers will be
// displayed at a given zoom level.
public class PathDistanceMarkers {

    private final String parentID;
    private FList<Marker> distanceMarkers;
    private double distance;                  // distance traversed
    private double distanceForNextMarker;     // in unit (km, mi, NM)
    private DBPoint previous_wgs;             // wgs coordinate
    private DBPoint previous_xy;              // web mercator coordinate
    private double minimalDistanceThresholdInKM;
    private final double lengthUnitInKM;    // in km
    private final String lengthUnit;          // km, mi, NM
    private double pixelInMeter;              // web mercator pixel for one meter (at current zoom level)

    public PathDistanceMarkers(FormatSystemOfMeasurement formatSystemOfMeasurement, String parentID) {
        this.distanceMarkers = new FList<>();
        this.previous_xy = null;
        this.previous_wgs = null;
        this.parentID = parentID;
        // Distance unit = km, mi, NM
        switch (formatSystemOfMeasurement) {
            case METRIC:
                this.lengthUnit = "km";
                this.lengthUnitInKM = 1.0;
                break;
            case IMPERIAL:
                this.lengthUnit = "mi";
                this.lengthUnitInKM = 1.609344;
                break;
            case NAUTICAL:
                this.lengthUnit = "NM";
                this.lengthUnitInKM = 1.852;
                break;
            default:
                // Unknown systems get no unit label and are counted in kilometres.
                this.lengthUnit = "";
                this.lengthUnitInKM = 1.0;
                break;
        }
        reset();
    }

    public String getParentID() {
        return parentID;
    }

    /**
     * The list is copied but the markers are shared.
     */
    public FList<Marker> getDistanceMarkers() {
        return distanceMarkers.shallowCopy();
    }

    // When a new path starts, the minimalDistanceThresholdInKM
    // can be used to ignore the distance between 2 path locations
    // (the actual location and the previously added location).
    // This allows location changes in the recording path to be ignored, provided
    // that the location changes don't add up to a value that is greater than the threshold.
    public void startPath(double minimalDistanceThresholdInKM) {
        // Distance and markers are kept, so numbering continues across gaps.
        previous_wgs = null;
        previous_xy = null;
        this.minimalDistanceThresholdInKM = minimalDistanceThresholdInKM;

    }

    public void reset() { // and resume
        previous_xy = null;
        previous_wgs = null;
        distance = 0;
        distanceMarkers.clear();
        // The first marker after the start marker is at 1 unit.
        distanceForNextMarker = 1.0;  // 1 unit
        pixelInMeter = 0;

    }

    public void wgsTraverse(final DBPoint wgsLocation, final DBPoint xyLocation) {
        if (previous_wgs == null || previous_xy == null) {
            // The 0 marker is added only at the very start, not when startPath resumes a path that
            // already has distance. It is created before pixelInMeter is known, so it uses the
            // 0.125 fallback scale.
            if (distance == 0) {
                Marker marker = createDistanceMarker(xyLocation, xyLocation, 0, 0);
                distanceMarkers.add(marker);
            }
            previous_wgs = wgsLocation;
            previous_xy = xyLocation;
            return;
        }
        double distanceSinceLastLocation = Distance.wgs(previous_wgs, wgsLocation);
        if (Double.isNaN(distanceSinceLastLocation))
            return; // outside map boundaries
        // The threshold is compared in kilometres, before conversion to the unit. The anchor is
        // not moved, so small steps accumulate.
        if (distanceSinceLastLocation < minimalDistanceThresholdInKM)
            return; // minimum displacement has not yet been reached
        distanceSinceLastLocation = distanceSinceLastLocation / lengthUnitInKM; // km, mi, NM
        // For example, at 2.7 km a 1.6 km step passes 3 and 4, placing two markers; the next
        // marker becomes 5.
        while (distanceForNextMarker < (distance + distanceSinceLastLocation)) {
            addDistanceMarkerAtDistance(
                    distanceForNextMarker, previous_xy, xyLocation, distance, distanceSinceLastLocation);
            distanceForNextMarker += 1.0;
        }
        distance += distanceSinceLastLocation;
        previous_wgs = wgsLocation;
        previous_xy = xyLocation;
    }

    private void addDistanceMarkerAtDistance(double markerDistance,   // unit
                                             DBPoint A_xy,            // position
                                             DBPoint B_xy,            // position
                                             double a_distance,       // total distance prior to position A
                                             double distanceSinceA    // unit
    ) {
        if (distanceSinceA <= 0.0)
            return;
        // Fixed from the first segment that reaches a marker and kept until reset.
        if (pixelInMeter == 0) {
            // calculate mercator pixel in meter based on first section
            double lengthABinMeters = Distance.euclidean(A_xy, B_xy);
            if (lengthABinMeters > 0.0)
                this.pixelInMeter =
                        1000.0 * distanceSinceA * lengthUnitInKM / lengthABinMeters;
        }
        double markerDistanceFromCurrent = markerDistance - a_distance;
        if (markerDistanceFromCurrent < 0)
            return;
        if (markerDistanceFromCurrent > distanceSinceA)
            return;
        double fraction = markerDistanceFromCurrent / distanceSinceA;
        // Marker distances are whole units, so rounding gives the exact count used as the LID.
        Marker marker = createDistanceMarker(A_xy, B_xy, fraction, (int) Math.round(markerDistance));
        distanceMarkers.add(marker);
    }

    /**
     * Wider icons hold more digits: up to 2 digits 30, 3 digits 36, 4 digits 44, 5 or more 52.
     */
    private DBPoint getIconSize(int distance) {
        if (distance >= 10000) return new DBPoint(52.0, 34.0);
        if (distance >= 1000)  return new DBPoint(44.0, 32.0);
        if (distance >= 100)   return new DBPoint(36.0, 30.0);
        return new DBPoint(30.0, 30.0);
    }

    private MarkerIconKind getMarkerIconKind(int distance) {
        MarkerIconKind distanceIconKind = new MarkerIconKind();
        distanceIconKind.type = MarkerIconType.DISTANCEMARKER;
        distanceIconKind.value = String.valueOf(distance);
        distanceIconKind.unit = lengthUnit;
        return distanceIconKind;
    }

    private MarkerIcon getMarkerIcon(int distance) {
        MarkerIcon icon = new MarkerIcon();
        DBPoint size = getIconSize(distance);
        icon.width = size.x;
        icon.height = size.y;
        icon.kind = getMarkerIconKind(distance);
        return icon;
    }

    // In order to know if to show a marker at a given zoom level,
    // a minimum scale is defined.
    private double minimalMinimumScale(int distance) {
        double minimalMinimumScale = pixelInMeter / 8;
        if (minimalMinimumScale == 0)
            minimalMinimumScale = 0.125;

        // markers at rounder distances stay visible when zoomed further out
        if (distance == 0)
            return minimalMinimumScale;
        // Each divisibility by 5, 10, 50, 100, 500 or 1000 divides by 3.2 once more. Distance 7
        // keeps the base, 5 divides by 3.2, 10 by 3.2² ≈ 10.2, 50 by 3.2³ ≈ 32.8, 100 by 3.2⁴ ≈
        // 104.9, and 1000 by 3.2⁶ ≈ 1073.7.
        int delta[] = new int[]{1, 10, 100};
        for (int d : delta) {
            if (distance % (5 * d) == 0) {
                minimalMinimumScale /= (3.2);
            }
            if (distance % (10 * d) == 0) {
                minimalMinimumScale /= (3.2);
            }
        }
        return minimalMinimumScale;
    }

    private Marker createDistanceMarker(DBPoint from, DBPoint to, double fraction, int markerDistance) {
        DBPoint xy = new DBPoint(from.x + fraction * (to.x - from.x),
                from.y + fraction * (to.y - from.y));
        MarkerIdentifier markerId = new MarkerIdentifier(MarkerSource.ROUTE_DISTANCE_MARKERS);
        markerId.parentID = this.parentID;
        markerId.LID = markerDistance;
        Marker marker = new Marker(markerId);
        MarkerIcon icon = getMarkerIcon(markerDistance);
        marker.setIcon(icon);
        marker.set_xy(xy);
        marker.setMinimalMinimumScale(minimalMinimumScale(markerDistance));
        return marker;
    }
}
