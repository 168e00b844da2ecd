/*
 * Plans a route on the device: an AppLayerPlanner finds the shortest path between the request's
 * WGS origin and destination on a background executor, and the returned line strings are flattened
 * into route items. When the planner has a network node finder, a node network track is also
 * computed from the same path and delivered with the route. Results and errors reach the caller
 * through the inherited submit methods, which post to the handler given at construction when one
 * is set.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import android.os.Handler;

import fr.rdzl.topo.gps.R;

import java.util.concurrent.ExecutorService;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.network.AppLayerPlanner;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.Result;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;

public class AppLayerRouteCalculator extends RouteCalculator {

    private final AppLayerPlanner planner;

    public AppLayerRouteCalculator(AppLayerPlanner transportNetworkPlanner, Handler handler){
        super(RouteCalculatorType.APP_LAYER, handler);
        this.planner = transportNetworkPlanner;

        addToRoutePlanInfoBundle(R.string.general_Copyright,"Trailmark/© OpenStreetMap contributors","");
        addToRoutePlanInfoBundle(R.string.general_Data,      "OpenStreetMap",  "http://www.openstreetmap.org/copyright");
        addToRoutePlanInfoBundle(R.string.general_License,   "ODbL",           "http://opendatacommons.org/licenses/odbl/summary/");
    }

    @Override
    public boolean calculate(final RouteRequest request, ExecutorService executorService, final Performer<Result<RouteCalculatorRoute,RouteCalculatorError>> whenCompleted) {
        // Unlike the online calculators, this one has no synchronous fallback, so a null executor
        // means planning never starts and false is returned.
        if (executorService == null) {
            return false;
        }
        executorService.submit(() -> {
            try {
                FList<LineString> path = planner.findShortestPath(request.getOrigin().getWGS(), request.getDestination().getWGS());
                FList<RouteItem> routeItems = getRouteItems(path);
                // A single point passes this check, but submit still turns anything under two
                // items into NO_ROUTE_FOUND.
                if (routeItems.size() > 0) {
                    // Compute NodeNetworkTrack (if a NetworkNodeFinder is available)
                    NodeNetworkTrack nodeNetworkTrack = null;
                    if (planner.getNetworkNodeFinder() != null) {
                        nodeNetworkTrack = planner.getNetworkNodeFinder().computeNodeNetworkTrack(planner, planner.getAppLayerID(), path, 0.025);
                    }
                    submit(routeItems, nodeNetworkTrack, whenCompleted);
                } else {
                    submit(RouteCalculatorError.NO_ROUTE_FOUND, whenCompleted);
                }
            } catch (Exception e) {
                TL.v(this, "PLANNER EXCEPTION: " + e);
                submit(RouteCalculatorError.OTHER, whenCompleted);
            }
        });
        return true;
    }

    /**
     * Concatenates the points of every line string in path order; no deduplication is done where
     * one line string ends and the next begins.
     */
    private FList<RouteItem> getRouteItems(FList<LineString> path) {
        // This first pass sums point counts only to presize the list; null points are skipped
        // later, so the final size can be smaller.
        int lastIndex = 0;
        for(LineString ls : path){
            lastIndex += ls.getNumberOfPoints();
        }

        FList<RouteItem> routeItems = new FList<>(lastIndex);
        for(LineString ls : path) {
            for (DBPoint point : ls.getPoints()) {
                if (point != null && !point.equals(null)) {
                    routeItems.add(new RouteItem(point));
                }
            }
        }
        return routeItems;
    }

    @Override
    public String getCopyright(){
        return "Trailmark/© OpenStreetMap contributors";
    }

}
