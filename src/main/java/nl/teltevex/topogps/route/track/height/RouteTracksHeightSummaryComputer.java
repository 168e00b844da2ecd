package nl.teltevex.topogps.route.track.height;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.functional.Mapper;

/**
 * Compute height data (elevation and altitude) for tracks
 */

public class RouteTracksHeightSummaryComputer {

    private final RouteTracks routeTracks;

    public RouteTracksHeightSummaryComputer(RouteTracks routeTracks){
        this.routeTracks = routeTracks;
    }

    public RouteHeightSummary computeElevationSummary() {
        return computeHeightSummary(RouteHeightSource.ELEVATION, item -> item.getElevation());
    }

    public RouteHeightSummary computeAltitudeSummary() {
        return computeHeightSummary(RouteHeightSource.ALTITUDE, item -> item.getAltitude());
    }

    /**
     * Ascent and descent need at least two usable heights, otherwise they are null. The average
     * needs positive distance between weighted points. Min and max need only one height.
     */
    private RouteHeightSummary computeHeightSummary(RouteHeightSource source, Mapper<RouteItem,Double> item2altitude) {
        final RouteHeightSummary routeHeightSummary = new RouteHeightSummary(source);
        // 10 m is the base tolerance, so each movement is computed at 5, 10 and 20 m.
        routeHeightSummary.ascent = computeTotalAscentInMetersWithEstimatedError(item2altitude, 10);
        routeHeightSummary.descent = computeTotalDescentInMetersWithEstimatedError(item2altitude, 10);
        routeHeightSummary.averageHeightInMeters = computeAverageHeightInMeters(item2altitude);
        // Compile min- and max heights and waypoints with these heights
        for (RouteTrack track:routeTracks.getTracks()
                ) {
            for (RouteItem item:track.getTrackPoints()
                    ) {
                Double altitude = item2altitude.map(item);
                // Null or NaN heights are skipped, so min and max cover only measured points.
                if (altitude!=null && !altitude.isNaN()) { // altitude is optional for gpx points.
                    routeHeightSummary.updateMinMaxHeight(altitude, item.getPositionWGS());
                }
            }
        }
        return routeHeightSummary;
    }

    /**
     * Compute total ascent in meters of all tracks, with an estimated error
     * @return HeightMovement object with direction "ASCENDING"
     */
    private HeightMovement computeTotalAscentInMetersWithEstimatedError(Mapper<RouteItem,Double> item2altitude, double horizontalEstimatedGpsError) {
        // Runs the scan at half, full and double tolerance. The full run gives the total and
        // grades, and the spread gives the error. Example: totals 120, 100 and 90 give max(20, 10,
        // 5) = 20 m.
        double tolerance1 = horizontalEstimatedGpsError/2;
        HeightMovement heightMovement2=computeTotalAscentInMeters(item2altitude, tolerance1); // results at lower tolerance
        // Null means fewer than two usable heights, so the other runs would be null as well.
        if (heightMovement2 ==null) {
            return null;
        }
        double tolerance3 = horizontalEstimatedGpsError*2;
        HeightMovement heightMovement3=computeTotalAscentInMeters(item2altitude, tolerance3); // results at higher tolerance
        if (heightMovement3 ==null) {
            return null;
        }
        double tolerance2 = horizontalEstimatedGpsError;
        HeightMovement heightMovement=computeTotalAscentInMeters(item2altitude, tolerance2); // tolerance used as nominal result
        if (heightMovement ==null) {
            return null;
        }
        // compute estimated error
        double totalAscentEstimatedError = Math.max(Math.max(Math.abs(heightMovement.totalInMeters - heightMovement3.totalInMeters),Math.abs(heightMovement.totalInMeters - heightMovement2.totalInMeters)),tolerance1);
        // A new object replaces the -1 of the raw run with the estimate, which is never below half
        // the tolerance.
        HeightMovement heightMovement4=new HeightMovement();
        heightMovement4.direction=HeightDirection.ASCENDING;
        heightMovement4.totalInMeters=heightMovement.totalInMeters;
        heightMovement4.estimatedErrorInMeters=totalAscentEstimatedError;
        heightMovement4.steepestGradeInPercentage=heightMovement.steepestGradeInPercentage;
        heightMovement4.aveageGradeInPercentage =heightMovement.aveageGradeInPercentage;
        return heightMovement4;
    }
    /**
     * Compute total descent in meters of all tracks, with an estimated error
     * @return HeightMovement object with direction "DESCENDING"
     */
    private HeightMovement computeTotalDescentInMetersWithEstimatedError(Mapper<RouteItem,Double> item2altitude, double horizontalEstimatedGpsError) {
        // Same three-tolerance scheme as the ascent, applied to the descent scan.
        double tolerance1 = horizontalEstimatedGpsError/2;
        HeightMovement heightMovement2=computeTotalDescentInMeters(item2altitude, tolerance1); // results at lower tolerance
        if (heightMovement2 ==null) {
            return null;
        }
        double tolerance3 = horizontalEstimatedGpsError*2;
        HeightMovement heightMovement3=computeTotalDescentInMeters(item2altitude, tolerance3); // results at higher tolerance
        if (heightMovement3 ==null) {
            return null;
        }
        double tolerance2 = horizontalEstimatedGpsError;
        HeightMovement heightMovement=computeTotalDescentInMeters(item2altitude, tolerance2); // tolerance used as nominal result
        if (heightMovement ==null) {
            return null;
        }
        // compute estimated error
        double totalAscentEstimatedError = Math.max(Math.max(Math.abs(heightMovement.totalInMeters - heightMovement3.totalInMeters),Math.abs(heightMovement.totalInMeters - heightMovement2.totalInMeters)),tolerance1);
        HeightMovement heightMovement4=new HeightMovement();
        heightMovement4.direction=HeightDirection.DESCENDING;
        heightMovement4.totalInMeters=heightMovement.totalInMeters;
        heightMovement4.estimatedErrorInMeters=totalAscentEstimatedError;
        heightMovement4.steepestGradeInPercentage=heightMovement.steepestGradeInPercentage;
        heightMovement4.aveageGradeInPercentage =heightMovement.aveageGradeInPercentage;
        return heightMovement4;
    }

    /**
     * Compute average height for all tracks, weighted over distance
     * @return null if no altitude data available
     */
    public Double computeAverageHeightInMeters(Mapper<RouteItem,Double> item2altitude) {
        double sumAltitudes=0;
        double totalDistance=0;
        for (RouteTrack track:routeTracks.getTracks()
                ) {
            // A null first point skips the track, and a single-point track adds no weight.
            RouteItem previouspoint = track.getTrackPoints().getFirst();
            if (previouspoint==null) {continue;} // no track points
            double distanceSpanPrevious=0;

            for (int i=1; i<track.getTrackPoints().size(); i++) {
                RouteItem currentPoint = track.getTrackPoints().get(i);
                /* compute distance to previous track point in WGS1984 coordinates */
                double distanceToPreviousWaypointInMeters= Distance.wgs(previouspoint.getPositionWGS(), currentPoint.getPositionWGS());
                // Each point is weighted by half of each adjacent segment. A point without height
                // passes its share forward to the next point that has one. Example: A 100 m, B
                // without height, C 200 m, with segments of 10 m and 30 m. A weighs 5 and C weighs
                // 35, so the average is 187.5 m.
                distanceSpanPrevious+=distanceToPreviousWaypointInMeters/2; // half of the interval belongs to the previous point
                Double altitude = item2altitude.map(previouspoint);
                if (altitude != null && !altitude.isNaN()) {
                    sumAltitudes+=altitude * distanceSpanPrevious; // altitude is weighted for the distance span of the previous point.
                    totalDistance+=distanceSpanPrevious;
                    distanceSpanPrevious = 0; // reset distance span weight for next loop
                }
                distanceSpanPrevious+=distanceToPreviousWaypointInMeters/2;
                previouspoint = currentPoint;
            }
            // the last point carries the remaining weight
            Double lastAltitude = item2altitude.map(previouspoint);
            // If the last point has no height, the remaining span is dropped.
            if (lastAltitude != null && !lastAltitude.isNaN()) {
                sumAltitudes+=lastAltitude * distanceSpanPrevious;
                totalDistance+=distanceSpanPrevious;
            }
        }
        // Zero when all weighted points coincide or too few heights exist; then the result is
        // null.
        if (totalDistance>0) {
            return sumAltitudes/totalDistance;
        } else {
            return null;
        }
    }

    /**
     * Compute total ascent in meters of all tracks
     * @return HeightMovement object with direction "ASCENDING"
     */
    private HeightMovement computeTotalAscentInMeters(Mapper<RouteItem, Double> item2altitude, double altitudeChangeTolerance) {
        // Compute total ascent.
        // When consequetive altitudes increase above the altitude at the last described valley or peak: add the difference to total.
        Double height= getFirstHeight(item2altitude);
        if (height ==null) { return null; } // no altitude data

        // Valley and peak both start at the first usable height; the loop visits it again without
        // effect.
        double ashl=height; // "altitude over sea level" from the last valley
        double ashlPeak=height; // "altitude over sea level" from the last peak

        // Direction comes from the first two usable heights, so a single measured point yields
        // null.
        HeightDirection heightDirection= getInitialDirection(item2altitude);
        if (heightDirection==null) { return null; } // no altitude data

        double totalAscentMeters=0;
        // Determines steepness
        double estimatedSumOfDistancesWhileAscending=0; // estimated distance in meters while ascending
        // Peak, valley and direction carry across tracks, so all tracks are scanned as one chained
        // profile.
        for (RouteTrack track:routeTracks.getTracks()
                ) {
            // Reset per track so no distance is counted across the gap between tracks.
            DBPoint previouspoint = null;
            for (RouteItem item : track.getTrackPoints()) {
                Double altitude = item2altitude.map(item);
                if ((altitude != null) && (!Double.isNaN(altitude))) {
                    switch (heightDirection) {
                        case ASCENDING: // currently ascending
                            if (previouspoint!=null) {
                                // Counted whenever the state is ascending before this point is
                                // handled, including the segment that ends the climb. Points
                                // without height are skipped, so a segment runs from the last
                                // measured point.
                                estimatedSumOfDistancesWhileAscending += Distance.wgs(previouspoint,item.getPositionWGS());
                            }
                            if (altitude > ashlPeak) { // new peak
                                ashlPeak = altitude;
                            } else if (altitude < (ashlPeak - altitudeChangeTolerance)) { // significantly lower than the peak => new valley
                                // Don't change peak if altitude is lower by less then resolution
                                // => resolution is used as tolerance in determing the total ascent
                                heightDirection = HeightDirection.DESCENDING;
                                if (ashlPeak > ashl) {
                                    totalAscentMeters += ashlPeak - ashl; // add previous altitude delta to total
                                }
                                ashl = altitude; // new valley
                            }
                            break;
                        case DESCENDING: // currently descending
                            // While descending, the valley follows new lows. A rise of more than
                            // the tolerance starts a new climb with that height as its peak.
                            if (altitude < ashl) { // new valley (although to be modified)
                                ashl = altitude;
                            } else if (altitude > (ashl + altitudeChangeTolerance)) { // significantly higher than the valley => new peak
                                heightDirection = HeightDirection.ASCENDING;
                                ashlPeak = altitude; // new peak
                            }
                            break;
                    }
                    previouspoint = item.getPositionWGS();
                }
            }
        }
        // Without this, a profile ending uphill would lose its last climb.
        if ((heightDirection==HeightDirection.ASCENDING) && (ashlPeak > ashl)) { // In case we are still ascending the ending valley needs to be rendered active
            totalAscentMeters += ashlPeak - ashl; // add previous altitude delta to total
        }
        double averageAscentOfGpsTrack=0; // average uphill elevation in percentage
        // Stays 0 when no distance was covered while ascending, which avoids a division by zero.
        if (estimatedSumOfDistancesWhileAscending>0) {
            averageAscentOfGpsTrack = (totalAscentMeters / (estimatedSumOfDistancesWhileAscending*10)); // compute average uphill elevation in percentage
        }
        HeightMovement heightMovement =new HeightMovement();
        heightMovement.direction=HeightDirection.ASCENDING;
        heightMovement.totalInMeters = totalAscentMeters;
        // -1 marks the raw result; the caller replaces it with the estimated error.
        heightMovement.estimatedErrorInMeters=-1;
        heightMovement.aveageGradeInPercentage = averageAscentOfGpsTrack;
        // The steepest grade is always 0 here, and the caller copies it.
        heightMovement.steepestGradeInPercentage = 0;
        return heightMovement;
    }

    /**
     * Compute total descent in meters of all tracks
     * @return HeightMovement object with direction "DESCENDING"
     */
    private HeightMovement computeTotalDescentInMeters(Mapper<RouteItem,Double> item2altitude, double altitudeChangeTolerance)
    {
        // Compute total descent.
        // When consequetive altitudes decrease below the altitude at the last described valley or peak: add the difference to total.
        Double height= getFirstHeight(item2altitude);
        if (height ==null) { return null; } // no altitude data

        double ashl=height; // "altitude over sea level" from the last valley
        double ashlPeak=height; // "altitude over sea level" from the last peak

        HeightDirection heightDirection= getInitialDirection(item2altitude);
        if (heightDirection==null) {return null;} // no altitude data

        double totalDescentMeters=0;
        // Determines steepness
        double estimatedSumOfDistancesWhileDescending=0; // estimated distance in meters while descending
        for (RouteTrack track:routeTracks.getTracks()
                ) {
            DBPoint previouspoint = null;
            for (RouteItem item : track.getTrackPoints()) {
                Double altitude = item2altitude.map(item);
                if ((altitude != null) && (!Double.isNaN(altitude))) {
                    // Mirror of the ascent scan. The drop is added when a rise of more than the
                    // tolerance ends it, and distance counts only while descending.
                    switch (heightDirection) {
                        case ASCENDING: // currently ascending
                            if (altitude > ashlPeak) { // new peak
                                ashlPeak = altitude;
                            } else if (altitude < (ashlPeak - altitudeChangeTolerance)) { // significantly lower than the peak => new valley
                                // Don't change peak if altitude is lower by less then resolution
                                // => resolution is used as tolerance in determing the total descent
                                heightDirection = HeightDirection.DESCENDING;
                                ashl = altitude; // new valley
                            }
                            break;
                        case DESCENDING: // currently descending
                            if (previouspoint!=null) {
                                estimatedSumOfDistancesWhileDescending += Distance.wgs(previouspoint,item.getPositionWGS());
                            }
                            if (altitude < ashl) { // new valley (although to be modified)
                                ashl = altitude;
                            } else if (altitude > (ashl + altitudeChangeTolerance)) { // significantly higher than the valley => new peak
                                heightDirection = HeightDirection.ASCENDING;
                                // Peak minus valley is the drop just completed.
                                double ashlAltitudeDelta = ashlPeak - ashl;
                                if (ashlAltitudeDelta>0) {
                                    totalDescentMeters += ashlAltitudeDelta; // add previous valley height delta to total
                                }
                                ashlPeak = altitude; // new peak
                            }
                            break;
                    }
                    previouspoint = item.getPositionWGS();
                }
            }
        }
        // Without this, a profile ending downhill would lose its last drop.
        if ((heightDirection==HeightDirection.DESCENDING) && (ashlPeak > ashl)) { // In case we are still descending the ending peak needs to be rendered active
            totalDescentMeters += ashlPeak - ashl; // add previous altitude delta to total
        }
        double averageDescentOfGpsTrack=0; // average elevation in percentage
        if (estimatedSumOfDistancesWhileDescending>0) {
            averageDescentOfGpsTrack = (totalDescentMeters / (estimatedSumOfDistancesWhileDescending*10)); // compute average downhill elevation in percentage
        }
        HeightMovement heightMovement =new HeightMovement();
        heightMovement.direction = HeightDirection.DESCENDING;
        heightMovement.totalInMeters = totalDescentMeters;
        heightMovement.estimatedErrorInMeters=-1;
        heightMovement.aveageGradeInPercentage = averageDescentOfGpsTrack;
        heightMovement.steepestGradeInPercentage = 0;
        return heightMovement;
    }

    /**
     * First usable height in track order, or null when none exists.
     */
    private Double getFirstHeight(Mapper<RouteItem,Double> item2altitude) {
        for (RouteTrack track:routeTracks.getTracks()
                ) {
            for (RouteItem item : track.getTrackPoints()) {
                Double altitude=item2altitude.map(item);
                if ((altitude != null) && (!Double.isNaN(altitude))) {
                    return altitude;
                }
            }
        }
        return null;
    }

    /**
     * Compares the first two usable heights, which may lie in different tracks. Returns null when
     * fewer than two exist.
     */
    private HeightDirection getInitialDirection(Mapper<RouteItem,Double> item2altitude) {
        Double ashl=null;
        for (RouteTrack track:routeTracks.getTracks()
                ) {
            for (RouteItem item : track.getTrackPoints()) {
                Double altitude=item2altitude.map(item);
                if ((altitude != null) && (!Double.isNaN((altitude)))) {
                    if (ashl != null) {
                        if (altitude.doubleValue() > ashl.doubleValue()) {
                            return HeightDirection.ASCENDING;
                        } else { // equal heights count as descending
                            return HeightDirection.DESCENDING;
                        }
                    } else {
                        ashl=altitude;
                    }

                }
            }
        }
        return null;
    }

}
