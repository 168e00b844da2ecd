/*
 * Hosts the main map screen and ties the shared app objects to this activity's life cycle.
 * onCreate builds the root layout and MainScreen once, and connects the location service
 * connector's positions and compass to the map's position manager and to the main screen. onStart
 * and onStop pair up per-visibility work: activating the connector, resuming and clearing the map
 * view, attaching the record manager listener and the purchase handler's parent activity, and
 * registering UK map usage. onResume handles the launching intent at most once, using
 * didProcessIntent, which survives recreation through the saved state and is reset by onNewIntent.
 * onDestroy detaches this activity from the singletons and empties temporary directories.
 */
package nl.teltevex.topogps;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.cache.CacheDirectoriesManager;
import nl.teltevex.topogps.database.DefaultRouteCreator;
import nl.teltevex.topogps.database.DefaultWaypointCreator;
import nl.teltevex.topogps.database.image.RouteWaypointImagesCache;
import nl.teltevex.topogps.database.image.WaypointImagesCache;
import nl.teltevex.topogps.dataimpexp.importing.DataImportManager;
import nl.teltevex.topogps.dataimpexp.importing.importservice.DataImportServiceCore;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.location.provider.GooglePlayServicesChecker;
import nl.teltevex.topogps.location.record.BackgroundBatteryDialogLoader;
import nl.teltevex.topogps.location.record.RecordManagerListener;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.main.MainPopupManager;
import nl.teltevex.topogps.main.StatusBarManager;
import nl.teltevex.topogps.main.screen.MainScreen;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanel;
import nl.teltevex.topogps.main.screen.addons.menu.Menu;
import nl.teltevex.topogps.mapviewmanager.MapViewState;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterer;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageSubmitter;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.MyLicenseChecker;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.WebsiteIntentProcessor;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.tools.GeoUriIntentProcessor;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class MainActivity extends AppCompatActivity implements RecordManagerListener{

  private MainPopupManager popupManager;
  private StatusBarManager statusBarManager = new StatusBarManager();
  private LocationServiceConnector locationServiceConnector;
  private MainScreen mainScreen;
  private MyLicenseChecker licenseChecker;
  private GeoUriIntentProcessor geoUriIntentProcessor;

  /**
   * True once the current intent has been handled, so onResume does not handle it again. It is
   * stored in the saved state so a recreated activity skips it too, and it is set back to false in
   * onNewIntent.
   */
  private boolean didProcessIntent = false;
  private boolean isFirstStart = true;

  /**
   * ************************************
   * Activity life cycle
   * ************************************
   */

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Restores the flag so a recreated activity, for example after rotation, does not repeat an
    // import or a map jump for the same intent.
    if (savedInstance != null) {
      didProcessIntent = savedInstance.getBoolean("didProcessIntent", false);
    }

    DisplayProperties displayProperties = new DisplayProperties(this);
    TopoGPSApp app = TopoGPSApp.getInstance(this);

    // Add an OnGlobalLayoutListener to the map view container, called before the first layout pass.
    app.getMapViewManager().getMapViewContainer().addOnGlobalLayoutListener();

    statusBarManager.setTransparentStatusBar(this);

    // service connector setup
    locationServiceConnector = new LocationServiceConnector(this);
    locationServiceConnector.setActivateCompass(true);   // set this to true to support the compass
    // Activated here and again in every onStart; onStop deactivates it, so it runs only while the
    // activity is visible.
    locationServiceConnector.activate();
    // The position manager gets both location updates and compass headings; the main screen gets
    // only locations, added further down.
    locationServiceConnector.addLocationListener(app.getMapViewManager().getPositionManager(), false);
    locationServiceConnector.getCompass().addCompassListener(app.getMapViewManager().getPositionManager());

    FixedLayout layout = new FixedLayout(this, true);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mainScreen = new MainScreen(
          layout,
          displayProperties.getPixelDensity(),
          getDashboardPanelModus(displayProperties),
          app.getPreferences(),
          locationServiceConnector,
          app.getMapViewManager(),
          app.getPurchaseManager(),
          app.getRecordManager(),
          app.getCameraManager(),
          app.getNodeNetworkTrackCache(),
          DisplayCoordinates.getInstance()
    );
    mainScreen.setParentActivity(this);
    // The screen state comes from preferences; onStop writes mainScreen.getState() back, so it
    // persists across launches.
    mainScreen.setState(app.getPreferences().getMainScreenState());
    locationServiceConnector.addLocationListener(mainScreen, false);

    // From Android Q the layout draws behind the navigation bar, and each insets callback passes
    // the system bar sizes to the main screen as offsets. Older versions get only the status bar
    // height as a top offset.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      getWindow().setNavigationBarColor(0xBF323232);
      layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      layout.setOnApplyWindowInsetsListener((view, windowInsets) -> {
        mainScreen.setOffsets(
              windowInsets.getSystemWindowInsetLeft(),
              windowInsets.getSystemWindowInsetRight(),
              windowInsets.getSystemWindowInsetTop(),
              windowInsets.getSystemWindowInsetBottom()
        );
        // Returns the insets with the stable part consumed, so that part is not handed on to child
        // views.
        return windowInsets.consumeStableInsets();
      });
    } else {
      mainScreen.setOffsets(0, 0, statusBarManager.getTopOffset(), 0);
    }

    setContentView(layout);

    // data import manager setup
    DataImportManager.getInstance().setProgressBarManager(mainScreen.getProgressBarManager());
    // DataImportManager is a singleton, so it holds this activity's progress bar and fragment
    // manager; onDestroy clears the progress bar and fragment manager to drop those references.
    DataImportManager.getInstance().setMapViewManager(app.getMapViewManager());
    DataImportManager.getInstance().setFragmentManager(getSupportFragmentManager());

    // licence checker setup
    licenseChecker = new MyLicenseChecker(this, NetworkConnection.getInstance(this));
    licenseChecker.setup();

    // popup manager setup
    popupManager = new MainPopupManager(app.getPreferences(), NetworkConnection.getInstance(this), app.getStartUpTimeInMS(), app.getMapAccess());
    popupManager.setParentActivity(this);

    // map setup
    MapViewState.MapCenterPreference mapCenterPreference;
    if (savedInstance == null) {
      // No saved state: prefer the last known position.
      mapCenterPreference = MapViewState.MapCenterPreference.LAST_KNOWN_POSITION;
    } else {
      // Saved state available: prefer the last known map center.
      mapCenterPreference = MapViewState.MapCenterPreference.LAST_KNOWN_MAP_CENTER;
    }
    // The map view state comes from preferences. The preference chosen above decides whether the
    // map starts at the last known position (fresh start) or at the last map center (recreation).
    app.getMapViewManager().setState(app.getPreferences().getMapViewState(), mapCenterPreference);

    // Kept as a field because processIntent reuses it and onDestroy must destroy it.
    geoUriIntentProcessor = new GeoUriIntentProcessor(app.getMapViewManager(), this);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // The connector is created in onCreate; the null check only guards against a partly built
    // activity.
    if (locationServiceConnector != null) {
      locationServiceConnector.activate();
    }

    TopoGPSApp app = TopoGPSApp.getInstance(this);
    // The purchase handler needs a live activity only while started; onStop sets it back to null.
    app.getPurchaseManager().getPurchasedPurchaseHandler().setParentActivity(this);

    app.getMapViewManager().getBaseLayerManager().getMapView().resume();

    // Paired with removeListener in onStop, so didDetectBackgroundRecordingProblem is only called
    // while this activity is started.
    app.getRecordManager().addListener(this);
    app.getRecordManager().applicationDidBecomeActive();

    new GooglePlayServicesChecker(this).checkAvailablity();

    // check if cache is storable. If not, go back to internal cache.
    if (! app.getCacheDirectoriesManager().getCacheDirectories().checkIfCurrentCacheDirectoryIsWriteable()){
      TL.v(this, "Current cache directory not writable... - Changing to internal storage.");
      // Three steps keep the fallback consistent: switch the base directory, persist the internal
      // storage type, and give the base layer manager the changed directories so new tiles go to
      // the writable location.
      app.getCacheDirectoriesManager().getCacheDirectories().setBaseCacheDirectoryInternal();
      app.getPreferences().setCacheStorageType(CacheDirectoriesManager.CACHE_STORAGE_LOCATION_INTERNAL);
      app.getMapViewManager().getBaseLayerManager().setCacheDirectories(app.getCacheDirectoriesManager().getCacheDirectories());
    }

    // set to auto lock display, if app preference is set like that.
    if (app.getPreferences().shouldAutoLockDisplay()) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    DefaultRouteCreator.createDefaultRoutesIfNecessary(app.getPreferences(), this);
    DefaultWaypointCreator.createDefaultWaypointsIfNecessary(app.getPreferences(), this);

    // set screen orientation based on app preference
    setRequestedOrientation(app.getPreferences().getDisplayOrientation());

    // check for necessary App layer updates
    app.getAppLayerDataManager().fetchUpdateInformationAndDownloadNecessaryUpdates();

    // register UK map usage
    registerUKUsageIfNecessary();

    app.loadInitialWaypointsAndRoutesIfNecessary(this);

    // Runs after setRequestedOrientation so the compass gets the orientation just requested.
    updateCompassInterfaceOrientation();

    // Opens the introduction when the default map is the Swiss topo map and no map has been
    // purchased yet.
    if (App.getDefaultMapID() == MapID.CH_TOPO && ! app.getMapAccess().hasPurchasedAMap()){
      IntroductionActivity.startFromActivity(this);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (mainScreen != null) {
      mainScreen.screenWillAppear();
    }

    // onResume runs on every return to the foreground, so the flag limits each intent to one pass
    // through processIntent.
    if (! didProcessIntent) {
      processIntent(getIntent());
    }

    // Purchases are retrieved again on every resume, and store details are requested only when
    // needed.
    TopoGPSApp.getInstance(this).getPurchaseManager().getPurchasesRetriever().retrieve();
    TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().requestDetailsIfNecessary();

    if (popupManager != null) {
      popupManager.showPopupsIfNecessary();
    }
  }

  /**
   * Sends the current interface orientation to the compass so headings match how the screen is
   * turned.
   */
  private void updateCompassInterfaceOrientation() {
    //Send interface orientation
    if (locationServiceConnector != null){
      locationServiceConnector.getCompass().updateInterfaceOrientation(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("didProcessIntent", didProcessIntent);
  }

  @Override
  protected void onStop() {
    // Teardown order: stop location updates, save map state, flush pending tiles, save screen
    // state, detach the purchase handler, clear the map view, drop the record listener, register
    // UK usage, and only then call super.
    if (locationServiceConnector != null) {
      locationServiceConnector.deactivate();
    }

    TopoGPSApp app = TopoGPSApp.getInstance(this);
    app.saveMapState();

    Cache cache = app.getMapViewManager().getBaseLayerManager().getBaseLayerCache();
    if (cache != null) {
      // Writes tiles marked for update before the activity stops; the cache may be null when no
      // base layer cache exists.
      cache.flushToBeUpdatedTiles();
    }

    if (mainScreen != null){
      app.getPreferences().save(mainScreen.getState());
    }

    TopoGPSApp.getInstance(this).getPurchaseManager().getPurchasedPurchaseHandler().setParentActivity(null);
    app.getMapViewManager().getBaseLayerManager().getMapView().clear();

    app.getRecordManager().removeListener(this);
    app.getRecordManager().applicationDidBecomeInActive();

    registerUKUsageIfNecessary();

    super.onStop();
  }

  @Override
  protected void onDestroy() {
    DataImportManager.getInstance().setProgressBarManager(null);
    DataImportManager.getInstance().setFragmentManager(null);

    // Map state is saved again here, besides onStop.
    TopoGPSApp.getInstance(this).saveMapState();

    if (popupManager != null) {
      popupManager.setParentActivity(null);
    }

    if (mainScreen != null){
      // The main screen is unlinked from the activity and destroyed, then removed as a location
      // listener, which mirrors the addLocationListener call in onCreate.
      mainScreen.setParentActivity(null);
      mainScreen.destroy();
      if (locationServiceConnector != null) {
        locationServiceConnector.removeLocationListener(mainScreen);
      }
    }

    if (licenseChecker != null){
      licenseChecker.destroy();
    }

    if (geoUriIntentProcessor != null){
      geoUriIntentProcessor.destroy();
    }

    // Temporary share, image and import directories are emptied and the billing connection ends
    // when the activity is destroyed.
    ShareFileManager.cleanShareDirectory(this);
    RouteWaypointImagesCache.cleanTempDirectory(this);
    WaypointImagesCache.cleanTempDirectory(this);
    TopoGPSApp.getInstance(this).getPurchaseManager().getBillingClientManager().endServiceConnection();
    DataImportServiceCore.cleanBaseTemporaryDirectory(this);
    super.onDestroy();
  }

  private void checkForAppUpdate() {
  }

  /**
   * Landscape always gives LONG. In portrait only width in points decides: 411 points gives TALL,
   * 800 points gives LONG, and exactly 600 still gives TALL because the test is strictly greater.
   */
  private DashboardPanel.Modus getDashboardPanelModus(DisplayProperties displayProperties){
    if (displayProperties.getDisplayWidth() > displayProperties.getDisplayHeight()) {
      // landscape
      return DashboardPanel.Modus.LONG;
    } else {
      if (displayProperties.getDisplayWidthInPoints() > 600) {
        // tablets are long
        return DashboardPanel.Modus.LONG;
      } else {
        return DashboardPanel.Modus.TALL;
      }
    }
  }


  @Override
  public boolean onKeyUp (int keyCode, KeyEvent event) {
    // The menu key toggles the menu only from CLOSED or OPEN; any other state is ignored. The key
    // is reported as consumed even when mainScreen is null.
    if (keyCode == KeyEvent.KEYCODE_MENU){
      if (mainScreen != null) {
        Menu menu = mainScreen.getElements().getMenu();
        switch (menu.getState()) {
          case CLOSED:
            menu.open(true);
            break;
          case OPEN:
            menu.close(true);
            break;
          default:
            break;
        }
      }
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
    didProcessIntent = false;
    // Replacing the stored intent makes the next onResume's getIntent return this new intent, and
    // the reset flag lets it be processed.
    setIntent(newIntent);
  }

  private void processIntent(Intent intent){
    if (intent == null){
      return;
    }

    TopoGPSApp app = TopoGPSApp.getInstance(this);
    // The flag is set before any handler runs, so an intent that no handler accepts is still not
    // retried on the next resume.
    didProcessIntent = true;
    TL.v(this, "PROCESS INTENT"+intent.toString());
    // Handlers are tried in order: website links, then geo URIs. A handler returning false lets
    // the intent fall through to the next one.
    if (WebsiteIntentProcessor.canHandleIntent(intent)){
      if (new WebsiteIntentProcessor(app.getMapViewManager()).processIntent(intent, this)) {
        return;
      }
    }
    if (GeoUriIntentProcessor.canHandleIntent(intent)){
      if (geoUriIntentProcessor != null){
        if (geoUriIntentProcessor.processIntent(intent, this)) {
          return;
        }
      }
    }

    // Any intent not consumed above, including a plain launch intent, goes to the data import
    // manager.
    DataImportManager.getInstance().procesIntent(intent);
  }

  @Override
  protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    TopoGPSApp app = TopoGPSApp.getInstance(this);
    // The camera manager sees every result first; only results it does not claim go to the route
    // plan view.
    if (app.getCameraManager().onActivityResult(this, requestCode, resultCode, intent)){
      return;
    }

    if (mainScreen != null) {
      mainScreen.getElements().getRoutePlanView().onActivityResult(requestCode, resultCode, intent, locationServiceConnector);
    }
  }

  @Override
  public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    TL.v(this, "MAIN ACTIVITY ON PERMISSIONS RESULT");

    TopoGPSApp app = TopoGPSApp.getInstance(this);
    // Camera permission results are checked first; the rest go to the location permissions
    // manager, which also needs the service connector.
    if (app.getCameraManager().onRequestPermissionsResult(this, requestCode, permissions, grantResults)){
      return;
    }

    if (mainScreen != null && locationServiceConnector != null) {
      mainScreen.getLocationPermissionsManager().onRequestPermissionsResult(this, locationServiceConnector, requestCode, permissions, grantResults);
    }
  }


  /**
   * ******************************
   * RESTART
   * ******************************
   */

  public static void startFromSourceActivity(Activity sourceActivity){
    Intent restartIntent = new Intent(sourceActivity, MainActivity.class);
    // With CLEAR_TOP and SINGLE_TOP, activities above an existing MainActivity are closed and that
    // instance gets onNewIntent instead of a new one being created.
    restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    sourceActivity.startActivity(restartIntent);
  }

  @Override
  public void didDetectBackgroundRecordingProblem() {
    new BackgroundBatteryDialogLoader(this).showDialog(this, null, false);
    // After the dialog is shown, the preference allowing the background recording battery dialog
    // is set to true.
    TopoGPSApp.getInstance(this).getPreferences().setCanShowBackgroundRecordingBatteryDialog(true);
  }

  private void registerUKUsageIfNecessary(){
    final MapID ukMapID = MapID.UK_TOPO;
    TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(this);
    // Only UK topo usage is registered, and only while the UK map is the current base layer.
    if (topoGPSApp.getMapViewManager().getBaseLayerManager().getBaseLayerMapID() != ukMapID) {
      return;
    }

    MapUsageRegisterer registerer = topoGPSApp.getMapUsageRegisterers().getMapUsageRegisterer(ukMapID);
    if (registerer == null) {
      return;
    }
    // The pending table is saved first, so tiles counted so far are kept even when nothing is
    // submitted below.
    registerer.saveIfNecessary();

    // register if more than 10 tiles are to be registered
    if (registerer.getToBeRegisteredDownloadTable().numberOfSwitchedOnTiles() > 10) {
      BoughtTable boughtTable = new BoughtTable(ukMapID, registerer.getToBeRegisteredDownloadTable().getBaseLevel());
      boughtTable.joinTable(registerer.getToBeRegisteredDownloadTable());
      Purchase info = topoGPSApp.getPurchaseManager().getPurchasesRetriever().getSubscriptionPurchaseInfo(ukMapID);
      // Without a subscription purchase the tiles stay pending for a later call.
      if (info == null){
        // no purchase yet -> register later on
        return;
      }

      MapUsageSubmitter submitter = new MapUsageSubmitter();
      submitter.submit(this, registerer.getToBeRegisteredDownloadTable(), registerer.getDownloadedTable(), info, (boolean isRecorded) -> {
        TL.v(MainActivity.this, "Registration result: "+isRecorded);
        // Only a recorded submission resets and saves the pending table; otherwise the same tiles
        // are sent again on a later call.
        if (isRecorded){
          registerer.getToBeRegisteredDownloadTable().resetTable();
          registerer.save();
        }
      });
    }
  }
}
