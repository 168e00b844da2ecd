/*
 * Thresholds for RouteTrack.compress; of these fields, canRemove reads only minDistanceInKM and
 * relativeDistanceTolerance.
 */
package nl.teltevex.topogps.route.track;

public class RouteTrackCompressionParameters
{
    public double minDistanceInKM           =  0.1d;
    public double relativeDistanceTolerance =  0.0005d;
    public double relativeAltitudeTolerance =  0.01d;
    public double relativeSpeedTolerance    =  0.01d;
}
