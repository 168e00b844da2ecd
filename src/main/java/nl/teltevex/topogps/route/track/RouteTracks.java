/*
 * Holds an ordered list of route tracks and derives whole-route figures from the per-track ones.
 * Length is a plain sum, and time is a sum that turns NaN if any track lacks time. Start and
 * finish come from the first and last tracks that have them, and bounds come from every track
 * point. Editing methods build tracks point by point (startTrack, then addTrackPoint into the
 * latest track), split a track at a point, or insert, replace, clear and remove tracks by index.
 * isLoop and getTrackPointsAtRelativeDistances combine length and positions to judge the shape of
 * the route.
 */
package nl.teltevex.topogps.route.track;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteTracks {

    private FList<RouteTrack> tracks;

    public RouteTracks(){
        super();
        tracks = new FList<>();
    }

    public RouteTracks(RouteTracks tracks){
        super();
        // Builds a new list of RouteTrack objects from the other instance's tracks via the
        // RouteTrack copy constructor, so the two instances do not share RouteTrack objects.
        this.tracks = tracks.getTracks().compactMap(RouteTrack::new);
    }

    public RouteTracks(FList<RouteTrack> tracks){
        super();
        // The list is kept by reference, not copied, so add and remove calls on this instance act
        // on the caller's list.
        this.tracks = tracks;
    }

    public FList<RouteTrack> getTracks() {
        return tracks;
    }

    public boolean containsNonEmptyTracks(){
        return tracks.containsWith(RouteTrack::isNotEmpty);
    }

    public double computeLengthInKM(){
        double kilometers = 0.0;
        for(RouteTrack track:tracks){
            kilometers = kilometers + track.computeLengthInKM();
        }
        return kilometers;
    }

    /**
     * With no tracks the time is 0.0. Example: tracks with 600 s and 300 s give 900 s, but 600 s
     * and NaN give NaN.
     */
    public double computeTimeInSeconds(){
        int trackCount = tracks.size();
        if(trackCount == 0){
            return 0.0;
        }
        // Return NaN as soon as one of the tracks has no time.
        double seconds = 0.0;
        for(RouteTrack track:tracks){
            double trackSeconds = track.computeTimeInSeconds();
            if(Double.isNaN(trackSeconds)){
                return Double.NaN;
            }
            seconds = seconds + trackSeconds;
        }
        return seconds;
    }

    /**
     * Tracks whose start is null are skipped, so the start comes from the first track that has
     * one; null when none does.
     */
    public DBPoint getStartPositionWGS(){
        for(RouteTrack track:tracks){
            DBPoint wgs = track.getStartPositionWGS();
            if(wgs != null) return wgs;
        }
        return null;
    }

    /**
     * Walks the tracks from last to first, so the finish belongs to the last track that has one.
     */
    public DBPoint getFinishPositionWGS(){
        for(RouteTrack track:tracks.reversed()){
            DBPoint wgs = track.getFinishPositionWGS();
            if(wgs != null) return wgs;
        }
        return null;
    }

    /**
     * Each track's average counts once, whatever its point count. Example: a 100-point track
     * averaging (4, 52) and a 2-point track averaging (6, 50) give (5, 51). Returns null when no
     * track yields an average.
     */
    public DBPoint computeAveragePositionWGS(){
        double averageLongitudeWGS = 0.0;
        double averageLatitudeWGS = 0.0;
        int pointCount = 0;
        for(RouteTrack track:tracks){
            DBPoint pos = track.computeAveragePositionWGS();
            if(pos != null){
                averageLongitudeWGS += pos.x;
                averageLatitudeWGS += pos.y;
                pointCount++;
            }
        }
        if(pointCount == 0) return null;
        averageLongitudeWGS /= (double)pointCount;
        averageLatitudeWGS /= (double)pointCount;
        return new DBPoint(averageLongitudeWGS, averageLatitudeWGS);
    }


    /**
     * Gathers the positions of all tracks into one list so a single bounds covers the whole route.
     */
    public WGSBounds computeWGSBounds(){
        FList<DBPoint> positionsWGS = new FList<>();

        for(RouteTrack track:tracks){
            positionsWGS.addAll(
                    track.getTrackPoints().compactMap(RouteItem::getPositionWGS));
        }
        return WGSBounds.createWithPoints(positionsWGS, true);
    }


    public void startTrack(){
        // Adds a new empty track
        tracks.add(new RouteTrack());
    }

    /**
     * When getLast yields no track, the point is dropped, so startTrack or addTrack must come
     * first.
     */
    public void addTrackPoint(RouteItem trackPoint){
        RouteTrack track = tracks.getLast();
        if(null == track) return;
        track.addTrackPoint(trackPoint);
    }

    public void addTrack(RouteTrack track){
        tracks.add(track);
    }

    public void removeEmptyTracks(){
        // Reassigns the field to the filtered result rather than removing from the current list.
        tracks = tracks.filter(RouteTrack::isNotEmpty);
    }

    public void removeTrack(int trackIndex){
        if(trackIndex < 0) return;
        if(trackIndex >= tracks.size()) return;
        tracks.remove(trackIndex);
    }

    /**
     * Past the end, insertEmptyTrack only acts when the index equals the size. Example: with 3
     * tracks, index 3 appends an empty track, while index 5 changes nothing.
     */
    public void clearTrack(int trackIndex) {
        if(trackIndex < 0) return;
        if(trackIndex < tracks.size()){
            tracks.get(trackIndex).clear();
        } else {
            insertEmptyTrack(trackIndex);
        }
    }

    public void insertEmptyTrack(int index){
        if(index < 0) return;
        if(index > tracks.size()) return;
        tracks.add(index, new RouteTrack());
    }

    public void replaceTrack(int trackIndex, RouteTrack routeTrack){
        if(trackIndex < 0) return;
        if(trackIndex >= tracks.size()) return;
        tracks.set(trackIndex, routeTrack);
    }

    /**
     * Pads with empty tracks so the index becomes valid. Example: with 2 tracks and index 4, two
     * empty tracks are appended (size 4), then the track is added at index 4 (size 5).
     */
    public void insertTrack(int trackIndex, RouteTrack routeTrack){
        if(trackIndex < 0) return;
        while(trackIndex > tracks.size()){
            tracks.add(new RouteTrack());
        }

        tracks.add(trackIndex, routeTrack);
    }


    /**
     * Splits one track in two at a new point on the segment after routePointIndex; a point must
     * follow that index, or nothing happens. The new point takes the timestamp of the point at
     * routePointIndex and ends the first half as well as starting the second. Example: 5 points
     * and index 1 give p0, p1, cut and cut, p2, p3, p4, with the same RouteItem object in both
     * tracks.
     */
    public void cutTrack(final int traackIndex, int routePointIndex, DBPoint cutPoint){

        RouteTrack track = tracks.getSafe(traackIndex);
        if(track == null) return;
        if(routePointIndex < 0) return;
        if(routePointIndex + 1 >= track.getTrackPoints().size()) return;

        RouteItem trackPoint = new RouteItem(cutPoint);
        trackPoint.setTimeStamp(track.getTrackPoints().get(routePointIndex).getTimeStamp());

        RouteTrack track1 = new RouteTrack();
        RouteTrack track2 = new RouteTrack();

        int index = 0;
        for(RouteItem rp : track.getTrackPoints()){
            if(index < routePointIndex){
                track1.addTrackPoint(rp);
            } else if(index == routePointIndex) {
                track1.addTrackPoint(rp);
                track1.addTrackPoint(trackPoint);
                track2.addTrackPoint(trackPoint);
            } else {
                track2.addTrackPoint(rp);
            }
            index++;
        }

        // set resulting tracks and remove old track
        tracks.set(traackIndex, track1);
        // The second half goes straight after the first, moving every later track up by one index.
        tracks.add(traackIndex + 1, track2);
    }


    public boolean isLoop(){
        // A route is a loop when start and finish are close together compared to the route length
        DBPoint start = getStartPositionWGS();
        DBPoint finish = getFinishPositionWGS();
        if(start != null && finish != null) {
            double distanceBetweenStartAndFinish = Distance.wgs(start, finish);
            double lengthOfRoute = computeLengthInKM();

            // The two thresholds compare the Distance.wgs result with the route length. Example: a
            // 12 km route whose ends are 0.2 apart is a loop by the second rule, while an 8 km
            // route with the same gap is not.
            if(distanceBetweenStartAndFinish < 0.05 && lengthOfRoute > 0.05){
                return true;
            }
            if(distanceBetweenStartAndFinish < 0.25 && lengthOfRoute > 10.0){
                return true;
            }
        }
        return false;
    }

    public FList<RouteItem> getTrackPointsAtRelativeDistances(FList<Double> relativeDistances){
        // @param: relativeDistances: Must be in ascending order
        // @return: list of routePoints at which the accumulated distance of the tracks first exceeds the fractions of the total track length in 'relativeDistances'

        FList<RouteItem> routePoints = new FList<>();

        // calc total length in km
        double totalLength = computeLengthInKM();
        // A zero-length route gives an empty list.
        if( 0.0 == totalLength ) return routePoints;

        // convert fractions to absolute distances
        FList<Double> absoluteDistances = relativeDistances.compactMap( fraction -> fraction * totalLength).reversedShallowCopy();

        if( 0 == absoluteDistances.size() ) return routePoints;

        double currentDistanceWGS = 0.0;
        double nextDistanceWGS = absoluteDistances.removeLast();

        for(RouteTrack rt:this.tracks){
            // Reset for each track, so the gap between the end of one track and the start of the
            // next adds no distance.
            RouteItem lastTrackPoint = null;
            for(RouteItem trackPoint:rt.getTrackPoints()){
                if(lastTrackPoint != null) {
                    currentDistanceWGS += Distance.wgs(trackPoint.getPositionWGS(), lastTrackPoint.getPositionWGS());
                    // The point before the crossing segment is returned. Each segment consumes at
                    // most one target, so a second target passed by the same segment is matched at
                    // a later segment.
                    if(currentDistanceWGS > nextDistanceWGS){
                        routePoints.add(lastTrackPoint);
                        if(0 == absoluteDistances.size()) return routePoints;
                        nextDistanceWGS = absoluteDistances.removeLast();
                    }
                }
                lastTrackPoint = trackPoint;
            }
        }
        return routePoints;
    }

    /**
     * Without tracks, Double.MAX_VALUE comes back.
     */
    public double distanceInKMToWGS(DBPoint poiPositionWGS){
        double minimalDistanceInKM = Double.MAX_VALUE;
        for(RouteTrack track:tracks){
            double distanceInKM = track.distanceInKMToWGS(poiPositionWGS);
            if(distanceInKM < minimalDistanceInKM){
                minimalDistanceInKM = distanceInKM;
            }
        }
        return minimalDistanceInKM;
    }


    public RouteTracks compress(){
        return compress(new RouteTrackCompressionParameters());
    }

    /**
     * Each track is compressed on its own, so track count and order stay the same.
     */
    public RouteTracks compress(RouteTrackCompressionParameters parameters){
        RouteTracks compressedRouteTracks = new RouteTracks();
        for(RouteTrack routeTrack:tracks){
            compressedRouteTracks.addTrack(routeTrack.compress(parameters));
        }
        return compressedRouteTracks;
    }


    /**
     * Reverses both the order of the tracks and the order of points within each track, so the old
     * finish becomes the new start.
     */
    public RouteTracks getReversed(){
        RouteTracks reversedRouteTracks = new RouteTracks();
        for(RouteTrack routeTrack:tracks.reversed()){
            reversedRouteTracks.addTrack(new RouteTrack(routeTrack.getTrackPoints().reversedShallowCopy()));
        }
        return reversedRouteTracks;
    }
}
