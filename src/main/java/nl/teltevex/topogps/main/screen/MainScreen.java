/*
 * Connects the map view manager, the dashboard, the menu, the route plan view and the purchase
 * subsystem into one main map screen. The constructor builds the screen elements and helper
 * handlers, attaches the map view container under the overlay controls, and registers this object
 * as a listener on many sources. Callbacks from those sources then update the dashboard, menu,
 * north arrow and tile purchase layer, or start detail activities. Activity-dependent work needs a
 * parent activity from setParentActivity, which may be null, and destroy reverses most of the
 * constructor's registrations before the object is dropped.
 */
package nl.teltevex.topogps.main.screen;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.dataimpexp.importing.ProgressBarManager;
import nl.teltevex.topogps.images.CameraManager;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.PositionActivity;
import nl.teltevex.topogps.location.manager.LocationServiceManager;
import nl.teltevex.topogps.location.provider.LocationPermissionsManager;
import nl.teltevex.topogps.location.record.RecordManager;
import nl.teltevex.topogps.main.screen.addons.MapChangeSuggestor;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanel;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelListener;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelManager;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPurchaseLayerDelegate;
import nl.teltevex.topogps.main.screen.addons.menu.MenuListener;
import nl.teltevex.topogps.main.screen.addons.menu.MenuState;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.MapViewManagerListener;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackCache;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListView;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListViewRouteHandler;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayer;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.purchase.inapp.provider.AppProductProviderListener;
import nl.teltevex.topogps.purchase.inapp.provider.PurchasedPurchaseHandler;
import nl.teltevex.topogps.purchase.inapp.provider.TileProductProvider;
import nl.teltevex.topogps.purchase.inapp.retriever.PurchasesRetriever;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseFetcher;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilesFetcher;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteManagerListener;
import nl.teltevex.topogps.route.details.RouteDetailsActivity;
import nl.teltevex.topogps.routeplanner.routeplanview.RoutePlanViewListener;
import nl.teltevex.topogps.tools.ActivityTools;
import nl.teltevex.topogps.tools.ViewTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointManagerListener;
import nl.teltevex.topogps.waypoint.add.AddWaypointActivity;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivity;

public class MainScreen implements
	DashboardPanelListener,
	WaypointManagerListener, RouteManagerListener,
	MapViewManagerListener,
	RoutePlanViewListener,
	ExtendedLocationListener,
	TileProductProvider.TileProductProviderListener,
	TilesFetcher.TilesFetcherListener,
	PurchasedPurchaseHandler.PurchasedPurchaseHandlerListener,
	AppProductProviderListener,
	PurchasesRetriever.PurchasesRetrieverListener,
	NetworkNodeListView.Listener,
	MenuListener
{

	//////////////////////////
	// Variables
	//////////////////////////

	private int leftOffset   		    = 0;
	/**
	 * The four offsets hold the last values given to setOffsets. networkNodeListViewDidUpdate uses
	 * them to push offsets to the map add-ons again when only the dashboard height has changed.
	 */
	private int rightOffset  		    = 0;
	private int topOffset    		    = 0;
	private int bottomOffset 		    = 0;

	//////////////////////////
	// Objects
	//////////////////////////

	private final    MapViewManager                           mapViewManager;                // Set in constructor
	private final    LocationServiceManager                   locationServiceManager;        // Set in constructor
	private final    RecordManager                            recordManager;                 // Set in constructor
	private final    PurchaseManager                          purchaseManager;               // Set in constructor
	private final    Preferences                              preferences;                   // Set in constructor
	private final    FixedLayout                              container;                     // Set in constructor
	private final    LocationPermissionsManager               locationPermissionsManager;    // Set in constructor
	private final    MainScreenElements                       elements;                      // Set in constructor
	private final    MainScreenButtonListener                 buttonListener;                // Set in constructor
	private final    NetworkNodeListViewRouteHandler          networkNodeListViewRouteHandler;
	private final    DashboardPurchaseLayerDelegate           dashboardPurchaseLayerDelegate;
	private final    MapChangeSuggestor                       mapChangeSuggestor;
	private final    ProgressBarManager                       progressBarManager;

	/**
	 * Null until setParentActivity supplies one, and null again after destroy. Callbacks that
	 * start activities or need a context return early, or skip that step, while it is null.
	 */
	@Nullable private FragmentActivity                          parentActivity;

	///////////////////
	// Constructors
	///////////////////

	public MainScreen(
		FixedLayout                rootLayout,
		float                      uiScaleFactor,
		DashboardPanel.Modus       dashboardPanelModus,
		Preferences                preferences,
		LocationServiceManager     locationServiceManager,
		MapViewManager             mapViewManager,
		PurchaseManager            purchaseManager,
		RecordManager              recordManager,
		CameraManager              cameraManager,
		NodeNetworkTrackCache      trackCache,
		DisplayCoordinates         displayCoordinates)
	{
		this.mapViewManager         = mapViewManager;
		this.locationServiceManager = locationServiceManager;
		this.recordManager          = recordManager;
		this.purchaseManager        = purchaseManager;
		this.preferences            = preferences;
		this.container              = rootLayout;

		// Create Permissions objects
		this.locationPermissionsManager = new LocationPermissionsManager(mapViewManager);

		// The elements must exist before the handlers and delegates below, because they all read
		// the dashboard, route plan view or menu from it.
		this.elements   = new MainScreenElements(
		this.container,
			preferences,
			uiScaleFactor,
			mapViewManager,
			dashboardPanelModus,
			displayCoordinates);

		this.buttonListener    = new MainScreenButtonListener(
			mapViewManager,
			elements,
			locationServiceManager,
			purchaseManager,
			recordManager,
			cameraManager,
			locationPermissionsManager);

		// The handler works on the dashboard's network node list view and is registered on the
		// route plan view next, so it hears planner events. destroy calls its own destroy.
		this.networkNodeListViewRouteHandler = new NetworkNodeListViewRouteHandler(
			elements.getDashboard().getNetworkNodeListView(),
			trackCache,
			mapViewManager);

		elements.getRoutePlanView().addListener(networkNodeListViewRouteHandler);

		// The delegate drives the dashboard for tile purchase layer events. Its prices start from
		// the store details known now and then follow updates through the store details listener
		// added below.
		this.dashboardPurchaseLayerDelegate = new DashboardPurchaseLayerDelegate(
			elements.getDashboard(),
			mapViewManager.getBaseLayerManager().getMapAccess(),
			purchaseManager.getAppProductFinder(),
			purchaseManager.getNotProvidedPurchases());

		mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().setTilePurchaseLayerListener(dashboardPurchaseLayerDelegate);
		this.dashboardPurchaseLayerDelegate.setPriceSource(purchaseManager.getStoreDetailsManager().getStoreDetails());
		this.mapChangeSuggestor = new MapChangeSuggestor(
			rootLayout.getResources(),
			mapViewManager);

		purchaseManager.getStoreDetailsManager().addListener(dashboardPurchaseLayerDelegate);
		// The screen registers itself on five purchase-manager sources here, and destroy removes
		// it from each of the five.
		purchaseManager.getAppProductProvider().getTileProductProvider().addListener(this);
		purchaseManager.getTilesFetcher().addListener(this);
		purchaseManager.getPurchasedPurchaseHandler().addListener(this);
		purchaseManager.getAppProductProvider().addListener(this);
		purchaseManager.getPurchasesRetriever().addListener(this);

		// Add components
		ViewTools.removeFromParent(mapViewManager.getMapViewContainer());
		// The container was detached from any earlier parent just above, because Android refuses
		// to add a view that already has one. The map goes in first, and elements.bringToFront
		// then raises the overlay controls above it.
		rootLayout.addView(mapViewManager.getMapViewContainer());
		elements.bringToFront();

		// Register button listener
		elements.getMenu().				setTopoButtonListener(buttonListener);
		elements.getDashboard().		setTopoButtonListener(buttonListener);
		elements.getPlannerCopyrightLabel().setTopoButtonListener(buttonListener);

		// Translate Cachelabel and North arrow when menu is open:
		elements.getMenu().addToBeTranslatedViewIfOpened(mapViewManager.getMapViewAddOns().getCacheLabel());
		elements.getMenu().addToBeTranslatedViewIfOpened(mapViewManager.getMapViewAddOns().getNorthArrow());

		this.progressBarManager = new ProgressBarManager();
		this.progressBarManager.setProgressBar(elements.getImportProgressBar());

		// The elements report how much of the screen the overlays cover. This is set again on the
		// current map view after every base layer change in mapViewManagerDidChangeBaseLayer.
		mapViewManager.getBaseLayerManager().getMapView().setScreenCoverHeightsProvider(elements);
		// The dashboard panel manager receives to-go distance updates from the position manager,
		// and this screen receives its panel selection events.
		mapViewManager.getPositionManager().getToGoDistanceManager().setListener(elements.getDashboard().getControllerView().getDashboardPanelManager());
		elements.getDashboard().getControllerView().getDashboardPanelManager().setDashboardPanelListener(this);
		// The coordinate panel reads the grid layer's projection through the base layer manager.
		elements.getDashboard().getControllerView().getDashboardPanelManager().getCoordinatePanel().setBaseLayerManager(mapViewManager.getBaseLayerManager());
		elements.getRoutePlanView().addListener(this);
		elements.getMenu().setMenuListener(this);

		mapViewManager.getRouteManager().addListener(this);
		mapViewManager.getWaypointManager().setListener(this);
		mapViewManager.setListener(this);
		mapViewManager.getRoutePlanner().setDashboard(elements.getDashboard());

		// The record manager writes into the same dashboard panel manager. destroy passes null
		// here.
		recordManager.setDashboardPanelManager(elements.getDashboard().getControllerView().getDashboardPanelManager());

		// Sets the starting total route distance before any route add or remove callback arrives.
		updateDashboardRouteDistance();

		mapViewManager.getRoutePlanner().setPlannerCopyrightLabel(elements.getPlannerCopyrightLabel());
		if (mapViewManager.getRoutePlanner().isActive()) {
			didOpenRoutePlanView();
		}
		else {
			didCloseRoutePlanView();
		}
		elements.getDashboard().getNetworkNodeListView().setListener(this);
	}

	public FixedLayout getContainer()
	{
		return container;
	}

	/**
	 * Unregisters all listeners and releases the screen elements
	 */
	public void destroy()
	{
		networkNodeListViewRouteHandler.destroy();
		purchaseManager.getStoreDetailsManager().removeListener(dashboardPurchaseLayerDelegate);
		purchaseManager.getAppProductProvider().getTileProductProvider().removeListener(this);

		purchaseManager.getTilesFetcher().removeListener(this);
		purchaseManager.getPurchasedPurchaseHandler().removeListener(this);
		purchaseManager.getAppProductProvider().removeListener(this);
		purchaseManager.getPurchasesRetriever().removeListener(this);
		// Passing null detaches the purchase layer delegate installed in the constructor.
		mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().setTilePurchaseLayerListener(null);

		elements.getDashboard().getNetworkNodeListView().setListener(null);
		elements.destroy();
		// Clears the activity reference here and in the four collaborators that setParentActivity
		// feeds.
		setParentActivity(null);
		mapViewManager.getRouteManager().		removeListener(this);
		mapViewManager.getRoutePlanner().setPlannerCopyrightLabel(null);
		mapViewManager.setListener(null);
		mapViewManager.getPositionManager().getToGoDistanceManager().setListener(null);
		mapViewManager.getWaypointManager().setListener(null);
		mapViewManager.getRoutePlanner().setDashboard(null);
		mapViewManager.getBaseLayerManager().getMapView().setScreenCoverHeightsProvider(null);
		recordManager.setDashboardPanelManager(null);
		mapChangeSuggestor.destroy();
	}

	public ProgressBarManager getProgressBarManager()
	{
		return progressBarManager;
	}

	public MainScreenElements getElements()
	{
		return elements;
	}

	/**
	 * Hands the same activity, or null, to the button listener, the map view manager, the route
	 * plan view and the suggestor, then stores it for this screen's own callbacks.
	 */
	public void setParentActivity(@Nullable FragmentActivity parentActivity)
	{
		buttonListener.setParentActivity(parentActivity);
		mapViewManager.setParentActivity(parentActivity);
		elements.getRoutePlanView().setParentActivity(parentActivity);
		mapChangeSuggestor.setParentActivity(parentActivity);
		this.parentActivity = parentActivity;
	}

	/*
	 *  We pass offset from parent, so that we can propagate it to MapViewAddOns. The bottom
	 *  offset for MapViewAddOns also includes the dashboard height.
	 */
	public void setOffsets(int leftOffset, int rightOffset, int topOffset, int bottomOffset)
	{
		this.leftOffset = leftOffset;
		this.rightOffset = rightOffset;
		this.topOffset = topOffset;
		this.bottomOffset = bottomOffset;
		elements.setOffsets(leftOffset, rightOffset, topOffset, bottomOffset);
		// The add-ons get a bottom offset raised by the dashboard height, while the elements get
		// the raw value. For example, bottom 40 with a dashboard 120 high gives the add-ons 160.
		mapViewManager.getMapViewAddOns().setOffsets(leftOffset, rightOffset, topOffset, bottomOffset + elements.getDashboardHeight());
	}

	/**
	 * Re-reads state that may have changed while the screen was away: panel layout, the
	 * measurement system from preferences, the menu and the cache label. It then checks whether
	 * tile data should be fetched and repositions the north arrow.
	 */
	public void screenWillAppear()
	{
		elements.getDashboard().getControllerView().getDashboardPanelManager().layout();
		elements.getDashboard().getControllerView().setSystemOfMeasurement(preferences.getSystemOfMeasurement());
		elements.getMenu().viewWillAppear();
		mapViewManager.updateCacheLabel();
		fetchTilesIfNecessary();
		updateNorthArrowTranslation();
	}

	//////////////////////////////////////
	/// Listeners from RoutePlanView
	//////////////////////////////////////

	@Override
	public void didCloseRoutePlanView()
	{
		elements.getMenu().setVisibility(View.VISIBLE);
		mapViewManager.getMapViewAddOns().getCacheLabel().setVisibility(View.VISIBLE);
		elements.getDashboard().getControllerView().getDashboardPanelManager().setRouteDistanceType(DashboardPanel.RouteDistanceType.ROUTES);
		elements.getPlannerCopyrightLabel().setVisibility(View.INVISIBLE);
		updateNorthArrowTranslation();
	}

	@Override
	public void didOpenRoutePlanView()
	{
		elements.getMenu().setVisibility(View.INVISIBLE);
		mapViewManager.getMapViewAddOns().getCacheLabel().setVisibility(View.INVISIBLE);
		elements.getDashboard().getControllerView().getDashboardPanelManager().setRouteDistanceType(DashboardPanel.RouteDistanceType.PLANNED);
		elements.getPlannerCopyrightLabel().setVisibility(View.VISIBLE);
		updateNorthArrowTranslation();
	}

	@Override
	public void didSelectDashboardPanel(int index)
	{
		// The map center indicator shows only with the coordinate panel. The panel is refreshed at
		// once, because center changes refresh it only while it is active.
		if (index == DashboardPanelManager.COORDINATE_PANEL_INDEX) {
			mapViewManager.getMapViewAddOns().setMapCenterIndicatorVisibility(true);
			updateDashboardCoordinatePanel();
		}
		else {
			mapViewManager.getMapViewAddOns().setMapCenterIndicatorVisibility(false);
		}
	}

	@Override
	public void waypointManagerDidCreateWaypoint(DBPoint positionXY, GPoint positionTP)
	{
		// Copies the field into a local, so the null check and the call use the same reference.
		FragmentActivity parentActivity = this.parentActivity;
		if (parentActivity == null) { return;}

		AddWaypointActivity.start(parentActivity, positionXY, positionTP);
	}

	@Override
	public void waypointManagerDidPress(Waypoint waypoint)
	{
		// Both branches need an activity. In planner mode the pressed waypoint is added to the
		// plan. Otherwise its details open with an FList built from the manager's waypoints.
		if (parentActivity == null) { return; }

		if (mapViewManager.getRoutePlanner().isActive()) {
			mapViewManager.getRoutePlanner().addWaypoint(waypoint);
		}
		else {
			WaypointDetailsActivity.start(
				parentActivity,
				waypoint,
				new FList<>(mapViewManager.getWaypointManager().getWaypoints()));
		}
	}

	@Override
	public void routeManagerDidPressRoute(int routeLID)
	{
		if (parentActivity == null) { return; }
		// The details screen gets the pressed route's LID together with the LIDs of every route
		// the manager holds.
		FList<Integer> routeLIDs = mapViewManager.getRouteManager().getRouteLIDs();
		RouteDetailsActivity.start(parentActivity, routeLID, routeLIDs);
	}

	@Override
	public void routeManagerDidAdd(Route route)
	{
		// The total is read again from the route manager, so adding and removing a route both go
		// through totalLengthInKM.
		updateDashboardRouteDistance();
	}

	@Override
	public void routeManagerDidRemoveRoute(int routeIndex)
	{
		updateDashboardRouteDistance();
	}

	//////////////////////////////////////
	/// Listeners from MapViewManager
	//////////////////////////////////////

	@Override // MapViewManagerListener
	public void mapViewManagerWillChangeBaseLayer()
	{

	}

	@Override // MapViewManagerListener
	public void mapViewManagerDidChangeBaseLayer()
	{
		// The cover heights provider is set again on the map view now returned by the base layer
		// manager. The dashboard returns to NORMAL mode before the tile fetch check.
		mapViewManager.getBaseLayerManager().getMapView().setScreenCoverHeightsProvider(elements);
		elements.getDashboard().setModus(Dashboard.DashboardModus.NORMAL);

		fetchTilesIfTileBuyMap();
	}

	private void fetchTilesIfNecessary()
	{
		// Fetches only when the map sells tiles, it has no valid subscription, a tile purchase
		// layer exists, and its selected table has zero switched-on tiles. With three tiles
		// switched on, or no layer at all, nothing is fetched.
		MapID mapID = mapViewManager.getBaseLayerManager().getBaseLayerMapID();

		Boolean mapWithTileBuyPossibility                   = mapID.hasTileBuyPossibility();
		Boolean mapDoesNotHaveValidSubscription             = !mapViewManager.getBaseLayerManager().getMapAccess().hasValidSubscription(mapID);

		if (mapWithTileBuyPossibility && mapDoesNotHaveValidSubscription) {
			// Only fetch tiles if NO tiles have been purchased
			TilePurchaseLayer tilePurchaseLayer = mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();
			if (tilePurchaseLayer != null && tilePurchaseLayer.getSelectedTable().numberOfSwitchedOnTiles() == 0) {
				purchaseManager.getTilesFetcher().fetchTilesIfNecessary(mapID);
			}
		}
	}

	private void fetchTilesIfTileBuyMap()
	{
		// Unlike fetchTilesIfNecessary, this ignores the purchase layer and its switched-on tiles.
		// It calls fetchTiles whenever the map sells tiles and lacks a valid subscription.
		MapID mapID = mapViewManager.getBaseLayerManager().getBaseLayerMapID();

		Boolean mapWithTileBuyPossibility                   = mapID.hasTileBuyPossibility();
		Boolean mapDoesNotHaveValidSubscription             = !mapViewManager.getBaseLayerManager().getMapAccess().hasValidSubscription(mapID);

		if (mapWithTileBuyPossibility && mapDoesNotHaveValidSubscription) {
			purchaseManager.getTilesFetcher().fetchTiles(mapID);
		}
	}

	@Override
	public void didProvideAppLayer(AppLayerID appLayerID)
	{

	}

	@Override
	public void didProvideMap(MapID mapID)
	{

	}

	@Override // MapViewManagerListener
	public void mapViewManagerDidChangeCenter()
	{
		// The coordinate panel is refreshed only while it is the active panel. The map change
		// suggestor is updated on every center change.
		if (elements.getDashboard().getControllerView().getDashboardPanelManager().getActivePanelIndex() == DashboardPanelManager.COORDINATE_PANEL_INDEX) {
			updateDashboardCoordinatePanel();
		}
		updateMapChangeSuggestor();
	}

	@Override // MapViewManagerListener
	public void mapViewManagerDidPressPositionMarker()
	{
		// Opens the position screen only when an activity is attached, and otherwise ignores the
		// press.
		if (parentActivity != null) {
			ActivityTools.start(PositionActivity.class, parentActivity);
		}
	}

	/** Update the dashboard coordinate. If the map is centered at the last-know position,
	 *  the last-known GPS position is used, otherwise the map's center */
	private void updateDashboardCoordinatePanel()
	{
		// With auto-centering on and a last-known GPS position available, that position is shown
		// and truePositionTP stays null. With auto-centering off, or no last-known position, the
		// map center is used, with its true position computed from the XY center.
		DBPoint    lastKnownPositionWGS;
		GPoint truePositionTP = null;

		if (mapViewManager.getPositionManager().isAutoCenterOnLocation()) {
			lastKnownPositionWGS = locationServiceManager.getLastKnownPositionWGS();
		}
		else {
			lastKnownPositionWGS = null;
		}

		if (lastKnownPositionWGS == null) {
			MapView mapView      = mapViewManager.getBaseLayerManager().getMapView();
			lastKnownPositionWGS = mapView.getWGSCenter();
			DBPoint xyCenter     = mapView.getXYCenter();
			truePositionTP       = mapView.getCoordinate().truePositionFromXY(xyCenter);
		}
		elements.getDashboard().getControllerView().getDashboardPanelManager().setPositionWGS(lastKnownPositionWGS, truePositionTP);
	}

	public MainScreenState getState()
	{
		// Captures three values: whether the menu is open, the active dashboard panel index, and
		// the coordinate panel index. setState applies them again.
		MainScreenState state       = new MainScreenState();
		state.isMenuOpen            = elements.getMenu().getState() == MenuState.OPEN;
		state.dashboardPanelIndex   = elements.getDashboard().getControllerView().getDashboardPanelManager().getActivePanelIndex();
		state.coordinatePanelIndex  = elements.getDashboard().getControllerView().getDashboardPanelManager().getCoordinatePanelIndex();
		return state;
	}

	public void setState(MainScreenState state)
	{
		// Restores the fields getState captured. The menu is opened or closed explicitly, so
		// either saved value overrides its current state.
		elements.getDashboard().getControllerView().getDashboardPanelManager().setPanel(state.dashboardPanelIndex, false);
		elements.getDashboard().getControllerView().getDashboardPanelManager().setCoordinatePanelIndex(state.coordinatePanelIndex);
		if (state.isMenuOpen) {
			elements.getMenu().open(false);
		}
		else {
			elements.getMenu().close(false);
		}
	}

	private void updateDashboardRouteDistance()
	{
		// Shows the sum from totalLengthInKM over all routes the route manager holds.
		elements.getDashboard().getControllerView().getDashboardPanelManager().setRouteDistance(mapViewManager.getRouteManager().totalLengthInKM());
	}

	/////////////////////////////////////////////////////////////////
	/// ExtendedLocationListener
	/////////////////////////////////////////////////////////////////
	@Override
	public void onLocationChanged(ExtendedLocation loc)
	{
		// Each location update goes to the dashboard panels and to the network node list view.
		elements.getDashboard().getControllerView().getDashboardPanelManager().onLocationChanged(loc);
		elements.getDashboard().getNetworkNodeListView().didUpdateLocation(loc);
	}

	//////////////////////////////////////////////////////////////////////////////
	/// Listeners for InAppPurchaseManager
	//////////////////////////////////////////////////////////////////////////////

	@Override // TileProductProvider.TileProductProviderListener
	public void didUpdateTileAccessTable(MapID mapID, FList<Tile> purchasedTiles)
	{
		// The tile download runs for any mapID whenever an activity is attached. The cache is read
		// once before the download starts, and the per-tile callback skips the notice when that
		// cache is null.
		if (parentActivity != null) {
			Cache cache = mapViewManager.getBaseLayerManager().getBaseLayerCache();
			TopoGPSApp.getInstance(parentActivity).getPurchasedTileDownloader().
				downloadAllTilesBelowBaseLevel(purchasedTiles, mapID, preferences.getAllowCellularTileDownload(), tile -> {
				// Tell the base layer cache about each downloaded tile
				if (cache != null) {
					cache.didDownloadTile(tile);
				}
			});
		}

		// Only an update for the map now shown as base layer reloads the access tables. Updates
		// for other maps stop after the download step.
		if (mapViewManager.getBaseLayerManager().getBaseLayerMapID() != mapID) {
			return;
		}

		mapViewManager.getBaseLayerManager().reloadTileAccessTable();

		TilePurchaseLayer tilePurchaseLayer = mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();

		// The purchase layer may not exist, for example after a subscription removed it, so its
		// table is reloaded only when present.
		if (tilePurchaseLayer != null) {
			tilePurchaseLayer.reloadTileAccessTable();
		}
	}

	@Override // PurchasedPurchaseHandler.PurchasedPurchaseHandlerListener
	public void purchasePurchaseHandlerDidCompleteSucessfully()
	{
		// On success, queued internal tile purchases are processed, which needs an activity. On
		// error, the queue is cleared instead.
		if (parentActivity != null) {
			purchaseManager.getPurchaseInitiator().getTilePurchaseInitiator().processInternalTilePurchaseQueue(parentActivity);
		}
	}

	@Override // PurchasedPurchaseHandler.PurchasedPurchaseHandlerListener
	public void purchasePurchaseHandlerDidCompleteWithError()
	{
		purchaseManager.getPurchaseInitiator().getTilePurchaseInitiator().clearInternalTilePurchaseQueue();
	}

	@Override // TilesFetcher.TilesFetcherListener
	public void didFetchTiles(MapID mapID)
	{
		// Same reload as the end of didUpdateTileAccessTable, limited to the base layer's map.
		if (mapViewManager.getBaseLayerManager().getBaseLayerMapID() != mapID) {
			return;
		}

		mapViewManager.getBaseLayerManager().reloadTileAccessTable();

		TilePurchaseLayer tilePurchaseLayer = mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();

		if (tilePurchaseLayer != null) {
			tilePurchaseLayer.reloadTileAccessTable();
		}
	}

	@Override // TilesFetcher.TilesFetcherListener
	public void didFailFetchingTiles(MapID mapID, TilePurchaseFetcher.TilePurchaseFetcherError error)
	{
	}

	/////////////////////////////////
	/// AppProductProviderListener
	/////////////////////////////////

	@Override
	public void didProvideSubscription(MapID mapID)
	{
		// A subscription for a map other than the shown base layer changes nothing here. For the
		// shown map, the tile purchase layer is removed when allowed, access and usage data are
		// reloaded, and the dashboard returns to NORMAL.
		if (mapID == mapViewManager.getBaseLayerManager().getBaseLayerMapID()) {
			mapViewManager.getBaseLayerManager().removeTilePurchaseLayerIfAllowed();
			mapViewManager.getBaseLayerManager().reloadTileAccessTable();
			mapViewManager.getBaseLayerManager().reloadMapUsageRegisterer();
			elements.getDashboard().setModus(Dashboard.DashboardModus.NORMAL);
		}
	}

	/////////////////////////////////
	/// PurchasesRetrieverListener
	/////////////////////////////////

	@Override // PurchasesRetrieverListener
	public void didRetrieveInAppPurchases()
	{
		// Fall back to the default map when the current map is no longer accessible
		if (!mapViewManager.getBaseLayerManager().getMapAccess().hasAccess(mapViewManager.getBaseLayerManager().getBaseLayerMapID())) {
			mapViewManager.getBaseLayerManager().setBaseLayer(App.getDefaultMapID());
		}
	}

	@Override
	public void didRetrieveSubscriptionPurchases()
	{
		// Stops when the map sells no subscription or already has a valid one. Otherwise it
		// reloads tile access and adds a tile purchase layer only if none exists yet.
		MapID mapID = mapViewManager.getBaseLayerManager().getBaseLayerMapID();

		if (!mapID.hasSubscriptionBuyPossibility()) {
			return;
		}
		if (mapViewManager.getBaseLayerManager().getMapAccess().hasValidSubscription(mapID)) {
			return;
		}
		mapViewManager.getBaseLayerManager().reloadTileAccessTable();
		if (mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer() == null) {
			mapViewManager.getBaseLayerManager().addTilePurchaseLayerIfNecessary();
		}
	}

	/////////////////////////////////
	/// NetworkNodeListView.Listener
	/////////////////////////////////

	@Override
	public void networkNodeListViewDidUpdate()
	{
		// A change in the node list view changes the dashboard height. The stored offsets are
		// pushed to the add-ons again with the same formula as setOffsets.
		elements.updateDashboardLayout();
		mapViewManager.getMapViewAddOns().setOffsets(leftOffset, rightOffset, topOffset, bottomOffset + elements.getDashboardHeight());
	}

	/////////////////////////////////
	/// Methods for our Permissions
	/////////////////////////////////

	public LocationPermissionsManager getLocationPermissionsManager()
	{
		return locationPermissionsManager;
	}

	/////////////////////////////////
	/// MenuListener
	/////////////////////////////////

	@Override
	public void didCloseMenu()
	{
		updateNorthArrowTranslation();
	}

	@Override
	public void didOpenMenu()
	{
		updateNorthArrowTranslation();
	}

	private void updateNorthArrowTranslation()
	{
		// While the route plan view is visible, the north arrow moves down by that view's layout
		// height. Otherwise it moves by the menu's height when open, and by 0 when closed. For
		// example, an open menu 300 high gives translationY 300.
		if (elements.getRoutePlanView().getVisibility() == View.VISIBLE) {
			ViewGroup.LayoutParams layoutParams = elements.getRoutePlanView().getLayoutParams();
			int height = layoutParams.height;
			mapViewManager.getMapViewAddOns().getNorthArrow().setTranslationY(height);
		}
		else {
			int height = elements.getMenu().getState() == MenuState.OPEN ? elements.getMenu().getLayoutParams().height : 0;
			mapViewManager.getMapViewAddOns().getNorthArrow().setTranslationY(height);
		}
	}

	private void updateMapChangeSuggestor()
	{
		// A null or empty suggestion hides the view but keeps its space. Any other text is shown
		// in it.
		SpannableString text = mapChangeSuggestor.getText();
		TextView tv          = elements.getMapChangeSuggestorView();
		if (text == null || text.length() == 0) {
			tv.setVisibility(View.INVISIBLE);
		}
		else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}
}
