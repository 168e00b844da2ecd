package nl.teltevex.topogps.route.track.height;

/**
 * This class represents a total ascending or descending movement
 */
public class HeightMovement {
    public HeightDirection direction=HeightDirection.ASCENDING;
    public double totalInMeters=0;
    /**
     * Stays NaN unless set; raw results from the single-tolerance scans carry -1 here.
     */
    public double estimatedErrorInMeters =Double.NaN; // +/- meters around the calculated value
    public double steepestGradeInPercentage=0; // hellingsgraad
    public double aveageGradeInPercentage=0; // gemiddelde hellingsgraad
}
