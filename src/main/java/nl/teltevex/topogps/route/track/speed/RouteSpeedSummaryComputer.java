/*
 * Scans every track point of every track for its speed to find the lowest and highest value. It
 * then derives the average from the total track length and total time, not from the point speeds.
 */
package nl.teltevex.topogps.route.track.speed;

import java.util.Iterator;

import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;

/**
 * Compute SpeedSummary
 */
public class RouteSpeedSummaryComputer {

    /**
     * Computes the speed summary of all tracks in 'tracks'
     * @param tracks the tracks
     * @return the speed summary
     */
    public static RouteSpeedSummary computeSpeedSummary(RouteTracks tracks){
        RouteSpeedSummary result = new RouteSpeedSummary();

        // NaN marks that no speed has been seen yet, so the first usable speed is always taken; if
        // no point has a speed, both stay NaN in the result.
        double maxSpeed = Double.NaN;
        double minSpeed = Double.NaN;

        Iterator<RouteTrack> trackIterator = tracks.getTracks().iterator();
        while (trackIterator.hasNext()){
            RouteTrack track = trackIterator.next();
            Iterator<RouteItem> trackPointIterator = track.getTrackPoints().iterator();
            while (trackPointIterator.hasNext()){
                RouteItem trackPoint = trackPointIterator.next();
                double speed = trackPoint.getSpeed();
                // Points without a speed are skipped, so they can neither lower the minimum nor
                // raise the maximum.
                if (Double.isNaN(speed)){
                    continue;
                }
                if (Double.isNaN(minSpeed) || speed < minSpeed){
                    minSpeed = speed;
                }
                if (Double.isNaN(maxSpeed) || speed > maxSpeed){
                    maxSpeed = speed;
                }
            }
        }

        double routeLengthInKM = tracks.computeLengthInKM();
        double routeTimeInSeconds = tracks.computeTimeInSeconds();
        // Returns null when the time is NaN or not positive, which also avoids dividing by zero;
        // callers must handle a null summary.
        if (Double.isNaN(routeTimeInSeconds) || routeTimeInSeconds <= 0){
            return null; // Undefined speed
        }
        // Kilometers become meters before dividing by seconds, e.g. 3 km in 1200 s gives 3000 /
        // 1200 = 2.5 m/s.
        double averageSpeed = 1000 * routeLengthInKM / routeTimeInSeconds;

        result.averageSpeedInMetersPerSecond = averageSpeed;
        result.maximumSpeedInMetersPerSecond = maxSpeed;
        result.minimumSpeedInMetersPerSecond = minSpeed;

        return result;
    }



}
