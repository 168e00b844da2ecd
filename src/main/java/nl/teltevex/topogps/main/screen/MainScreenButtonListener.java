/*
 * Dispatches clicks and long clicks on the main screen's topo buttons to their actions: opening
 * list, search, store and settings activities, activating the route planner or recorder, centering
 * on the current position, or changing the map and zooming to routes. Every click is ignored until
 * setParentActivity has supplied an activity. Centering and the camera first go through
 * checkLocationSettings, which shows the permission dialog when location permission is missing and
 * asks the location service manager to check its settings at most once per listener. Map changes
 * go through the base layer manager's best-map search; when that map cannot be opened, the map buy
 * activity is started with the suggested map ID.
 */
package nl.teltevex.topogps.main.screen;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.cache.CacheActivity;
import nl.teltevex.topogps.images.CameraManager;
import nl.teltevex.topogps.location.CenterButtonManager;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.PositionActivity;
import nl.teltevex.topogps.location.compass.CompassCalibrationActivity;
import nl.teltevex.topogps.location.manager.LocationServiceManager;
import nl.teltevex.topogps.location.provider.LocationPermissionsManager;
import nl.teltevex.topogps.location.record.RecordManager;
import nl.teltevex.topogps.location.record.RecordManagerInterface;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapinfo.MapInfoActivity;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.activity.LayerActivity;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayer;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.positionsearch.PositionSearchActivity;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.purchase.store.MapSelectorActivity;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.list.RouteFilterSaveModus;
import nl.teltevex.topogps.route.list.RouteListActivity;
import nl.teltevex.topogps.route.list.RouteListActivityParameters;
import nl.teltevex.topogps.settings.MiscActivity;
import nl.teltevex.topogps.tools.ActivityTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.list.WaypointListActivity;
import nl.teltevex.topogps.waypoint.list.WaypointListActivityParameters;

/**
 * Handles clicks on the topo buttons of the main screen.
 */


public class MainScreenButtonListener implements TopoButtonListener {
	/**
	 * Stays null until setParentActivity is called; every click path returns early while it is
	 * null, so buttons do nothing before an activity is attached.
	 */
	private       FragmentActivity parentActivity        = null;
	@NonNull private final MapViewManager mapViewManager;
	@NonNull private final PurchaseManager purchaseManager;
	@NonNull private final LocationServiceManager locationServiceManager;
	@NonNull private final RecordManager recordManager;
	@NonNull private final CameraManager cameraManager;
	@NonNull private final RecordManagerInterface recordManagerInterface;
	@NonNull private final MainScreenElements elements;
	@NonNull private final LocationPermissionsManager locationPermissionsManager;
	/**
	 * Set after the first successful settings check, so locationServiceManager.checkSettings runs
	 * only once for this listener, however often the center or camera button is pushed.
	 */
	private       boolean didCheckLocationServiceSettings = false;
	/**
	 * Built from the dashboard and the position manager; its CenterButtonState decides whether the
	 * clock button also centers and whether the compass calibration popup may appear.
	 */
	private final CenterButtonManager centerButtonManager;

	public MainScreenButtonListener(@NonNull MapViewManager mapViewManager,
                                    @NonNull MainScreenElements elements,
                                    @NonNull LocationServiceManager locationServiceManager,
                                    @NonNull PurchaseManager purchaseManager,
                                    @NonNull RecordManager recordManager,
                                    @NonNull CameraManager cameraManager,
                                    @NonNull LocationPermissionsManager locationPermissionsManager) {
		super();
		this.mapViewManager = mapViewManager;
		this.purchaseManager = purchaseManager;
		this.locationServiceManager = locationServiceManager;
		this.recordManager = recordManager;
		this.cameraManager = cameraManager;
		// Wraps the record manager; the clock button changes the recording state through it rather
		// than through recordManager directly.
		this.recordManagerInterface = new RecordManagerInterface(this.recordManager);
		this.elements = elements;
		this.locationPermissionsManager = locationPermissionsManager;
		this.centerButtonManager = new CenterButtonManager(elements.getDashboard(), mapViewManager.getPositionManager());

	}

	public void setParentActivity(FragmentActivity parentActivity) {
		this.parentActivity = parentActivity;
	}

	// The button is clicked: start the right action
	@Override
	public void onTopoButtonClicked(int buttonID) {
		if(parentActivity==null) return;
		switch (buttonID) {
			case TopoButton.TOPO_BUTTON_ROUTE: // routes
				didPushRouteButton();
				break;
			case TopoButton.TOPO_BUTTON_LAYERS: { // layers
				// Both the last known position and the current map center are passed in WGS
				// coordinates, so the layer screen has the user's position as well as the visible
				// area.
				DBPoint lastKnownPositionWGS = locationServiceManager.getLastKnownPositionWGS();
				LayerActivity.start(parentActivity, lastKnownPositionWGS, mapViewManager.getBaseLayerManager().getMapView().getWGSCenter());
				break;
			}
			case TopoButton.TOPO_BUTTON_COPYRIGHT: // map info
				MapInfoActivity.start(parentActivity, mapViewManager);
				break;
			case TopoButton.TOPO_BUTTON_MAPS: // map selector
				DBPoint location = locationServiceManager.getLastKnownPositionWGS();
				MapSelectorActivity.start(parentActivity, location, mapViewManager.getBaseLayerManager().getMapView().getWGSCenter());
				break;
			case TopoButton.TOPO_BUTTON_SEARCH: // position search
				ActivityTools.start(PositionSearchActivity.class, parentActivity);
				break;
			case TopoButton.TOPO_BUTTON_CENTER: // center
				centerButtonPushed();
				break;
			case TopoButton.TOPO_BUTTON_WAYPOINTS: // waypoints
				startWaypointListActivity();
				break;
			case TopoButton.TOPO_BUTTON_MORE: // misc
				ActivityTools.start(MiscActivity.class, parentActivity);
				break;
			case TopoButton.TOPO_BUTTON_PLAN: // route planner
				// Only switches the planner on; no activity is started, the planner works on the
				// map itself.
				mapViewManager.getRoutePlanner().setActive(true);
				break;
			case TopoButton.TOPO_BUTTON_CACHE: // cache
				ActivityTools.start(CacheActivity.class, parentActivity);
				break;
			case TopoButton.TOPO_BUTTON_CAMERA: // camera
				startCamera();
				break;
			case TopoButton.TOPO_BUTTON_ROUTE_DISTANCE: // distance to route
				didPushRouteDistanceButton();
				break;
			case TopoButton.TOPO_BUTTON_RECORD_DISTANCE: // recorded distance
				didPushRecordDistanceButton();
				break;
			case TopoButton.TOPO_BUTTON_CLOCK: // start recorder
				// Starts recording, then pushes the center button as if tapped, but only while it
				// is still in its NORMAL state, so an existing centering or rotate state is kept.
				recordManagerInterface.changeRecordManagerState(parentActivity,true);
				if(centerButtonManager.getCenterButtonState()== CenterButtonManager.CenterButtonState.NORMAL) {
					centerButtonPushed();
				}
				break;
			case TopoButton.TOPO_BUTTON_PURCHASE: { // purchase tiles
				purchaseManager.getPurchaseInitiator().getTilePurchaseInitiator().initiatePurchaseOfTiles(mapViewManager.getBaseLayerManager(), parentActivity);
				break;
			}
			case TopoButton.TOPO_BUTTON_PURCHASE_CLOSE: { // cancel tile purchase
				// The purchase layer may be absent; its selection is cleared only when it exists,
				// but the dashboard returns to NORMAL mode in both cases.
				TilePurchaseLayer tilePurchaseLayer = mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();
				if(tilePurchaseLayer != null) {
					tilePurchaseLayer.clearSelectedTable();
				}
				elements.getDashboard().setModus(Dashboard.DashboardModus.NORMAL);
				break;
			}
			case TopoButton.TOPO_BUTTON_PURCHASE_INFO: { // tile purchase price
				// The order in which the buy screen lists its options comes from the dashboard's
				// purchase view.
				final MapBuyActivity.MapBuyActivityOrder mapBuyActivityOrder = elements.getDashboard().getPurchaseView().getPreferredMapBuyActivityOrder();
				MapBuyActivity.start(parentActivity, mapViewManager.getBaseLayerManager().getBaseLayerMapID(), mapBuyActivityOrder);
				break;
			}
		}
	}

	@Override
	public void onTopoButtonLongClicked(int buttonID) {
		// Only the center button has a long-click action; other IDs fall through the switch and
		// nothing happens.
		if(parentActivity==null) return;
		switch (buttonID) {
			// long click on the center button: display position info
			case TopoButton.TOPO_BUTTON_CENTER:
				ActivityTools.start(PositionActivity.class, parentActivity);
				break;
		}
	}

	private void didPushRouteButton() {
		startRouteListActivity();
	}

	// start the list activity for waypoints
	private void startWaypointListActivity() {
		if(parentActivity==null) return;
		Preferences preferences = TopoGPSApp.getInstance(parentActivity).getPreferences();

		WaypointListActivityParameters parameters = new WaypointListActivityParameters();
		// The initial filter state is read from the preferences key "waypointFilterState", and the
		// folder from the app's current waypoint folder.
		parameters.initialFilterState = preferences.getFilterState("waypointFilterState");
		parameters.shouldSaveFilterState = true;
		parameters.initialFolderLID = TopoGPSApp.getInstance(this.parentActivity).getCurrentFolder().waypointFolderLID;
		parameters.filterParameters = preferences.getWaypointFilterParameters();
		WaypointListActivity.startFromActivity(parentActivity, mapViewManager, parameters);
	}


	private void startRouteListActivity() {
		if(parentActivity==null) return;
		RouteListActivityParameters parameters = new RouteListActivityParameters();
		// Opens in the app's current route folder with the filter state and filter parameters
		// stored under the route preference keys.
		parameters.initialFolderLID = TopoGPSApp.getInstance(parentActivity).getCurrentFolder().routeFolderLID;
		parameters.initialFilterState = TopoGPSApp.getInstance(parentActivity).getPreferences().getFilterState("routeFilterState");
		parameters.filterParameters = TopoGPSApp.getInstance(parentActivity).getPreferences().getRouteFilterParameters("routeFilterPars");
		// Filter changes in the list are saved with the SAVE_AS_ROUTES mode.
		parameters.filterSaveModus = RouteFilterSaveModus.SAVE_AS_ROUTES;

		RouteListActivity.startFromActivity(parentActivity, mapViewManager, parameters);
	}

	/**
	 * If the user did not give location permission: ask again
	 */
	private void askToSetLocationPermissionCorrectlyIfNecessary() {
		if(parentActivity==null) return;
		locationPermissionsManager.showLocationPermissionDialog(parentActivity);
	}

	/**
	 * Returns true without checking anything when no activity is set; returns true when permission
	 * is granted; otherwise shows the permission dialog and returns false, so the caller stops.
	 */
	private boolean checkLocationSettings() {
		if(parentActivity==null) return true;
		boolean success = false;
		if(LocationPermissionsManager.hasPermission(parentActivity)) {
			if(!didCheckLocationServiceSettings) {
				locationServiceManager.checkSettings(this.parentActivity);
				didCheckLocationServiceSettings = true;
			}
			success = true;
		} else {
			// Location permission has to be set first
			askToSetLocationPermissionCorrectlyIfNecessary();
		}
		return success;
	}

	private void showDetermineLocationSnackbar() {
		if(parentActivity==null) return;
		// The short snackbar is attached to the map view container, so it shows over the map.
		Snackbar.make(mapViewManager.getMapViewContainer(), R.string.location_determine, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Order matters: permission first, then a known position, then the best map for that position;
	 * the center button only advances when that map could be opened.
	 */
	private void centerButtonPushed() {
		if(!checkLocationSettings()) return;

		DBPoint lastKnownLocation = locationServiceManager.getLastKnownPositionWGS();
		if (lastKnownLocation == null) {
			// No location yet: tell the user it is being determined
			showDetermineLocationSnackbar();
		} else {
			// Check if the right map is opened
			BestMapResult mapResult = mapViewManager.getBaseLayerManager().changeToBestMap(lastKnownLocation);
			// When the best map for the position cannot be opened, the map buy screen is shown for
			// the suggested map and the center button state stays unchanged.
			if (mapResult.getType() == BestMapResult.BestMapType.COULD_NOT_OPEN_BEST_MAP && parentActivity!=null) {
				MapBuyActivity.start(parentActivity, mapResult.getSuggestedMapID(), mapViewManager);

			} else {
				// After the center button manager moves to its next state, the calibration popup
				// is offered only when that state is ROTATE and the compass reports the popup is
				// due.
				centerButtonManager.centerButtonPushed();

				// If the situation is right, the compass calibration popup could be shown.
				if(centerButtonManager.getCenterButtonState()== CenterButtonManager.CenterButtonState.ROTATE && locationServiceManager.getCompass().shouldShowCompassCalibrationPopup()) {
					if(parentActivity!=null) {
						CompassCalibrationActivity.showCompassCalibrationPopup(parentActivity);
					}
				}
			}
		}
	}

	// Pushed on the route distance button: when the planner is active or the current route is planned, zoom to the planned route, otherwise zoom to the loaded routes
	private void didPushRouteDistanceButton() {
		// Cases: planner active or current route planned gives planner route only; a current route
		// LID such as 12 gives route 12 only; no current route gives all loaded routes plus the
		// planner route.
		if (mapViewManager.getRoutePlanner().isActive() || mapViewManager.getPositionManager().getToGoDistanceManager().currentRouteIsPlanned()) {
			changeMapAndZoomToLoadedRoutes(true, -1);
		} else {
			Integer currentRouteLID = mapViewManager.getPositionManager().getToGoDistanceManager().getCurrentRouteLID();
			if(currentRouteLID!=null) {
				changeMapAndZoomToLoadedRoutes(false, currentRouteLID);
			} else {
				changeMapAndZoomToLoadedRoutes(false, -1);
			}
		}
	}

	/**
	 * @param routeLID the chosen loaded route. -1 for all routes
	 */
	private void changeMapAndZoomToLoadedRoutes(boolean routePlannerRouteOnly, int routeLID) {
		// Builds the route list for the best-map search: planner route only; loaded routes
		// filtered to routeLID when it is above 0; otherwise all loaded routes plus the planner
		// route. A routeLID of 0 is treated like -1.
		FList<Route> routes = new FList<>();

		// The planner copy is built on every call, with unique ID "r", even when the route list
		// does not use it.
		final Route routeFromPlanner = new Route(mapViewManager.getRoutePlanner().getRoute());
		routeFromPlanner.setUniqueID("r");

		if(routePlannerRouteOnly) {
			routes.add(routeFromPlanner);
		} else {
			routes = mapViewManager.getRouteManager().getRoutes();
			if(routeLID>0) {
				routes = routes.filter(route -> route.getLID() == routeLID);
			} else {
				routes.add(routeFromPlanner);
			}
		}

		// The map is chosen for the whole list, so all routes in it are taken into account.
		final BestMapResult mapResult = mapViewManager.getBaseLayerManager().changeToBestMapForRoutes(routes);
		switch (mapResult.getType()) {


			// The zoom target follows the same branches as the route list: one loaded route, the
			// planner route, or all loaded routes together with the planner's bounding box.
			case COULD_OPEN_BEST_MAP:
				if(routeLID>0) {
					mapViewManager.getRouteManager().zoomToRouteWithLID(routeLID);
				} else if(routePlannerRouteOnly) {
					mapViewManager.getRoutePlanner().zoomToRoute();
				} else {
					mapViewManager.getRouteManager().zoomToLoadedRoutes(mapViewManager.getRoutePlanner().getXYBoundingBox());
				}
				break;
			case COULD_NOT_OPEN_BEST_MAP:
				if(parentActivity==null) return;
				// The buy screen receives the LIDs of all loaded routes from the route manager,
				// not only the filtered list.
				final FList<Integer> routeLIDs = mapViewManager.getRouteManager().getRouteLIDs();
				MapBuyActivity.startWithRouteLIDs(parentActivity, mapResult.getSuggestedMapID(), routeLIDs);
				break;
			default:
				break;
		}
	}

	// Pushed on the recorded distance button: change to the best map and zoom to the recorded route
	private void didPushRecordDistanceButton() {
		final Route route = recordManager.getRoute();
		// Only the route held by the record manager decides the map; zooming happens only when
		// that map could be opened.
		final BestMapResult bestMapResult = mapViewManager.getBaseLayerManager().changeToBestMapForRoute(route);
		switch (bestMapResult.getType()) {
			case COULD_OPEN_BEST_MAP:
				mapViewManager.zoomToRecordedRouteIfPossible();
				break;
			case COULD_NOT_OPEN_BEST_MAP:
				if(parentActivity!=null) {
					MapBuyActivity.start(parentActivity, bestMapResult.getSuggestedMapID(), mapViewManager);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Needs location permission and a known position, because the camera manager receives the full
	 * ExtendedLocation rather than a WGS point.
	 */
	public void startCamera() {
		if(parentActivity==null) return;

		if(!checkLocationSettings()) return;

		final ExtendedLocation lastKnownLocation = locationServiceManager.getLastKnownLocation();

		if(lastKnownLocation == null) {
			showDetermineLocationSnackbar();
		} else {
			cameraManager.start(parentActivity, lastKnownLocation);
		}
	}

	private void showNextScreenshot() {
	}






}
