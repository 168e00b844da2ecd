package nl.teltevex.topogps.route;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.route.track.RouteTrack;

/**
 * Pairs a route with a drawable path that is built lazily and can be cancelled from another
 * thread. The constructor captures the route's reverse setting and WGS bounds and prepares an
 * empty RoutePath; computeRoutePath then feeds every track point into it, and only a run that
 * reaches the end marks the path as computed. The two flags are read and written only through
 * synchronized accessors, which lets a worker poll for cancellation while another thread sets it.
 */
public class RouteWithPath {
    private final Route route;
    private WGSBounds wgsBounds; // computed from the route's tracks on construction
    private final RoutePath routePath; // will be filled when route path is computed
    private boolean reverseDirection;

    private int linePropertiesIndex = 0;

    /**
     * Set to true only after all tracks were added; while false, xyBoundingBox falls back to the
     * converted WGS bounds.
     */
    private boolean _not_thread_safe_didComputeRoutePath = false;
    private boolean _not_thread_safe_isCancelled = false;

    public RouteWithPath(Route route, BaseMap baseMap, float trackThickness, boolean showTrackDirectionArrows, boolean showTrackMilestones, FormatSystemOfMeasurement formatSystemOfMeasurement, AngleFormat angleFormat){
        this.route = route;
        // Read once here, so changing the route's setting later does not change this object's path
        // order.
        this.reverseDirection = route.getSettings().getReverseDirection();
        this.routePath = new RoutePath(baseMap, trackThickness, showTrackDirectionArrows, showTrackMilestones, formatSystemOfMeasurement, angleFormat, route.getUniqueID(), route.getTracks().computeLengthInKM());
        this.wgsBounds = route.getTracks().computeWGSBounds();
    }

    public void setLinePropertiesIndex(int linePropertiesIndex) {
        this.linePropertiesIndex = linePropertiesIndex;
    }

    public int getLinePropertiesIndex() {
        return linePropertiesIndex;
    }

    public synchronized boolean didComputeRoutePath() {
        return _not_thread_safe_didComputeRoutePath;
    }

    private synchronized void setDidComputeRoutePath(boolean value){
        _not_thread_safe_didComputeRoutePath = value;
    }

    public synchronized void cancelPathComputation(boolean value){
        _not_thread_safe_isCancelled = value;
    }

    public synchronized boolean isPathComputationCancelled(){
        return _not_thread_safe_isCancelled;
    }

    /**
     * Prefers the exact box of the computed path; before that it converts the WGS bounds into map
     * xy, and gives null when the route yielded no bounds.
     */
    public DBRect xyBoundingBox(){
        if (didComputeRoutePath()) {
            return routePath.getBoundingBox();
        } else if(wgsBounds == null) {
            return null;
        } else {
            WGSRect wgsRect = wgsBounds.convertToWGSRect();
            return routePath.getCoordinate().wgsRect2xyRect(wgsRect);
        }
    }

    public Route getRoute(){
        return route;
    }
    public String getUniqueID(){
        return route.getUniqueID();
    }
    public int getLID(){
        return route.getLID();
    }
    public RoutePath getRoutePath(){
        return routePath;
    }

    public void computeRoutePath(){
        if (didComputeRoutePath()) {
            return;
        }
        if (isPathComputationCancelled()) {
            return;
        }

        // In reverse mode both the track order and the point order inside each track are reversed,
        // so the path runs from end to start.
        if (reverseDirection) {
            for (RouteTrack routeTrack : route.getTracks().getTracks().reversed()) {
                computeRoutePathOfTrackReversed(routeTrack);
                if (isPathComputationCancelled()) {
                    return;
                }
            }
        } else {
            for (RouteTrack routeTrack : route.getTracks().getTracks()) {
                computeRoutePathOfTrack(routeTrack);
                if (isPathComputationCancelled()) {
                    return;
                }
            }
        }
        // Skipped on every cancelled return, so a cancelled run never reports a finished path.
        setDidComputeRoutePath(true);
    }

    private void computeRoutePathOfTrack(RouteTrack track) {
        routePath.startPath(track.getRecommendedMinimalDistanceThresholdInKM());

        int count = 0;
        for (RouteItem point : track.getTrackPoints()) {
            routePath.addPointToPath(point.getPositionWGS());
            count++;

            // Cancellation is polled once per 1001 points instead of on every point; for 2500
            // points it is checked after points 1001 and 2002, and a cancelled return here also
            // skips finishPath for this track.
            if (count > 1000) {
                count = 0;
                if (isPathComputationCancelled()) {
                    return;
                }
            }
        }
        routePath.finishPath();
    }

    private void computeRoutePathOfTrackReversed(RouteTrack track) {
        routePath.startPath(track.getRecommendedMinimalDistanceThresholdInKM());

        int count = 0;
        for (RouteItem point : track.getTrackPoints().reversed()) {
            routePath.addPointToPath(point.getPositionWGS());
            count++;

            if (count > 1000) {
                count = 0;
                if (isPathComputationCancelled()) {
                    return;
                }
            }
        }
        routePath.finishPath();
    }
}
