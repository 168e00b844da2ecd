/*
 * Drives the route details screen. It backs the row table built by RouteDetailsRows, reacts to the
 * rows' cache and shopping-cart buttons, and carries out the screen's actions (load, unload,
 * remove, join to planner, edit settings or metadata) against the shared MapViewManager. On
 * construction it starts three computations: the route's tiles that can be bought on the current
 * base map, the tiles to download into the base-layer cache, and, for walking and cycling routes,
 * a node network track that becomes an extra row. The parent activity and listener are attached
 * after construction and may be null, so each step that uses them checks first. destroy detaches
 * both and shuts down the single background executor, after which no new node network work is
 * started.
 */
package nl.teltevex.topogps.route.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import fr.rdzl.topo.gps.R;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.cache.CacheInfo;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.newfolder.RouteMetadataCache;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.network.AppLayerPlanner;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.AppLayerPlannerApproximator;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NetworkNodeFinder;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackCache;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListViewRouteHandler;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayer;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.route.PurchasableRouteTiles;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteTiles;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.edit.RouteMetadataEditActivity;
import nl.teltevex.topogps.route.edit.RouteSettingsActivity;
import nl.teltevex.topogps.route.routeimport.RouteSubtitleCreator;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.TitleButtonRow;
import nl.teltevex.topogps.table.old.TitleSubTitleButtonRow;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Registered as the rows' button listener in the constructor, so presses on the cache and shopping
 * cart rows arrive in onButtonClick.
 */
public class RouteDetailsHandler implements ButtonRowListener {
    private final Route route;
    private final Resources resources;
    private final MapViewManager parentMapViewManager;
    private final RouteDetailsRows rows;
    private final NodeNetworkTrackCache nodeNetworkTrackCache;

    /**
     * Request codes tell onActivityResult which started activity has returned, so the two values
     * must stay distinct.
     */
    private final static int ACTIVITY_REQUEST_ID_ROUTE_SETTINGS = 1;
    private final static int ACTIVITY_REQUEST_ID_ROUTE_METADATA = 2;

    // parent activity: only set when activity is active. This activity is also passed to the rows.
    private AppCompatActivity parentActivity = null;

    // listener: needed for callbacks when important changes happen
    private RouteDetailsHandlerListener listener = null;

    /**
     * Each compute call destroys and replaces these helpers. purchasableTiles stays null until the
     * first purchasable-tiles callback, and the shopping cart button does nothing while it is
     * null.
     */
    private RouteTiles routeTiles = null;
    private PurchasableRouteTiles purchasableRouteTiles = null;
    private HashSet<Tile> purchasableTiles = null;

    // executor for background node network track computations
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    // handler for callbacks on main thread
    private final Handler handler = new Handler();

    /**
     * The three computations are started last, after the rows, their listener and the resources
     * are set, because their callbacks write into the rows and read string resources.
     */
    public RouteDetailsHandler(Route route,
                               MapViewManager parentMapViewManager,
                               Context context,
                               RouteSubtitleCreator subtitleCreator,
                               SystemOfMeasurementFormatter systemOfMeasurementFormatter,
                               NodeNetworkTrackCache nodeNetworkTrackCache){
        this.route = route;
        this.parentMapViewManager = parentMapViewManager;
        this.rows = new RouteDetailsRows(route,
                parentMapViewManager,
                context,
                subtitleCreator,
                systemOfMeasurementFormatter);
        // Strings are resolved from the construction context, so the callbacks can format row
        // titles even when no parent activity is attached.
        this.resources = context.getResources();
        rows.setButtonRowListener(this);
        this.nodeNetworkTrackCache = nodeNetworkTrackCache;
        computePurchasableRouteTilesIfNecessary();
        computeRouteTilesForCacheIfNecessary();
        computeNodeNetworkTrackIfNecessary();
    }

    public void setListener(RouteDetailsHandlerListener listener){
        this.listener = listener;
    }

    public Route getRoute() {
        return route;
    }

    public RouteDetailsRows getRows(){
        return rows;
    }

    /**
     * Passing null detaches both this handler and the rows from the activity; destroy does this.
     */
    public void setParentActivity(AppCompatActivity parentActivity){
        this.parentActivity = parentActivity;
        rows.setParentActivity(parentActivity);
    }

    /**
     * The menu follows whether the route is currently on the map: a shown route offers unload, any
     * other route offers load.
     */
    public int getMenuResourceID(){
        if(parentMapViewManager.getRouteManager().isAdded(route)) {
            return R.menu.route_details_unload;
        } else {
            return R.menu.route_details_load;
        }
    }

    public void editMetadata(){
        if(parentActivity == null){
            return;
        }
        // The edit screen receives the route's LID, and its result comes back through
        // onActivityResult under the metadata request code.
        Intent intent = new Intent(parentActivity, RouteMetadataEditActivity.class);
        intent.putExtra("routemetadata.lid", route.getLID());
        parentActivity.startActivityForResult(intent, ACTIVITY_REQUEST_ID_ROUTE_METADATA);
    }

    /**
     * The base layer is switched to the best map for the route, and the route is added in either
     * outcome. Only when that map could be opened does it zoom to the route and return to the main
     * screen; otherwise it opens the store for the suggested map and passes along the route's LID.
     */
    public void load(){
        BestMapResult bestMapResult = parentMapViewManager.getBaseLayerManager().changeToBestMapForRoute(route);
        parentMapViewManager.getRouteManager().addRoute(route);
        switch(bestMapResult.getType()){
            case COULD_OPEN_BEST_MAP:
                parentMapViewManager.getRouteManager().zoomToRouteWithLID(route.getLID());
                if(parentActivity != null){
                    MainActivity.startFromSourceActivity(parentActivity);
                }
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                if(parentActivity != null) {
                    MapBuyActivity.startWithRouteLID(parentActivity, bestMapResult.getSuggestedMapID(), route.getLID());
                }
                break;
        }
    }

    /**
     * After taking the route off the map, the details screen is closed.
     */
    public void unload() {
        parentMapViewManager.getRouteManager().removeRoute(route);
        if(parentActivity != null){
            parentActivity.finish();
        }
    }

    /**
     * Nothing is deleted until the user confirms in the dialog; without an attached activity no
     * dialog can be shown, so the call is ignored.
     */
    public void remove(){
        if(parentActivity == null){
            return;
        }
        Resources resources = parentActivity.getResources();
        CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance(
                resources.getString(R.string.routeDetails_remove_route),
                resources.getString(R.string.general_Cancel),
                resources.getString(R.string.general_Remove),
                0);
        cancelOkDialog.setListener(new CancelOkDialogListener() {
            @Override
            public void didPressOk(int tag) {
                // The activity may have been detached while the dialog was open, for example by
                // destroy, so it is checked again before anything is removed.
                if(parentActivity == null){
                    return;
                }
                // The listener is told only when the stored route was actually removed.
                if(forceRemove(parentActivity.getApplicationContext())){
                    if(listener != null){
                        listener.didRemoveRoute(route);
                    }
                }
            }

            @Override
            public void didPressCancel(int tag) {

            }
        });
        cancelOkDialog.showIfPossible(parentActivity.getSupportFragmentManager(), "CancelOkDialog");
    }

    /**
     * The route is first taken off the map, then deleted from RouteCache. Any exception reports
     * false, and the cache is closed in every case.
     */
    private boolean forceRemove(Context context){
        // take route off from active routes
        if(parentMapViewManager.getRouteManager().isAdded(route)) {
            parentMapViewManager.getRouteManager().removeRoute(route);
        }

        // remove route from cache
        RouteCache routeCache = new RouteCache(context);
        try {
            return routeCache.removeItemWithLID(route.getLID(), true);
        } catch (Exception e){
            return false;
        } finally {
            routeCache.close();
        }
    }

    //
    // rowactions
    //
    @Override
    public void onButtonClick(int buttonID) {
        // Button IDs other than the cache and shopping cart rows are ignored.
        switch (buttonID){
            case RouteDetailsRows.CACHE_BUTTON_ROW_ID:
                didPressCacheButton();
                break;
            case RouteDetailsRows.SHOPPING_CART_BUTTON_ROW_ID:
                didPressShoppingCartButton();
                break;
        }
    }

    /**
     * Toggles the bulk download of the base-layer cache. The row is refreshed in both branches, so
     * its title switches between the download and stop texts.
     */
    private void didPressCacheButton() {
        Cache cache = parentMapViewManager.getBaseLayerManager().getBaseLayerCache();
        if(cache == null){
            return;
        }
        if (!cache.isPopulating()) {
            cache.startPopulating();
            updateCacheButtonRow();
        } else {
            cache.stopPopulating();
            updateCacheButtonRow();
            // recompute the route tiles for the cache after stopping the download
            computeRouteTilesForCacheIfNecessary();
        }
    }

    /**
     * Requires a computed, non-empty set of purchasable tiles and a purchase layer. It then makes
     * sure the route is shown, zooms to it, replaces any earlier tile selection with this route's
     * tiles and returns to the map.
     */
    private void didPressShoppingCartButton() {
        if (purchasableTiles == null){
            return;
        }
        // do nothing if no tiles need purchasing
        if(purchasableTiles.size() == 0){
            return;
        }
        TilePurchaseLayer tilePurchaseLayer = parentMapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();
        if (tilePurchaseLayer == null){
            return;
        }
        // make sure this route is "active" before going back to the map
        if(!parentMapViewManager.getRouteManager().isAdded(route)){
            parentMapViewManager.getRouteManager().addRoute(route);
        }
        parentMapViewManager.getRouteManager().zoomToRouteWithLID(route.getLID());
        // switch on the tiles
        tilePurchaseLayer.clearSelectedTable();
        // The earlier selection was cleared on the previous line, so only this route's tiles end
        // up selected.
        tilePurchaseLayer.switchOnTiles(purchasableTiles);
        if(parentActivity != null) {
            MainActivity.startFromSourceActivity(parentActivity);
        }
    }

    //
    // join to planner
    //
    public void joinToPlanner(){
        // The base layer is switched to the map suggested for the route before the planner is
        // reset and joined, so the planner starts on that map; it zooms only after the planner has
        // been activated.
        MapID suggestedMapID = parentMapViewManager.getBaseLayerManager().getMapSuggestor().suggestedMapIDForRoute(route);
        parentMapViewManager.getBaseLayerManager().setBaseLayer(suggestedMapID, false);
        parentMapViewManager.getRoutePlanner().reset();
        parentMapViewManager.getRoutePlanner().join(route);
        parentMapViewManager.getRoutePlanner().setActive(true);
        parentMapViewManager.getRoutePlanner().zoomToRoute();
        if(parentActivity != null) {
            MainActivity.startFromSourceActivity(parentActivity);
        }
    }

    //
    // route settings
    //
    public void editRouteSettings() {
        if(parentActivity == null){
            return;
        }
        RouteSettingsActivity.startActivity(parentActivity, ACTIVITY_REQUEST_ID_ROUTE_SETTINGS, route.getSettings());
    }

    /**
     * Only RESULT_OK is handled. The settings extra defaults to -1, so a missing value becomes
     * negative and updateRouteSettings ignores it.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == ACTIVITY_REQUEST_ID_ROUTE_SETTINGS){
                // edit route settings
                if(data == null){
                    return;
                }
                int settings = data.getIntExtra("routeSettingsActivity.rawValue", -1);
                updateRouteSettings(context, settings);
            }
            // edit metadata
            if (requestCode == ACTIVITY_REQUEST_ID_ROUTE_METADATA) {
                askForReloadOfMetadata();
            }
        }
    }

    /**
     * Example: the current raw value is 3. A returned 3 changes nothing; a returned 5 is saved
     * first and only then set in memory, so a failed save leaves memory and storage in agreement.
     * Removing the route and adding it again makes a shown route pick up the new settings.
     */
    private void updateRouteSettings(Context context, int settings) {
        if(settings < 0){
            // activity was cancelled or other error occurred
            return;
        }
        if(route.getSettings().getRawValue() == settings){
            // no change
            return;
        }
        // set changed settings in memory and update the cached route
        if(updateRouteSettingsInCache(context, route.getLID(), settings)) {
            route.getSettings().setRawValue(settings);
            // if route is part of the route manager, reset all changes
            if (parentMapViewManager.getRouteManager().isAdded(route)) {
                parentMapViewManager.getRouteManager().removeRoute(route);
                parentMapViewManager.getRouteManager().addRoute(route);
            }
            askForReloadOfAllData();
        }
    }

    /**
     * Fetches a separate copy of the stored metadata, changes only its settings and saves that
     * copy. Negative LIDs, a missing record and any exception all give false, and the cache is
     * closed in every case.
     */
    private boolean updateRouteSettingsInCache(Context context, int routeLID, int settings){
        if(routeLID < 0){
            return false;
        }
        RouteMetadataCache routeMetadataCache = new RouteMetadataCache(context);
        try {
            Route route = routeMetadataCache.fetchItemWithLID(routeLID);
            if(route == null){
                return false;
            }
            route.getSettings().setRawValue(settings);
            return routeMetadataCache.saveItem(route);
        } catch (Exception e){
            return false;
        } finally {
            routeMetadataCache.close();
        }
    }

    //
    // callbacks on listener
    //
    private void askForReloadOfAllData(){
        if(listener != null){
            listener.reloadAllData(route);
        }
    }
    private void askForReloadOfMetadata(){
        if(listener != null){
            listener.reloadMetadata(route);
        }
    }


    //
    // destruction
    //
    public void destroy(){
        // Detaches the activity, the listener and the rows' button listener first, so no late
        // callback can reach a finished screen; then the running tile computations are destroyed.
        setParentActivity(null);
        setListener(null);
        rows.setButtonRowListener(null);
        if(routeTiles != null) {
            routeTiles.destroy();
        }
        if(purchasableRouteTiles != null){
            purchasableRouteTiles.destroy();
        }
        // shutdown lets a task that is already running finish, but computeNodeNetworkTrackAsync
        // checks isShutdown and submits nothing new afterwards.
        executorService.shutdown();
    }

    //
    // computation of purchasable tiles
    //

    public void computePurchasableRouteTilesIfNecessary() {
        // Every call recomputes. Any earlier computation is destroyed before a new one starts on
        // the current base-layer map ID.
        if (purchasableRouteTiles != null) {
            purchasableRouteTiles.destroy();
        }
        MapID mapForRouteTiles = parentMapViewManager.getBaseLayerManager().getBaseLayerMapID();
        purchasableRouteTiles = new PurchasableRouteTiles(mapForRouteTiles);
        purchasableRouteTiles.computeTiles(route, this::didComputePurchasableTiles);
    }

    public void computeRouteTilesForCacheIfNecessary() {
        // Unlike the purchasable tiles, these are computed only when a base-layer cache exists,
        // and they use the map ID of getMap().
        if (parentMapViewManager.getBaseLayerManager().getBaseLayerCache() == null) {
            // we do not want to compute tiles if there is no file cache available
            return;
        }
        if (routeTiles != null) {
            routeTiles.destroy();
        }
        MapID mapForRouteTiles = parentMapViewManager.getBaseLayerManager().getMap().getMapID();
        routeTiles = new RouteTiles(mapForRouteTiles);
        routeTiles.computeTiles(route, this::didComputeRouteCacheTiles);
    }

    /**
     * Tiles are stored before the row is checked, so the shopping cart button works even when no
     * row exists. Example with 6 tiles fully on in the for-sale table: 6 bought gives a disabled
     * button titled as accessible, 4 bought gives an enabled button, and 0 for sale gives a
     * disabled button marked as not on the current map.
     */
    private void didComputePurchasableTiles(HashSet<Tile> tiles) {
        TilePurchaseLayer tilePurchaseLayer = parentMapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();
        if (tilePurchaseLayer == null) {
            return;
        }
        purchasableTiles = tiles;
        // update shopping cart button
        TitleButtonRow shoppingCartRow = rows.getShoppingCartRow();
        if (shoppingCartRow == null) {
            return;
        }
        // get table of tiles which are bought / for sale
        BoughtTable forSaleTable = tilePurchaseLayer.getForSaleTable();
        BoughtTable boughtTable = tilePurchaseLayer.getBoughtTable();

        int forSaleTiles = 0;
        int boughtForSaleTiles = 0;
        for (Tile tile : purchasableTiles) {
            if (forSaleTable.isFullySwitchedOnTile(tile)) {
                forSaleTiles++;
            }
            if (boughtTable.isFullySwitchedOnTile(tile)) {
                boughtForSaleTiles++;
            }
        }
        if (forSaleTiles == 0) {
            shoppingCartRow.setButtonEnabled(false);
            shoppingCartRow.setButtonTitle(resources.getString(R.string.cache_not_on_current_map));
        } else if (boughtForSaleTiles == forSaleTiles) {
            shoppingCartRow.setButtonEnabled(false);
            shoppingCartRow.setButtonTitle(resources.getString(R.string.routeDetails_tilesAccessible));
        } else {
            shoppingCartRow.setButtonEnabled(true);
        }
    }

    /**
     * Hands the route's tiles to the cache as the bulk download set, then rebuilds the cache row
     * from the cache's info.
     */
    private void didComputeRouteCacheTiles(HashSet<Tile> tiles) {
        Cache cache = parentMapViewManager.getBaseLayerManager().getBaseLayerCache();
        if (cache != null) {
            cache.setupForBulk(new FList<>(tiles));
        }
        updateCacheButtonRow();
    }

    /**
     * Four states: no tiles gives a disabled button with an empty title; nothing left to download
     * gives a disabled button titled as complete; otherwise the button is enabled and shows either
     * the download estimate or, while populating, the stop text formatted with the remaining tile
     * count, e.g. 120.
     */
    public void updateCacheButtonRow() {
        Cache cache = parentMapViewManager.getBaseLayerManager().getBaseLayerCache();
        if (cache == null) {
            return;
        }
        TitleSubTitleButtonRow cacheButtonRow = rows.getCacheButtonRow();
        if (cacheButtonRow == null) {
            return;
        }
        CacheInfo cacheInfo = cache.getCacheInfo();
        if (cacheInfo.getTotalNumberOfTiles() == 0) {
            cacheButtonRow.setButtonTitle("");
            cacheButtonRow.setSubTitle(resources.getString(R.string.cache_not_on_current_map));
            cacheButtonRow.setButtonEnabled(false);
        } else {
            cacheButtonRow.setSubTitle(resources.getString(R.string.routeDetails_Cached) + ": " + cacheInfo.getCachedPercentage() + "%");
            if (cacheInfo.getToBeDownloadedNumberOfTiles() == 0) {
                cacheButtonRow.setButtonTitle(resources.getString(R.string.cache_downloaded_completely));
                cacheButtonRow.setButtonEnabled(false);
            } else {
                cacheButtonRow.setButtonEnabled(true);
                if (!cache.isPopulating()) {
                    cacheButtonRow.setButtonTitle(resources.getString(R.string.cache_download) + " (" + cacheInfo.getDownloadEstimate() + ")");
                } else {
                    cacheButtonRow.setButtonTitle(String.format(resources.getString(R.string.cache_stop_download), cacheInfo.getToBeDownloadedNumberOfTiles()));
                }
            }
        }
    }

    //
    // node network track
    //

    private void computeNodeNetworkTrackIfNecessary() {
        // Walking routes use the hiking network, and bicycling, cycling and MTB routes use the
        // bicycle network; other route types get no node network row.
        if(route.getType() == RouteType.WALKING){
            computeNodeNetworkTrack(AppLayerID.HIKING_NODE_NETWORK);
        }
        if(route.getType() == RouteType.BICYCLING ||
                route.getType() == RouteType.CYCLING ||
                route.getType() == RouteType.MTB){
            computeNodeNetworkTrack(AppLayerID.BICYCLE_NODE_NETWORK);
        }
    }

    /**
     * Nothing is computed unless the network layer is loaded. Tracks are cached under the route's
     * unique ID together with the layer: a cache hit creates the row at once, while a miss loads
     * the layer's planner and continues in computeNodeNetworkTrackAsync.
     */
    private void computeNodeNetworkTrack(AppLayerID appLayerID){
        if(!appLayerID.isNodeNetwork()){
            return;
        }
        if(!parentMapViewManager.getAppLayerManager().isLoaded(appLayerID)){
            return;
        }
        String routeIdentifier = NetworkNodeListViewRouteHandler.getUniqueID(route.getLID());
        NodeNetworkTrack cachedTrack = nodeNetworkTrackCache.getTrack(routeIdentifier, appLayerID);
        if(cachedTrack != null){
            setNodeNetworkTrack(appLayerID, cachedTrack, route.getSettings().getReverseDirection());
        } else {
            parentMapViewManager.getRoutePlanner().getAppLayerPlanners().load(appLayerID, this::computeNodeNetworkTrackAsync);
        }
    }

    /**
     * A track is cached in the direction computed from route.getTracks() and is reversed only for
     * display when the route's reverse-direction setting is on, so one cache entry serves both
     * settings.
     */
    private void setNodeNetworkTrack(AppLayerID appLayerID, NodeNetworkTrack track, boolean revert) {
        if(revert){
            rows.createNodeNetworkRow(resources, appLayerID, track.getReversed());
        } else {
            rows.createNodeNetworkRow(resources, appLayerID, track);
        }
    }

    /**
     * Runs as the planner-load callback. The approximation runs on the executor thread, and the
     * cache update, the new row and the metadata reload are posted back through the handler. A
     * null pair means no track was found, and then nothing changes.
     */
    private void computeNodeNetworkTrackAsync(AppLayerPlanner planner) {
        NetworkNodeFinder finder = planner.getNetworkNodeFinder();
        if(executorService.isShutdown()){
            return;
        }
        if(executorService.isTerminated()){
            return;
        }
        if(finder == null){
            return;
        }
        executorService.submit(() -> {
            AppLayerPlannerApproximator appLayerPlannerApproximator = new AppLayerPlannerApproximator(planner);
            FPair trackPair = appLayerPlannerApproximator.approximateRouteTracksAndComputeNodeNetworkTrack(route.getTracks(), 0.2);
            if(trackPair == null) return;
            handler.post(() -> {
                String id = NetworkNodeListViewRouteHandler.getUniqueID(route.getLID());
                // The pair's second element is the node network track that is cached and shown.
                nodeNetworkTrackCache.add((NodeNetworkTrack)trackPair.second, id);
                setNodeNetworkTrack(planner.getAppLayerID(), (NodeNetworkTrack)trackPair.second, route.getSettings().getReverseDirection());
                askForReloadOfMetadata();
            });
        });
    }
}
