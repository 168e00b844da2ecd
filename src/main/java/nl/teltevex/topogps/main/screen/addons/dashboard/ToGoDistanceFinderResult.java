/*
 * Holds one match of a position to a route: distance left to go, distance from the track, the
 * route key in uniqueID and the bearing of the matched segment, plus a copy constructor that gives
 * the background search its own snapshot.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

public class ToGoDistanceFinderResult {
    double  toGoDistanceInKM = 0.0;
    double  deviationInKM    = 0.0;
    int     trackIndex       = 0;
    int     pointIndex       = 0;
    String  uniqueID         = "";
    Double  trackCourse      = null; // the track bearing

    public ToGoDistanceFinderResult () {

    }

    public ToGoDistanceFinderResult (ToGoDistanceFinderResult other) {
        toGoDistanceInKM = other.toGoDistanceInKM;
        deviationInKM = other.deviationInKM;
        trackIndex = other.trackIndex;
        pointIndex = other.pointIndex;
        uniqueID = other.uniqueID;
        trackCourse = other.trackCourse;
    }
}
