/*
 * Singleton that starts background imports of files, content or file URIs and URLs through
 * DataImportServiceStarter, then reacts to local broadcasts from that service. Progress broadcasts
 * go to the ProgressBarManager, imported item LIDs are loaded from the route and waypoint caches
 * and drawn on the map, and error lists are shown in a dialog. setContext must be called before
 * imports do anything, because each import method and cache load returns early without a context.
 * Imported routes and waypoints build up across broadcasts, and every new import call clears them.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import nl.teltevex.topogps.database.CurrentFolder;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.dataimpexp.importing.importservice.DataImportServiceStarter;
import nl.teltevex.topogps.dialog.OkDialog;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.store.MapBuyActivityParameters;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

// Purpose: serves as a singleton to import/show data from import operations
//          in the UI
public class DataImportManager {

    /**
     * Created eagerly, so every caller of getInstance shares one manager and its injected
     * collaborators.
     */
    private final static DataImportManager mInstance = new DataImportManager();
    private ProgressBarManager progressBarManager = null;
    private MapViewManager mapViewManager;
    private CurrentFolder currentFolder;
    private FragmentManager fragmentManager;
    private Context context = null;

    /**
     * The receivers live as long as the singleton and are registered with the local broadcast
     * manager only once a context is set.
     */
    private ProgressReceiver progressReceiver      = new ProgressReceiver();
    private MapItemReceiver mapItemReceiver        = new MapItemReceiver();
    private FileImportErrorReceiver importErrorReceiver = new FileImportErrorReceiver();

    /**
     * Guards against registering the receivers again when setContext is called more than once.
     */
    private boolean didRegisterBroadCastReceivers = false;
    /**
     * Items from all broadcasts since the last import call; they decide the best base map, the
     * zoom area and the purchase parameters, not just the latest batch.
     */
    private FList<Waypoint> importedWaypoints = new FList<>();
    private FList<Route> importedRoutes       = new FList<>();

    public static DataImportManager getInstance(){
        return mInstance;
    }

    public void setProgressBarManager(ProgressBarManager progressBarManager) {
        this.progressBarManager = progressBarManager;
    }

    public void setMapViewManager(MapViewManager mapViewManager) {
        this.mapViewManager = mapViewManager;
    }

    public void setCurrentFolder(CurrentFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setContext(Context context) {
        // Keeping the application context instead of the passed one means the long-lived singleton
        // does not hold a reference to an activity.
        this.context = context.getApplicationContext();
        if (this.context != null) {
            registerBroadcastReceivers();
        }
    }

    // Imports the data referenced by the intent.
    // Returns whether the intent was handled.
    public boolean procesIntent(Intent intent){
        // A null action, an unsupported action or a missing data URI or stream gives false; true
        // is returned even if importUri returned early for lack of a context.
        final String action = intent.getAction();
        if (action == null){
            return false;
        }
        TL.v(this, "PROCESS INTENT: " + intent);
        switch (action){
            case Intent.ACTION_VIEW:

                Uri dataUri = intent.getData();
                // Single file

                // Import Uri
                if (dataUri != null) {
                    importUri(dataUri);
                } else {
                    return false;
                }
                break;

            case Intent.ACTION_QUICK_VIEW:
                // Single file
                Uri dataUri2 = intent.getData();

                // Import Uri
                if (dataUri2 != null) {
                    importUri(dataUri2);
                } else {
                    return false;
                }
                break;

            case Intent.ACTION_SEND:
                // Single shared file (encoded as a Uri)
                Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (streamUri != null){
                    // FILE
                    importUri(streamUri);
                    break;
                } else
                {
                    return false;
                }

            case Intent.ACTION_SEND_MULTIPLE:
                // Multiple files
                ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streamUris != null){
                    // Each URI starts its own service import, and each importUri call clears the
                    // accumulated items again.
                    for (Uri uri : streamUris){
                        importUri(uri);
                    }
                } else {
                    return false;
                }
                break;

            default:
                return false;
        }
        return true;
    }

    private void registerBroadcastReceivers(){
        if (didRegisterBroadCastReceivers) return;
        if (context == null) return;
        LocalBroadcastManager mLocalBroadcastManager =  LocalBroadcastManager.getInstance(context);
        // These action strings must match those the import service broadcasts, or updates are
        // silently not received.
        mLocalBroadcastManager.registerReceiver(progressReceiver     , new IntentFilter("dataImportService.broadcast.progressUpdate"));
        mLocalBroadcastManager.registerReceiver(mapItemReceiver      , new IntentFilter("dataImportService.broadcast.didImportMapItems"));
        mLocalBroadcastManager.registerReceiver(importErrorReceiver  , new IntentFilter("dataImportService.broadcast.importErrors"));
        didRegisterBroadCastReceivers = true;
    }

    // Imports data from a URL
    public void importURL(URL fileURL){
        if (context == null) return;
        // Clearing first means the map choice and zoom consider only the items of the import about
        // to start.
        cleanImportedItems();
        DataImportServiceStarter.startService(context, fileURL, currentFolder);
    }

    // Imports data from a content or file Uri
    public void importUri(Uri dataUri){
        if (context == null) return;

        TL.v(this, "IMPORT URI: " + dataUri);
        cleanImportedItems();
        DataImportServiceStarter.startService(context, dataUri, currentFolder);
    }

    // Imports a local file
    public boolean importFile(File file){
        // Existence is checked before the context, so a missing file returns false even when no
        // context is set.
        if (!file.exists()){
            return false;
        }
        if (context == null) return false;
        cleanImportedItems();
        DataImportServiceStarter.startService(context, file, currentFolder);
        return true;
    }



    private void cleanImportedItems(){
        importedRoutes.clear();
        importedWaypoints.clear();
    }

    /**
     * Routes are resolved by LID from a RouteCache, which is closed straight after loading; if no
     * route comes back the map is left untouched.
     */
    private void loadRoutesWithLIDs(FList<Integer> LIDs){
        if (context == null) return;
        if (LIDs.size() == 0) return;
        RouteCache rc = new RouteCache(context);
        FList<Route> routes = LIDs.compactMap(rc::loadItemWithLID);
        rc.close();
        if (routes.size() == 0) return;
        addRoutesToMap(routes);
    }

    /**
     * New routes are appended to importedRoutes before the memory check, so skipped routes still
     * count toward later map choices.
     */
    private void addRoutesToMap(FList<Route> routes){
        if (mapViewManager == null) return;
        importedRoutes.addAll(routes);
        // Skip showing the routes when memory is low
        if (importedRoutes.size() > 2) {
            ActivityManager.MemoryInfo mi = getAvailableMemory();
            if ((mi != null) && mi.lowMemory) {
                return;
            }
        }
        // The best map is chosen for all accumulated routes, not only this batch.
        BestMapResult result = mapViewManager.getBaseLayerManager().changeToBestMapForRoutes(importedRoutes);
        // Add routes to map
        for(Route route : routes){
            mapViewManager.getRouteManager().addRoute(route, false);
        }
        mapViewManager.getWaypointManager().updateMarkerManagerMinimumScales();
        // Move map
        switch (result.getType()) {
            case COULD_OPEN_BEST_MAP:
                mapViewManager.getRouteManager().zoomToRoutesWithLIDs(importedRoutes.map(FolderItem::getLID));
                break;
            // When the suggested map cannot be opened, the map purchase screen is started with
            // that map ID and the LIDs of all accumulated routes.
            case COULD_NOT_OPEN_BEST_MAP:
                // create BuyActivityPackage
                MapBuyActivityParameters p = new MapBuyActivityParameters(result.getSuggestedMapID(), new FList<>());
                // add routes
                FList<Integer> importedRouteLIDs = importedRoutes.map(FolderItem::getLID);
                p.addRoutesWithLIDs(importedRouteLIDs);
                // start activity
                Intent intent = p.createIntentFromContext(context);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null without a context; addRoutesToMap then treats memory as not low.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        if (context == null) return null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Unlike the route path, addWaypointsToMap is called even when nothing loads from the cache.
     */
    private void loadWaypointsWithLIDs(FList<Integer> LIDs){
        if (context == null) return;
        if (LIDs.size() == 0) return;
        WaypointCache wc = new WaypointCache(context);
        FList<Waypoint> waypoints = LIDs.compactMap(wc::loadItemWithLID);
        wc.close();
        addWaypointsToMap(waypoints);
    }

    /**
     * Waypoints are not subject to the low-memory check used for routes.
     */
    private void addWaypointsToMap(FList<Waypoint> waypoints){
        if (mapViewManager == null) return;
        importedWaypoints.addAll(waypoints);
        // Change maps
        BestMapResult result = mapViewManager.getBaseLayerManager().changeToBestMapForWaypoints(importedWaypoints);
        // Add waypoints to map
        mapViewManager.getWaypointManager().addWaypoints(waypoints, true);
        // Zoom to waypoints
        switch (result.getType()){
            case COULD_OPEN_BEST_MAP:
                mapViewManager.getBaseLayerManager().getMapView().zoomToWaypoints(importedWaypoints);
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                // create BuyActivityPackage
                MapBuyActivityParameters p = new MapBuyActivityParameters(result.getSuggestedMapID(), new FList<>());
                // add waypoints
                p.addWaypoints(importedWaypoints);
                // start activity
                if (waypoints.size() > 0) {
                    try {
                        Intent intent = p.createIntentFromContext(context);
                        context.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                break;
            default:
                break;
        }

    }

    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored when the broadcast has no task or no ProgressBarManager has been set.
            ProgressBarTask task = intent.getParcelableExtra("dataImportService.progressTask");
            if ((task != null)&&(progressBarManager != null)){
                progressBarManager.submitOrUpdateTask(task);
            }
        }
    }

    private class MapItemReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<MapItem> importedMapItems = intent.getParcelableArrayListExtra("dataImportService.importedMapItems");
            FList<MapItem> mapItems = new FList<>(importedMapItems);
            // Items are split by type; anything other than routes and normal waypoints is ignored.
            FList<Integer> routeLIDs = mapItems.
                    filter(item -> item.getMapElementType() == MapElementType.ROUTE).
                    compactMap(MapItem::getLID);
            FList<Integer> waypointLIDs = mapItems.
                    filter(item -> item.getMapElementType() == MapElementType.NORMAL_WAYPOINT).
                    compactMap(MapItem::getLID);

            // Load routes
            TL.v(this, "Did import routes: " + routeLIDs);
            // Routes are loaded before waypoints, so when both are present the waypoint call makes
            // the last base-map change.
            if (routeLIDs.size() > 0){
                loadRoutesWithLIDs(routeLIDs);
            }
            // Load waypoints
            TL.v(this, "Did import waypoints: " + waypointLIDs);
            if (waypointLIDs.size() > 0){
                loadWaypointsWithLIDs(waypointLIDs);
            }
        }
    }

    private class FileImportErrorReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> errors = intent.getStringArrayListExtra("dataImportService.importErrors");
            if (errors != null && errors.size() > 0) {
                    // Only non-empty error lists reach the popup.
                    showImportErrorPopup(new FList<>(errors));
            }
        }
    }


    private void showImportErrorPopup(FList<String> errors){
        if (errors.size() == 0) return;
        if (context == null) return;

        Resources res = context.getResources();

        String okButtonTitle = res.getString(R.string.general_Ok);
        // All messages are joined into one dialog body, separated by blank lines.
        OkDialog okDialog = OkDialog.newInstance(
                res.getString(R.string.importError_title),
                errors.collapse("\n\n"),
                okButtonTitle,
                -1);
        // Without a fragment manager the dialog is built but not shown, so the errors are not
        // displayed.
        if (fragmentManager != null) {
            okDialog.showIfPossible(fragmentManager, "importErrorMessage");
        }

    }

}
