/*
 * Projects every track of a RouteTracks into map xy coordinates with a Coordinate built from
 * projection parameters, then finds the spot on any track nearest to a given xy point. Within a
 * track it walks consecutive segments and keeps the nearest so far. Across tracks it keeps the
 * smallest squared distance and converts the winner back to WGS. setRouteTracks or setXyTracks
 * must run before a search, and the result is null when no track has points.
 */
package nl.teltevex.topogps.route.track;

import java.util.Iterator;

import nl.teltevex.topogps.mapviewmanager.geometry.LineSegmentIntersector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteTracksClosestPointFinder {

    private FList<FList<DBPoint>> xyTracks = new FList<>();
    private Coordinate coordinate;

    public RouteTracksClosestPointFinder(MapLayerProjectionParameters projectionParameters){
        super();
        this.coordinate = new Coordinate(projectionParameters);
    }

    public FList<FList<DBPoint>> getXyTracks(){
        return xyTracks;
    }

    public void setXyTracks(FList<FList<DBPoint>> xyTracks){
        this.xyTracks = xyTracks;
    }

    public void setRouteTracks(RouteTracks routeTracks){

        // Clears the current list in place, so a list handed in through setXyTracks is emptied as
        // well.
        this.xyTracks.clear();

        for(RouteTrack routeTrack:routeTracks.getTracks()){
            FList<DBPoint> xyTrack = routeTrack.getTrackPoints()
                    .compactMap(routePoint -> this.coordinate.xyFromWGS(routePoint.getPositionWGS()));
            this.xyTracks.add(xyTrack);
        }
    }

    public RouteTracksClosestPoint findClosestPointNear(DBPoint pointXY){

        RouteTracksClosestPoint bestPoint = null;

        for(int i = 0; i < xyTracks.size(); i++){
            XYTrackClosestPoint bestPointInTrack = findClosestPointNear(pointXY, xyTracks.get(i));
            if(bestPointInTrack != null) {
                // A strict comparison means that, on equal distance, the earlier track wins.
                if( bestPoint == null || bestPointInTrack.distanceSQ < bestPoint.distanceSQ ){
                    DBPoint wgs = coordinate.wgsFromXY(bestPointInTrack.xy);
                    bestPoint = new RouteTracksClosestPoint(wgs, bestPointInTrack.xy);
                    bestPoint.distanceSQ = bestPointInTrack.distanceSQ;
                    bestPoint.pointIndex = bestPointInTrack.pointIndex;
                    bestPoint.trackIndex = i;
                }
            }
        }

        return bestPoint;
    }

    /**
     * pointIndex is the index of the first point of the nearest segment. Example: for points p0 to
     * p3 with the nearest spot on p2–p3, it is 2. A single-point track uses that point itself.
     */
    public static XYTrackClosestPoint findClosestPointNear(DBPoint pointXY, FList<DBPoint> xyTrack){

        if(xyTrack.size() == 0) return null;

        int index = 0;
        XYTrackClosestPoint bestPoint = null;
        double maxDistanceSQ = Double.MAX_VALUE;


        // special case for single point track
        if(xyTrack.size() == 1){
            double distanceSQ = Distance.euclideanSquared(pointXY, xyTrack.get(0));
            bestPoint = new XYTrackClosestPoint(xyTrack.get(0));
            bestPoint.pointIndex = 0;
            bestPoint.distanceSQ = distanceSQ;
            return bestPoint;
        }

        // get first point or return
        Iterator<DBPoint> iterator = xyTrack.iterator();
        if(!iterator.hasNext()) return null;
        DBPoint point1 = iterator.next();
        bestPoint = new XYTrackClosestPoint(point1);
        // Starts with distance Double.MAX_VALUE; a segment only replaces it when strictly closer,
        // so on ties the earlier segment stays.
        bestPoint.pointIndex = 0;

        while (iterator.hasNext()){

            DBPoint point2 = iterator.next();
            FPair<DBPoint, DBPoint> segment = new FPair<>(point1, point2);

            XYTrackClosestPoint segmentClosestPoint = findClosestPointNear(pointXY, segment, maxDistanceSQ);
            if(segmentClosestPoint != null) {
                maxDistanceSQ = segmentClosestPoint.distanceSQ;
                bestPoint.distanceSQ = segmentClosestPoint.distanceSQ;
                bestPoint.pointIndex = index;
                bestPoint.xy = segmentClosestPoint.xy;
            }
            index++;

            point1 = point2;
        }

        return bestPoint;
    }


    /**
     * Returns null unless the segment is strictly closer than maxDistanceSQ. The nearest point on
     * the segment is only computed for such a candidate.
     */
    public static XYTrackClosestPoint findClosestPointNear(DBPoint point, FPair<DBPoint,DBPoint> lineSegment, double maxDistanceSQ){

        double distanceSQ = Distance.euclideanSquared(point, lineSegment);

        if(distanceSQ < maxDistanceSQ) {
            // point on the segment that is closest to the given point
            DBPoint closestPointOnSegment = LineSegmentIntersector.findClosestPoint(lineSegment, point);
            XYTrackClosestPoint xyTrackClosestPoint = new XYTrackClosestPoint(closestPointOnSegment);
            xyTrackClosestPoint.distanceSQ = distanceSQ;
            return xyTrackClosestPoint;
        }
        return null;
    }
}
