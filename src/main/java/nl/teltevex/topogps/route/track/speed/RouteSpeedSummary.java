/*
 * Holds the minimum, maximum and average speed in meters per second of a set of tracks; the
 * constructor starts all three at zero.
 */
package nl.teltevex.topogps.route.track.speed;

/**
 * Speed summary
 */
public class RouteSpeedSummary {

    public double minimumSpeedInMetersPerSecond;
    public double maximumSpeedInMetersPerSecond;
    public double averageSpeedInMetersPerSecond;

    public RouteSpeedSummary(){
        minimumSpeedInMetersPerSecond = 0;
        maximumSpeedInMetersPerSecond = 0;
        averageSpeedInMetersPerSecond = 0;
    }
}
