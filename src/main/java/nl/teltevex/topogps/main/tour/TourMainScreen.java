/*
 * Builds a map screen inside a given FixedLayout and keeps its map, dashboard, menu and route-plan
 * view in step. The constructor makes a MapViewManager over preview map access, adds its view
 * container to the layout and lays the MainScreenElements on top of it. It then registers itself
 * as listener on the dashboard, menus, route and waypoint managers, route planner view and node
 * list view. Each callback updates dashboard values, sets visibility or moves the north arrow, and
 * starts activities only once setParentActivity has supplied one. destroy() undoes the
 * constructor's registrations and should be called before the screen is dropped.
 */
package nl.teltevex.topogps.main.tour;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import nl.teltevex.topogps.cache.CacheDirectoriesManager;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.PositionActivity;
import nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfile;
import nl.teltevex.topogps.main.screen.MainScreenElements;
import nl.teltevex.topogps.main.screen.MainScreenState;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanel;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelListener;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelManager;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPurchaseLayerDelegate;
import nl.teltevex.topogps.main.screen.addons.menu.MenuListener;
import nl.teltevex.topogps.main.screen.addons.menu.MenuState;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.MapViewManagerListener;
import nl.teltevex.topogps.mapviewmanager.MapViewState;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackCache;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListView;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListViewRouteHandler;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterers;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapPreviewMapAccess;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteManagerListener;
import nl.teltevex.topogps.route.details.RouteDetailsActivity;
import nl.teltevex.topogps.routeplanner.routeplanview.RoutePlanViewListener;
import nl.teltevex.topogps.tools.ActivityTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointManagerListener;
import nl.teltevex.topogps.waypoint.add.AddWaypointActivity;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivity;

/**
 * Receives every event from the map view manager, dashboard, menu and planner views and turns it
 * into UI updates on the shared elements.
 */
public class TourMainScreen implements
        DashboardPanelListener,
        WaypointManagerListener,
        RouteManagerListener,
        MapViewManagerListener,
        RoutePlanViewListener,
        ExtendedLocationListener,
        NetworkNodeListView.Listener,
        MenuListener {


    /**
     * Layout that holds the map view container, with the screen elements placed over it.
     */
    private final FixedLayout container;
    private final MapViewManager mapViewManager;
    private final Preferences preferences;
    private final MainScreenElements elements;
    /**
     * Null until setParentActivity is called and again after destroy; callbacks that start
     * activities return early while it is null.
     */
    private FragmentActivity parentActivity;
    private final NetworkNodeListViewRouteHandler networkNodeListViewRouteHandler;
    private final DashboardPurchaseLayerDelegate dashboardPurchaseLayerDelegate;
    /**
     * The last offsets passed to setOffsets, kept so that networkNodeListViewDidUpdate can reapply
     * them when the dashboard height changes.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;
    private int topOffset = 0;
    private int bottomOffset = 0;

    /**
     * Wiring order matters here: the map view manager must exist before the elements, handlers and
     * listeners that take it. The initial UI sync runs only after every listener is set.
     */
    public TourMainScreen(Context context, FixedLayout container, DashboardPanel.Modus modus, Preferences preferences, MapBoundaries mapBoundaries, NodeNetworkTrackCache nodeNetworkTrackCache, PurchaseManager purchaseManager) {

        this.container = container;

        MapPreviewMapAccess mapAccess = new MapPreviewMapAccess(context);

        CacheDirectoriesManager cacheDirectoriesManager = new CacheDirectoriesManager(context, preferences);

        // MapViewManager
        BaseLayerManagerParameters baseLayerManagerParameters = new BaseLayerManagerParameters();
        // Base layer settings for this screen: no purchase layer, no tile-cache repair pass, cache
        // managed, normal map boundaries, and parents may intercept touches. The estimated
        // container size is the full screen size.
        baseLayerManagerParameters.addPurchaseLayer = false;
        baseLayerManagerParameters.checkAndRepairTileCacheIfNecessary = false;
        baseLayerManagerParameters.manageCache = true;
        baseLayerManagerParameters.useScreenshotMapBoundaries = false;
        baseLayerManagerParameters.blockTouchInterceptionByParents = false;
        DisplayProperties displayProperties = new DisplayProperties(context.getResources());
        baseLayerManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        baseLayerManagerParameters.estimatedContainerHeightInPixels = displayProperties.getScreenHeight();
        baseLayerManagerParameters.estimatedContainerWidthInPixels = displayProperties.getScreenWidth();
        // Also handed to MainScreenElements below.
        float pixelDensity = displayProperties.getPixelDensity();

        // The saved map view state in preferences picks which map the manager opens on.
        MapViewState mapViewState = preferences.getMapViewState();
        MapUsageRegisterers mapUsageRegisterers = new MapUsageRegisterers(mapAccess, context.getFilesDir());

        mapViewManager = new MapViewManager(
                context,
                mapAccess,
                mapBoundaries,
                mapViewState.getMapID(),
                cacheDirectoriesManager.getCacheDirectories(),
                NetworkConnection.getInstance(context),
                mapUsageRegisterers,
                preferences,
                baseLayerManagerParameters,
                true
        );

        this.preferences = preferences;

        DisplayCoordinates displayCoordinates = new DisplayCoordinates();
        displayCoordinates.setResources(context.getResources());
        elements = new MainScreenElements(container, preferences, pixelDensity, mapViewManager, modus, displayCoordinates);
        // This screen never shows the import progress bar.
        elements.getImportProgressBar().setVisibility(View.INVISIBLE);

        // Links the dashboard's node list view to the node network track cache and the map. It is
        // also added as a route plan view listener, so it hears open and close events alongside
        // this class.
        networkNodeListViewRouteHandler = new NetworkNodeListViewRouteHandler(elements.getDashboard().getNetworkNodeListView(), nodeNetworkTrackCache, mapViewManager);
        elements.getRoutePlanView().addListener(networkNodeListViewRouteHandler);

        // Shows tile purchase information on the dashboard; it becomes the tile purchase layer
        // listener and takes its prices from the store details.
        dashboardPurchaseLayerDelegate = new DashboardPurchaseLayerDelegate(elements.getDashboard(), mapViewManager.getBaseLayerManager().getMapAccess(), purchaseManager.getAppProductFinder(), purchaseManager.getNotProvidedPurchases());
        mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().setTilePurchaseLayerListener(dashboardPurchaseLayerDelegate);
        dashboardPurchaseLayerDelegate.setPriceSource(purchaseManager.getStoreDetailsManager().getStoreDetails());

        // The map container is added before bringToFront, so the dashboard and menu are drawn over
        // the map rather than under it.
        container.addView(mapViewManager.getMapViewContainer());
        elements.bringToFront();
        // The cache label and north arrow are registered with the menu so they move with it when
        // it opens.
        elements.getMenu().addToBeTranslatedViewIfOpened(mapViewManager.getMapViewAddOns().getCacheLabel());
        elements.getMenu().addToBeTranslatedViewIfOpened(mapViewManager.getMapViewAddOns().getNorthArrow());

        // set listeners:
        mapViewManager.getBaseLayerManager().getMapView().setScreenCoverHeightsProvider(elements);
        // mapviewmanager.setListener added later
        mapViewManager.getPositionManager().getToGoDistanceManager().setListener(elements.getDashboard().getControllerView().getDashboardPanelManager());
        elements.getDashboard().getControllerView().getDashboardPanelManager().setDashboardPanelListener(this);
        elements.getRoutePlanView().addListener(this);
        elements.getMenu().setMenuListener(this);
        mapViewManager.getRouteManager().addListener(this);
        mapViewManager.getWaypointManager().setListener(this);
        mapViewManager.setListener(this);
        mapViewManager.getRoutePlanner().setDashboard(elements.getDashboard());

        // update content
        updateDashboardRouteDistance();
        mapViewManager.getRoutePlanner().setPlannerCopyrightLabel(elements.getPlannerCopyrightLabel());
        if (mapViewManager.getRoutePlanner().isActive()){
            didOpenRoutePlanView();
        } else {
            didCloseRoutePlanView();
        }

        elements.getDashboard().getNetworkNodeListView().setListener(this);
    }

    public FixedLayout getContainer() {
        return container;
    }

    /**
     * Clears the listeners and references set in the constructor. setParentActivity(null) also
     * clears the activity held by the map view manager and the route plan view.
     */
    public void destroy(){

        networkNodeListViewRouteHandler.destroy();

        mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().setTilePurchaseLayerListener(null);
        elements.getDashboard().getControllerView().getDashboardPanelManager().setDashboardPanelListener(null);
        elements.getDashboard().getNetworkNodeListView().setListener(null);
        elements.destroy();
        setParentActivity(null);
        mapViewManager.getRouteManager().removeListener(this);
        mapViewManager.getRoutePlanner().setPlannerCopyrightLabel(null);
        mapViewManager.setListener(null);
        mapViewManager.getPositionManager().getToGoDistanceManager().setListener(null);
        mapViewManager.getWaypointManager().setListener(null);
        mapViewManager.getRoutePlanner().setDashboard(null);
        mapViewManager.getBaseLayerManager().getMapView().setScreenCoverHeightsProvider(null);
    }

    public MainScreenElements getElements(){
        return elements;
    }

    public MapViewManager getMapViewManager() {
        return mapViewManager;
    }

    /**
     * Hands the activity to the map view manager and route plan view as well. Passing null
     * disables the activity-starting callbacks of this class.
     */
    public void setParentActivity(FragmentActivity activity) {
        mapViewManager.setParentActivity(activity);
        elements.getRoutePlanView().setParentActivity(activity);
        parentActivity = activity;
    }

    /**
     * The map add-ons get the dashboard height added to the bottom offset so they sit above it.
     * For example, bottom 20 with a dashboard 120 high gives the add-ons a bottom offset of 140.
     */
    public void setOffsets(int left, int right, int top, int bottom){
        leftOffset = left;
        rightOffset = right;
        topOffset = top;
        bottomOffset = bottom;
        elements.setOffsets(left, right, top, bottom);
        mapViewManager.getMapViewAddOns().setOffsets(left, right, top, bottom + elements.getDashboardHeight());

    }

    /**
     * Refreshes what may have changed while the screen was away: the panel layout, the unit system
     * from preferences, the menu, the cache label and the north arrow position.
     */
    public void screenWillAppear() {
        elements.getDashboard().getControllerView().getDashboardPanelManager().layout();
        elements.getDashboard().getControllerView().setSystemOfMeasurement(preferences.getSystemOfMeasurement());
        elements.getMenu().viewWillAppear();
        mapViewManager.updateCacheLabel();
        updateNorthArrowTranslation();
    }

    //// RoutePlanViewListener //////
    @Override
    public void didCloseRoutePlanView(){
        // Back in normal mode, the menu and cache label return and the dashboard shows the total
        // length of saved routes instead of the planned distance.
        elements.getMenu().setVisibility(View.VISIBLE);
        mapViewManager.getMapViewAddOns().getCacheLabel().setVisibility(View.VISIBLE);
        elements.getDashboard().getControllerView().getDashboardPanelManager().setRouteDistanceType(DashboardPanel.RouteDistanceType.ROUTES);
        elements.getPlannerCopyrightLabel().setVisibility(View.INVISIBLE);
        updateNorthArrowTranslation();
    }

    @Override
    public void didOpenRoutePlanView(){
        elements.getMenu().setVisibility(View.INVISIBLE);
        mapViewManager.getMapViewAddOns().getCacheLabel().setVisibility(View.INVISIBLE);
        elements.getDashboard().getControllerView().getDashboardPanelManager().setRouteDistanceType(DashboardPanel.RouteDistanceType.PLANNED);
        elements.getPlannerCopyrightLabel().setVisibility(View.VISIBLE);
        updateNorthArrowTranslation();
    }

    //////// DashboardPanelListener //////////
    @Override
    public void didSelectDashboardPanel(int selectedPanel) {
        // The map center indicator is shown only while the coordinate panel is active. That panel
        // is filled at once instead of waiting for the next center change.
        if (selectedPanel == DashboardPanelManager.COORDINATE_PANEL_INDEX){ // position panel selected
            mapViewManager.getMapViewAddOns().setMapCenterIndicatorVisibility(true);
            updateDashboardCoordinatePanel();
        } else {
            mapViewManager.getMapViewAddOns().setMapCenterIndicatorVisibility(false);
        }
    }


    ////////// WaypointManagerListener ///////////
    @Override
    public void waypointManagerDidCreateWaypoint(DBPoint coordinate, GPoint truePosition) {
        // The new point is only turned into a waypoint through AddWaypointActivity, so nothing
        // happens without a parent activity.
        if (parentActivity == null) return;
        AddWaypointActivity.start(parentActivity, coordinate, truePosition);
    }

    /**
     * While the route planner is active, a tapped waypoint is added to the plan instead of opening
     * its details. The details screen gets all waypoints wrapped in a new FList.
     */
    @Override
    public void waypointManagerDidPress(Waypoint waypoint) {
        if (parentActivity == null) return;
        if (mapViewManager.getRoutePlanner().isActive()){
            mapViewManager.getRoutePlanner().addWaypoint(waypoint);
        } else {
            WaypointDetailsActivity.start(parentActivity, waypoint, new FList<>(mapViewManager.getWaypointManager().getWaypoints()));
        }
    }

    ///////// RouteManagerListener ///////////
    @Override
    public void routeManagerDidPressRoute(int routeLID){
        if (parentActivity == null) return;
        // The details screen receives the pressed LID together with the IDs of all routes.
        final FList<Integer> routeIDList = mapViewManager.getRouteManager().getRouteLIDs();
        RouteDetailsActivity.start(parentActivity, routeLID, routeIDList);
    }

    /**
     * Each route added or removed recomputes the total route distance shown on the dashboard.
     */
    @Override
    public void routeManagerDidAdd(Route route){
        updateDashboardRouteDistance();
    }

    @Override
    public void routeManagerDidRemoveRoute(int routeIndex){
        updateDashboardRouteDistance();
    }

    /**
     * Nothing to prepare before a base layer change; all handling follows the change.
     */
    @Override
    public void mapViewManagerWillChangeBaseLayer() {

    }

    /**
     * The provider is set again on the map view the base layer manager returns after the change,
     * and the dashboard mode is reset to NORMAL.
     */
    @Override
    public void mapViewManagerDidChangeBaseLayer() {
        mapViewManager.getBaseLayerManager().getMapView().setScreenCoverHeightsProvider(elements);
        elements.getDashboard().setModus(Dashboard.DashboardModus.NORMAL);
    }

    /**
     * Coordinates are recomputed on a center change only while the coordinate panel is active,
     * sparing that work otherwise.
     */
    @Override
    public void mapViewManagerDidChangeCenter() {
        if (elements.getDashboard().getControllerView().getDashboardPanelManager().getActivePanelIndex() == DashboardPanelManager.COORDINATE_PANEL_INDEX) {
            updateDashboardCoordinatePanel();
        }
    }

    /**
     * Tapping the position marker opens PositionActivity when a parent activity is set.
     */
    @Override
    public void mapViewManagerDidPressPositionMarker() {
        if (parentActivity != null){
            ActivityTools.start(PositionActivity.class, parentActivity);
        }
    }

    ////// Functions /////////////

    private void updateDashboardCoordinatePanel() {
        // Reads both the WGS center and the XY center. The XY center is turned into a true
        // position by the map's coordinate object, and the panel gets both values.
        MapView mapView = mapViewManager.getBaseLayerManager().getMapView();
        DBPoint center = mapView.getWGSCenter();
        DBPoint xyCenter = mapView.getXYCenter();
        GPoint truePosition = mapView.getCoordinate().truePositionFromXY(xyCenter);
        elements.getDashboard().getControllerView().getDashboardPanelManager().setPositionWGS(center, truePosition);
    }

    /**
     * Captures three values: whether the menu is open, the active dashboard panel and the
     * coordinate panel index. setState restores them in that order without animation.
     */
    public MainScreenState getState() {
        MainScreenState state = new MainScreenState();
        state.isMenuOpen = elements.getMenu().getState() == MenuState.OPEN;
        state.dashboardPanelIndex = elements.getDashboard().getControllerView().getDashboardPanelManager().getActivePanelIndex();
        state.coordinatePanelIndex = elements.getDashboard().getControllerView().getDashboardPanelManager().getCoordinatePanelIndex();
        return state;
    }

    /**
     * The panel is restored before the coordinate panel index, and the menu is set last.
     */
    public void setState(MainScreenState state) {
        elements.getDashboard().getControllerView().getDashboardPanelManager().setPanel(state.dashboardPanelIndex, false);
        elements.getDashboard().getControllerView().getDashboardPanelManager().setCoordinatePanelIndex(state.coordinatePanelIndex);
        if (state.isMenuOpen) {
            elements.getMenu().open(false); // animate = false
        } else {
            elements.getMenu().close(false); // animate = false
        }
    }


    /**
     * Total length in kilometres over the route manager's routes.
     */
    private void updateDashboardRouteDistance() {
        elements.getDashboard().getControllerView().getDashboardPanelManager().setRouteDistance(mapViewManager.getRouteManager().totalLengthInKM());
    }

    /**
     * Passes each location update to the dashboard panels and to the node list view.
     */
    @Override
    public void onLocationChanged(ExtendedLocation extendedLocation) {
        elements.getDashboard().getControllerView().getDashboardPanelManager().onLocationChanged(extendedLocation);
        elements.getDashboard().getNetworkNodeListView().didUpdateLocation(extendedLocation);
    }

    /**
     * A node list update can change the dashboard height, so the layout is redone and the add-on
     * offsets are rebuilt from the stored offsets plus the new height.
     */
    @Override
    public void networkNodeListViewDidUpdate() {
        elements.updateDashboardLayout();
        mapViewManager.getMapViewAddOns().setOffsets(leftOffset, rightOffset, topOffset, bottomOffset + elements.getDashboardHeight());
    }

    /**
     * Opening or closing the menu changes how far down the north arrow must move.
     */
    @Override
    public void didCloseMenu() {
        updateNorthArrowTranslation();
    }

    @Override
    public void didOpenMenu() {
        updateNorthArrowTranslation();
    }


    /**
     * A visible route plan view takes precedence: the arrow moves down by its layout height, for
     * example 300 px. Otherwise it moves by the menu height when the menu is open, or returns to
     * 0.
     */
    private void updateNorthArrowTranslation() {
        if (elements.getRoutePlanView().getVisibility() == View.VISIBLE){
            int translationY = elements.getRoutePlanView().getLayoutParams().height;
            mapViewManager.getMapViewAddOns().getNorthArrow().setTranslationY(translationY);
        } else {
            int translationY = elements.getMenu().getState() == MenuState.OPEN ? elements.getMenu().getLayoutParams().height : 0;
            mapViewManager.getMapViewAddOns().getNorthArrow().setTranslationY(translationY);
        }
    }

    /**
     * The profile receives the shared DisplayCoordinates instance, not the one built in the
     * constructor.
     */
    public void applyProfile(MainScreenProfile profile) {

        profile.apply(mapViewManager, elements.getDashboard(), elements.getMenu(), DisplayCoordinates.getInstance() );

    }
}
