/*
 * Tracks the distance still to go along whichever loaded route the current GPS position lies on.
 * Route manager callbacks and setPlanned fill a map from route key to that route's tracks as
 * ToGoTrack, and location callbacks store the latest position and course; each of these calls
 * update(). update() reports null at once when there is no position or no route, and otherwise
 * runs ToGoDistanceFinder, by default on a single background thread. The result comes back through
 * a Handler, is kept in lastResult to seed the next search, and its distance goes to the listener,
 * unless a newer update has started since.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.LIFOBlockingDeque;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteManagerListener;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class ToGoDistanceManager implements RouteManagerListener, ExtendedLocationListener {

    /**
     * 0.1 km; passed to the finder as how far the position may lie from a track and still match.
     */
    private final double    maxTrackDeviationInKM   = 0.1; // Maximum distance from GPS coordinate to track (100m)
    /**
     * Cannot clash with a saved route's key, because uniqueID(int) only produces decimal digits
     * with an optional minus sign.
     */
    private final String    plannedRouteUniqueID    = "_planned"; // for planned (not yet active) route

    /**
     * Keys are decimal route LIDs or the planned-route key; the background search works on a
     * shallow copy made in updateAsync.
     */
    private final FMap<String, FList<ToGoTrack>> routes = new FMap<>();

    /**
     * The finder tries this match's route first, so a position that stays on one route is found
     * quickly.
     */
    private ToGoDistanceFinderResult lastResult  = null;
    private DBPoint lastKnownPositionWGS = null;
    /**
     * Only overwritten by a positive bearing, so the last non-zero course stays in use until a new
     * one arrives.
     */
    private Double lastKnownCourse       = null;

    private Double toGoDistance = null;

    /* 
     * Use the ToGoDistanceManagerListener to receive callbacks
     * when distance _to_go_ has changed.
     *
     * Distance is nil when:
     * - no current position
     * - no routes
     * - no route nearby
     */

    public interface ToGoDistanceManagerListener {
        /**
         * Gets null when there is no position, no route, or no track within 100 m.
         */
        void didUpdateToGoDistance(@Nullable Double toGoDistanceInKM);
    }

    ToGoDistanceManagerListener listener = null;

    public void setListener(ToGoDistanceManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called on every update, even when the value has not changed.
     */
    private void setToGoDistance(@Nullable Double toGoDistance){
        this.toGoDistance = toGoDistance;
        if ( listener != null )
            listener.didUpdateToGoDistance(toGoDistance);
    }

    public FMap<String, FList<ToGoTrack>> getRoutes(){
        return routes;
    }

    public
    @Nullable
    Integer getCurrentRouteLID() {
        // Also null while the match is on the planned route, because "_planned" fails
        // Integer.parseInt.
        if ( toGoDistance == null )
            return null;
        if ( lastResult == null )
            return null;
        try {
            return Integer.parseInt(lastResult.uniqueID);
        }
        catch (Exception e){
            return null;
        }
    }

    /*
     * We convert a Route into a FList<ToGoTrack> to avoid
     * computing the GPWBounds for every point in the route ( RouteTrack.computeWGSBounds() ).
     */

    private boolean shouldUpdate            = true; // set to false to prevent automatic updates.
    /**
     * When true searches go to the executor; when false updateSync runs them on the calling
     * thread.
     */
    private boolean computeAsynchronously   = true;
    /**
     * Queue for the one worker thread; it is emptied before each submit, so at most the newest
     * waiting search remains.
     */
    private LIFOBlockingDeque<Runnable> lifoBlockingDeque = new LIFOBlockingDeque<>();

    /**
     * Created with the constructing thread's Looper, so results are posted back to that thread.
     */
    private Handler handler = new Handler();
    /**
     * Raised on every update, so a search result posted for an older state is dropped.
     */
    private int updateGeneration = 0;
    private ExecutorService executorService = new ThreadPoolExecutor(1, 1, Long.MAX_VALUE, TimeUnit.NANOSECONDS, lifoBlockingDeque);

    public boolean currentRouteIsPlanned(){
        if ( toGoDistance == null )
            return false;
        if ( lastResult == null )
            return false;
        return StringTools.equals(lastResult.uniqueID, plannedRouteUniqueID);
    }

    /**
     * Turning updates back on runs update() at once; turning them off leaves the last reported
     * distance in place.
     */
    public void setShouldUpdate(boolean shouldUpdate){
        this.shouldUpdate = shouldUpdate;
        if ( this.shouldUpdate)
            update();
    }

    private void update(){
        if ( !shouldUpdate )
            return;

        // Raised before the early returns, so a background result begun before the fix was lost or
        // the routes were emptied is dropped when it arrives.
        updateGeneration++;

        // There is no searchPosition if there is no GPS signal.
        if ( lastKnownPositionWGS == null ) {
            // Forgetting the match stops the next search from starting on a route from before the
            // fix was lost; the empty-routes case below keeps lastResult.
            lastResult = null;
            setToGoDistance(null);
            return;
        }

        // There is nothing to search if there are no routes
        if (routes.size() == 0) {
            setToGoDistance(null);
            return;
        }

        if ( computeAsynchronously )
            updateAsync();
        else
            updateSync();
    }

    private void updateAsync() {
        // Create independent representations of the data we need.
        if ( lastKnownPositionWGS == null )
            return;
        // The position, routes map and previous result are copied so later changes on this thread
        // don't reach the running search.
        final DBPoint searchPositionWGS = new DBPoint(lastKnownPositionWGS);

        final Double searchCourse = lastKnownCourse;
        final FMap<String, FList<ToGoTrack>> routes = this.routes.shallowCopy();
        @Nullable final ToGoDistanceFinderResult previousResult = this.lastResult != null? new ToGoDistanceFinderResult(this.lastResult) : null;
        final int generation = updateGeneration;

        // Empty executor queue.
        if ( lifoBlockingDeque.size() > 0 )
            lifoBlockingDeque.clear();

        executorService.submit(() -> {
            // Try faster search on previous result, if we have one.
            ToGoDistanceFinderResult result = ToGoDistanceFinder.findToGoDistance(searchPositionWGS, searchCourse, routes, maxTrackDeviationInKM, previousResult);
            handler.post(() -> {
                // Runs on the handler thread; for example, if updates 5 and 6 were both submitted,
                // the result of 5 finds updateGeneration at 6 and is ignored.
                if (generation != updateGeneration)
                    return;
                lastResult = result;
                if (result == null)
                    setToGoDistance(null);
                else
                    setToGoDistance(result.toGoDistanceInKM);
            });
        });
    }

    private void updateSync(){
        final DBPoint searchPositionWGS = lastKnownPositionWGS;
        if ( searchPositionWGS == null )
            return;

        // Uses the live map and lastResult directly, since the search runs on the current thread.
        ToGoDistanceFinderResult result = ToGoDistanceFinder.findToGoDistance(searchPositionWGS, lastKnownCourse, routes, maxTrackDeviationInKM, this.lastResult);
        this.lastResult = result;

        if ( result == null) {
            setToGoDistance(null);
            return;
        }
        setToGoDistance(result.toGoDistanceInKM);
    }

    @Override
    public void routeManagerDidAdd(Route route) {
        // A route added again under the same LID replaces its earlier tracks.
        routes.put(uniqueID(route.getLID()),route.getTracks().getTracks().compactMap(ToGoTrack::new));
        update();
    }

    public void setPlanned(Route route) {
        // There is one planned-route slot; a new planned route replaces the old one.
        routes.put(plannedRouteUniqueID, route.getTracks().getTracks().compactMap(ToGoTrack::new));
        update();
    }

    private String uniqueID(int routeLID) {
        // Locale.US keeps ASCII digits, e.g. 42 becomes "42", which getCurrentRouteLID can parse
        // back.
        return String.format(Locale.US,"%d", routeLID);
    }

    @Override
    public void routeManagerDidRemoveRoute(int routeLID) {
        String uniqueID = uniqueID(routeLID);
        // Dropping the match first keeps the next search from preferring a route that is gone.
        if ((lastResult != null) && StringTools.equals(lastResult.uniqueID, uniqueID)) {
            lastResult = null;
        }
        routes.remove(uniqueID);
        update();
    }

    @Override
    public void onLocationChanged(ExtendedLocation location) {
        lastKnownPositionWGS = location.getPositionWGS();
        // Android's Location reports 0.0 when it has no bearing, so 0 is treated as no new course.
        float bearing = location.getLocation().getBearing();
        if ( bearing > 0.0f )
            lastKnownCourse = (double)bearing;
        update();
    }

    // RouteManagerListener protocol

    @Override
    public void routeManagerDidPressRoute(int routeLID) {
    }
}
