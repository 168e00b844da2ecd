/*
 * Builds one process-wide set of app services from the application context and hands them out
 * through getters. The constructor creates each component after the ones passed into it. It
 * configures the map view manager from saved preferences and the stored map view state, then wires
 * up purchase, network and app-layer listeners. Callers reach the object through getInstance,
 * which returns the same instance on every later call. Waypoints and routes listed in the stored
 * map view state are loaded at most once, on a background thread, and posted back to the map
 * through a Handler.
 */
package nl.teltevex.topogps;

import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.cache.CacheDirectoriesManager;
import nl.teltevex.topogps.cache.PurchasedTileDownloader;
import nl.teltevex.topogps.database.CurrentFolder;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.dataimpexp.importing.DataImportManager;
import nl.teltevex.topogps.folder.filter.impl.LayersFilter;
import nl.teltevex.topogps.images.CameraManager;
import nl.teltevex.topogps.location.record.RecordManager;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackPhotoPickerActivity;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.MapViewState;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader.AppLayerDataManager;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackCache;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundariesImporter;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterers;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class TopoGPSApp {
    /**
     * Created on the first getInstance call and never cleared here, so every later call shares it.
     */
    private static TopoGPSApp  mInstance;

    private final Preferences preferences;
    private final MapAccess mapAccess;
    private final CacheDirectoriesManager cacheDirectoriesManager;
    private final PurchaseManager purchaseManager;
    /**
     * The same folder object is given to DataImportManager in the constructor, so imports and
     * callers of getCurrentFolder see one shared instance.
     */
    private final CurrentFolder currentFolder = new CurrentFolder(0, 0);
    private final MapBoundaries mapBoundaries;
    private final MapUsageRegisterers mapUsageRegisterers;
    private final MapViewManager mapViewManager;
    private final RecordManager recordManager;
    private final CameraManager cameraManager;
    private final long          startUpTimeInMS;
    private final LayersFilter layersFilter;
    private final AppLayerDataManager appLayerDataManager;
    private final PurchasedTileDownloader purchasedTileDownloader;

    /**
     * Plain holder with no other use here; stays null until setCompasDirectionFromItem is called.
     */
    private PositionSearchResultItem compasDirectionFromItem = null;

    private final NodeNetworkTrackCache nodeNetworkTrackCache = new NodeNetworkTrackCache();

    /**
     * Only stored and read through its setter and getter; it starts false for each new instance.
     */
    private boolean didCheckForAppUpdate = false;

    /**
     * A single thread runs submitted loading tasks one at a time, in submission order.
     */
    private final ExecutorService executor     = Executors.newSingleThreadExecutor();
    /**
     * Set on the first call to loadInitialWaypointsAndRoutesIfNecessary, so later calls return at
     * once.
     */
    private       boolean         didLoadInitialRoutesAndWaypoints = false;

    private TopoGPSApp(Context context) {
        TL.v(this, "TopoGPSApplication: create");
        preferences = new Preferences(context);

        DisplayCoordinates.getInstance().setResources(context.getResources());

        // The import manager gets its context and target folder before any other component is
        // built.
        DataImportManager.getInstance().setContext(context);
        DataImportManager.getInstance().setCurrentFolder(currentFolder);
        DisplayCoordinates.getInstance().updateUserAllowedProjectionIDs(preferences);

        mapAccess = new MapAccess(context, preferences);
        cacheDirectoriesManager = new CacheDirectoriesManager(context, preferences);
        purchaseManager = new PurchaseManager(context, mapAccess);

        // Map view settings are fixed here; the container size is estimated as the full screen
        // size.
        BaseLayerManagerParameters baseLayerManagerParameters = new BaseLayerManagerParameters();
        baseLayerManagerParameters.addPurchaseLayer = true;
        baseLayerManagerParameters.checkAndRepairTileCacheIfNecessary = true;
        baseLayerManagerParameters.manageCache = true;
        baseLayerManagerParameters.useScreenshotMapBoundaries = false;
        baseLayerManagerParameters.blockTouchInterceptionByParents = false;

        DisplayProperties displayProperties = new DisplayProperties(context.getResources());
        baseLayerManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        baseLayerManagerParameters.estimatedContainerHeightInPixels = displayProperties.getScreenHeight();
        baseLayerManagerParameters.estimatedContainerWidthInPixels = displayProperties.getScreenWidth();

        // The stored state supplies both the initial map ID for the manager and the view restored
        // further down.
        MapViewState initialMapViewState = preferences.getMapViewState();


        // Boundaries come from a bundled asset file, and the same object is shared with the map
        // view manager and its map suggestor.
        mapBoundaries = new MapBoundaries(new MapBoundariesImporter().importMapBoundariesFile(context.getAssets(), "boundaries/mapboundaries.plist"));
        mapUsageRegisterers = new MapUsageRegisterers(mapAccess, context.getFilesDir());
        mapViewManager = new MapViewManager(context, mapAccess, mapBoundaries, initialMapViewState.getMapID(),
                                            cacheDirectoriesManager.getCacheDirectories(), NetworkConnection.getInstance(context),
                                            mapUsageRegisterers, preferences, baseLayerManagerParameters, true);
        // These calls copy the user's saved display and download choices onto the freshly built
        // map view manager.
        mapViewManager.getBaseLayerManager().setAllowCellularDownloads(preferences.getAllowCellularTileDownload());
        mapViewManager.setAllowWaypointCreation(true);
        mapViewManager.setAllowSingleTapZoom(true);
        mapViewManager.setComputeToGoDistances(true);
        mapViewManager.setShowNorthAngleIfMapIsNotRotated(preferences.getShowTrueNorthArrow());
        mapViewManager.getRouteManager().setShowCourseMarkers(preferences.getShowRouteCourseMarkers());
        mapViewManager.getRouteManager().setShowDistanceMarkers(preferences.getShowRouteDistanceMarkers());
        mapViewManager.getPositionManager().setShowAccuracyView(preferences.getShowLocationAccuracy());
        mapViewManager.addRoutePlannerAppLayerManagerListener();
        mapViewManager.getBaseLayerManager().getMapSuggestor().setMapBoundaries(mapBoundaries);
        mapViewManager.getBaseLayerManager().getMapSuggestor().setDoNotChangeFromWorldMapToTopographicMap(true);
        // Restores the saved view, centring on the last known position where the state allows.
        mapViewManager.setState(initialMapViewState, MapViewState.MapCenterPreference.LAST_KNOWN_POSITION);

        recordManager = new RecordManager(context, preferences);
        // The record manager needs preferences only, so it is built after the map and then
        // attached to it.
        mapViewManager.setRecordManager(recordManager);
        cameraManager = new CameraManager(context, mapViewManager.getWaypointManager());
        cameraManager.setPhotoSize(preferences.getPhotoSize());
        // The tile purchase layer is registered as a listener before the store details request, so
        // it can receive the answer.
        purchaseManager.getStoreDetailsManager().addListener(getMapViewManager().getBaseLayerManager().getTilePurchaseLayerManager());

        // The purchase manager and base layer manager both follow connectivity changes through
        // this shared NetworkConnection.
        NetworkConnection.getInstance(context).addNetworkConnectionListener(purchaseManager);
        NetworkConnection.getInstance(context).addNetworkConnectionListener(mapViewManager.getBaseLayerManager());

        // Get store details
        purchaseManager.getStoreDetailsManager().requestDetails();
        // Wall-clock time in milliseconds, taken after the setup above.
        startUpTimeInMS = new Date().getTime();
        preferences.didStartApp();
        layersFilter = new LayersFilter();
        appLayerDataManager = new AppLayerDataManager(context, mapAccess, preferences, NetworkConnection.getInstance(context));
        // The app-layer installer reports to the map's app-layer manager, so installed layers can
        // reach the map.
        appLayerDataManager.getAppLayerInstaller().addListener(getMapViewManager().getAppLayerManager());
        MapFeedbackPhotoPickerActivity.cleanBaseTemporaryDirectory(context);

        purchasedTileDownloader = new PurchasedTileDownloader(context, mapAccess, cacheDirectoriesManager);

    }

    /**
     * Builds the instance from the application context rather than the caller's, so the long-lived
     * singleton holds no short-lived context. The context passed on later calls is ignored.
     */
    public static TopoGPSApp getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TopoGPSApp(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Writes the current map view state to preferences. A new instance reads it back in the
     * constructor and in loadInitialWaypointsAndRoutesIfNecessary.
     */
    public void saveMapState() {
        MapViewState mapViewState = mapViewManager.getState();
        preferences.save(mapViewState);
    }

    /**
     * Updates both the stored preference and the live base layer manager, so the choice applies
     * now and after a restart.
     */
    public void setAllowCellularTileDownloading(boolean allow) {
        preferences.setAllowCellularTileDownloading(allow);
        mapViewManager.getBaseLayerManager().setAllowCellularDownloads(allow);
    }

    public MapAccess getMapAccess() {
        return mapAccess;
    }

    public RecordManager getRecordManager() {
        return recordManager;
    }

    public CurrentFolder getCurrentFolder() {
        return currentFolder;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public CacheDirectoriesManager getCacheDirectoriesManager() {
        return cacheDirectoriesManager;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public PositionSearchResultItem getCompasDirectionFromItem() {
        return compasDirectionFromItem;
    }

    public void setCompasDirectionFromItem(PositionSearchResultItem compasDirectionFromItem) {
        this.compasDirectionFromItem = compasDirectionFromItem;
    }

    public LayersFilter getLayersFilter() {
        return layersFilter;
    }

    public MapViewManager getMapViewManager() {
        return mapViewManager;
    }

    public long getStartUpTimeInMS() {
        return startUpTimeInMS;
    }

    public NodeNetworkTrackCache getNodeNetworkTrackCache() {
        return nodeNetworkTrackCache;
    }

    public AppLayerDataManager getAppLayerDataManager() {
        return appLayerDataManager;
    }

    public MapBoundaries getMapBoundaries() {
        return mapBoundaries;
    }

    public MapUsageRegisterers getMapUsageRegisterers() {
        return mapUsageRegisterers;
    }

    public void setDidCheckForAppUpdate(boolean didCheckForAppUpdate) {
        this.didCheckForAppUpdate = didCheckForAppUpdate;
    }

    public boolean didCheckForAppUpdate() {
        return didCheckForAppUpdate;
    }

    public PurchasedTileDownloader getPurchasedTileDownloader() {
        return purchasedTileDownloader;
    }

    /**
     * The Handler binds to the calling thread's Looper, so the caller must be on a Looper thread,
     * normally the main thread. Database reads run on the executor, and map changes are posted
     * back to that thread. The flag is set before the empty check, so an empty saved state also
     * counts as done.
     */
    public void loadInitialWaypointsAndRoutesIfNecessary(Context context) {
        if (didLoadInitialRoutesAndWaypoints) {
            return;
        }
        didLoadInitialRoutesAndWaypoints = true;
        MapViewState mapViewState = preferences.getMapViewState();
        // Example: with zero saved waypoint IDs and zero saved route IDs, no task is submitted.
        if (mapViewState.getLoadedWaypointLIDs().size() == 0 && mapViewState.getLoadedRouteLIDs().size() == 0) {
            return;
        }
        Handler handler = new Handler();
        executor.submit(() -> {
            // An exception ends the task without any report; waypoints or routes already posted
            // stay on the map.
            try {
                WaypointCache waypointCache = new WaypointCache(context);
                FList waypointsToAdd = new FList<>(mapViewState.getLoadedWaypointLIDs().size());
                for (Integer waypointLID : mapViewState.getLoadedWaypointLIDs()) {
                    // IDs that load as null are skipped, so the list holds only the waypoints
                    // found.
                    waypointsToAdd.addIfNotNull(waypointCache.loadItemWithLID(waypointLID));
                }
                waypointCache.close();
                // All waypoints are posted as one batch before any route loads.
                handler.post(() -> mapViewManager.getWaypointManager().addWaypoints(waypointsToAdd, true));
                RouteCache routeCache = new RouteCache(context);
                for (Integer routeLID : mapViewState.getLoadedRouteLIDs()) {
                    Route route = routeCache.loadItemWithLID(routeLID);
                    if (route != null) {
                        // Each route is posted as soon as it loads, so routes appear one by one.
                        handler.post(() -> mapViewManager.getRouteManager().addRoute(route));
                    }
                }
                routeCache.close();
            } catch (Exception ex) {
                // ignore
            }
        });
    }

}
