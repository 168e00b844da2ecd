/*
 * Builds a PlotCurve from the tracks of a RouteTracks, with distance, elapsed duration or clock
 * time on the x-axis and altitude, elevation, measured or computed speed, or distance on the
 * y-axis. createCurve picks the builder: computed speed and distance each have their own loop, and
 * the other y-values come from getPlotNumber through a mapper given to a builder for the chosen
 * x-axis. The builders walk the track points in track order and keep running distance and duration
 * totals, so each later track continues where the earlier ones ended. The shared formatter
 * converts values to display units, and durationDivider, fixed at construction, scales durations.
 */
package nl.teltevex.topogps.plot.data;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Mapper;

public class PlotCurveFactory {

    private final SystemOfMeasurementFormatter formatter;
    private final RouteTracks routeTracks;
    private final PlotDurationUnit durationUnit;
    /**
     * Seconds per plotted duration unit: 3600 for HOURS and 60 for MINUTES. Each duration in
     * seconds is divided by it.
     */
    private final double durationDivider;

    public PlotCurveFactory(RouteTracks routeTracks, SystemOfMeasurementFormatter formatter, PlotDurationUnit durationUnit) {
        this.formatter = formatter;
        this.routeTracks = routeTracks;
        this.durationUnit = durationUnit;
        // Any unit other than the two handled throws, so a constructed factory always has
        // durationDivider set.
        switch (durationUnit){
            case HOURS:
                this.durationDivider = 3600;
                break;
            case MINUTES:
                this.durationDivider = 60;
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Chooses the builder for a horizontal/vertical pair. Vertical COMPUTED_SPEED and DISTANCE are
     * handled first because getPlotNumber returns null for them, and the mapper builders would
     * then add no points.
     */
    public PlotCurve createCurve(PlotHorizontalData horizontal, PlotVerticalData vertical) {

        // handle COMPUTED_SPEED and DISTANCE differently

        if (vertical == PlotVerticalData.COMPUTED_SPEED) {
            return createComputedSpeedCurve(horizontal);
        }

        if (vertical == PlotVerticalData.DISTANCE) {
            return createDistanceCurve(horizontal);
        }

        // Handle the standard plot data

        switch (horizontal) {
            case DISTANCE:
                return createDistanceCurveWithTrackPointMapper(
                            routeitem -> getPlotNumber(routeitem, vertical)
                        );
            case DURATION:
                return createDurationCurve(
                        routeitem -> getPlotNumber(routeitem, vertical)
                    );
            case TIME:
                return createUnixTimeCurve(
                        routeitem -> getPlotNumber(routeitem, vertical)
                    );
        }
        // Reached for any horizontal value that the switch does not list.
        throw new RuntimeException();
    }

    /**
     * Returns the y-value of one track point in display units, or null when it has none. Every
     * caller skips null results, so a NaN value or a negative speed drops the point from the
     * curve.
     */
    private PlotNumber getPlotNumber(RouteItem routeItem, PlotVerticalData vertical) {
        switch (vertical) {
            case ALTITUDE:
                double altitude = routeItem.getAltitude();
                if (Double.isNaN(altitude)) return null;
                return new PlotNumber(formatter.altitudeInMainUnit(altitude), null);
            case ELEVATION:
                double elevation = routeItem.getElevation();
                if (Double.isNaN(elevation)) return null;
                return new PlotNumber(formatter.altitudeInMainUnit(elevation), null);
            case MEASURED_SPEED:
                double speed = routeItem.getSpeed();
                if (Double.isNaN(speed)) return null;
                // A negative measured speed is treated like a missing one, so -1 yields null.
                if (speed < 0) return null;
                return new PlotNumber(formatter.speedInMainUnit(speed), null);
            // createCurve routes these two to their own builders before any mapper is made.
            // Returning null keeps them out of a curve if they ever arrive here.
            case DISTANCE:
                return null;
            case COMPUTED_SPEED:
                return null;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Plots cumulative track distance on the y-axis against distance, duration or unix time. A
     * point is taken only when it lies at least the track's recommended threshold from the last
     * taken point, so steps smaller than that add neither length nor points.
     */
    public PlotCurve createDistanceCurve(PlotHorizontalData horizontal) {

        PlotCurve curve = createPlotCurve();

        // Running length over all tracks in km, and the summed seconds of the tracks already
        // finished, which offsets the next track's durations.
        double lengthInKM = 0;
        double totalTrackTime = 0;

        for (RouteTrack routeTrack : routeTracks.getTracks()) {
            // getFirst gives null for an empty track, and that track is skipped. Otherwise the
            // first point is the starting reference for the distance filter.
            RouteItem previousRouteItem = routeTrack.getTrackPoints().getFirst();
            if (previousRouteItem == null) continue;

            DBPoint lastAddedPosition = previousRouteItem.getPositionWGS();

            double recommendedMinimalDistanceThreshold = routeTrack.getRecommendedMinimalDistanceThresholdInKM();

            Date firstTimeStamp = previousRouteItem.getTimeStamp();

            for (RouteItem routeItem : routeTrack.getTrackPoints()) {
                DBPoint position = routeItem.getPositionWGS();
                double distance = Distance.wgs(lastAddedPosition, position);
                if (distance >= recommendedMinimalDistanceThreshold) {

                    // Length is added before the x-axis case runs, so a point later dropped for a
                    // missing timestamp still counts toward later distances.
                    lengthInKM += distance;
                    double main = formatter.lengthInMainUnit(lengthInKM);

                    PlotNumber horizontalNumber = new PlotNumber(main,null);

                    switch (horizontal) {

                        // Distance is plotted against itself: the same PlotNumber serves as both x
                        // and y, which gives a straight diagonal line.
                        case DISTANCE:
                            curve.getPoints().add(
                                    new PlotPoint(horizontalNumber, horizontalNumber)
                            );
                            break;

                        case DURATION:

                                // Without a start stamp or a point stamp no duration can be
                                // formed. The reference position is moved forward here because
                                // continue skips the update at the end of the loop body.
                                if (firstTimeStamp == null) {
                                    lastAddedPosition = position;
                                    continue;
                                }

                                Date ts = routeItem.getTimeStamp();
                                if (ts == null) {
                                    lastAddedPosition = position;
                                    continue;
                                }

                                // Seconds since the track's first stamp, plus the total of earlier
                                // tracks, divided into minutes or hours. For example, 1800 s into
                                // a track after a 3600 s track, in HOURS, gives 5400 / 3600 = 1.5.
                                double time = (ts.getTime() - firstTimeStamp.getTime()) / 1000.0 + totalTrackTime;
                                time /= durationDivider;

                                PlotNumber y = new PlotNumber(time,null);
                                // Here the duration is x and the distance is y.
                                curve.getPoints().add(
                                    new PlotPoint(y, horizontalNumber)
                                );
                            break;

                        case TIME:
                                Date timestamp = routeItem.getTimeStamp();
                                if (timestamp == null) {
                                    lastAddedPosition = position;
                                    continue;
                                }
                                // Milliseconds since the epoch become seconds, the same x scale
                                // that createUnixTimeCurve uses.
                                PlotNumber timeNumber = new PlotNumber(timestamp.getTime() / 1000.0,null);
                                curve.getPoints().add(
                                        new PlotPoint(timeNumber, horizontalNumber)
                                );
                            break;

                        default:
                            throw new RuntimeException();
                    }
                    lastAddedPosition = position;
                }
            }

            // Only a non-NaN track time is added, so a track without usable times does not turn
            // later durations into NaN.
            double trackTime = routeTrack.computeTimeInSeconds();
            if (!Double.isNaN(trackTime)) totalTrackTime += trackTime;
        }
        return curve;
    }

    /**
     * Puts distance on the x-axis and the mapper's value on y for each point where the mapper
     * returns non-null. Unlike createDistanceCurve, points closer than the threshold are plotted
     * too.
     */
    private PlotCurve createDistanceCurveWithTrackPointMapper(Mapper<RouteItem,PlotNumber> tpm) {

        PlotCurve curve = createPlotCurve();

        // lengthInKM sums only steps that pass the threshold. lengthSoFar is the x used for the
        // current point and may run slightly ahead of lengthInKM.
        double lengthSoFar = 0;
        double lengthInKM = 0;

        for (RouteTrack routeTrack : routeTracks.getTracks()) {
            RouteItem previousRouteItem = routeTrack.getTrackPoints().getFirst();
            if (previousRouteItem == null) continue;

            DBPoint lastAddedPosition = previousRouteItem.getPositionWGS();
            double filterLengthInKM = routeTrack.getRecommendedMinimalDistanceThresholdInKM();

            for (RouteItem routeItem : routeTrack.getTrackPoints()) {
                DBPoint position = routeItem.getPositionWGS();

                double distance = Distance.wgs(lastAddedPosition, position);
                if (distance >= filterLengthInKM) {
                    lengthInKM += distance;
                    lengthSoFar = lengthInKM;
                    lastAddedPosition = position;

                } else {
                    // A point still within the threshold of the last taken point gets x = taken
                    // length plus its offset, but never less than the previous x, so x does not go
                    // backwards. For example, at 1.000 km, offsets 0.004 and then 0.002 give 1.004
                    // both times.
                    lengthSoFar = Math.max(distance + lengthInKM, lengthSoFar);
                }

                PlotNumber y = tpm.map(routeItem);
                if (y != null) {
                    // Length is converted only when a point is actually plotted.
                    double lengthMain = formatter.lengthInMainUnit(lengthSoFar);
                    PlotNumber horizontalNumber = new PlotNumber(lengthMain,null);
                    curve.getPoints().add(
                            new PlotPoint(horizontalNumber, y)
                    );
                }
            }
        }
        return curve;
    }

    /**
     * x is each point's timestamp in seconds since the epoch. Points without a timestamp are
     * skipped before the mapper runs.
     */
    private PlotCurve createUnixTimeCurve(Mapper<RouteItem,PlotNumber> tpm) {
        PlotCurve curve = createPlotCurve();

        for (RouteTrack routeTrack : routeTracks.getTracks()) {
            for (RouteItem routeItem : routeTrack.getTrackPoints()) {
                Date timeStamp = routeItem.getTimeStamp();
                if (timeStamp == null) continue;
                PlotNumber y = tpm.map(routeItem);
                if (y != null) {
                    double seconds = timeStamp.getTime() / 1000.0;
                    PlotNumber horizontalNumber = new PlotNumber(seconds,null);
                    curve.getPoints().add(
                         new PlotPoint(horizontalNumber, y)
                    );
                }
            }
        }

        return curve;
    }

    /**
     * x is the time elapsed since the first point's stamp of each track, in the factory's duration
     * unit. It continues across tracks by adding the computed times of the earlier tracks.
     */
    private PlotCurve createDurationCurve(Mapper<RouteItem,PlotNumber> tpm) {
        PlotCurve curve = createPlotCurve();

        double totalDuration = 0;

        for (RouteTrack routeTrack : routeTracks.getTracks()) {

            RouteItem firstRouteItem = routeTrack.getTrackPoints().getFirst();
            if (firstRouteItem == null) continue;

            Date firstTimeStamp = firstRouteItem.getTimeStamp();
            // A track whose first point has no stamp contributes no points. This continue also
            // skips adding that track's computed time to totalDuration.
            if (firstTimeStamp == null) continue;

            for (RouteItem routeItem : routeTrack.getTrackPoints()) {
                Date timestamp = routeItem.getTimeStamp();
                if (timestamp == null) continue;

                PlotNumber y = tpm.map(routeItem);
                if (y != null) {
                    double time = (timestamp.getTime() - firstTimeStamp.getTime()) / 1000.0 + totalDuration;
                    time /= durationDivider;

                    PlotNumber horizontalNumber = new PlotNumber(time,null);
                    curve.getPoints().add(
                            new PlotPoint(horizontalNumber,y)
                    );
                }
            }

            double computeTime = routeTrack.computeTimeInSeconds();
            if (!Double.isNaN(computeTime)) {
                totalDuration += computeTime;
            }
        }
        return curve;
    }

    // Helper methods

    private PlotCurve createPlotCurve() {
        // Sums the point counts of all tracks and passes that total to the new PlotCurve.
        int nrOfPoints = 0;
        for (RouteTrack routeTrack : routeTracks.getTracks()) {
            nrOfPoints += routeTrack.getTrackPoints().size();
        }
        return new PlotCurve(nrOfPoints);
    }

    // private ("nested") class for computed speed

    private class ComputedSpeedData {
        /**
         * Cumulative km over all tracks up to this point.
         */
        double distance = 0;
        /**
         * Seconds since this track's first stamp.
         */
        double trackTime = 0;
        /**
         * trackTime plus the summed seconds of earlier tracks.
         */
        double duration = 0;
        /**
         * Timestamp in milliseconds since the epoch.
         */
        long unixTime = 0;
    }

    // Computed speed

    public PlotCurve createComputedSpeedCurve(PlotHorizontalData horizontal) {

        // Speeds are derived from distance over time between filtered points, not read from the
        // points. createPlotPoint places them on the y-axis.
        PlotCurve curve = createPlotCurve();

        double totalAddedKM = 0;
        double totalTrackTime = 0;

        int minimalDataPoints = 5; // minimal number of data points needed to compute speeds for a track

        for (RouteTrack routeTrack : routeTracks.getTracks()){

            RouteItem firstRouteItem = routeTrack.getTrackPoints().getFirst();
            if (firstRouteItem == null) continue;

            DBPoint previousPosition = firstRouteItem.getPositionWGS();

            double maxDeltaKM = routeTrack.getRecommendedMinimalDistanceThresholdInKM();
            Date firstTimeStamp = firstRouteItem.getTimeStamp();

            // A track without a first stamp cannot be timed. Its length and time are still added
            // so that later tracks keep correct distance and duration offsets.
            if (firstTimeStamp == null) {
                totalAddedKM += routeTrack.computeLengthInKM();
                double trackTimeInSeconds = routeTrack.computeTimeInSeconds();
                if (!Double.isNaN(trackTimeInSeconds)) totalTrackTime += trackTimeInSeconds;
                continue;
            }

            FList<ComputedSpeedData> computedSpeedDataList = new FList<>(routeTrack.getTrackPoints().size());
            {
                // The seed entry marks the track's start, with trackTime 0 and the offsets carried
                // from earlier tracks.
                ComputedSpeedData csd = new ComputedSpeedData();
                csd.distance = totalAddedKM;
                csd.trackTime = 0.0;
                csd.duration = totalTrackTime;
                csd.unixTime = firstTimeStamp.getTime();
                computedSpeedDataList.add(csd);
            }

            // Create
            // - a list of computed speed data
            // - and add the total added distances
            // - running time in seconds counted using stamps
            // only track points that are at least the recommended minimal distance away
            // are added. So we skip points that are too close together.

            for (RouteItem routeItem : routeTrack.getTrackPoints()) {
                DBPoint position = routeItem.getPositionWGS();
                double distance = Distance.wgs(previousPosition, position);
                if (distance >= maxDeltaKM) {
                    totalAddedKM += distance;
                    Date timestamp = routeItem.getTimeStamp();
                    // A filtered point without a stamp still adds its distance and moves the
                    // reference position, but it gets no entry.
                    if (timestamp !=  null) {
                        double trackTime = (timestamp.getTime() - firstTimeStamp.getTime()) / 1000.0;
                        ComputedSpeedData csd = new ComputedSpeedData();
                        csd.distance = totalAddedKM;
                        csd.trackTime = trackTime;
                        csd.duration = trackTime + totalTrackTime;
                        csd.unixTime = timestamp.getTime();
                        computedSpeedDataList.add(csd);
                    }
                    previousPosition = position;
                }
            }

            // The offset is added after this track's entries are built, so it affects only later
            // tracks.
            double trackTimeInSeconds = routeTrack.computeTimeInSeconds();
            if (!Double.isNaN(trackTimeInSeconds)) totalTrackTime += trackTimeInSeconds;

            // Add computed speed values for current track to the curve.

            if (computedSpeedDataList.size() < minimalDataPoints) continue;

            // A track with fewer than five entries gives no points. The seed entry is plotted with
            // speed 0 as the track's start.
            curve.getPoints().add(createPlotPoint(0.0,computedSpeedDataList.get(0),horizontal));

            ComputedSpeedData previousData, nextData, csd;
            // Each speed is a centred difference over four entry steps: entry i uses entries i-2
            // and i+2, so i runs from 2 to size-3. For example, 7 entries give i = 2, 3, 4, using
            // the pairs (0,4), (1,5) and (2,6).
            int start = 2;
            int end = computedSpeedDataList.size() - 2;

            for (int i=start;i<end;i++) {
                // Within the loop range, i > 1 and i < end + 1 always hold, so these pick entries
                // i-2 and i+2.
                previousData = (i>1) ? computedSpeedDataList.get(i-2) : computedSpeedDataList.get(0);
                nextData = (i<(end+1)) ? computedSpeedDataList.get(i+2) : computedSpeedDataList.get(end+1);
                // Time span in seconds between the two neighbour entries. For example, 0.05 km
                // more over 10 s gives 1000 * 0.05 / 10 = 5 m/s.
                double deltaTime = nextData.trackTime - previousData.trackTime;
                // Equal or reversed stamps produce no speed, and the entry is not plotted, which
                // avoids dividing by zero.
                if (deltaTime > 0.0) {
                    // compute speed in m/s
                    double averageSpeed = 1000 * (nextData.distance - previousData.distance) / deltaTime;
                    csd = computedSpeedDataList.get(i);
                    curve.getPoints().add(createPlotPoint(averageSpeed, csd, horizontal));
                }
            }
        }
        return curve;
    }

    /**
     * Builds one computed-speed point. y is the speed converted from m/s by the formatter, and x
     * is the entry's distance, duration or unix time, as horizontal chooses.
     */
    private PlotPoint createPlotPoint(double speed, ComputedSpeedData csd, PlotHorizontalData horizontal) {
        PlotNumber verticalNumber = new PlotNumber(formatter.speedInMainUnit(speed), null);
        PlotNumber horizontalNumber;
        switch (horizontal) {
            case DISTANCE:
                horizontalNumber = new PlotNumber(formatter.lengthInMainUnit(csd.distance), null);
                break;
            case DURATION:
                // Seconds become minutes or hours, as in the other duration curves.
                horizontalNumber = new PlotNumber(csd.duration / durationDivider, null);
                break;
            case TIME:
                // unix time in seconds, like the other time curves
                horizontalNumber = new PlotNumber(csd.unixTime / 1000.0, null);
                break;
            default:
                throw new RuntimeException();
        }
        return new PlotPoint( horizontalNumber, verticalNumber );
    }

}
