/*
 * Keeps the node list in step with the routes, the loaded app layers and the route plan view, by
 * listening to all three. For each route and loaded layer that fits the route type, it takes the
 * node network track from the cache or, failing that, loads the layer's planner and computes the
 * track on a single worker thread. The result is posted back, cached and added to the list. Route
 * sections use the key route_lid_ plus the route's local ID, and the planned route uses _planned.
 * destroy() unregisters the listeners and stops the worker.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.network.AppLayerPlanner;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerManagerListener;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.AppLayerPlannerApproximator;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackCache;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteManagerListener;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.routeplanner.routeplanview.RoutePlanViewListener;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkNodeListViewRouteHandler implements RouteManagerListener, RoutePlanViewListener, AppLayerManagerListener {
    /**
     * Created with no looper argument, so results are posted to the thread that built this
     * handler, and the list is only touched there.
     */
    private final Handler handler = new Handler();
    /**
     * One thread, so track computations run one at a time in the order they were submitted.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private boolean isDestroyed = false;

    private final NodeNetworkTrackCache cache;
    private final MapViewManager mapViewManager;
    private final NetworkNodeListView networkNodeListView;

    public NetworkNodeListViewRouteHandler(NetworkNodeListView networkNodeListView, NodeNetworkTrackCache nodeNetworkTrackCache, MapViewManager mapViewManager) {
        this.cache=nodeNetworkTrackCache;
        this.mapViewManager=mapViewManager;
        this.networkNodeListView=networkNodeListView;
        mapViewManager.getRouteManager().addListener(this);
        mapViewManager.getAppLayerManager().addListener(this);
        addAll();
    }

    /**
     * shutdownNow interrupts a running computation and drops queued ones; isDestroyed stops new
     * work, but a result already posted to the handler still runs.
     */
    public void destroy() {
        mapViewManager.getAppLayerManager().removeListener(this);
        mapViewManager.getRouteManager().removeListener(this);
        executorService.shutdownNow();
        isDestroyed = true;
    }

    public void addAll() {
        for(Route route : mapViewManager.getRouteManager().getRoutes()) {
            routeManagerDidAdd(route);
        }
    }

    @Override
    public void routeManagerDidAdd(Route route) {
        TL.v(this,"NNL Did add route: "+route.getTitle());
        // One attempt per loaded layer; addNodeNetworkTrack drops the layers that don't fit the
        // route type.
        for(AppLayerID appLayerID : mapViewManager.getAppLayerManager().getLoadedAppLayerIDs()) {
            addNodeNetworkTrack(route, appLayerID);
        }
    }

    @Override
    public void routeManagerDidRemoveRoute(int routeLID) {
        networkNodeListView.remove(getUniqueID(routeLID));
    }

    @Override
    public void routeManagerDidPressRoute(int routeLID) {

    }

    /**
     * For example LID 42 gives route_lid_42; the same key is used for the cache and for list
     * sections, so removing a route clears its sections on every layer.
     */
    public static String getUniqueID(int routeLID) {
        return "route_lid_"+ routeLID;
    }


    private void addNodeNetworkTrack(Route route, AppLayerID appLayerID) {
        if (isDestroyed) {return;}
        String uniqueID = getUniqueID(route.getLID());
        if (!accept(appLayerID, route.getType())) {
            return;
        }
        // Removing first keeps repeated adds from duplicating sections; each route type fits at
        // most one layer, so this drops no other layer's section.
        networkNodeListView.remove(uniqueID);
        NodeNetworkTrack nodeNetworkTrack = cache.getTrack(uniqueID, appLayerID);
        if (nodeNetworkTrack != null) {
            TL.v(this,"NNL load track from cache");
            networkNodeListView.add(nodeNetworkTrack, uniqueID, route.getSettings().getReverseDirection());
        } else {
            TL.v(this,"NNL: LOAD TRACK FROM PLANNER");
            // The computation starts only once the planner for this layer has loaded.
            mapViewManager.getRoutePlanner().getAppLayerPlanners().load(appLayerID, (appLayerPlanner)->
                    computeNodeNetworkTrack(route, appLayerPlanner));
        }
    }

    private void computeNodeNetworkTrack(Route route, AppLayerPlanner planner) {
        if(isDestroyed) { return; }

        // Exceptions are logged and swallowed, so a failed route doesn't stop later tasks on the
        // worker.
        executorService.submit(()->{
            try {
                TL.v(this,"NNL: will compute node network track");
                // Plan track
                double toleranceM = 0.2;

                FPair result = new AppLayerPlannerApproximator(planner)
                        .approximateRouteTracksAndComputeNodeNetworkTrack(route.getTracks(), toleranceM);

                if(result !=null) {
                    TL.v(this,"NNL: result = "+ result.second);
                    // The track is cached even if the layer was unloaded while computing, but it
                    // is shown only when the layer is still loaded; the remove again avoids a
                    // duplicate if a section with this key was added in the meantime.
                    handler.post(()->{
                        String routeUniqueID = getUniqueID(route.getLID());
                        cache.add((NodeNetworkTrack) result.second, routeUniqueID);
                        if(mapViewManager.getAppLayerManager().isLoaded(planner.getAppLayerID())) {
                            networkNodeListView.remove(routeUniqueID);
                            networkNodeListView.add((NodeNetworkTrack) result.second, routeUniqueID, route.getSettings().getReverseDirection());
                        }
                    });
                } else {
                    TL.v(this,"NNL: result = null");
                }
            } catch (Exception e) {
                Log.e("NetworkNodeListViewRouteHandler", "NNL: failed to compute node network track", e);
            }

        });
    }

    /**
     * Bicycle node networks take bicycling, MTB and cycling routes, and hiking node networks take
     * walking routes; any other layer takes none.
     */
    private boolean accept(AppLayerID appLayerID, RouteType routeType) {
        switch (appLayerID) {
            case BICYCLE_NODE_NETWORK: return routeType==RouteType.BICYCLING || routeType==RouteType.MTB || routeType==RouteType.CYCLING;
            case HIKING_NODE_NETWORK:  return routeType==RouteType.WALKING;
            default:                   return false;
        }
    }

    @Override
    public void didOpenRoutePlanView() {
        // While planning, only the planned route's sections stay; all route sections are dropped.
        networkNodeListView.keepOnly("_planned");
    }

    @Override
    public void didCloseRoutePlanView() {
        // Re-adds every route, using the cache where it can; the _planned sections are left as
        // they are.
        for (Route route : mapViewManager.getRouteManager().getRoutes()) {
            routeManagerDidAdd(route);
        }
    }

    @Override
    public void appLayerManagerDidAdd(AppLayerID appLayerID) {
        for(Route route : mapViewManager.getRouteManager().getRoutes()) {
            addNodeNetworkTrack(route, appLayerID);
        }
        // The planner's node network route is flattened into tracks, and only those on loaded
        // layers are kept.
        FList<NodeNetworkTrack> routeTracks =
                mapViewManager
                        .getRoutePlanner()
                        .getNodeNetworkRoute()
                        .collapse()
                        .filter(nodeNetworkTrack -> mapViewManager.getAppLayerManager().isLoaded(nodeNetworkTrack.getAppLayerID()));
        // Replaces the earlier _planned sections instead of adding to them.
        networkNodeListView.update(routeTracks,"_planned");
    }

    @Override
    public void appLayerManagerDidRemove(AppLayerID appLayerID) {
        // Drops every section on the removed layer, whatever its ID.
        networkNodeListView.keepOnly((sectionData) -> sectionData.getTrack().getAppLayerID() != appLayerID);
    }

    @Override
    public boolean appLayerManagerDidPress(MarkerIconView view, AppLayerID appLayerID) {
        return false;
    }
}
