package nl.teltevex.topogps.mapviewmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.cache.CacheActivity;
import nl.teltevex.topogps.cache.CacheDirectories;
import nl.teltevex.topogps.cache.CacheFilledListener;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.record.RecordActivity;
import nl.teltevex.topogps.location.record.RecordManager;
import nl.teltevex.topogps.location.record.RecordPathManager;
import nl.teltevex.topogps.main.screen.addons.dashboard.ToGoDistanceManager;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapinfo.MapInfoActivity;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawingManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterers;
import nl.teltevex.topogps.mapviewmanager.mapview.MapScrollView;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.Corner;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.route.RouteManager;
import nl.teltevex.topogps.routeplanner.RoutePlanner;
import nl.teltevex.topogps.routeplanner.RoutePlannerAppLayerManagerListener;
import nl.teltevex.topogps.routeplanner.RoutePlannerStateListener;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointManager;
import nl.teltevex.topogps.waypoint.WaypointType;

/**
 * Class that combines functionality of BaseLayerManager, PositionManager and
 * RoutePlanner. The objective is to ensure the working together of all the classes.
 * Combines a lot of functionality (item and mapview listeners)
 */
public class MapViewManager implements
        BaseLayerManagerListener,
        MapScrollView.TileViewEventListener,
        CacheFilledListener,
        TopoButtonListener,
        RoutePlannerStateListener,
        View.OnClickListener {



    /**
     * Context for launching the cache, map info and record activities, and passed to the route
     * planner on taps; while null, those launches are skipped; cleared by destroy.
     */
    private Activity                                        parentActivity                                      = null;
    /**
     * Optional recording source; while set, a RecordPathManager is registered on it so the
     * recorded track is drawn on the current map view.
     */
    private RecordManager                                   recordManager                                       = null;
    /**
     * Rebuilt for every base layer, because it is bound to that map view's path layer, pixel
     * density and map ID; stays null until a record manager has been set.
     */
    private RecordPathManager                               recordPathManager                                   = null;
    /**
     * Created at most once by addRoutePlannerAppLayerManagerListener; non-null means it is
     * registered with appLayerManager, and destroy unregisters it.
     */
    private RoutePlannerAppLayerManagerListener             routePlannerAppLayerManagerListener                 = null;
    /**
     * When false, updateNorthArrowDirection hides the arrow while the map is within 0.5 degrees of
     * its base rotation; when true, the arrow's visibility is left untouched.
     */
    private boolean                                         showNorthAngleIfMapIsNotRotated                     = false;
    /**
     * Decides whether long presses reach the waypoint manager while the route planner is inactive;
     * see getMapViewLongPressListener.
     */
    private boolean                                         allowWaypointCreation                               = false;
    /**
     * When true, a tap that no helper consumed zooms in or out depending on which half of the view
     * was tapped.
     */
    private boolean                                         allowSingleTapZoom                                  = false;
    /**
     * Records whether the position manager's ToGoDistanceManager is wired into the route manager
     * and route planner.
     */
    private boolean                                         computeToGoDistances                                = false;
    /**
     * Passed to both getCopyright variants in updateMapCopyrightTitle.
     */
    private boolean                                         includeLicenseDescription                           = false;

    /**
     * Receives base-layer change, center change and position-marker notifications; every call site
     * checks it for null.
     */
    private MapViewManagerListener                          listener                                            = null;

    /**
     * Hosts the map view and the add-ons; its layout changes are routed to didChangeLayout.
     */
    private final FixedLayout                               mapViewContainer;
    /**
     * These helpers are created once in the constructor and outlive base-layer switches; only the
     * MapView they point to is replaced.
     */
    private final WaypointManager                           waypointManager;
    private final RouteManager                              routeManager;
    private final DrawingManager                            drawingManager;
    private final RoutePlanner                              routePlanner;
    private final BaseLayerManager                          baseLayerManager;
    private final AppLayerManager                           appLayerManager;
    private final MapViewPositionManager                    positionManager;
    private final MapViewAddOns                             addOns;


    /**
     * Shared unit system, pushed to the scale bar, the route manager and each newly built
     * RecordPathManager.
     */
    private FormatSystemOfMeasurement                       systemOfMeasurement;
    /**
     * Starts from baseLayerManagerParameters.manageCache; while false, updateCacheLabel returns
     * without touching the label.
     */
    private boolean                                         showCacheLabel;


    public void setMapViewCopyrightPosition(Corner corner){
        this.addOns.setMapViewCopyrightPosition(corner);
    }

    /**
     * Showing the label first recomputes the cached percentage, so the value is current at the
     * moment the label becomes visible.
     */
    public void setShowCacheLabel(boolean showCacheLabel) {
        this.showCacheLabel = showCacheLabel;
        if(this.showCacheLabel){
            updateCacheLabel();
            this.addOns.getCacheLabel().setVisibility(View.VISIBLE);
        } else {
            this.addOns.getCacheLabel().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The ToGoDistanceManager belongs to the position manager; enabling adds it as a route-manager
     * listener and hands it to the route planner, and disabling removes it and gives the planner
     * null.
     */
    public void setComputeToGoDistances(boolean computeToGoDistances) {
        this.computeToGoDistances = computeToGoDistances;
        ToGoDistanceManager toGoDistanceManager = this.positionManager.getToGoDistanceManager();
        if(this.computeToGoDistances){
            this.routeManager.addListener(toGoDistanceManager);
            this.routePlanner.setToGoDistanceManager(toGoDistanceManager);
        } else {
            this.routeManager.removeListener(toGoDistanceManager);
            this.routePlanner.setToGoDistanceManager(null);
        }
    }


    /**
     * Updates the scale bar and route manager, then redraws the scale; an existing
     * RecordPathManager keeps the unit it was built with until
     * addRecordPathManagerToRecordManagerIfPossible builds a new one.
     */
    public void setSystemOfMeasurement(FormatSystemOfMeasurement systemOfMeasurement) {
        this.systemOfMeasurement = systemOfMeasurement;
        this.addOns.getMapScale().setSystemOfMeasurement(systemOfMeasurement);
        this.routeManager.setSystemOfMeasurement(systemOfMeasurement);
        this.updateMapScale();
    }

    /**
     * Must be set before tap and add-on button handlers can start activities.
     */
    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    // Constructor and destructor

    public MapViewManager(Context context,
                          BaseMapAccess mapAccess,
                          MapBoundaries mapBoundaries,
                          MapID defaultMapID,
                          CacheDirectories cacheDirectories,
                          NetworkConnectionInterface networkConnectionInterface,
                          MapUsageRegisterers mapUsageRegisterers,
                          Preferences preferences,
                          BaseLayerManagerParameters baseLayerManagerParameters,
                          boolean multiThreaded
                          ){

        super();

        // General settings
        this.systemOfMeasurement = preferences.getSystemOfMeasurement();

        // Create classes
        this.mapViewContainer = new FixedLayout(context, true);
        // The waypoint manager is created first because the route manager is constructed from it.
        this.waypointManager = new WaypointManager();
        this.routeManager = new RouteManager(this.waypointManager, preferences);
        this.drawingManager = new DrawingManager();
        // multiThreaded selects asynchronous work both for the route planner and for route path
        // computation on the next line.
        this.routePlanner = new RoutePlanner(context,preferences,multiThreaded);
        this.routeManager.setComputePathsAsynchronously(multiThreaded);

        // Create baseLayerManager (contains the mapView), positionManager,
        // and appLayerManager
        this.baseLayerManager = new BaseLayerManager(
                context,
                mapAccess,
                mapBoundaries,
                defaultMapID,
                this.mapViewContainer,
                cacheDirectories,
                networkConnectionInterface,
                mapUsageRegisterers,
                baseLayerManagerParameters,
                multiThreaded

        );
        // The app layer manager gets the map access, presumably to check which layers are
        // available, and is bound to the map view below.
        this.appLayerManager = new AppLayerManager(context,mapAccess);
        // The position manager starts on the initial map view and is re-bound in
        // baseLayerManagerDidChangeBaseLayer.
        this.positionManager = new MapViewPositionManager(context, this.baseLayerManager.getMapView());
        // Marker clicks arrive in onClick, which either adds a planner waypoint or notifies the
        // listener.
        this.positionManager.getPositionMarker().setOnClickListener(this);
        this.positionManager.setPositionMarkerColor(preferences.getPositionMarkerColor());

        // Set up mapView and other classes
        this.waypointManager.setMapView(this.baseLayerManager.getMapView());
        this.routeManager.setMapView(this.baseLayerManager.getMapView());
        this.routePlanner.setMapView(this.baseLayerManager.getMapView());
        // The route planner and drawing manager also receive didChangeBaseLayer here, matching the
        // sequence baseLayerManagerDidChangeBaseLayer runs after a switch.
        this.routePlanner.didChangeBaseLayer();
        this.routePlanner.addStateListener(this);
        this.drawingManager.setMapView(this.baseLayerManager.getMapView());
        this.drawingManager.didChangeBaseLayer();
        this.appLayerManager.setMapView(this.baseLayerManager.getMapView());


        // set listener
        this.baseLayerManager.setListener(this);
        // This subscription is bound to one MapView, so it is removed in
        // baseLayerManagerWillChangeBaseLayer and added again to the new view after each switch.
        this.baseLayerManager.getMapView().addTileViewEventListener(this);
        // The base layer may have no cache; the cache-filled listener is only registered when one
        // exists.
        if(this.baseLayerManager.getBaseLayerCache() != null){
            this.baseLayerManager.getBaseLayerCache().addCacheFilledListener(this);
        }


        // Set up paths
        this.routeManager.setSystemOfMeasurement(this.systemOfMeasurement);

        // The cache label is shown only when the base layer manager was told to manage the cache.
        showCacheLabel = baseLayerManagerParameters.manageCache;


        // Create addons

        this.addOns = new MapViewAddOns(context,this.mapViewContainer,baseLayerManagerParameters.pixelDensity, this.systemOfMeasurement );
        // Tapping the north arrow puts the rotation anchor at the view center and sets the
        // rotation relative to the base rotation back to 0.
        this.addOns.getNorthArrow().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseLayerManager().getMapView().setRotationAnchorAtCenter();
                getBaseLayerManager().getMapView().setRotationAngleRelativeToBaseRotation(0.0f, true);
            }
        } );

        // Text colors depend on the current base layer's map type; see setAddOnsColors.
        setAddOnsColors();

        // The scale bar needs the current map's projection parameters to turn XY bounds into
        // distances; this is repeated after every base-layer switch.
        this.addOns.getMapScale().setProjectionParameters(baseLayerManager.getMap().getProjectionParameters());
        // Bring the add-ons to the front as they were created last.
        this.addOns.bringToFront();
        this.addOns.setTopoButtonListener(this);

        // Preferred routeplanning method
        this.routePlanner.setPreferredRouteCalculatorType(baseLayerManager.getMap().getPreferredRouteCalculatorType());

        this.mapViewContainer.setLayoutChangedListener(this::didChangeLayout);

        // Set mapView vertical anchor offset to map center vertical translation.
        this.baseLayerManager.getMapView().setVerticalAnchorOffsetListener(this.addOns::setMapCenterVerticalTranslation);

    }



    /**
     * Idempotent: the null check makes sure the planner's app-layer listener is registered only
     * once.
     */
    public void addRoutePlannerAppLayerManagerListener(){

        if(this.routePlannerAppLayerManagerListener == null){
            this.routePlannerAppLayerManagerListener = new RoutePlannerAppLayerManagerListener(this.routePlanner);
            this.appLayerManager.addListener(this.routePlannerAppLayerManagerListener);
        }

    }


    public void setListener(MapViewManagerListener listener) {
        this.listener = listener;
    }


    public FixedLayout getMapViewContainer() {
        return mapViewContainer;
    }

    /**
     * Undoes the registrations made by the constructor, the setters and base-layer switches, then
     * tears down the app layer manager, the route planner and the map view itself.
     */
    public void destroy(){

        // Clean up custom listeners
        if(this.routePlannerAppLayerManagerListener != null){
            this.appLayerManager.removeListener(this.routePlannerAppLayerManagerListener);
            this.routePlannerAppLayerManagerListener = null;
        }

        // Clean up listeners
        this.baseLayerManager.getMapView().setTileViewLongPressListener(null);
        this.baseLayerManager.getMapView().removeTileViewEventListener(this);
        this.routeManager.removeListener(this.positionManager.getToGoDistanceManager());
        this.baseLayerManager.setListener(null);

        if(this.baseLayerManager.getBaseLayerCache() != null){
            this.baseLayerManager.getBaseLayerCache().removeCacheFilledListener(this);
        }

        this.routePlanner.setToGoDistanceManager(null);
        this.routePlanner.destroy();

        this.addOns.setTopoButtonListener(null);

        this.parentActivity = null;

        // Route or recording
        removeRecordPathManagerFromRecordManagerIfPossible();

        // These references are dropped only after the path manager has been detached from the
        // record manager on the previous line.
        this.recordPathManager = null;
        this.recordManager = null;

        this.appLayerManager.destroy();

        this.routePlanner.destroy();

        // The map view is destroyed last, after every helper has stopped listening to it.
        this.baseLayerManager.getMapView().destroy();


    }

    // Get and set methods




    public RouteManager getRouteManager() {
        return this.routeManager;
    }

    public DrawingManager getDrawingManager() {
        return this.drawingManager;
    }

    public WaypointManager getWaypointManager() {
        return this.waypointManager;
    }

    public BaseLayerManager getBaseLayerManager() {
        return this.baseLayerManager;
    }

    public MapViewPositionManager getPositionManager() {
        return this.positionManager;
    }

    public RoutePlanner getRoutePlanner() {
        return this.routePlanner;
    }

    public MapViewAddOns getMapViewAddOns() {
        return this.addOns;
    }

    public AppLayerManager getAppLayerManager() {
        return appLayerManager;
    }

    /**
     * The old path manager is detached from the previous record manager before the field changes;
     * a new one is then built and registered on the new manager, so two managers never share one
     * path manager.
     */
    public void setRecordManager(RecordManager recordManager){

        removeRecordPathManagerFromRecordManagerIfPossible();
        this.recordManager = recordManager;
        addRecordPathManagerToRecordManagerIfPossible();

    }

    public RecordPathManager getRecordPathManager(){
        return this.recordPathManager;
    }


    /**
     * Both the record manager and the path manager must be non-null; otherwise nothing was
     * registered and there is nothing to remove.
     */
    private void removeRecordPathManagerFromRecordManagerIfPossible(){
        if(this.recordManager == null){
            return;
        }
        if(this.recordPathManager == null){
            return;
        }
        this.recordManager.removePathManager(recordPathManager);
    }
    /**
     * Builds a fresh path manager on each call, bound to the current map view's path layer, pixel
     * density, base map ID and unit system, and overwrites the field; callers remove the previous
     * one first.
     */
    private void addRecordPathManagerToRecordManagerIfPossible(){

        if(this.recordManager == null){
            return;
        }


        this.recordPathManager = new RecordPathManager(this.baseLayerManager.getMapView().getPathLayer(),
                                                      this.baseLayerManager.getMapView().getPixelDensity(),
                                                      this.baseLayerManager.getBaseLayerMapID(),
                                                      this.systemOfMeasurement);



        this.recordManager.addPathManager(recordPathManager);

    }




    // BaseLayerManagerListener methods

    @Override
    public void baseLayerManagerWillChangeBaseLayer() {
        // The listener is notified before any teardown, so it runs while the old map view is still
        // fully wired.
        if(this.listener != null){
            this.listener.mapViewManagerWillChangeBaseLayer();
        }
        // The path manager draws into the old map view's path layer, so it is detached here and
        // rebuilt after the switch.
        removeRecordPathManagerFromRecordManagerIfPossible();
        this.baseLayerManager.getMapView().removeTileViewEventListener(this);
        this.baseLayerManager.getMapView().setTileViewLongPressListener(null);

        this.waypointManager.willChangeBaseLayer();
        this.appLayerManager.willChangeBaseLayer();
        // Route paths are removed from the old view here and added again by addAllPaths once the
        // new view is in place.
        this.routeManager.removeAllPaths();
        this.positionManager.willChangeBaseLayer();
        this.routePlanner.willChangeBaseLayer();
        this.drawingManager.willChangeBaseLayer();

    }



    /**
     * Re-binds in three steps: setMapView on every helper, then their didChangeBaseLayer hooks,
     * then routes, listeners and add-ons; the hooks come after setMapView so they act on the new
     * view.
     */
    @Override
    public void baseLayerManagerDidChangeBaseLayer() {
        // By now baseLayerManager returns the replacement view, not the one the helpers held
        // before.
        MapView newMapView = this.baseLayerManager.getMapView();
        this.waypointManager.setMapView(newMapView);
        this.routeManager.setMapView(newMapView);
        this.positionManager.setMapView(newMapView);
        this.routePlanner.setMapView(newMapView);
        this.appLayerManager.setMapView(newMapView);
        this.drawingManager.setMapView(newMapView);

        this.waypointManager.didChangeBaseLayer();
        this.routePlanner.didChangeBaseLayer();
        this.appLayerManager.didChangeBaseLayer();
        this.drawingManager.didChangeBaseLayer();
        this.routeManager.addAllPaths();

        // Restores the event subscription that baseLayerManagerWillChangeBaseLayer removed from
        // the old view.
        this.baseLayerManager.getMapView().addTileViewEventListener(this);

        // The new base layer may have no cache, so the cache listener is added only when one
        // exists.
        if(this.baseLayerManager.getBaseLayerCache()  != null) {
            this.baseLayerManager.getBaseLayerCache().addCacheFilledListener(this);
        }

        // Each map carries its own preferred route calculator type, so the planner is updated for
        // the new map.
        this.routePlanner.setPreferredRouteCalculatorType(baseLayerManager.getMap().getPreferredRouteCalculatorType());

        this.addOns.bringToFront();
        this.addOns.getMapScale().setProjectionParameters(baseLayerManager.getMap().getProjectionParameters());
        this.updateMapScale();
        this.updateMapCopyrightTitle();

        // Builds a path manager bound to the new view; it does nothing when no record manager is
        // set.
        addRecordPathManagerToRecordManagerIfPossible();

        // Restores the long-press listener and threshold that were cleared before the switch.
        this.updateMapViewLongPressListener();

        // The listener is told only after every helper has been re-bound to the new view.
        if(this.listener != null){
            this.listener.mapViewManagerDidChangeBaseLayer();
        }

        // Set mapView vertical anchor offset to map center vertical translation.
        this.baseLayerManager.getMapView().setVerticalAnchorOffsetListener(this.addOns::setMapCenterVerticalTranslation);

        setAddOnsColors();
    }

    // TileViewEventListener Methods

    @Override
    public void onDoubleTap(int x, int y) {

    }

    @Override
    public void onFingerDown(int x, int y) {
    }



    /**
     * Once the finger lifts, the cache percentage is recomputed for the area now visible.
     */
    @Override
    public void onFingerUp(int x, int y) {
        this.updateCacheLabel();

    }


    /**
     * A manual drag ends follow mode by turning off auto-centering and auto-rotation, then reports
     * the new center.
     */
    @Override
    public void onDrag(int x, int y) {
        this.positionManager.setAutoCenterOnLocation(false);
        this.positionManager.setAutoRotateToDirection(false,false);

        if(this.listener != null){
            this.listener.mapViewManagerDidChangeCenter();
        }
    }

    /**
     * Priority: an active route planner gets long presses; otherwise the waypoint manager gets
     * them if creation is allowed; otherwise null, which leaves no long-press handler.
     */
    private MapScrollView.TileViewLongPressListener getMapViewLongPressListener(){

        if(this.routePlanner.isActive()){
            return this.routePlanner;
        }
        if(this.allowWaypointCreation){
            return this.waypointManager;
        }
        return null;
    }

    /**
     * An active route planner gets a threshold of 200, half the default of 400, so route points
     * can be placed with a shorter press.
     */
    private int getMapViewLongPessTimeThreshold(){

        if(this.routePlanner.isActive()){
            return 200;
        }
        return 400;
    }

    /**
     * Called after base-layer switches and route planner state changes, so the long-press target
     * and its threshold change together.
     */
    private void updateMapViewLongPressListener(){
        this.baseLayerManager.getMapView().setTileViewLongPressListener(this.getMapViewLongPressListener());
        this.baseLayerManager.getMapView().setLongPressTimeThreshold(this.getMapViewLongPessTimeThreshold());
    }

    public void onStart(){
        this.updateMapCopyrightTitle();
        this.updateMapScale();
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onRenderComplete() {
        updateCacheLabel();
        updateMapCopyrightTitle();
    }

    /**
     * The scale bar is redrawn from the current bounds at the new scale, and the position manager
     * receives the scale too.
     */
    @Override
    public void onScaleChanged(double scale) {
        this.addOns.getMapScale().update(this.baseLayerManager.getMapView().getXYBounds(),scale);
        this.positionManager.setScale(scale);
    }

    /**
     * Only pinch zooms cancel auto-centering and auto-rotation; bounds changes from other sources
     * keep follow mode.
     */
    @Override
    public void onBoundsChanged(DBRect bounds, boolean zoomChangeByPinch) {

        this.addOns.getMapScale().update(bounds,this.baseLayerManager.getMapView().getScale());
        if(zoomChangeByPinch){
            this.positionManager.setAutoCenterOnLocation(false);
            this.positionManager.setAutoRotateToDirection(false,false);
        }

        this.updateCacheLabel();
        this.updateNorthArrowDirection();

        if(this.listener != null){
            this.listener.mapViewManagerDidChangeCenter();
        }
    }

    /**
     * Scrolling can change the true-north angle at the center, so the arrow is re-aimed before the
     * center change is reported.
     */
    @Override
    public void onScrollChanged(int left, int top) {

        this.updateNorthArrowDirection();

        if(this.listener != null){
            this.listener.mapViewManagerDidChangeCenter();
        }

    }

    /**
     * A tap is offered to the helpers in a fixed order (active planner, waypoints, app layers,
     * recorded path, inactive planner, routes, tile purchase); the first to return true consumes
     * it, and only unconsumed taps can zoom.
     */
    @Override
    public void onTap(Point pressedPoint,
                      Point constraintPoint
    ) {

        MapView mapView = this.baseLayerManager.getMapView();
        double _scale = mapView.getScale();
        int _level = mapView.getLevel();

        DBPoint pixPoint = new DBPoint((double)pressedPoint.x,(double)pressedPoint.y);

        // The screen point is mapped through the rotatable layer, so helpers hit-test in map XY
        // coordinates whatever the rotation.
        pixPoint = mapView.getRotableLayer().xyFromParentCoordinates(pixPoint);

        // An active route planner gets the tap before any other helper.
        if(this.routePlanner.isActive()){
            if(this.routePlanner.mapViewDidPressSingleTap(pixPoint, _scale, _level, this.parentActivity)){
                return;
            }
        }


        // Let listeners handle the singletap.

        if(this.waypointManager.mapViewDidPressSingleTap(pixPoint, _scale, _level)){

            return;
        } else if(this.appLayerManager.mapViewDidPressSingleTap(pixPoint, _scale, _level)){

            return;
        } else if(this.recordPathManager != null &&
                this.recordPathManager.mapViewDidPressSingleTap(pixPoint, _scale, _level)){

            // Start up the recordActivity
            if(this.parentActivity != null){
                // Tapping the recorded path opens RecordActivity when a parent activity is set;
                // the tap counts as consumed either way.
                Intent intent = new Intent(this.parentActivity, RecordActivity.class);
                this.parentActivity.startActivity(intent);
            }

            return;
        } else if(this.routePlanner.isActive()==false && this.routePlanner.mapViewDidPressSingleTap(pixPoint, _scale, _level, this.parentActivity)){

            // Reached when an inactive planner consumed the tap; an active planner was already
            // asked at the top, so this check runs only when it is inactive.
            return;
        } else if(this.routeManager.mapViewDidPressSingleTap(pixPoint, _scale, _level)){

            return;
        } else if(this.baseLayerManager.getTilePurchaseLayerManager().mapViewDidPressSingleTap(pixPoint, _scale, _level)){

            // Tile purchase markers are the last helper to be offered the tap.
            return;
        }


        // Zooming by tap is suppressed while the route planner is active.
        if(this.allowSingleTapZoom) {

            // Just zoom
            if(this.routePlanner.isActive() ==false){

                // The view height decides the half: with height 1000, a tap at y 600 gives 1200 >
                // 1000 and zooms in, and a tap at y 400 gives 800 and zooms out.
                if(constraintPoint.y * 2 > this.baseLayerManager.getMapView().getHeight()){
                    this.baseLayerManager.getMapView().zoomIn();
                } else {
                    this.baseLayerManager.getMapView().zoomOut();
                }

            }

        }

    }

    @Override
    public void onTopoButtonClicked(int buttonId) {

        switch(buttonId){
            case TopoButton.TOPO_BUTTON_CACHE:
                this.startCacheActivity();
                break;
            case TopoButton.TOPO_BUTTON_COPYRIGHT:
                this.startMapInfoActivity();
                break;
        }
    }

    @Override
    public void onTopoButtonLongClicked(int buttonId) {
    }

    /**
     * A fling moves the center, so the listener is notified as the fling starts.
     */
    @Override
    public void onFling(int xVelocity, int yVelocity, int overScrollX, int overScrollY) {

        if(this.listener != null){
            this.listener.mapViewManagerDidChangeCenter();
        }
    }

    @Override
    public void onFlingComplete(int overScrollX, int overScrollY) {
        // The cache label is recomputed once the fling has settled.
        this.updateCacheLabel();
    }

    @Override
    public void onPinchStart(int shiftX, int shiftY) {
    }

    @Override
    public void onPinch(int shiftX, int shiftY) {

    }

    @Override
    public void onPinchComplete(int shiftX, int shiftY) {
    }

    @Override
    public void onZoomStart(double scale) {
    }

    @Override
    public void onZoomComplete(double scale) {

        // After a zoom finishes, the cache percentage is recomputed for the new view.
        this.updateCacheLabel();

    }

    @Override
    public void onDetailLevelChanged() {
        this.updateMapCopyrightTitle();
    }

    /**
     * Sets the allowWaypointCreation property to the value of allowWaypointCreation.
     * Sets the properties of the mapView accordingly.
     */
    public void setAllowWaypointCreation(boolean allowWaypointCreation){
        this.allowWaypointCreation = allowWaypointCreation;
        // Only the listener is updated here; the long-press threshold is left as it is.
        this.baseLayerManager.getMapView().setTileViewLongPressListener(this.getMapViewLongPressListener());
    }

    /**
     * Set the allowSingleTapZoom property to the value of allowSingleTapZoom
     */
    public void setAllowSingleTapZoom(boolean allowSingleTapZoom) {
        this.allowSingleTapZoom = allowSingleTapZoom;
    }

    public void setShowNorthAngleIfMapIsNotRotated(boolean showNorthAngleIfMapIsNotRotated) {
        this.showNorthAngleIfMapIsNotRotated = showNorthAngleIfMapIsNotRotated;
        // Re-applies the visibility rule immediately with the new setting.
        this.updateNorthArrowDirection();
    }

    public void setIncludeLicenseDescription(boolean includeLicenseDescription) {
        this.includeLicenseDescription = includeLicenseDescription;
        updateMapCopyrightTitle();
    }


    // TileViewEventListener methods.

    @Override
    public void didRotate() {
        // Rotating the map re-aims the north arrow and may show or hide it.
        this.updateNorthArrowDirection();
    }

    /**
     * Example with the flag off: a relative rotation of 0.3 degrees hides the arrow and 2.0 shows
     * it; the arrow is always turned to true north relative to the screen top, even when hidden.
     */
    private void updateNorthArrowDirection(){
        MapView mapView = this.baseLayerManager.getMapView();
        if (!showNorthAngleIfMapIsNotRotated) {
            if (Math.abs(mapView.getRotationAngleRelativeToBaseRotation()) < 0.5) {
                this.addOns.getNorthArrow().setVisibility(View.INVISIBLE);
            } else {
                this.addOns.getNorthArrow().setVisibility(View.VISIBLE);
            }
        }
        this.addOns.getNorthArrow().setRotation((float) mapView.getTrueNorthAngleAtCenterInDegreesRelativeToScreenTop());
    }


    /**
     * Returns early when the label is disabled or there is no cache; clears the percentage when
     * the cache table is not filled; computes a percentage only at map levels below 10, leaving
     * the label unchanged at higher levels, and clears it for zero-sized bounds.
     */
    public void updateCacheLabel() {

        if(this.showCacheLabel == false){
            return;
        }
        Cache cache = this.baseLayerManager.getBaseLayerCache();
        if(cache == null){
            return;
        }

        if(cache.hasFilledCacheTable() == false){
            this.addOns.setCachePercentage(null);
            return;
        }

        if(this.baseLayerManager.getMapView().getLevel() < 10){
            DBRect visibleBounds = this.baseLayerManager.getMapView().getXYBounds();
            if(visibleBounds.getWidth()>0 && visibleBounds.getHeight()>0){
                this.addOns.setCachePercentage(cache.percentageCachedInXYrect(visibleBounds));
            } else {
                this.addOns.setCachePercentage(null);
            }
        }
    }

    public void updateMapCopyrightTitle(){

        MapView mapView = this.baseLayerManager.getMapView();
        int zoomLevel = mapView.getZoomLevel();

        String copyright = null;
        if(this.baseLayerManager.getMap().hasSubMaps()){
            copyright = this.baseLayerManager.getMap().getCopyright(
                    this.baseLayerManager.getMapView().getXYBounds(),
                    zoomLevel,
                    this.baseLayerManager.getSubMapRegionTables(),
                    includeLicenseDescription);
        } else {
            copyright = this.baseLayerManager.getMap().getCopyright(zoomLevel, includeLicenseDescription);
        }

        this.addOns.setMapCopyright(copyright);

    }

    /**
     * Redraws the scale bar from the current visible XY bounds and scale.
     */
    public void updateMapScale(){
        this.addOns.getMapScale().update(this.baseLayerManager.getMapView().getXYBounds(),this.baseLayerManager.getMapView().getScale());
    }

    public void startCacheActivity(){

        // Nothing is started without a parent activity to launch from.
        if(this.parentActivity == null){
            return;
        }


        Intent intent = new Intent(this.parentActivity, CacheActivity.class);
        this.parentActivity.startActivity(intent);

    }

    public void startMapInfoActivity(){
        if(this.parentActivity == null){
            return;
        }

        // This manager is passed along, so the map info screen can read map state from it.
        MapInfoActivity.start(this.parentActivity,this);

    }



    // State
    public void setState(MapViewState state, MapViewState.MapCenterPreference mapCenterPreference){

        // set mapID
        // check if the mapAccess is set and is allowed
        if(this.baseLayerManager.getMapAccess().hasAccess(state.getMapID())){
            // The saved map ID is used only if the map access still grants it; otherwise the app's
            // default map becomes the base layer.
            this.baseLayerManager.setBaseLayer(state.getMapID());
        } else {
            this.baseLayerManager.setBaseLayer(App.getDefaultMapID());
        }

        // The suggested center may be null; the map then zooms to its full bounds, and the saved
        // scale is unused.
        DBPoint initialMapCenter = state.getSuggestedMapCenterWGS(
                this.baseLayerManager.getMapSuggestor().getMapBoundaries(),
                mapCenterPreference);

        double mapScale = state.getScale();

        // Then set other params of mapView: scale
        if(initialMapCenter != null){


            // Center and saved scale are applied in one call.
            this.baseLayerManager.getMapView().setWGSCenter(initialMapCenter,mapScale);

        } else {

            this.baseLayerManager.zoomToBounds();
        }

        // Grid:
        GridID desiredGridID = state.getGridID();
        // A null grid ID in the state leaves the current grid layer unchanged.
        if(desiredGridID != null){
            this.baseLayerManager.getMapView().setGridLayer(desiredGridID);
        }

        // appLayers: restore
        for(AppLayerID appLayerID : state.getLoadedAppLayerIDs()){
            // Saved app layers are added to whatever layers are already loaded.
            this.appLayerManager.add(appLayerID);
        }

    }

    /**
     * Captures map ID, grid, WGS center, scale, loaded app layer IDs, normal-type waypoint IDs,
     * route IDs and the last known position, which is null when no location is known.
     */
    public MapViewState getState(){

        MapViewState state = new MapViewState();
        state.setMapID(this.baseLayerManager.getBaseLayerMapID());
        state.setGridID(this.baseLayerManager.getMapView().getGridLayerGridID());

        state.setLastKnownMapCenterWGS(this.baseLayerManager.getMapView().getWGSCenter());
        state.setScale(this.baseLayerManager.getMapView().getScale());
        state.setLoadedAppLayerIDs(this.appLayerManager.getLoadedAppLayerIDs().shallowCopy());
        state.setLoadedWaypointLIDs(this.waypointManager.getLoadedWaypointLIDs(WaypointType.NORMAL));
        state.setLoadedRouteLIDs(this.routeManager.getRouteLIDs());

        ExtendedLocation lastKnownLocation = this.positionManager.getLastKnownLocation();
        if(lastKnownLocation == null){
            state.setLastKnownPositionWGS(null);
        } else {
            state.setLastKnownPositionWGS(lastKnownLocation.getPositionWGS());
        }

        return state;

    }

    /**
     * Planner activation changes the long-press target and threshold, so both are recomputed.
     */
    @Override
    public void routePlannerDidBecomeActive() {
        this.updateMapViewLongPressListener();
    }
    @Override
    public void routePlannerDidBecomeInActive() {
        this.updateMapViewLongPressListener();
    }

    /**
     * A position marker tap adds a waypoint at the last known position while the planner is
     * active, does nothing when no location is known, and otherwise notifies the listener.
     */
    @Override
    public void onClick(View v){
        if(v == this.positionManager.getPositionMarker()){
            if(this.routePlanner.isActive()){
                ExtendedLocation location = this.positionManager.getLastKnownLocation();
                if(location == null){
                    return;
                }
                DBPoint positionWGS = location.getPositionWGS();
                Waypoint waypoint = new Waypoint(positionWGS);
                this.routePlanner.addWaypoint(waypoint);
            } else {
                if(this.listener!=null){
                    this.listener.mapViewManagerDidPressPositionMarker();
                }
            }
        }
    }

    public void didChangeLayout(FixedLayout fixedLayout){

        TL.v(this, "ON LAYOUT CHANGE DETECTED");

        // Check cache label.
        this.updateCacheLabel();
        this.updateMapScale();
        this.updateMapCopyrightTitle();

    }

    /**
     * Fits the map to the recorded path's XY bounding box, passing 0.9 to setXYBounds; it does
     * nothing without a path manager or when the box is null.
     */
    public void zoomToRecordedRouteIfPossible(){

        if(this.recordPathManager == null){
            return;
        }

        DBRect bounds = this.recordPathManager.xyBoundingBox();

        if(bounds == null){
            return;
        }

        this.getBaseLayerManager().getMapView().setXYBounds(bounds, 0.9);

    }

    /**
     * Method from CacheFilledListener (getBaseLayerCache().addCacheFilledListener(this);) used to get notified
     * when the cache is filled, so that the cache percentage label is updated.
     */
    @Override
    public void cacheIsFilled() {
        // A newly filled cache table makes a percentage available, so the label is recomputed.
        this.updateCacheLabel();
    }

    /**
     * Aerial imagery gets white text on black; every other map type gets black text on white.
     */
    public void setAddOnsColors(){
        switch(getBaseLayerManager().getBaseLayerMapID().getType()){
            case AERIAL_IMAGERY:
                addOns.setTextForegroundColor(Color.WHITE);
                addOns.setTextBackgroundColor(Color.BLACK);
                break;

            default:
                addOns.setTextForegroundColor(Color.BLACK);
                addOns.setTextBackgroundColor(Color.WHITE);
                break;
        }
    }



}
