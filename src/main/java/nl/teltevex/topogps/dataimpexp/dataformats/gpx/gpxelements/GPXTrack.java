/*
 * GPX track made of segments. It is built from RouteTracks on export and turned back into
 * RouteTracks on import. The join method decides whether each RouteTrack becomes its own segment
 * or whether tracks that meet end to start are merged into one.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.TracksJoinMethod;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.functional.FList;

public class GPXTrack {
    public String name;
    public String comment;
    public String description;
    public String source;
    public GPXURL url;
    public String type;

    public FList<GPXTrackSegment> segments;

    public GPXTrack() {
        this.segments = new FList<>();
    }

    /**
     * Any join method other than the two handled throws RuntimeException, leaving no partially
     * built track.
     */
    public GPXTrack(RouteTracks routeTracks, TracksJoinMethod tracksJoinMethod) {

        switch (tracksJoinMethod) {
            case JOIN_CONSECUTIVE:
                this.segments = consecutiveJoined(routeTracks);
                break;
            case NONE:
                this.segments = routeTracks.getTracks().map(x -> new GPXTrackSegment(x));
                break;
            default:
                throw new RuntimeException();

        }
    }

    /**
     * True when there are no segments or every segment has no points.
     */
    public boolean isEmpty() {
        for (GPXTrackSegment s : segments) {
            if (!s.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public RouteTracks getRouteTracks(boolean geoidHeightCanContainElevation) {
        return new RouteTracks(segments.map(x -> x.getRouteTrack(geoidHeightCanContainElevation)));
    }

    /**
     * Walks the tracks in order and appends their points to the current segment. A new segment
     * starts when a track's first point lies more than 0.01 from the previous track's last point.
     * For example, if A ends at P, B starts 0.005 from P and C starts 1 away, then A and B share
     * one segment and C gets its own.
     */
    private static FList<GPXTrackSegment> consecutiveJoined(RouteTracks routeTracks) {
        FList<GPXTrackSegment> segments = new FList<>();
        GPXTrackSegment consideredSegment = new GPXTrackSegment();
        RouteItem currentEndPoint = null;
        for (RouteTrack rt : routeTracks.getTracks()) {
            RouteItem firstPoint = rt.getTrackPoints().getFirst();
            // Tracks without a first point are skipped and leave currentEndPoint unchanged, so the
            // next track is compared with the last non-empty one.
            if (firstPoint == null) {
                continue;
            }
            if (currentEndPoint != null &&
                    Distance.wgs(currentEndPoint.getPositionWGS(), firstPoint.getPositionWGS()) > 0.01) { // starts a new segment if this track does not start where the previous one ended
                // Prevents adding an empty segment when the very first track already starts a new
                // one.
                if (consideredSegment.points.size() > 0) {
                    segments.add(consideredSegment);
                }
                consideredSegment = new GPXTrackSegment();
            }
            consideredSegment.points.addAll(rt.getTrackPoints().map(x -> new GPXPoint(x)));
            currentEndPoint = rt.getTrackPoints().getLast();
        }
        if (consideredSegment.points.size() > 0) {
            segments.add(consideredSegment);
        }
        return segments;
    }
}
