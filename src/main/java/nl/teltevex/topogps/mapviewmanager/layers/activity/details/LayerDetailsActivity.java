/*
 * Shows the details of one app layer at a time from a list of layers, with next and previous
 * buttons on a bottom bar when the list has more than one entry. Each page change runs setup,
 * which replaces the LayerDetailsHandler and rebuilds the table rows. The rows start with a
 * preview map, which is centred on the layer's nearest network point, found on a background
 * thread. If the layer is missing or outdated, setup also starts a download. Installer, network,
 * store-details and product-provider callbacks first check that they concern the handler's current
 * layer, then update the progress bar, menu or preview. Loading a layer, from the menu or after a
 * purchase, hands control back to MainActivity.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity.details;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomappbar.BottomAppBar;

import fr.rdzl.topo.gps.R;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerMetaData;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerSelector;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader.AppLayerInstaller;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerDatabaseManager;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerLayout;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.inapp.provider.AppProductProviderListener;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.tools.DialogTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.NetworkConnectionListener;
import nl.teltevex.topogps.tools.network.NetworkStatus;
import nl.teltevex.topogps.waypoint.details.MapElementDetailsMapView;

public class LayerDetailsActivity extends TableRowActivity implements
                                                           AppProductProviderListener,
                                                           StoreDetailsListener,
                                                           AppLayerInstaller.Listener,
                                                           NetworkConnectionListener
{
    /**
     * Stays null until onCreate resolves it. getLayoutResourceID reads it to choose between the
     * layouts with and without a bottom bar.
     */
    private LayerDetailsPager            pager   = null;
    private MapElementDetailsMapView     mapView;
    private ProgressBar                  progressBar;
    /**
     * Replaced on every page change. Its app layer ID is the "current layer" that every listener
     * callback compares against.
     */
    private LayerDetailsHandler          handler = null;
    /**
     * A single worker thread, so nearest-point lookups run one at a time in the order they were
     * submitted. It is shut down in onDestroy, after which findNearestWGSCenter submits nothing.
     */
    private final ExecutorService        executorService     = Executors.newSingleThreadExecutor();
    /**
     * Bound to the looper of the thread that constructs the activity, so results posted to it run
     * on that thread and can touch views.
     */
    private final android.os.Handler     threadHandler       = new Handler();
    /**
     * The app's main map view manager. Its current centre is the starting point for the preview
     * lookup, and setup does nothing while it is null.
     */
    private MapViewManager               parentMapViewManager = null;

    @Override
    protected int getListID() {
        return R.id.map_element_details_list;
    }

    @Override
    protected int getLayoutResourceID() {
        // One layer, or no pager, gets the layout without a bottom bar. For example, a list of
        // three layers gets the full layout with next and previous buttons.
        if (pager == null) {
            return R.layout.map_element_details_activity_no_bottom_bar;
        }
        if (pager.getCount() == 1) {
            return R.layout.map_element_details_activity_no_bottom_bar;
        }
        return R.layout.map_element_details_activity;
    }

    private BottomAppBar getBottomAppBar() {
        return findViewById(R.id.map_element_details_bottom_bar);
    }

    /**
     * Saved instance state takes precedence over the launching intent. Returns null when neither
     * yields valid parameters, and onCreate then finishes the activity.
     */
    private LayerDetailsPager getPager(Bundle savedInstanceState) {
        LayerDetailsActivityParameters params;

        if (savedInstanceState != null) {
            params = LayerDetailsActivityParameters.createFromBundle(savedInstanceState);
            if (params != null) {
                return new LayerDetailsPager(params.getInitialIndex(), params.getAppLayerIDs());
            }
        }
        params = LayerDetailsActivityParameters.createFromIntent(getIntent());
        if (params != null) {
            return new LayerDetailsPager(params.getInitialIndex(), params.getAppLayerIDs());
        }
        return null;
    }

    private void setNextItem() {
        if (pager == null) {
            return;
        }
        int size = pager.getCount();

        if (size == 0) {
            return;
        }
        // The last valid index is count minus one. With three layers, index 2 stays put and index
        // 1 moves to 2.
        size--;
        if (pager.getIndex() >= size) {
            return;
        }
        pager.setIndex(pager.getIndex() + 1);
        setup();
    }

    private void setPreviousItem() {
        if (pager == null) {
            return;
        }
        int size = pager.getCount();

        if (size == 0) {
            return;
        }
        // Index 0 is the first layer, so there is nothing before it.
        if (pager.getIndex() < 1) {
            return;
        }
        pager.setIndex(pager.getIndex() - 1);
        setup();
    }

    private void setup() {
        if (pager == null) {
            return;
        }
        AppLayerID appLayerID = pager.getItem();
        if (appLayerID == null) {
            return;
        }
        setupWithAppLayerID(appLayerID);
    }

    /**
     * The old handler is destroyed before the new one is built. The progress bar is hidden because
     * progress for the new layer has not been reported yet and is shown again by
     * didUpdateProgress.
     */
    private void setupWithAppLayerID(AppLayerID appLayerID) {
        if (mapView == null) {
            return;
        }
        if (parentMapViewManager == null) {
            return;
        }

        if (handler != null) {
            handler.destroy();
        }

        AppLayerInstaller appLayerInstaller = TopoGPSApp.getInstance(this).getAppLayerDataManager().getAppLayerInstaller();
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        handler = new LayerDetailsHandler(this,
                                          TopoGPSApp.getInstance(this).getPreferences(),
                                          TopoGPSApp.getInstance(this).getMapAccess(),
                                          TopoGPSApp.getInstance(this).getPurchaseManager(),
                                          parentMapViewManager,
                                          TopoGPSApp.getInstance(this).getAppLayerDataManager(),
                                          appLayerID);
        handler.setParentActivity(this);

        // A download starts when the layer is not correctly installed or an update exists. The
        // false flag is the one the cellular dialog later retries with true.
        if (!appLayerInstaller.isCorrectlyInstalled(appLayerID) ||
             appLayerInstaller.existsUpdate(appLayerID)) {
            appLayerInstaller.downloadAndInstall(appLayerID, false);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(handler.getTitle());
        }

        setupMapView(appLayerID);

        // The preview map is always the first row, followed by the handler's own rows.
        rows.clear();
        rows.add(mapView.getTableRow());
        rows.addAll(handler.getRows());

        // Forces onCreateOptionsMenu to run again, so the menu is inflated from the new handler's
        // menu resource.
        invalidateOptionsMenu();
        adapter.notifyDataSetChanged();

        // The answer arrives through didUpdateStoreDetails, which asks the handler to refresh its
        // price.
        if (handler.getShouldRequestStoreDetails()) {
            TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().requestDetails();
        }
    }

    /**
     * Clears the layers shown in the preview right away, then finishes asynchronously. Once the
     * nearest point is known, the callback picks a base map for it, adds the layer and zooms to
     * the layer's preview level.
     */
    private void setupMapView(AppLayerID appLayerID) {
        if (parentMapViewManager == null) {
            return;
        }
        if (mapView == null) {
            return;
        }
        mapView.getMapViewManager().getAppLayerManager().removeAll();
        // The search starts from wherever the main map is currently centred.
        findNearestWGSCenter(parentMapViewManager.getBaseLayerManager().getMapView().getWGSCenter(),
                             appLayerID,
         p -> {
                   // Ignores a lookup that finishes after the user has paged to another layer.
                   if (handler == null || handler.getAppLayerID() != appLayerID) {
                       return;
                   }
                   // The base map is suggested from both the layer and the found point, so the
                   // preview uses a map that covers the spot it is centred on.
                   MapID mapID = mapView.getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapIDForAppLayerID(appLayerID, p);
                   mapView.getMapViewManager().getBaseLayerManager().setBaseLayer(mapID, false);
                   mapView.getMapViewManager().getAppLayerManager().add(appLayerID);
                   // The scale is the minimum zoom scale for the layer's preview level, applied
                   // together with the new centre in one call.
                   int level = AppLayerLayout.getPreviewLevel(appLayerID, mapView.getMapViewManager().getBaseLayerManager().getMapView());
                   double scale = mapView.getMapViewManager().getBaseLayerManager().getMapView().getMinimumZoomScale(level);
                   mapView.getMapViewManager().getBaseLayerManager().getMapView().setWGSCenter(p, scale);
               }
        );
        if (progressBar != null) {
            // The map container gets new content, so the progress bar is brought back to the front
            // to stay visible above it.
            mapView.getMapViewManager().getMapViewContainer().bringChildToFront(progressBar);
        }
    }

    /**
     * Runs the lookup on the single worker thread and delivers the result through threadHandler.
     * It returns without submitting once the executor has been shut down, because a submit after
     * shutdown would be rejected.
     */
    private void findNearestWGSCenter(DBPoint fromPoint, AppLayerID appLayerID, Performer<DBPoint> onDone) {
        if (executorService.isShutdown()) {
            return;
        }
        if (executorService.isTerminated()) {
            return;
        }
        // Created on the calling thread and then used only inside the submitted task.
        final AppLayerDatabaseManager appLayerDatabaseManager = new AppLayerDatabaseManager(this);
        executorService.submit(
            () -> {
                DBPoint result = null;
                try {
                    // The database is closed in the finally block whether or not the query throws.
                    // Errors while closing are ignored, and so are errors while opening or
                    // querying, which leave result null.
                    NetworkDatabase db = appLayerDatabaseManager.getNetworkDatabase(appLayerID, "Find nereaset");
                    try {
                        result = db.getNetworkPointDAO().findNearestPointPosition(fromPoint);
                        // The vertex table is searched only when the point table gives no result.
                        result = (result == null) ? db.getNetworkVertexDAO().findNearestPointPosition(fromPoint) : result;
                    } finally {
                        try {
                            db.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                // With no match or a failure, the preview centres on the starting point itself, so
                // onDone is always called while the task runs.
                if (result == null) {
                    result = fromPoint;
                }
                // Copied before crossing threads so the callback gets its own instance.
                DBPoint resultCopy = new DBPoint(result);
                threadHandler.post( () -> onDone.perform(resultCopy));
            }
        );
    }

    ///////////////////////////////////////////////////////////////////////////////
    // ACTIVITY LIFE CYCLE (onCreate(), onDestroy(), onStart(), onStop())
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resolved before super.onCreate. With no valid parameters the activity finishes without
        // building any views.
        pager = getPager(savedInstanceState);
        if (pager == null) {
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        DisplayProperties dp = new DisplayProperties(this);
        // A determinate bar with a maximum of 1000. didUpdateProgress scales a 0 to 1 progress
        // fraction by 1000 to match.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(1000);
        // A 4-point-high strip as wide as the screen, anchored at the top left of the map
        // container.
        int hProgressBar = dp.pointsToPixels(4.0F);
        FixedLayout.LayoutParams progressBarLayoutParams = FixedLayout.LayoutParams.createAnchorLeftTop(dp.getScreenWidth(), hProgressBar, 0, 0);

        parentMapViewManager = TopoGPSApp.getInstance(this).getMapViewManager();

        AppLayerID firstAppLayerID = pager.getItem();
        if (firstAppLayerID == null) {
            finish();
            return;
        }
        // The bottom bar is wired up only for more than one layer, which matches the layout
        // getLayoutResourceID chose.
        if (pager.getCount() > 1) {
            setupBottomBar();
        }

        // The initial base map comes from the first layer. setupMapView replaces it once the
        // nearest point is found.
        MapID mapID = MapElementDetailsMapView.suggestedInitialMapID(this, firstAppLayerID);

        mapView = new MapElementDetailsMapView(this, mapID);

        // The installer and network listeners are registered before setup, so a download that
        // setup starts reports back to this activity. They stay registered until onDestroy.
        TopoGPSApp.getInstance(this).getAppLayerDataManager().getAppLayerInstaller().addListener(this);
        mapView.getMapViewManager().getMapViewContainer().addView(progressBar);
        progressBar.setLayoutParams(progressBarLayoutParams);

        NetworkConnection.getInstance(this).addNetworkConnectionListener(this);
        setup();
    }

    /**
     * Undoes what onCreate registered. shutdownNow interrupts a lookup that is still running, and
     * findNearestWGSCenter refuses new ones afterwards.
     */
    @Override
    public void onDestroy() {
        TopoGPSApp.getInstance(this).getAppLayerDataManager().getAppLayerInstaller().removeListener(this);
        if (mapView != null) {
            mapView.destroy();
        }
        if (handler != null) {
            handler.destroy();
        }
        executorService.shutdownNow();
        NetworkConnection.getInstance(this).removeNetworkConnectionListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Store and product listeners exist only between onStart and onStop, so purchase callbacks
        // arrive only while the screen is visible.
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().addListener(this);
        TopoGPSApp.getInstance(this).getPurchaseManager().getAppProductProvider().addListener(this);
        if (mapView != null) {
            mapView.getMapViewManager().setParentActivity(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().removeListener(this);
        clearAppProductProviderListener();
    }


    ///////////////////////////////////////////////////////////////////////////////
    // BOTTOM BAR
    ///////////////////////////////////////////////////////////////////////////////

    private void setupBottomBar(){
        BottomAppBar bar = getBottomAppBar();
        if (bar == null) {
            return;
        }
        bar.replaceMenu(R.menu.map_element_details_bottom);
        // Returning true marks every click as handled, including ids other than next and previous,
        // which do nothing.
        bar.setOnMenuItemClickListener(itm -> {
            didPressBottomMenuItem(itm);
            return true;
        });
    }

    private void didPressBottomMenuItem(MenuItem itm) {
        int id = itm.getItemId();
        if (id == R.id.map_element_details_next) {
            setNextItem();
        } else if (id == R.id.map_element_details_previous) {
            setPreviousItem();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // ACTION BUTTONS
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // Home is handled even without a handler. Every other item needs one.
        if (itemID == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (handler == null) {
            return false;
        }

        // Loading clears the preview's layers, loads the layer through the handler and returns to
        // MainActivity. The product listener is dropped first so that didProvideAppLayer cannot
        // load the layer a second time.
        if (itemID == R.id.layer_details_load) {
            TL.v(this, "LOAD LAYER");
            if (mapView != null) {
                mapView.getMapViewManager().getAppLayerManager().removeAll();
            }
            handler.load();
            clearAppProductProviderListener();
            MainActivity.startFromSourceActivity(this);
            return true;
        } else if (itemID == R.id.layer_details_unload) {
            handler.unload();
            // Unloading rebuilds the menu from the handler's menu resource, while the activity
            // stays open.
            invalidateOptionsMenu(); // update menu
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (handler == null) {
            return false;
        }
        int menuID = handler.getMenuResourceID();
        // A menu resource of 0 means the current layer has no actions, and returning false shows
        // no menu.
        if (menuID == 0) {
            return false;
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuID, menu);
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // ACTIVITY PARAMETERS FOR START
    ///////////////////////////////////////////////////////////////////////////////
    
    public static void startFromSourceActivity(Activity sourceActivity, AppLayerID appLayerID, FList<AppLayerID> allAppLayerIDs) {
        // The parameters put appLayerID into the list and start the pager at its position.
        LayerDetailsActivityParameters parameters = new LayerDetailsActivityParameters(appLayerID, allAppLayerIDs);
        sourceActivity.startActivity(parameters.createStartIntent(sourceActivity));
    }

    private void clearAppProductProviderListener() {
        TopoGPSApp.getInstance(this).getPurchaseManager().getAppProductProvider().removeListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // APP PRODUCT PROVIDER LISTENER
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void didProvideAppLayer(AppLayerID appLayerID) {
        // Was the app layer provider listener fired because of this activity?
        TL.v(this, "DID PROVIDE APPLAYER: " + appLayerID);
        if (handler == null) {
            return;
        }
        if (mapView == null) {
            return;
        }
        // Reacts only to the layer being shown. It stops listening first, then does the same load
        // and hand-off as the load menu item.
        if (handler.getAppLayerID() == appLayerID) {
            clearAppProductProviderListener();
            mapView.getMapViewManager().getAppLayerManager().removeAll();
            handler.load();
            MainActivity.startFromSourceActivity(this);
        }
    }

    @Override
    public void didProvideMap(MapID mapID) {
    }

    @Override
    public void didProvideSubscription(MapID mapID) {
    }

    ///////////////////////////////////////////////////////////////////////////////
    // STORE DETAILS LISTENER
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails) {
        if (handler == null) {
            return;
        }
        handler.updatePrice();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // APP LAYER DATA INSTALLER LISTENER
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void didCompleteInstallation(AppLayerID appLayerID) {
        // Checks that both a handler and a preview map exist before acting.
        if (handler == null) {
            return;
        }
        if (mapView == null) {
            return;
        }

        TL.v(this, "DID COMPLETE INSTALLATION: " + appLayerID);
        if (handler.getAppLayerID() != appLayerID) {
            return;
        }
        // After installation the menu is rebuilt and the preview is set up again, because
        // prepareForInstallation removed the layer from it.
        invalidateOptionsMenu(); // update menu
        setupMapView(appLayerID);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void prepareForInstallation(AppLayerID appLayerID){
        if (mapView == null){
            return;
        }
        // The layer is taken out of the preview before the installer replaces its data, and
        // didCompleteInstallation adds it back.
        if (mapView.getMapViewManager().getAppLayerManager().isLoaded(appLayerID)){
            mapView.getMapViewManager().getAppLayerManager().remove(appLayerID);
        }
    }

    @Override
    public void didUpdateProgress(AppLayerID appLayerID, double progress) {
        if (handler == null) {
            return;
        }
        // Progress for other layers is ignored. A fraction of 0.4567 becomes round(456.7) = 457
        // out of 1000.
        if (handler.getAppLayerID() == appLayerID) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) Math.round(1000 * progress));
            }
        }
    }

    @Override
    public void didFailInstallation(AppLayerID appLayerID, AppLayerInstaller.AppLayerDataInstallerError error) {
        if (handler == null) {
            return;
        }
        if (handler.getAppLayerID() != appLayerID) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // The title inserts the layer title into the download-error string, and the message
        // depends on the error type.
        String title = String.format(getResources().getString(R.string.layers_downloadError), handler.getTitle());
        String message = getErrorDescription(error, appLayerID);

        // Any exception thrown while showing a dialog is swallowed, so this callback never throws.
        try {
            // When the download was blocked because Wi-Fi is absent and cellular is not allowed,
            // the user can choose to download over cellular anyway. Other errors get a plain OK
            // dialog.
            if (error == AppLayerInstaller.AppLayerDataInstallerError.NO_WIFI_AND_CELLULAR_NOT_ALLOWED) {
                showCellularDownloadDialog(appLayerID, title, message);
            } else {
                DialogTools.showOkDialog(this, title, message, null);
            }
        } catch (Exception e) {
        }
    }

    private void showCellularDownloadDialog(final AppLayerID appLayerID, String title, String message) {
        String okTitle = getResources().getString(R.string.cache_download);
        String cancelTitle = getResources().getString(R.string.general_Cancel);

        // Tag 0 is passed to both buttons and is not read by the listener.
        CancelOkDialog dialog = CancelOkDialog.newInstance(title, message, cancelTitle, okTitle, 0);
        dialog.setListener(new CancelOkDialogListener() {
            @Override
            public void didPressCancel(int tag) { }
            @Override
            public void didPressOk(int tag) {
                // Confirming retries the same layer with the flag set to true. Cancelling leaves
                // the layer uninstalled until the next retry from setup or a network change.
                TopoGPSApp.getInstance(LayerDetailsActivity.this).getAppLayerDataManager().getAppLayerInstaller().downloadAndInstall(appLayerID, true);
            }
        });
        dialog.showIfPossible(getSupportFragmentManager(), "cellular");
    }

    private String getErrorDescription(AppLayerInstaller.AppLayerDataInstallerError error, AppLayerID appLayerID) {
        switch (error) {
            case NO_INTERNET:
                return getResources().getString(R.string.general_no_internet);
            case SERVER_ERROR:
                return getResources().getString(R.string.general_ServerError);
            case DISK_FULL:
                return getResources().getString(R.string.file_disk_full);
            case NO_WIFI_AND_CELLULAR_NOT_ALLOWED:
                // The size is rounded to whole megabytes. For example, 12.6 becomes "13 MB", which
                // is inserted into the cellular-download message.
                String sizeString = String.format(Locale.getDefault(), "%d MB", (int) Math.round(getDownloadSizeInMB(appLayerID)));
                return String.format(getResources().getString(R.string.layer_cellularDownload), sizeString);
            default:
                return getResources().getString(R.string.general_UnknownError);
        }
    }

    /**
     * Prefers the download size from the server metadata stored in the preferences. It falls back
     * to the layer's built-in estimate when either the metadata or its size is missing.
     */
    private double getDownloadSizeInMB(AppLayerID appLayerID) {
        AppLayerMetaData metaData = TopoGPSApp.getInstance(this).getPreferences().getServerAppLayerMetaData(appLayerID);
        if (metaData != null) {
            if (metaData.downloadSizeInMB != null) {
                return metaData.downloadSizeInMB;
            }
        }
        return AppLayerSelector.getLayer(appLayerID).getEstimatedSizeInMB();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // NETWORK CONNECTION LISTENER
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void networkConnectionDidChange(NetworkStatus networkStatus) {
        // Any status other than no connection retries the same install-or-update check that setup
        // makes, for the layer currently shown.
        if (networkStatus == NetworkStatus.NO_CONNECTION) {
            return;
        }
        if (handler == null) {
            return;
        }
        AppLayerInstaller appLayerInstaller =  TopoGPSApp.getInstance(this).getAppLayerDataManager().getAppLayerInstaller();
        AppLayerID appLayerID = handler.getAppLayerID();
        if (!appLayerInstaller.isCorrectlyInstalled(appLayerID) ||
                appLayerInstaller.existsUpdate(appLayerID)) {
            appLayerInstaller.downloadAndInstall(appLayerID, false);
        }
    }

}
