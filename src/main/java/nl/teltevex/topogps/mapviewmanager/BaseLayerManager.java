package nl.teltevex.topogps.mapviewmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.ViewGroup;

import java.util.List;

import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.cache.CacheDirectories;
import nl.teltevex.topogps.cache.CacheFilledListener;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.TileBoundary;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapType;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundary;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryCollection;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.MapSuggestor;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.PointsSurvey;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterers;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.TileReader;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.purchase.ForSaleTableData.RegionTableLoader;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;
import nl.teltevex.topogps.tools.network.NetworkConnectionListener;
import nl.teltevex.topogps.tools.network.NetworkStatus;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * Class to manage changes to the baselayer of a mapview (change baselayer, set cache, enable/disable cellular data etc.)
 */
public class BaseLayerManager implements CacheFilledListener, NetworkConnectionListener {

    private final Context context;
    private final ViewGroup mapViewContainer;
    private final AssetManager assetManager;
    private final BaseLayerManagerParameters baseLayerManagerParameters;
    private CacheDirectories cacheDirectories;
    private final NetworkConnectionInterface  networkConnection;
    private final MapUsageRegisterers mapUsageRegisterers;

    private final TilePurchaseLayerManager tilePurchaseLayerManager;

    private final boolean computeAsynchronously;
    private BaseLayerManagerListener listener = null;

    /**
     * Invariant: map is always the loaded parent basemap, while requestedMapID may name a submap
     * of it, e.g. after setBaseLayer resolved to a parent.
     */
    private BaseMap map;                    // The current basemap of the mapView
    private MapID requestedMapID;           // The requested basemap after changeToBestMap* methods or setBaseLayer()

    private final MapSuggestor mapSuggestor;
    private final BaseMapAccess mapAccess;
    private MapView mapView = null;
    private TileBoundary tileBoundary;
    /**
     * Rebuilt on every basemap change; it holds one entry per submap of the current map.
     */
    private final FMap<MapID,BoughtTable> subMapRegionTables = new FMap<>();

    /**
     * Stays null when parameters.manageCache is false; callers of getBaseLayerCache must allow for
     * that.
     */
    private Cache baseLayerCache = null;

    /**
     * Captured from the old MapView before it is destroyed, then applied to the new one.
     */
    private WGSRect currentWGSRect = null;
    private GridID currentGridID = null;

    private boolean allowCellularDownloads = false;

    public BaseLayerManager(Context context,
                            BaseMapAccess mapAccess,
                            MapBoundaries mapBoundaries,
                            MapID requestedMapID,
                            ViewGroup mapViewContainer,
                            CacheDirectories cacheDirectories,
                            NetworkConnectionInterface networkConnection,
                            MapUsageRegisterers mapUsageRegisterers,
                            BaseLayerManagerParameters baseLayerManagerParameters,
                            boolean computeAsynchronously) {
        this.mapViewContainer = mapViewContainer;
        this.mapAccess = mapAccess;
        // Copies the parameters, so later edits to the caller's object do not affect this manager.
        this.baseLayerManagerParameters = new BaseLayerManagerParameters(baseLayerManagerParameters);
        this.cacheDirectories = cacheDirectories;
        this.networkConnection = networkConnection;
        // Keeps the application context because the cache outlives each MapView; views are built
        // from the container's context instead.
        this.context = context.getApplicationContext();
        this.computeAsynchronously = computeAsynchronously;
        this.tilePurchaseLayerManager = new TilePurchaseLayerManager(mapAccess);
        this.mapUsageRegisterers = mapUsageRegisterers;


        this.requestedMapID = requestedMapID;

        // Check if we are allowed to show this map.
        // If user has no access to basemap, fall-back to a map where we do have access.
        if (mapAccess.hasAccess(requestedMapID))
            this.map = MapSelector.getMapWithID(requestedMapID);
        else {
            // Fallback order: the first accessible map, else OSM, so the manager never starts
            // without a map.
            MapID firstAccessible = mapAccess.getFirstAccessibleMapID();
            if (firstAccessible != null)
                map = MapSelector.getMapWithID(firstAccessible);
            else
                map = MapSelector.getMapWithID(MapID.OSM);
            this.requestedMapID = map.getMapID();
        }

        this.assetManager = context.getAssets();

        // The boundary and suggestor use the resolved map, which may differ from requestedMapID
        // when that names a submap.
        this.tileBoundary = new TileBoundary(assetManager,map.getMapID());

        this.mapSuggestor = new MapSuggestor(mapAccess,map.getMapID(),mapBoundaries);

        this.mapView = new MapView(mapViewContainer.getContext(), this.baseLayerManagerParameters.pixelDensity,map);

        // false, because a fresh manager has no previous rectangle to restore.
        initializeMapView(false);
    }

    public BaseMap getMap() {
        return map;
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapID getBaseLayerMapID() {
        return map.getMapID();
    }

    public MapSuggestor getMapSuggestor() {
        return mapSuggestor;
    }

    public Cache getBaseLayerCache() {
        return baseLayerCache;
    }

    public BaseMapAccess getMapAccess() {
        return mapAccess;
    }

    public FMap<MapID,BoughtTable> getSubMapRegionTables() {
        return subMapRegionTables;
    }

    public TilePurchaseLayerManager getTilePurchaseLayerManager() {
        return tilePurchaseLayerManager;
    }

    public void setListener(BaseLayerManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Is the cell network allowed to download tiles/maps ?
     * @param allowCellularDownloads true if cell network is allowed to be used for downloads.
     */
    public void setAllowCellularDownloads(boolean allowCellularDownloads) {
        // Stored so the cache and tile reader created on a later basemap change get the same
        // setting.
        this.allowCellularDownloads = allowCellularDownloads;
        // Set permission to the tile cache
        if (baseLayerCache != null)
            baseLayerCache.setAllowCellularDownload(allowCellularDownloads);
        // Set permission to the tileReader
        TileReader tileReader = mapView.getTileImageLayer().getTileReader();
        // The tile reader may be null here, so the setting is only forwarded when one is attached.
        if (tileReader != null)
            tileReader.setAllowCellularDownload(allowCellularDownloads);
    }

    public boolean getAllowCellularDownloads() {return allowCellularDownloads;}

    /**
     * Set the map view baselayer to a map with a mapID
     *
     * Nothing is changed if the user has no access to the map.
     * @param mapID The mapID to change the  baselayer to.
     * @return The result of the baselayer change.
     */
    public BaseLayerChangeResult setBaseLayer(MapID mapID) {
        return setBaseLayer(mapID,true);
    }

    /**
     * Set the map view baselayer to a map with a mapID
     *
     * Nothing is changed if the user has no access to the map.
     * @param mapID               The mapID to change the  baselayer to.
     * @param resetMapRectVisible Flag to indicate that the new baselayer should keep the currently visible rectangle.
     * @return The result of the baselayer change.
     */
    public BaseLayerChangeResult setBaseLayer(MapID mapID, boolean resetMapRectVisible) {
        // Returns before requestedMapID is touched, so a repeated call leaves the request
        // unchanged.
        if (mapID == getBaseLayerMapID())
            return BaseLayerChangeResult.ALREADY_LOADED;

        if (!mapAccess.hasAccess(mapID))
            return BaseLayerChangeResult.NO_ACCESS;

        // Updated before the parent check, so zoomToBounds and the boundary tests use the submap's
        // own default rectangle and boundary.
        requestedMapID = mapID;
        BaseMap newBaseMap = MapSelector.getMapWithID(mapID);

        // MapSelector can resolve a submap ID to its parent map; if that parent is already shown,
        // the MapView is kept.
        if (newBaseMap.getMapID() == getBaseLayerMapID()) {
            loadSubMap(requestedMapID,resetMapRectVisible );
            return BaseLayerChangeResult.PARENT_MAP_ALREDY_LOADED;
        }

        // Must run while map still points to the old basemap, because it reads the old view's
        // rectangle and grid and detaches the old cache listener.
        prepareForBaseLayerChange();

        map = newBaseMap;

        changeBaseLayer(resetMapRectVisible);

        return BaseLayerChangeResult.CHANGED;
    }

    private void prepareForBaseLayerChange() {
        // Notify a possible listener before the baselayer changes
        if (listener != null)
            listener.baseLayerManagerWillChangeBaseLayer();

        // Keep current zoom rectangle when we change baselayer.
        currentWGSRect = mapView.getWGSRect();
        currentGridID = mapView.getGridLayerGridID();
        // If present, remove the tilebuy layer
        tilePurchaseLayerManager.removeTilePurchaseLayer(mapView);

        if (baseLayerCache != null) {
            // Detaches this manager so the old cache cannot call cacheIsFilled on a destroyed
            // view.
            baseLayerCache.removeCacheFilledListener(this);
        }

        // The view is removed from the container before it is destroyed, so the container never
        // holds a destroyed view.
        mapViewContainer.removeView(mapView);
        mapView.removeAllViews();
        mapView.getTileImageLayer().destroy();
        mapView.destroy();
    }

    private void changeBaseLayer(boolean resetMapRectVisible) {
        tileBoundary = new TileBoundary(assetManager,getBaseLayerMapID());
        // Each basemap change builds a new MapView; the old one was destroyed in
        // prepareForBaseLayerChange.
        this.mapView = new MapView(mapViewContainer.getContext(), baseLayerManagerParameters.pixelDensity,map);

        initializeMapView(resetMapRectVisible);
    }

    private void initializeMapView(boolean resetMapRectVisible) {
        // Set the change baselayer in the mapSuggestor
        mapSuggestor.setCurrentMapID(getBaseLayerMapID());
        // Suggestions are based on the centre of the new view, so this must follow every MapView
        // replacement.
        mapSuggestor.setWGSCenterSource(mapView);

        mapView.setLayoutParams(FixedLayout.LayoutParams.createAnchorCenter(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,0,0));
        mapView.setEstimatedScreenHeight(baseLayerManagerParameters.estimatedContainerHeightInPixels);
        mapView.setEstimatedScreenWidth(baseLayerManagerParameters.estimatedContainerWidthInPixels);

        TileReader tileReader = new TileReader(map,cacheDirectories,this.networkConnection,mapUsageRegisterers.getMapUsageRegisterer(getBaseLayerMapID()),assetManager,baseLayerManagerParameters.allowDownloading);
        tileReader.setAllowCellularDownload(allowCellularDownloads);
        tileReader.setAllowDownloading(baseLayerManagerParameters.allowDownloading);
        // Label colours depend on the map type: light labels on aerial imagery, dark labels
        // elsewhere.
        mapView.getMarkerManager().setMarkerLabelForegroundColor(getMarkerLabelForegroundColor(getBaseLayerMapID().getType()));
        mapView.getMarkerManager().setMarkerLabelBackgroundColor(getMarkerLabelBackgroundColor(getBaseLayerMapID().getType()));

        // Tiles outside the user's access table are hidden in the view.
        TileAccessTable tileAccessTable = mapAccess.tileAccessTable(getBaseLayerMapID());

        // Hide tiles that are not allowed by hasAccess(mapID)
        // Just change the TileAccessTable for the mapView.
        mapView.getTileImageLayer().setTileAccessTable(tileAccessTable);

        // The tile reader must be attached before setupCacheIfNecessary, which looks it up to give
        // it the cache.
        mapView.getTileImageLayer().setTileReader(tileReader);
        mapView.getTileImageLayer().setThreadedModus(computeAsynchronously);

        // Block the interception of touch events by parent container
        mapView.setBlockTouchInterceptionByParents(baseLayerManagerParameters.blockTouchInterceptionByParents);

        // Ensure marker layer will compute minimum scales asynchronously if computeAsynchronously = true
        mapView.getMarkerManager().setUpdateMinimumScalesAsynchronously(computeAsynchronously);

        // Add a tile purchase layer if necessary.
        addTilePurchaseLayerIfNecessary();

        // Add the new map view to the container
        mapViewContainer.addView(mapView);

        // restore gridlayer
        if (currentGridID != null)
            mapView.setGridLayer(currentGridID);

        // Set zoomed rectangle of the previous mapView if resetMapRectVisible is true;
        // falls back to the map bounds if there is no usable previous rectangle.
        if (resetMapRectVisible)
            zoomToWGSRectOrBoundsIfNoOverlap(currentWGSRect);

        // Creates a new Cache for each basemap change; the previous one lost this listener in
        // prepareForBaseLayerChange.
        setupCacheIfNecessary();

        // for submap regions
        loadSubMapRegionTables();

        // Notified last, so listeners see the new view already in the container, with its cache
        // and submap tables set.
        if (listener != null)
            listener.baseLayerManagerDidChangeBaseLayer();
    }

    /**
     * Changing directories rebuilds the whole MapView, the tile reader and the cache, and keeps
     * the visible rectangle.
     */
    public void setCacheDirectories(CacheDirectories cacheDirectories) {
        this.cacheDirectories = cacheDirectories;
        prepareForBaseLayerChange();
        changeBaseLayer(true);
    }

    private int getMarkerLabelForegroundColor(MapType mapType) {
        switch (mapType) {
            case AERIAL_IMAGERY:
                return Color.WHITE;
            default:
                return Color.BLACK;
        }
    }
    private int getMarkerLabelBackgroundColor(MapType mapType) {
        switch (mapType) {
            case AERIAL_IMAGERY:
                // Alpha 128 of 255 gives a half-transparent black behind the white labels.
                return Color.argb(128,0,0,0);
            default:
                return Color.argb(128,255,255,255);
        }
    }

    public void reloadBaseLayerCache() {
        if (baseLayerCache != null)
            baseLayerCache.reloadTileCache();
    }

    /**
     * Use after purchases change; it updates both the visible tiles and the map suggestions.
     */
    public void reloadTileAccessTable() {
        // Reload the MapAccess table for the basemap/submap
        TileAccessTable tileAccessTable = mapAccess.tileAccessTable(getBaseLayerMapID());
        mapView.getTileImageLayer().setTileAccessTable(tileAccessTable);
        mapView.getTileImageLayer().refresh();
        mapSuggestor.reloadTileAccessTable(getBaseLayerMapID());
    }

    /**
     * Reloads the map usage registerer of the tile reader and reloads the cache.
     */
    public void reloadMapUsageRegisterer() {
        // Replaces the registerer for the current basemap, then reloads the cache so that it
        // applies there too.
        mapView.getTileImageLayer().getTileReader().setMapUsageRegisterer(mapUsageRegisterers.getMapUsageRegisterer(getBaseLayerMapID()));
        reloadBaseLayerCache();
    }



    /**
     * Adds the tile purchase layer on top of the map if the basemap supports buying tiles,
     * the user has no valid subscription for it and the parameters allow a purchase layer.
     */
    public void addTilePurchaseLayerIfNecessary() {
        // Checks are ordered cheapest first; any failing condition leaves the layer as it is.
        if (!getBaseLayerMapID().hasTileBuyPossibility()) // the basemap doesn't support a TilePurchaseLayer
            return;

        if (mapAccess.hasValidSubscription(getBaseLayerMapID()))
            return; // no need to buy more

        if (!baseLayerManagerParameters.addPurchaseLayer)
            return;

        // all criteria for TilePurchaseLayer() met
        tilePurchaseLayerManager.addTilePurchaseLayer(mapView, getBaseLayerMapID());
    }

    /**
     * Forces the TilePurchaseLayer on the top of the mapview
     */
    public void forceAddTilePurchaseLayer() {
        tilePurchaseLayerManager.addTilePurchaseLayer(mapView, getBaseLayerMapID());
    }

    /**
     * forceRemoveTilePurchaseLayer will overwrite the decision to show the purchaselayer or not.
     * Make sure you call .addTilePurchaseLayerIfNecessary() again to give the add/remove control back to the BaseLayerManager.
     */
    public void forceRemoveTilePurchaseLayer() {
        tilePurchaseLayerManager.removeTilePurchaseLayer(mapView);
    }


    /**
     * Removes TilePurchaseLayer from basemap if:
     * - A subscription can be bought for the base map
     * - The user has a valid subscription for this baseMapID
     */
    public void removeTilePurchaseLayerIfAllowed() {
        // Removal depends on the map offering subscriptions, whereas adding depends on it offering
        // tile purchases.
        if (!getBaseLayerMapID().hasSubscriptionBuyPossibility())
            return;
        if (!mapAccess.hasValidSubscription(getBaseLayerMapID()))
            return;

        // all criteria for removing the TilePurchaseLayer met
        tilePurchaseLayerManager.removeTilePurchaseLayer(mapView);
    }

    private void setupCacheIfNecessary() {
        // Set the cache for the basemap if the BaseLayerManager manages it
        if (!baseLayerManagerParameters.manageCache) {
            // With manageCache false, reloadBaseLayerCache and setAllowCellularDownloads skip the
            // cache.
            baseLayerCache = null;
        } else {
            baseLayerCache = new Cache(context,map.getMapID(),mapAccess,cacheDirectories,mapUsageRegisterers.getMapUsageRegisterer(map.getMapID()));
            baseLayerCache.addCacheFilledListener(this);
            baseLayerCache.setAllowCellularDownload(allowCellularDownloads);
            TileReader tileReader = mapView.getTileImageLayer().getTileReader();
            if (tileReader != null)
                tileReader.setCache(baseLayerCache);
        }
    }

    private void loadSubMap(MapID subMapID, boolean resetZoomRectVisible) {
    }

    private void loadSubMapRegionTables() {
        // Cleared first, so entries of the previous basemap never linger; stays empty for a map
        // without submaps.
        subMapRegionTables.clear();
        for (MapID subMapID : map.getSubMapIDs()) {
            BoughtTable regionForSaleTable = RegionTableLoader.getRegionForSaleTable(subMapID,map.subMapRegionTableLevel);
            subMapRegionTables.put(subMapID,regionForSaleTable);
        }
    }

    /**
     * Zooms the mapview out to the minimum scale for this basemap
     */
    public void zoomToBounds() {
        if (map.mapCenterWGS != null) {
            // Slightly above the minimum scale, e.g. a minimum of 2.0 gives 2.1.
            mapView.setWGSCenter(map.mapCenterWGS,map.getLayerParameters().minimumZoomScale*1.05); // a bit more than minimum zoomlevel
        }
        else {
            // Uses requestedMapID, so a submap request zooms to the submap's area rather than the
            // whole parent map.
            DBRect mapRect = mapSuggestor.getMapBoundaries().defaultWGSRect(requestedMapID);
            // A factor of 0.95 keeps the fitted rectangle a little inside the view.
            mapView.setWGSRect(mapRect,0.95); // a bit smaller than max.
        }
    }

    private void zoomToWGSRectOrBoundsIfNoOverlap(DBRect wgsRect) {
        // Falls back to the map bounds when there is no saved rectangle, it is NaN, or it lies
        // outside the requested map's true boundary.
        if (wgsRect == null || wgsRect.isNan() || !mapSuggestor.getMapBoundaries().contains(requestedMapID,wgsRect,MapBoundaryType.TRUE_BOUNDARY)) {
            zoomToBounds();
            return;
        }
        // wgsRect is inside the boundaries of the now showing map.
        mapView.setWGSRect(wgsRect);
    }

    /**
     * Determines if the currently loaded basemap contains the map tile in which the point lies.
     * @param wgsPoint The point to test for.
     * @return true if the currently loaded basemap contains a tile for the point.
     */
    public boolean containsTileForPoint(DBPoint wgsPoint) {
        if (!WGSPoint.isValid(wgsPoint))
            return false;
        // The tile at level 0 decides it; a point outside the projection yields a tile that
        // tileBoundary rejects.
        MapTile tile = baseLevelTileForPoint(wgsPoint);
        return tileBoundary.containsTile(tile);
    }

    private MapTile baseLevelTileForPoint(DBPoint wgsPoint) {
        DBPoint xy = mapView.getCoordinate().xyFromWGS(wgsPoint);
        // Floor rounds negative coordinates down, e.g. x=600 with width 256 gives tile 2, and
        // x=-10 gives -1 rather than 0.
        int x = (int)Math.floor(xy.x/ map.getLayerParameters().tileWidth);
        int y = (int)Math.floor(xy.y/ map.getLayerParameters().tileHeight);
        return new MapTile(x,y,0, map.getMapID());
    }

    /**
     * Tries to change the map to a map that suits the location the best.
     * Will not override the base level map if the suggested map is a detail map of that base level map.
     * @param wgsPoints The WGS points the map should cover.
     * @return The suggested map and whether it could be opened.
     */
    public BestMapResult changeToBestMap(FList<DBPoint> wgsPoints) {
        // Remove all non valid points
        wgsPoints = wgsPoints.filter(p -> WGSPoint.isValid(p));

        // With no valid points, no change is made and the current basemap is reported as opened.
        if (wgsPoints.size() == 0)
            return new BestMapResult(BestMapResult.BestMapType.COULD_OPEN_BEST_MAP,getBaseLayerMapID());

        // Determine best map
        MapID bestMapID = mapSuggestor.suggestedMapID(wgsPoints);

        // Already on best map ?
        if (map.doesContainMapID(bestMapID))
            return new BestMapResult(BestMapResult.BestMapType.COULD_OPEN_BEST_MAP,getBaseLayerMapID());

        // Check if we should switch base layer map
        if (!shouldTryMapChange(wgsPoints))
            return new BestMapResult(BestMapResult.BestMapType.COULD_OPEN_BEST_MAP,getBaseLayerMapID());

        // If we are this far, we are going to try to change the map
        // set the baselayer if the best is allowed
        BaseLayerChangeResult blcr = setBaseLayer(bestMapID, false);
        // Only NO_ACCESS counts as a failure; every other result falls through to success.
        switch (blcr) {
            case NO_ACCESS:
                return new BestMapResult(BestMapResult.BestMapType.COULD_NOT_OPEN_BEST_MAP,bestMapID);
            case CHANGED:
                // go on
            case PARENT_MAP_ALREDY_LOADED:
                // go on
            case ALREADY_LOADED:
                break;
        }

        // Reports the loaded basemap, which may be the parent of bestMapID rather than bestMapID
        // itself.
        return new BestMapResult(BestMapResult.BestMapType.COULD_OPEN_BEST_MAP,getBaseLayerMapID());
    }

    /**
     * Determines if suggested map change should be done.
     *
     * A map change is always tried if the current map is a worldmap.
     * Otherwise it should not be done if the current map has no boundary or if all valid survey points are inside the current map boundaries.
     *
     *
     * @param wgsPoints survey points to determine if the current map covers these points.
     * @return true if the current map should be changed to a better map, based on the survey points.
     */
    private boolean shouldTryMapChange(List<DBPoint> wgsPoints) {
        // always try to leave a world map
        MapID currentMapID = getBaseLayerMapID();
        // A world map is always left when a better map is suggested.
        if (currentMapID.isWorldMap())
            return true;

        MapBoundary mapBoundaries = mapSuggestor.getMapBoundaries().getBoundary(currentMapID);
        // A map without a boundary entry is never left.
        if (mapBoundaries == null)
            return false;

        MapBoundaryCollection mapBoundaryCollection = mapBoundaries.getTrueBoundary();
        // if all points are inside the mapBoundariesCollection then false
        for (DBPoint wgsPoint : wgsPoints) {
            // One valid point outside the true boundary is enough to try a change.
            if (WGSPoint.isValid(wgsPoint) && !mapBoundaryCollection.contains(wgsPoint))
                return true;
        }
        return false;
    }

    public BestMapResult changeToBestMap(DBPoint wgsPoint) {
        // Wraps the single point so it goes through the same filtering and checks.
        FList<DBPoint> wgsPoints = new FList<>(1);
        wgsPoints.add(wgsPoint);
        return changeToBestMap(wgsPoints);
    }


    /**
     * Tries to change the map to a map that suits the routes the best.
     * Will not override the base level map if the suggested map is a detail map of that base level map.
     * @param routes The routes the map should cover.
     * @return in BestMapResult a mapID of the map that suits the content in best, and whether the map could be opened.
     */
    public BestMapResult changeToBestMapForRoutes(List<Route> routes) {
        FList<DBPoint> wgsPoints = PointsSurvey.surveyRoutes(routes);

        return changeToBestMap(wgsPoints);
    }


    /**
     * Tries to change the map to a map that suits the route the best.
     * @param route The route the map should cover.
     * @return in BestMapResult a mapID of the map that suits the content in best, and whether the map could be opened.
     */
    public BestMapResult changeToBestMapForRoute(Route route) {
        FList<DBPoint> wgsPoints = PointsSurvey.surveyRoute(route);

        return changeToBestMap(wgsPoints);
    }

    /**
     * Tries to change the map to a map that suits the waypoints the best.
     * Will not override the base level map if the suggested map is a detail map of that base level map.
     * @param waypoints The waypoints the map should cover.
     * @return in BestMapResult a mapID of the map that suits the content in best, and whether the map could be opened.
     */
    public BestMapResult changeToBestMapForWaypoints(List<Waypoint> waypoints) {
        FList<DBPoint> wgsPoints = PointsSurvey.surveyWaypoints(waypoints);

        return changeToBestMap(wgsPoints);
    }

    /**
     * Refreshes the tile image layer of the MapView when the cache reports it has been filled,
     * so tiles now in the cache can appear in the current map view.
     */
    @Override
    public void cacheIsFilled() {
        // Called by the current cache only; the listener is moved to each new cache.
        this.mapView.getTileImageLayer().refresh();
    }

    @Override
    public void networkConnectionDidChange(NetworkStatus status) {
        // Refresh the mapView if network becomes available (again)
        if (status == NetworkStatus.NO_CONNECTION)
            return;
        // Any status except NO_CONNECTION triggers a refresh, so tiles that failed to download can
        // be retried.
        mapView.refresh();
    }


}
