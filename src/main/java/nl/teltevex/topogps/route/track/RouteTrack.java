/*
 * Keeps an ordered list of RouteItems and derives measurements from it: length, elapsed time,
 * bounds, mean position, sampled point sets, and the nearest distance from a point to the
 * polyline. The constructors and setTrackPoints differ in whether each item is copied, while
 * getTrackPoints hands out the live list. compress runs compressionStep again and again until a
 * pass removes nothing. Each pass slides a window of kept point, candidate and next point, and
 * canRemove decides whether the candidate is close to both neighbours and lies nearly on the
 * straight line between them.
 */
package nl.teltevex.topogps.route.track;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteTrack
{
    // A track contains RouteItems
    private FList<RouteItem> trackPoints = new FList<>();

    public RouteTrack(){}

    /**
     * Only presizes the list; the track is still empty.
     */
    public RouteTrack( int initialCapacity)
    {
        trackPoints  = new FList<>( initialCapacity );
    }

    /**
     * Builds a new list from the given one. The RouteItem objects themselves are not copied.
     */
    public RouteTrack( List<RouteItem> trackPoints )
    {
        this.trackPoints = new FList<>();
        this.trackPoints.addAll( trackPoints );
    }

    public RouteTrack( List<RouteItem> trackPoints, boolean deepCopy )
    {
        this.trackPoints = new FList<>();
        setTrackPoints( trackPoints, deepCopy );
    }

    /**
     * Always a deep copy: each item is mapped to a new RouteItem made by the copy constructor.
     */
    public RouteTrack( RouteTrack track )
    {
        this.trackPoints = new FList<>();
        this.trackPoints  = track.getTrackPoints().compactMap( item -> new RouteItem(item) );
    }

    /**
     * With deepCopy true, each item is replaced by a new RouteItem, so later edits to the caller's
     * items do not reach this track. The false branch creates no RouteItem copies.
     */
    public void setTrackPoints( List<RouteItem> aTrackPoints, boolean deepCopy)
    {
        if( deepCopy ) {
            this.trackPoints = new FList<>(aTrackPoints.size());
            for (RouteItem r : aTrackPoints) {
                trackPoints.add(new RouteItem(r));
            }
        } else {
            this.trackPoints = new FList<>( aTrackPoints );
        }
    }

    /**
     * Returns the internal list itself, so any change to it changes this track.
     */
    public FList<RouteItem> getTrackPoints()
    {
        return trackPoints;
    }

    public void addTrackPoint( RouteItem aTrackPoint )
    {
        trackPoints.add( aTrackPoint);
    }

    /**
     * Unlike getTrackPoints, returns a separate ArrayList, so changes to that list leave the
     * track's list as it is.
     */
    public ArrayList<RouteItem> getTrackPointsAsArrayList()
    {
        return new ArrayList<>( trackPoints );
    }

    public boolean isEmpty()
    {
        return trackPoints.size() == 0;
    }

    public boolean isNotEmpty()
    {
        return ! isEmpty();
    }

    /**
     * True only when both end timestamps exist and the last is later than the first. Missing
     * timestamps give NaN and a single-point track gives 0, and both count as not recorded.
     */
    public boolean isRecorded()
    {
        double timeMeasuredInSeconds = computeTimeInSeconds();
        if( Double.isNaN( timeMeasuredInSeconds )) {
            return false;
        }
        return timeMeasuredInSeconds > 0;
    }

    /**
     * Recorded tracks ignore steps shorter than 0.01 km (10 m) when measuring length. Drawn tracks
     * count every step.
     */
    public double getRecommendedMinimalDistanceThresholdInKM()
    {
        return isRecorded() ? 0.01 : 0d;
    }

    public DBPoint getStartPositionWGS()
    {
        RouteItem startRouteItem = trackPoints.getFirst();
        if( startRouteItem == null ) {
            return null;
        }
        return startRouteItem.getPositionWGS();
    }

    public DBPoint getFinishPositionWGS()
    {
        RouteItem finishRouteItem = trackPoints.getLast();
        if( finishRouteItem == null ) {
            return null;
        }
        return finishRouteItem.getPositionWGS();
    }

    /**
     * Plain arithmetic mean, with x holding latitude and y longitude. For example, (52, 4) and
     * (54, 6) give (53, 5).
     */
    public DBPoint computeAveragePositionWGS()
    {
        if( isEmpty() ) {
            return null;
        }
        double x = 0.0d;
        double y = 0.0d;
        for( RouteItem ri : trackPoints) {
            x += ri.getLat();
            y += ri.getLon();
        }
        x /= trackPoints.size();
        y /= trackPoints.size();
        return new DBPoint(x,y);
    }

    public double computeLengthInKM()
    {
        return this.computeLengthInKM( getRecommendedMinimalDistanceThresholdInKM() );
    }

    /**
     * A step shorter than the threshold is skipped without moving prevRouteItem, so the next step
     * is measured from the last accepted point. Example with threshold 0.01: A-B is 0.006 and A-C
     * is 0.012, so B is skipped and the sum is 0.012.
     */
    public double computeLengthInKM( double  minimalDistanceInKM )
    {
        if( trackPoints.size() < 2 ) {
            return 0;
        }
        Iterator<RouteItem> pointsIterator = trackPoints.iterator();
        if( ! pointsIterator.hasNext() ) {
            return 0;
        }
        RouteItem prevRouteItem  = pointsIterator.next();
        if( prevRouteItem == null ) {
            return 0;
        }
        double lengthSum = 0;
        while( pointsIterator.hasNext() ) {
            RouteItem curItem = pointsIterator.next();
            double    lengthOfTrackpiece = Distance.wgs(prevRouteItem.getPositionWGS(), curItem.getPositionWGS());
            if( lengthOfTrackpiece >= minimalDistanceInKM )
            {
                lengthSum += lengthOfTrackpiece;
                prevRouteItem = curItem;
            }
        }
        return lengthSum;
    }

    /**
     * The span from the first to the last timestamp in seconds. For example, 10:00:00 to 10:30:00
     * gives 1800. An empty track gives 0, a missing timestamp gives NaN, and out-of-order
     * timestamps give a negative value.
     */
    public double computeTimeInSeconds()
    {
        RouteItem startItem = trackPoints.getFirst();
        RouteItem endItem   = trackPoints.getLast();
        if (startItem == null)
        {
            return 0;
        }
        if (endItem == null)
        {
            return 0;
        }
        Date startTimeStamp = startItem.getTimeStamp();
        Date endTimeStamp   = endItem.getTimeStamp();
        // If no time stamp is set, we can't compute time :
        if( startTimeStamp == null ) {
            return Double.NaN;
        }
        if( endTimeStamp == null ) {
            return Double.NaN;
        }
        return ((double) (endTimeStamp.getTime() - startTimeStamp.getTime()))/1000d;
    }

    public WGSBounds computeWGSBounds()
    {
        // An empty track has no bounds and returns null.
        if( trackPoints.size() == 0 )
        {
            return null;
        }
        return  WGSBounds.createWithPoints( trackPoints.compactMap( RouteItem::getPositionWGS), true );
    }

    public FList<DBPoint> getPointsSurvey()
    {
        return getPointsSurvey(10);
    }

    /**
     * maxNumberOfPoints must be at least 2, because maxNumberOfPoints - 1 is the divisor. Example:
     * 25 points with a maximum of 10 gives step 25/9 = 2 and indices 0, 2, …, 18, so the last
     * point is not picked. With 5 points, step is 1: indices beyond 4 clamp to 4 and are skipped
     * as repeats, giving 5 points.
     */
    public FList<DBPoint> getPointsSurvey( int maxNumberOfPoints )
    {
        FList<DBPoint> allPoints = new FList<>(maxNumberOfPoints);
        int totalTrackPoints = trackPoints.size();
        // no need to make a survey of a track that has less than two points:
        if( totalTrackPoints < 2 ) {
            return new FList<>();
        }
        int maximum                 = maxNumberOfPoints - 1;
        int step                    = Math.max(1, totalTrackPoints / maximum);
        // Starts at an index no loop value can equal, so index 0 is always taken.
        int previousIndex           = totalTrackPoints;
        for( int n  = 0; n < maxNumberOfPoints; n++ ) {
            int pointIndex = n * step;
            if( pointIndex >= totalTrackPoints ) {
                // Never select a point after the last point:
                pointIndex = totalTrackPoints - 1;
            }
            if( pointIndex != previousIndex) {
                RouteItem routeItem = trackPoints.get(pointIndex);
                DBPoint   pointWGS  = routeItem.getPositionWGS();
                // Invalid positions are left out, so the result can hold fewer points than the
                // indices visited.
                if( WGSPoint.isValid( pointWGS )) {
                    allPoints.add( pointWGS );
                }
                previousIndex = pointIndex;
            }
        }
        return allPoints;
    }

    /**
     * Keeps the first point, every inner point at which the distance accumulated since the last
     * kept point exceeds distanceInKM, and the last point. Example with distanceInKM 1 and 0.6 km
     * segments: the sums are 0.6, then 1.2, so the second inner point is kept and the sum resets
     * to 0.
     */
    public FList<DBPoint> getPointsSurveyDistance( double distanceInKM )
    {
        FList<DBPoint> allPoints = new FList<>();
        RouteItem     previous      = trackPoints.getFirst();
        if( previous == null ) {
            return allPoints;
        }
        allPoints.add( previous.getPositionWGS() );
        if( trackPoints.size() <= 1 ) {
            return allPoints;
        }
        double distanceSum = 0;

        // Stops before the last index, because the last point is added unconditionally after the
        // loop.
        for( int index = 1; index < trackPoints.size() - 1; index++ ) {
            RouteItem    current          = trackPoints.get(index);
            double       lengthOfSegment = Distance.wgs(previous.getPositionWGS(), current.getPositionWGS());
            distanceSum        += lengthOfSegment;
            if( distanceSum > distanceInKM ) {
                allPoints.add( current.getPositionWGS() );
                distanceSum = 0;
            }
            previous = current;
        }
        RouteItem last = trackPoints.getLast();
        if( last != null ) {
            allPoints.add( last.getPositionWGS() );
        }
        return allPoints;
    }

    public void clear()
    {
        trackPoints.clear();
    }

    /**
     * Gives the smallest distance from start to any segment between consecutive points. An empty
     * track returns Double.MAX_VALUE, and a single-point track uses the plain point distance.
     */
    public double distanceInKMToWGS( DBPoint start )
    {
        if( trackPoints.size() == 0 ){
            return Double.MAX_VALUE;
        }
        if( trackPoints.size() == 1 ){
            return Distance.wgs( start, trackPoints.get(0).getPositionWGS() );
        }
        Iterator<RouteItem> pointsIterator = trackPoints.iterator();
        if( ! pointsIterator.hasNext() ){
            return Double.MAX_VALUE;
        }
        RouteItem    p1             = pointsIterator.next();
        if( p1 == null ) {
            return Double.MAX_VALUE;
        }
        double       minimalDistanceInKM =Double.MAX_VALUE;
        while( pointsIterator.hasNext() )
        {
            RouteItem p2              = pointsIterator.next();
            double    newDistance     = Distance.wgs( start, new FPair<DBPoint, DBPoint>(p1.getPositionWGS(), p2.getPositionWGS()) );
            if( newDistance < minimalDistanceInKM)
            {
                minimalDistanceInKM = newDistance;
            }
            p1 = p2;
        }
        return  minimalDistanceInKM;
    }

    /**
     * Tracks of two points or fewer cannot lose a point, because compressionStep never removes the
     * first or last point, so they are returned as they are in a new track. Otherwise passes
     * repeat until a pass leaves the size unchanged.
     */
    public RouteTrack compress( RouteTrackCompressionParameters compressionParameters )
    {
        if( trackPoints.size() <= 2 ) {
            return new RouteTrack( trackPoints );
        }
        FList<RouteItem> compressedTrackPoints = new FList<>(trackPoints);
        int newSize  = trackPoints.size();
        int oldSize;
        do {
            oldSize = newSize;
            compressedTrackPoints = compressionStep( compressedTrackPoints, compressionParameters );
            newSize = compressedTrackPoints.size();
        }
        while( oldSize > newSize );
        // The fraction of points that remain; for example, 1000 points reduced to 250 give 0.25.
        double compressionPercentage =  (double) compressedTrackPoints.size() / trackPoints.size();
        TL.v( this, "Compression ratio: "+ compressionPercentage);
        return new RouteTrack( compressedTrackPoints );
    }


    /**
     * previousPoint is the last point kept, not necessarily the one just before the candidate.
     * After a removal, i stays the same, because the list has shifted and the next candidate now
     * sits at i + 1. Index 0 and the last index are never candidates.
     */
    private FList<RouteItem> compressionStep(FList<RouteItem> oldTrackPoints, RouteTrackCompressionParameters compressionParameters )
    {
        FList<RouteItem> updatedTrackPoints = new FList<>(oldTrackPoints);

        RouteItem previousPoint = updatedTrackPoints.get(0);
        int    i = 0;
        while( i < updatedTrackPoints.size() - 2 ) {
            RouteItem pointToEvaluate = updatedTrackPoints.get(i + 1);
            RouteItem nextPoint       = updatedTrackPoints.get(i + 2);
            if( canRemove( pointToEvaluate, previousPoint, nextPoint, compressionParameters )) {
                // let previousPoint remain the same.
                updatedTrackPoints.remove( i + 1 );
            }
            else {
                // shift previousPoint to point to evaluated item.
                previousPoint = updatedTrackPoints.get(i + 1);
                i++;
            }

        }
        return updatedTrackPoints;
    }

    /**
     * The candidate must lie within minDistanceInKM of both neighbours, and the detour through it
     * must exceed the direct distance by less than relativeDistanceTolerance of the detour.
     * Example: legs of 0.05 and 0.05 with tolerance 0.0005 give a limit of 0.00005. A direct
     * distance of 0.09996 is within the limit, but 0.0999 is not.
     */
    private boolean canRemove( RouteItem pointToEvaluate, RouteItem prevPoint, RouteItem nextPoint, RouteTrackCompressionParameters compressionParameters )
    {
        double       distanceBetweenPreviousAndEvaluatedInKM          = Distance.wgs(prevPoint.getPositionWGS(), pointToEvaluate.getPositionWGS());
        double       distanceBetweenEvaluatedAndNextInKM          = Distance.wgs(pointToEvaluate.getPositionWGS(), nextPoint.getPositionWGS());
        double       directDistanceBetweenPreviousAndNextInKM =Distance.wgs(prevPoint.getPositionWGS(), nextPoint.getPositionWGS());
        if( distanceBetweenPreviousAndEvaluatedInKM >= compressionParameters.minDistanceInKM) {
            return false;
        } // too far away to remove

        if( distanceBetweenEvaluatedAndNextInKM      >= compressionParameters.minDistanceInKM) {
            return false;
        } // too far away to remove

        double sumOfDistanceInKM =  (distanceBetweenPreviousAndEvaluatedInKM + distanceBetweenEvaluatedAndNextInKM);
        if( sumOfDistanceInKM == 0 ) {
            return true; // all points are on the same location
        }
        double difference = Math.abs(sumOfDistanceInKM - directDistanceBetweenPreviousAndNextInKM);

        boolean outOfTolerance = difference >= (sumOfDistanceInKM * compressionParameters.relativeDistanceTolerance);
        return ! outOfTolerance;
    }


}
