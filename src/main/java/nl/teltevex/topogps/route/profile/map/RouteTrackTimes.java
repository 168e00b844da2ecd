/*
 * Maps between points on a route's tracks and their timestamps. The constructor turns each track
 * into a list of TimeElements, each holding the point's position, its duration in seconds and its
 * Unix time in seconds. Durations carry on from one track to the next through an offset. Lookups
 * by time binary-search one track's list and interpolate linearly between two neighbouring points.
 * Lookups by closest point interpolate the time by how far the point lies along its segment.
 */
package nl.teltevex.topogps.route.profile.map;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.route.track.RouteTracksClosestPoint;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteTrackTimes {

    /**
     * Indexed by track, then by point, in the order of routeTracks.getTracks(). A closest point's
     * trackIndex and pointIndex must come from tracks in that same order.
     */
    private FList<FList<TimeElement>> times = new FList<>();

    public RouteTrackTimes(RouteTracks routeTracks) {
        // Each track's durations start at the previous track's last duration, so the gap between
        // tracks is not counted. For example, if track one ends at 600 s, track two's first point
        // gets 600. A track with no elements leaves the offset unchanged.
        double durationOffset = 0;
        for (RouteTrack routeTrack : routeTracks.getTracks()) {
            FList<TimeElement> timeElements = getTrackTimes(routeTrack, durationOffset);
            times.add(timeElements);
            TimeElement lastTimeElement = timeElements.getLast();
            if (lastTimeElement != null)
                durationOffset = lastTimeElement.duration;
        }
    }

    /**
     * Returns null when either index finds no element. The last point of a track returns its own
     * duration; any other point is interpolated against the next point by position.
     */
    public Double getDuration(RouteTracksClosestPoint closestPoint) {
        FList<TimeElement> trackTimeElements = times.getSafe(closestPoint.trackIndex);
        if (trackTimeElements == null) return null;
        TimeElement timeElement = trackTimeElements.getSafe(closestPoint.pointIndex);
        if (timeElement == null) return null;
        TimeElement nextTimeElement = trackTimeElements.getSafe(closestPoint.pointIndex + 1);
        if (nextTimeElement == null) return timeElement.duration;
        TimeElement averageTimeElement = getTimeElement(closestPoint.wgs, timeElement, nextTimeElement);
        if (averageTimeElement == null) return null;
        return averageTimeElement.duration;
    }

    /**
     * Works the same way as getDuration, but returns Unix seconds.
     */
    public Double getUnixTime(RouteTracksClosestPoint closestPoint) {
        FList<TimeElement> trackTimeElements = times.getSafe(closestPoint.trackIndex);
        if (trackTimeElements == null) return null;
        TimeElement timeElement = trackTimeElements.getSafe(closestPoint.pointIndex);
        if (timeElement == null) return null;
        TimeElement nextTimeElement = trackTimeElements.getSafe(closestPoint.pointIndex + 1);
        if (nextTimeElement == null) return timeElement.unixTime;
        TimeElement averageTimeElement = getTimeElement(closestPoint.wgs, timeElement, nextTimeElement);
        if (averageTimeElement == null) return null;
        return averageTimeElement.unixTime;
    }

    /**
     * Tracks are searched in order and the first whose range holds the value wins. Since durations
     * run on across tracks, a value at a track boundary matches the earlier track.
     */
    public DBPoint getWGSWithDuration(double durationInSeconds) {
        for (FList<TimeElement> trackTimeElements : times) {
            DBPoint wgs = getWGSWithDuration(durationInSeconds, trackTimeElements);
            if (wgs != null) return wgs;
        }
        return null;
    }

    /**
     * A Unix time that falls in a gap between two tracks matches none of them and gives null.
     */
    public DBPoint getWGSWithUnixTime(double unixTime) {
        for (FList<TimeElement> trackTimeElements : times) {
            DBPoint wgs = getWGSWithUnixTime(unixTime, trackTimeElements);
            if (wgs != null) return wgs;
        }
        return null;
    }

    private FList<TimeElement> getTrackTimes(RouteTrack routeTrack, double durationOffset) {
        FList<TimeElement> trackPointTimes = new FList<>(routeTrack.getTrackPoints().size());

        // A track with zero or one point contributes an empty list.
        if (routeTrack.getTrackPoints().size() <= 1) return trackPointTimes;
        RouteItem point = routeTrack.getTrackPoints().getFirst();
        if (point == null) return trackPointTimes;
        Date t0 = point.getTimeStamp();
        // A missing timestamp on the first point, on any later point, or a timestamp earlier than
        // the one before drops the whole track. Equal timestamps are kept.
        if (t0 == null) return new FList<>();

        Date tPrevious = t0;

        for (RouteItem trackPoint : routeTrack.getTrackPoints()) {

            Date t = trackPoint.getTimeStamp();

            if (t == null) return new FList<>();
            if (t.getTime() < tPrevious.getTime()) return new FList<>();

            double unixTime = t.getTime() / 1000.0;
            // For example, t0 = 1,000,000 ms, t = 1,330,000 ms and an offset of 600 give 330 + 600
            // = 930 s.
            double d = ((double)(t.getTime() - t0.getTime())) / 1000.0 + durationOffset;
            trackPointTimes.add(new TimeElement(trackPoint.getPositionWGS(), d, unixTime));
            tPrevious = t;
        }
        return trackPointTimes;
    }

    /**
     * Exact matches at either end return the stored point, and values outside the range give null.
     * The loop keeps the target strictly between the elements at min and max until the two indices
     * are adjacent. For example, durations 0, 10, 20, 30 and target 25 narrow to indices 2 and 3,
     * giving u = 5 / 10 = 0.5.
     */
    private DBPoint getWGSWithDuration(double duration, FList<TimeElement> timeElements) {

        TimeElement minElement = timeElements.getFirst();
        TimeElement maxElement = timeElements.getLast();

        if (minElement == null) return null;
        if (maxElement == null) return null;

        double minDuration= minElement.duration;
        double maxDuration= maxElement.duration;

        if (duration == minDuration) return minElement.wgs;
        if (duration == maxDuration) return maxElement.wgs;
        if (duration < minDuration) return null;
        if (duration > maxDuration) return null;

        int min = 0;
        int max = timeElements.size() - 1;
        int mid;

        while (max > min + 1) {
            mid = min + (max - min) / 2;
            TimeElement midElement = timeElements.get(mid);
            if (midElement.duration == duration) return midElement.wgs;
            if (midElement.duration < duration) {
                min = mid;
            }
            else {
                max = mid;
            }
        }

        TimeElement minTimeElement = timeElements.get(min);
        TimeElement maxTimeElement = timeElements.get(max);
        double minT = minTimeElement.duration;
        double maxT = maxTimeElement.duration;
        double dT = maxT - minT;
        double u = duration - minT;

        // A zero-length time span between equal durations would divide by zero, so the earlier
        // point is returned.
        if (dT <= 0) return minTimeElement.wgs;
        if (u <= 0) return minTimeElement.wgs;
        if (u > dT) return maxTimeElement.wgs;
        u = DoubleTools.bound(u / dT, 0, 1);
        // Interpolates linearly in raw WGS x and y.
        return new DBPoint(
            minTimeElement.wgs.x + (maxTimeElement.wgs.x - minTimeElement.wgs.x) * u,
            minTimeElement.wgs.y + (maxTimeElement.wgs.y - minTimeElement.wgs.y) * u
        );
    }

    /**
     * Same search as getWGSWithDuration, but keyed on Unix seconds.
     */
    private DBPoint getWGSWithUnixTime(double unixTime, FList<TimeElement> timeElements) {

        TimeElement minElement = timeElements.getFirst();
        TimeElement maxElement = timeElements.getLast();

        if (minElement == null) return null;
        if (maxElement == null) return null;

        double minUnixTime= minElement.unixTime;
        double maxUnixTime= maxElement.unixTime;

        if (unixTime == minUnixTime) return minElement.wgs;
        if (unixTime == maxUnixTime) return maxElement.wgs;
        if (unixTime < minUnixTime) return null;
        if (unixTime > maxUnixTime) return null;

        int min = 0;
        int max = timeElements.size() - 1;
        int mid;

        while (max > min + 1) {
            mid = min + (max - min) / 2;
            TimeElement midElement = timeElements.get(mid);
            if (midElement.unixTime == unixTime) return midElement.wgs;
            if (midElement.unixTime < unixTime) {
                min = mid;
            }
            else {
                max = mid;
            }
        }

        TimeElement minTimeElement = timeElements.get(min);
        TimeElement maxTimeElement = timeElements.get(max);
        double minT = minTimeElement.unixTime;
        double maxT = maxTimeElement.unixTime;
        double dT = maxT - minT;
        double u = unixTime - minT;

        if (dT <= 0) return minTimeElement.wgs;
        if (u <= 0) return minTimeElement.wgs;
        if (u > dT) return maxTimeElement.wgs;
        u = DoubleTools.bound(u / dT, 0, 1);
        return new DBPoint(
                minTimeElement.wgs.x + (maxTimeElement.wgs.x - minTimeElement.wgs.x) * u,
                minTimeElement.wgs.y + (maxTimeElement.wgs.y - minTimeElement.wgs.y) * u
        );
    }

    /**
     * The point's share of the segment length, clamped to [0, 1], scales the segment's Unix-time
     * span. The same seconds are added to both the duration and the Unix time. For example, a 100
     * m, 60 s segment with the point 25 m from its start adds 15 s. A zero-length segment returns
     * the start's times.
     */
    private TimeElement getTimeElement(DBPoint point, TimeElement minElement, TimeElement maxElement) {
        double totalDistance = Distance.wgs(minElement.wgs, maxElement.wgs);
        double distanceFromMin = Distance.wgs(point, minElement.wgs);
        double durationTime = maxElement.unixTime - minElement.unixTime;

        if (totalDistance == 0) {
            return new TimeElement(point, minElement.duration, minElement.unixTime);
        }

        double deltaTime = durationTime * DoubleTools.bound(distanceFromMin / totalDistance, 0, 1);
        return new TimeElement(point, minElement.duration + deltaTime, minElement.unixTime + deltaTime);
    }

    /**
     * Both the duration and the Unix time are in seconds.
     */
    class TimeElement {
        public final DBPoint wgs;
        public final double duration, unixTime;
        public TimeElement(DBPoint wgs, double duration, double unixTime) {
            this.wgs = wgs;
            this.duration = duration;
            this.unixTime = unixTime;
        }
    }

}
