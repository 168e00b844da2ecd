package nl.teltevex.topogps.main.screen.addons.dashboard;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.Map;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

/**
 * Finds the remaining distance along a route from a position near one of its tracks.
 */
public class ToGoDistanceFinder {

    /*
     * Calculates the distance to the end of the track given the searchPosition.
     *
     * Returns ToGoDistanceFinderResult when searchPosition is within maxTrackDeviationInKM of a track point inside an WGSBounds
     * Returns null if ToGoDistanceFinderResult could not be computed.
     *
     * Important: Searching takes place only within a bounding box based on maxDeviationInKM!
     * A track will not be found when searchPosition is too far away from the track.
     *
     * If successful, will set:
     * - toGoDistanceInKM,
     * - deviationInKM,
     * - trackIndex,
     * - pointIndex
     * properties of the ToGoDistanceFinderResult.
     */

    public static
    @Nullable
    ToGoDistanceFinderResult findToGoDistance(
            DBPoint searchPosition,
            @Nullable Double lastKnownCourse,
            final FMap<String, FList<ToGoTrack>> routes,
            double maxTrackDeviationInKM,
            @Nullable ToGoDistanceFinderResult lastResult) {

        // Try previous (already matched) route, as it is the most likely location
        if ( lastResult != null) {
            // A match on the previous route is returned at once, even if another route lies
            // closer.
            FList<ToGoTrack> previousRoute = routes.get(lastResult.uniqueID);
            if ( previousRoute != null ){
                ToGoDistanceFinderResult result = findToGoDistance(searchPosition, lastKnownCourse, previousRoute, lastResult.uniqueID, maxTrackDeviationInKM) ;
                if ( result != null )
                    return result;
            }
        }

        // Check all routes
        ToGoDistanceFinderResult result = null;
        // Each hit shrinks the radius to its own deviation, so a later route must come closer to
        // replace it. A course-matched hit within 10 m can still replace it.
        for ( Map.Entry<String, FList<ToGoTrack>> route: routes.entrySet() ) {
            ToGoDistanceFinderResult routeResult = findToGoDistance(searchPosition, lastKnownCourse, route.getValue(), route.getKey(), maxTrackDeviationInKM);
            if ( routeResult != null ) {
                result = routeResult;
                maxTrackDeviationInKM = routeResult.deviationInKM;
            }
        }

        return result;
    }

    /*
     * Calculates the distance to the end of the route given the searchPosition.
     *
     * Returns ToGoDistanceFinderResult when searchPosition is within maxTrackDeviationInKM of a track point inside an WGSBounds
     * Returns null if ToGoDistanceFinderResult could not be computed.
     *
     * Important: Searching takes place only within a bounding box based on maxDeviationInKM!
     * A track will not be found when searchPosition is too far away from the track.
     *
     * If successful, will set:
     * - toGoDistanceInKM,
     * - deviationInKM,
     * - trackIndex,
     * - pointIndex
     * properties of the ToGoDistanceFinderResult.
     */

    public static
    @Nullable
    ToGoDistanceFinderResult findToGoDistance(
            DBPoint searchPosition,
            @Nullable Double lastKnownCourse,
            final FList<ToGoTrack> route,
            String uniqueID,
            double maxTrackDeviationInKM) {

        final double twopi = 2.0 * Math.PI;
        // Kilometres per degree of latitude, about 111.19. With 0.1 km this gives deviationLat of
        // about 0.0009 degrees.
        final double kmToLat = twopi * 6371.0 / 360.0;
        final double deviationLat = maxTrackDeviationInKM / kmToLat;

        double prevTrackDistance = 0.0;
        // Starting at the radius means only segments strictly closer than maxTrackDeviationInKM
        // can become the result.
        double prevTrackDistanceBestEstimate = maxTrackDeviationInKM;

        ToGoDistanceFinderResult result = null;
        FList<ToGoDistanceFinderResult> reallyCloseResults = new FList<>();

        // Check tracks of route in reverse order to get distance _to_ the end of the route!
        for (ToGoTrack track : route.reversed()) {
            WGSBounds trackBounds = track.getWGSBounds();
            if ( trackBounds == null )
                continue; // This should never happen!

            // Track is nearby if track contains track point within maxTrackDeviationInKM of searchPosition.
            double trackMaxLat = Math.max(Math.abs(trackBounds.north_lat), Math.abs(trackBounds.south_lat));
            // The largest absolute latitude gives the fewest km per degree of longitude, so
            // deviationLon is the widest needed. The 0.0001 floor avoids division by zero at the
            // poles. At 60 degrees, cos is 0.5, about 55.6 km per degree, so 0.1 km is about
            // 0.0018 degrees.
            double kmToLon = Math.max(Math.cos(Math.toRadians(trackMaxLat)), 0.0001) * kmToLat;
            double deviationLon = maxTrackDeviationInKM / kmToLon;

            // Check if track contains any track points within maxDeviationInKM of searchPoint
            double maxDXSquared = (deviationLat * deviationLat + deviationLon * deviationLon) * 4.0;
            if (trackBounds.contains(searchPosition, 2.0 * deviationLon + 2.0 * deviationLat)){
                DBPoint prevPoint = null;

                // Loop trough track points, looking for a nearby point.
                for (FPair<DBPoint, Double> currPointForRoute : track.getPoints()) {
                    DBPoint currPointWGS = currPointForRoute.first;

                    if ( prevPoint != null) {
                        FPair<DBPoint, DBPoint> segment = new FPair<>(currPointForRoute.first, prevPoint);

                        // Fast distance to segment - but only when we have a segment.
                        double distanceToSegmentSquared_euclidean = Distance.euclideanSquared(searchPosition, segment);

                        if ( distanceToSegmentSquared_euclidean > maxDXSquared ) {
                            prevPoint = currPointForRoute.first;
                            continue; // Too far away, no need to compute distance in kilometers.
                        }

                        // Distance to segment, using Haversine
                        double distanceToSegmentKM = Distance.wgs(searchPosition, segment);

                        // Impose a second distance treshold at 10m.
                        // Find best (=shortest) distance, for final result

                        if ( (distanceToSegmentKM < prevTrackDistanceBestEstimate) || (distanceToSegmentKM < 0.01) ) {
                            // Distance from end of segment to end of track
                            double distanceToEndOfTrack = prevTrackDistance + currPointForRoute.second;
                            double distanceToEndOfTrackFromSegment = Distance.wgs(searchPosition, currPointForRoute.first);
                            double toGoDistanceInKM = distanceToEndOfTrack + distanceToEndOfTrackFromSegment;

                            // Points are in travel order, so prev to current is the direction of
                            // travel. It is in degrees to compare with lastKnownCourse.
                            Double bearing = Angle.wgsInitialBearing(prevPoint, currPointWGS);
                            if (bearing != null)
                                bearing = Math.toDegrees(bearing);

                            ToGoDistanceFinderResult currentResult = new ToGoDistanceFinderResult();
                            currentResult.toGoDistanceInKM = toGoDistanceInKM;
                            currentResult.trackCourse = bearing;
                            currentResult.deviationInKM = distanceToSegmentKM;
                            currentResult.trackIndex = 0;
                            currentResult.pointIndex = 0;
                            currentResult.uniqueID = uniqueID;


                            // Only a strictly shorter deviation replaces the result.
                            if ( distanceToSegmentKM < prevTrackDistanceBestEstimate){
                                result = currentResult;
                                prevTrackDistanceBestEstimate = distanceToSegmentKM;
                            }

                            // bookkeeping for course matching
                            if ( distanceToSegmentKM < 0.01)
                                reallyCloseResults.add(currentResult);
                        }
                    }
                    prevPoint = currPointForRoute.first;
                }
            }
            // Tracks outside the bounds still add their length, so earlier tracks count the
            // distance still ahead.
            prevTrackDistance += track.getLengthInKM();
        }

        // Without a course, the nearest segment wins.
        if ( lastKnownCourse == null )
            return result;

        // If we have more than one choice: take the segment that matches course
        if ( reallyCloseResults.size() > 1 ){
            final double c = lastKnownCourse;
            Pair<Double, FPair<Double, ToGoDistanceFinderResult>> bestMatch = reallyCloseResults.compactMap(toGoDistanceFinderResult -> {
                if ( toGoDistanceFinderResult.trackCourse == null )
                    return null;
                final double distanceFromLastKnown = Angle.degreesDistance(toGoDistanceFinderResult.trackCourse, c);
                return new FPair<>(distanceFromLastKnown, toGoDistanceFinderResult);
            }).minimizeDoubleWithElement(element -> element.first);
            if ( bestMatch == null )
                return result;
            if ( bestMatch.second == null )
                return result;
            return bestMatch.second.second;
        }
        return result;
    }
}
