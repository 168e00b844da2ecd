/*
 * Keeps an editable route made of user-placed curve points and fills each leg between neighbouring
 * points with a track from a route calculator, drawing the result on the map. The lists trackInfo,
 * route's tracks and nodeNetworkRoute are indexed in step, so that index i refers to the leg that
 * starts at curve point i. The CurveDrawer hooks (insert, move, remove, insert-along-curve) mark
 * legs invalid and call plan(). plan() sends one request per invalid leg, and the callbacks
 * didPlanRoute and didFailPlanningRoute store the track, redraw its path and snap the curve points
 * onto the route ends. Undo snapshots, joining whole routes, and course and distance markers all
 * build on the same route object.
 */
package nl.teltevex.topogps.routeplanner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.dialog.OptionsDialog;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.dashboard.ToGoDistanceManager;
import nl.teltevex.topogps.mapaddons.MapLabel;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.geodesic.SphereGeodesic;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.geometry.network.AppLayerPlanner;
import nl.teltevex.topogps.mapviewmanager.geometry.network.AppLayerPlanners;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkRoute;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.marker.MarkerStackPosition;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.paths.PathCourseMarkers;
import nl.teltevex.topogps.paths.PathDistanceMarkers;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.RoutePath;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.route.track.RouteTracksClosestPoint;
import nl.teltevex.topogps.route.track.RouteTracksClosestPointFinder;
import nl.teltevex.topogps.routeplanner.calculator.AppLayerRouteCalculator;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculator;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorError;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorGraphHopper;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorNLTopo;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorRoute;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorType;
import nl.teltevex.topogps.routeplanner.calculator.RouteRequest;
import nl.teltevex.topogps.routeplanner.calculator.WGSPointWithAccuracy;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurveDrawer;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePoint;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePointAddReason;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePointMoveReason;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePointStyle;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

/**
 * Acts as the map's curve editor for planning. It listens to AppLayerPlanners so it can switch
 * calculators once an app-layer planner finishes loading.
 */
@SuppressWarnings("WeakerAccess")
public class RoutePlanner extends CurveDrawer implements AppLayerPlanners.Listener {
    //routeplannerInstellingen
    private RoutePlannerListener listener = null;
    /**
     * Loads and holds the planners for app-layer transportation types. Its listener is this
     * object, and destroy() must release it.
     */
    private final AppLayerPlanners appLayerPlanners;
    //system
    private TransportationType transportationType = TransportationType.CROW_FLY;
    /**
     * Drawn path for all tracks. It is null while there is no map view, and between removePath()
     * and addPath() during a base-layer change.
     */
    private RoutePath routePath = null;
    /**
     * Used for every transportation type that has no app layer and is not FAST_CAR.
     */
    private RouteCalculatorType preferredRouteCalculatorType = RouteCalculatorType.GRAPHHOPPER;
    private Route route = new Route();
    /**
     * Holds one entry per curve point. Entry i describes the leg from point i to point i+1:
     * isValid=false means the leg must be planned, exists=false means the leg is a deliberate gap
     * that is never planned, and pathID=-1 means no path is drawn for it.
     */
    private FList<TrackProperties> trackInfo = new FList<>();
    /**
     * Undo stack of route snapshots, capped at 10 by saveCurrentState(). The oldest snapshot is
     * dropped first.
     */
    private FList<RoutePlannerState> previousStates = new FList<>();
    private Dashboard dashboard = null;
    private ToGoDistanceManager toGoDistanceManager = null;
    private NodeNetworkRoute nodeNetworkRoute = new NodeNetworkRoute();
    private final FList<RoutePlannerStateListener> stateListeners = new FList<>();
    /**
     * Null whenever there is no map view. Every user must check for null. It must be given
     * route.getTracks() again after each track change.
     */
    private RouteTracksClosestPointFinder closestPointFinder;
    private boolean allowZoomToLastTwoAddedPoints = true;
    private RoutePlannerZoomModus zoomModusForPlanningAfterManuallyInsertingPoints = RoutePlannerZoomModus.START_FINISH_POINTS;
    //calculator
    private RouteCalculator routeCalculator;
    /**
     * Main-looper handler passed to every calculator. It is null when the planner was built with
     * calculateAsync=false.
     */
    private Handler handler;
    /**
     * Single worker thread for calculations, or null in synchronous mode. After destroy() it is
     * shut down, and plan() then sends no more requests.
     */
    private ExecutorService executorService;
    private final boolean calculateAsync;
    private final Preferences preferences;
    private MapLabel plannerCopyrightLabel;
    private boolean showCourseMarkers = false;
    private boolean showDistanceMarkers = false;
    private FormatSystemOfMeasurement systemOfMeasurement = FormatSystemOfMeasurement.METRIC;
    private AngleFormat angleFormat = AngleFormat.DEGREES;

    /**
     * The starting calculator is GraphHopper. setTransportationType then replaces it according to
     * the stored type.
     */
    public RoutePlanner(Context context, Preferences preferences, boolean calculateAsync) {
        super();
        this.appLayerPlanners = new AppLayerPlanners(context);
        this.appLayerPlanners.addListener(this);
        this.calculateAsync = calculateAsync;
        this.preferences = preferences;
        if (calculateAsync) {
            this.handler = new Handler(Looper.getMainLooper());
            this.executorService = Executors.newSingleThreadExecutor();
        } else {
            this.handler = null;
            this.executorService = null;
        }
        this.routeCalculator = new RouteCalculatorGraphHopper(this.handler);
        // A stored type that belongs to an app layer is not restored as is. Its alternative type
        // is used instead, so startup does not begin with an app-layer planner.
        TransportationType transportationType = preferences.getTransportationType();
        AppLayerID overlayID = transportationType.getAppLayerID();
        setTransportationType(overlayID != null ? overlayID.getAlternativeTransportationType() : transportationType);
        this.angleFormat = preferences.getAngleFormat();
        this.systemOfMeasurement = preferences.getSystemOfMeasurement();
        this.showCourseMarkers = preferences.getShowRouteCourseMarkers();
        this.showDistanceMarkers = preferences.getShowRouteDistanceMarkers();
    }

    public void setAllowZoomToLastTwoAddedPoints(boolean allowZoomToLastTwoAddedPoints) {
        this.allowZoomToLastTwoAddedPoints = allowZoomToLastTwoAddedPoints;
    }

    public void setZoomModusForPlanningAfterManuallyInsertingPoints(RoutePlannerZoomModus zoomModusForPlanningAfterManuallyInsertingPoints) {
        this.zoomModusForPlanningAfterManuallyInsertingPoints = zoomModusForPlanningAfterManuallyInsertingPoints;
    }

    public RoutePlannerZoomModus getZoomModusForPlanningAfterManuallyInsertingPoints() {
        return zoomModusForPlanningAfterManuallyInsertingPoints;
    }

    public void setListener(RoutePlannerListener aListener) {
        listener = aListener;
    }

    public void addStateListener(RoutePlannerStateListener aListener) {
        // Ignores a listener that is already registered, so a double registration does not give
        // duplicate callbacks.
        if (stateListeners.contains(aListener)) return;
        stateListeners.add(aListener);
    }

    public void removeStateListener(RoutePlannerStateListener aListener) {
        stateListeners.remove(aListener);
    }

    public AppLayerPlanners getAppLayerPlanners() {
        return appLayerPlanners;
    }

    public void setDashboard(Dashboard theDashboard) {
        // Pushes the current planned length to the new dashboard at once, instead of waiting for
        // the next route change.
        dashboard = theDashboard;
        updateDashboardPanel();
    }

    public void setToGoDistanceManager(ToGoDistanceManager toGoDistanceManager) {
        this.toGoDistanceManager = toGoDistanceManager;
        if (toGoDistanceManager != null) {
            // Gives the manager the live internal route, not a copy. didUpdateRoute sets it again
            // after each change.
            toGoDistanceManager.setPlanned(route);
        }
    }

    public void setPlannerCopyrightLabel(MapLabel plannerCopyrightLabel) {
        this.plannerCopyrightLabel = plannerCopyrightLabel;
        updatePlannerCopyrightLabel();
    }

    private void updatePlannerCopyrightLabel() {
        if (this.plannerCopyrightLabel == null) return;
        String text = this.plannerCopyrightLabel.getContext().getResources().getString(R.string.general_Planner) + ": " + routeCalculator.getCopyright();
        this.plannerCopyrightLabel.setText(text);
    }

    /**
     * Notifies the listener first, then swaps the calculator. For app-layer types it also starts
     * loading the planner; until that finishes, getRouteCalculator falls back to GraphHopper, and
     * appLayerPlannersDidLoadPlanner switches over and replans.
     */
    public final void setTransportationType(TransportationType transportationType) {
        this.transportationType = transportationType;
        if (listener != null) {
            listener.routePlannerDidUpdateTransportationType();
        }
        updateRouteCalculator();
        if (transportationType.getAppLayerID() != null) {
            appLayerPlanners.load(transportationType.getAppLayerID());
        }
    }

    public final TransportationType getTransportationType() {
        return this.transportationType;
    }

    public RouteCalculatorType getPreferredRouteCalculatorType() {
        return preferredRouteCalculatorType;
    }

    public void setPreferredRouteCalculatorType(RouteCalculatorType preferredRouteCalculatorType) {
        this.preferredRouteCalculatorType = preferredRouteCalculatorType;
        updateRouteCalculator();
    }

    private void updateRouteCalculator() {
        routeCalculator = getRouteCalculator(transportationType);
        updatePlannerCopyrightLabel();
    }

    public NodeNetworkRoute getNodeNetworkRoute() {
        return nodeNetworkRoute;
    }

    /**
     * Replaces the node-network route wholesale, as undo and reset do, and tells the listener.
     */
    private void setNodeNetworkRoute(NodeNetworkRoute nodeNetworkRoute) {
        this.nodeNetworkRoute = nodeNetworkRoute;
        if (listener != null) {
            listener.routePlannerDidUpdateNodeNetworkRoute(nodeNetworkRoute);
        }
    }

    /**
     * Chooses the calculator in this order: an app-layer type always uses APP_LAYER, FAST_CAR
     * always uses GraphHopper, and every other type uses preferredRouteCalculatorType.
     */
    private RouteCalculator getRouteCalculator(TransportationType transportationType) {
        if (transportationType.getAppLayerID() != null) {
            return getRouteCalculator(RouteCalculatorType.APP_LAYER, transportationType.getAppLayerID());
        }
        switch (transportationType) {
            case FAST_CAR: {
                return getRouteCalculator(RouteCalculatorType.GRAPHHOPPER, null);
            }
            default: {
                return getRouteCalculator(preferredRouteCalculatorType, null);
            }
        }
    }

    /**
     * Builds a fresh calculator bound to the shared handler. APP_LAYER falls back to GraphHopper
     * when no app layer is given or its planner has not been loaded yet.
     */
    private RouteCalculator getRouteCalculator(RouteCalculatorType routeCalculatorType, AppLayerID appLayerID) {
        switch (routeCalculatorType) {
            case NL_TOPO: {
                return new RouteCalculatorNLTopo(handler);
            }
            case GRAPHHOPPER: {
                return new RouteCalculatorGraphHopper(handler);
            }
            case APP_LAYER: {
                if (appLayerID != null) {
                    AppLayerPlanner planner = appLayerPlanners.getPlanner(appLayerID);
                    if (planner != null) {
                        return new AppLayerRouteCalculator(planner, handler);
                    }
                }
                return new RouteCalculatorGraphHopper(handler);
            }
            default: {
                return new RouteCalculatorGraphHopper(handler);
            }
        }
    }

    public Route getRoute() {
        // Returns a new Route built from the internal one, so callers work on their own object
        // rather than the planner's state.
        return new Route(route);
    }

    public boolean containsNonEmptyTracks() {
        return route.getTracks().containsNonEmptyTracks();
    }

    // Interne methoden overlay-layer:

    @Override
    protected void didBecomeActive() {
        // While editing, curve point markers are shown and course and distance markers are hidden.
        // didBecomeInActive reverses both.
        addAllMarkers();
        this.removeCourseDistanceMarkers();
        stateListeners.performEach(RoutePlannerStateListener::routePlannerDidBecomeActive);
    }

    @Override
    protected void didBecomeInActive() {
        this.removeAllMarkers(true);
        this.addCourseDistanceMarkers();
        stateListeners.performEach(RoutePlannerStateListener::routePlannerDidBecomeInActive);
    }

    /**
     * Always drops the existing course and distance markers. It only re-adds them when the planner
     * is inactive, because they are not shown while editing.
     */
    public void reloadCourseDistanceMarkersIfNecessary() {
        this.removeCourseDistanceMarkers();
        if (!isActive()) {
            this.addCourseDistanceMarkers();
        }
    }

    private void addCourseDistanceMarkers() {
        if (mapView == null) return;

        // When neither marker kind is enabled, nothing is built. The removal done earlier by the
        // callers still clears any old markers.
        if (!this.showCourseMarkers && !this.showDistanceMarkers) {
            return;
        }
        Coordinate coordinate = new Coordinate(mapView.getMap().getProjectionParameters());

        PathCourseMarkers pathCourseMarkers = null;
        if (this.showCourseMarkers) {
            // Course markers get the total route length up front, measured over all tracks.
            // Distance markers only need the unit system.
            pathCourseMarkers = new PathCourseMarkers(systemOfMeasurement, angleFormat, "rp", route.getTracks().computeLengthInKM());
        }
        PathDistanceMarkers pathDistanceMarkers = null;
        if (this.showDistanceMarkers) {
            pathDistanceMarkers = new PathDistanceMarkers(systemOfMeasurement, "rp");
        }

        // Both marker builders walk every track point in order. startPath gives each track its own
        // distance threshold.
        for (RouteTrack track : route.getTracks().getTracks()) {
            if (pathCourseMarkers != null) {
                pathCourseMarkers.startPath(track.getRecommendedMinimalDistanceThresholdInKM());
            }
            if (pathDistanceMarkers != null) {
                pathDistanceMarkers.startPath(track.getRecommendedMinimalDistanceThresholdInKM());
            }
            DBPoint lastWGSPoint = null;
            for (RouteItem point : track.getTrackPoints()) {
                DBPoint wgsPoint = point.getPositionWGS();
                // A jump of more than 0.1 in either WGS coordinate between neighbouring points is
                // filled with 99 geodesic points. This keeps markers on long straight legs, such
                // as crow-fly legs, following the great circle. For example, a leg spanning 2
                // degrees of longitude gets interpolated points at s = 0.01, 0.02 … 0.99.
                if (lastWGSPoint != null && (Math.abs(lastWGSPoint.x - wgsPoint.x) > 0.1 || Math.abs(lastWGSPoint.y - wgsPoint.y) > 0.1)) {
                    //interpoleer dit stuk
                    SphereGeodesic geodesic = new SphereGeodesic(lastWGSPoint, wgsPoint);
                    // Only the interior points are generated. The endpoints s=0 and s=1 are the
                    // real track points, which are traversed separately.
                    for (int i = 1; i < 100; i++) {
                        double s = (double) i / (double) 100;
                        DBPoint interPolWGS = geodesic.computePoint(s);
                        DBPoint interpolPoint = coordinate.xyFromWGS(interPolWGS);
                        if (pathCourseMarkers != null) {
                            pathCourseMarkers.wgsTraverse(interPolWGS, interpolPoint);
                        }
                        if (pathDistanceMarkers != null) {
                            pathDistanceMarkers.wgsTraverse(interPolWGS, interpolPoint);
                        }
                    }
                }
                // The real point is traversed after its interpolated lead-in, so the builders
                // receive positions in path order.
                lastWGSPoint = wgsPoint;
                DBPoint point_xy = coordinate.xyFromWGS(wgsPoint);
                if (pathCourseMarkers != null) {
                    pathCourseMarkers.wgsTraverse(wgsPoint, point_xy);
                }
                if (pathDistanceMarkers != null) {
                    pathDistanceMarkers.wgsTraverse(wgsPoint, point_xy);
                }
            }
        }

        FList<Marker> markers = new FList<>();
        if (pathCourseMarkers != null) {
            markers.addAll(pathCourseMarkers.getCourseMarkers());
        }

        if (pathDistanceMarkers != null) {
            markers.addAll(pathDistanceMarkers.getDistanceMarkers());
        }

        // All course and distance markers carry the parent ID "rp". removeCourseDistanceMarkers
        // depends on this ID to find them again.
        mapView.getMarkerManager().addMarkers(markers, true, MarkerStackPosition.BOTTOM);

    }

    private void removeCourseDistanceMarkers() {
        if (mapView == null) return;
        // Matches only markers whose parent is "rp" and whose source is a route course or route
        // distance marker. Other markers on the map are left alone.
        mapView.getMarkerManager().removeMarkers(marker ->
                        StringTools.equals(marker.getMarkerIdentifier().parentID, "rp") &&
                                (marker.getSource() == MarkerSource.ROUTE_COURSE_MARKERS || marker.getSource() == MarkerSource.ROUTE_DISTANCE_MARKERS),
                true);
    }

    public void setShowCourseMarkers(boolean showCourseMarkers) {
        this.showCourseMarkers = showCourseMarkers;
        this.reloadCourseDistanceMarkersIfNecessary();
    }

    public void setShowDistanceMarkers(boolean showDistanceMarkers) {
        this.showDistanceMarkers = showDistanceMarkers;
        this.reloadCourseDistanceMarkersIfNecessary();
    }

    public void setSystemOfMeasurement(FormatSystemOfMeasurement systemOfMeasurement) {
        this.systemOfMeasurement = systemOfMeasurement;
        this.reloadCourseDistanceMarkersIfNecessary();
    }

    public void setAngleFormat(AngleFormat angleFormat) {
        this.angleFormat = angleFormat;
        this.reloadCourseDistanceMarkersIfNecessary();
    }

    // Route waypoints:

    public Waypoint getCurrentlySelectedRoutePoint() {
        // Builds a SEARCH-type waypoint from the selected curve point, converted to WGS and
        // keeping the point's title. It returns null when nothing is selected.
        if (!isCurvePointSelected()) return null;
        CurvePoint cp = getCurvePoint(getSelectedCurvePointIndex());
        if (cp == null) return null;
        DBPoint positionWGS = convertToWGS(cp.point, cp.projectionID);
        Waypoint waypoint = new Waypoint(positionWGS);
        waypoint.waypointType = WaypointType.SEARCH;
        waypoint.setTitle(cp.style.title);
        return waypoint;
    }

    public void addWaypoint(Waypoint waypoint) {
        DBPoint positionWGS = waypoint.getPositionWGS();
        // Positions that fail the WGS validity check are dropped without notice.
        if (!WGSPoint.isValid(positionWGS)) return;
        CurvePointStyle style = new CurvePointStyle();
        style.title = waypoint.getTitle();
        // Adds the point with the MANUAL reason, the reason for which didInsertCurvePoint starts
        // planning the new leg.
        this.addCurvePoint(positionWGS, style, true, true, CurvePointAddReason.MANUAL);
    }

    public void reset() {
        reset(true, true);
    }

    /**
     * Rebuilds an empty planner. The state is saved first, so the cleared route can be undone. A
     * new path is added at the end, so later tracks have somewhere to be drawn.
     */
    public void reset(boolean saveState, boolean animateMarkerRemoval) {
        if (saveState) {
            saveCurrentState();
        }
        removePath();
        removeAllCurvePoints(animateMarkerRemoval);
        trackInfo.clear();
        route = new Route();

        route.setTopoGPSversion("6.2.0");

        updateClosestPointFinder();
        this.setNodeNetworkRoute(new NodeNetworkRoute());
        addPath();
        updateDashboardPanel();
        this.didUpdateRoute();
    }

    public final void zoomToRoute() {
        // The bounds come from the drawn path, not from the route data, so this does nothing while
        // no path exists.
        DBRect bb = getXYBoundingBox();
        if (bb == null) {
            return;
        }
        if (mapView == null) return;
        mapView.setXYBounds(bb, 0.9);
    }

    public DBRect getXYBoundingBox() {
        if (routePath == null) return null;
        return routePath.getBoundingBox();
    }

    @Override
    protected void didSetMapView() {
        // Without a map view there is no projection, so the finder is dropped. Every closest-point
        // lookup then returns early.
        if (mapView == null) {
            closestPointFinder = null;
            return;
        }
        closestPointFinder = new RouteTracksClosestPointFinder(mapView.getMap().getProjectionParameters());
        updateClosestPointFinder();
    }

    // RoutePath helpers:

    private void addPath() {
        if (mapView == null) return;
        // The path is created against the current map. That is why willChangeBaseLayer and
        // didChangeBaseLayer remove it and build it again.
        routePath = new RoutePath(mapView.getMap(), mapView.getPixelDensity(), false, false, FormatSystemOfMeasurement.METRIC, AngleFormat.DEGREES, null, null);
        updateLineProperties();
        // Redraws tracks that already exist in the route, for example after a base-layer change,
        // and stores their new path IDs in trackInfo.
        addTracksToPath(route.getTracks());
        mapView.getPathLayer().addRoutePath(routePath);
    }

    private void addTracksToPath(RouteTracks tracks) {
        if (routePath == null) return;
        // Track i is paired with trackInfo entry i. Tracks without a matching entry are drawn but
        // their path ID is not recorded.
        for (int trackIndex = 0; trackIndex < tracks.getTracks().size(); trackIndex++) {
            RouteTrack track = tracks.getTracks().get(trackIndex);
            if (track.getTrackPoints().size() < 2) {
                // A path needs at least two points. Empty tracks, such as those left by
                // clearTrack, keep their old pathID.
                continue; //skip tracks with 0 or 1 points
            }
            int pathID = addTrackToPath(track);
            if (trackIndex < trackInfo.size()) {
                TrackProperties trackProperties = trackInfo.get(trackIndex);
                trackProperties.pathID = pathID;
            }
        }
    }

    private void removePath() {
        if (mapView == null) return;
        if (routePath == null) return;
        mapView.getPathLayer().removePath(routePath);
        routePath = null;
    }

    private int addTrackToPath(RouteTrack track) {
        if (routePath == null) {
            return -1;
        }
        // Returns the ID that routePath gives the new sub-path. trackInfo keeps this ID so the
        // sub-path can later be removed with clearPath.
        int pathID = routePath.startPath(track.getRecommendedMinimalDistanceThresholdInKM());
        for (RouteItem point : track.getTrackPoints()) {
            DBPoint pWGS = point.getPositionWGS();
            routePath.addPointToPath(pWGS);
        }
        routePath.finishPath();
        return pathID;
    }

    /**
     * Removes only the sub-path of one leg and forces a redraw. The other legs stay drawn.
     */
    private void clearPath(int pathID) {
        if (routePath == null) return;
        routePath.removePathWithID(pathID);
        invalidateRoutePath();
    }

    private void invalidateRoutePath() {
        if (mapView != null) {
            mapView.getPathLayer().invalidate();
        }
    }

    /**
     * Applies the preference colour and width to the current path. It does nothing while no path
     * exists.
     */
    public void updateLineProperties() {
        if (routePath == null) return;
        routePath.setColor(preferences.getPlanLineColor());
        routePath.setLineWidth(preferences.getPlanLineWidth());
    }

    //life cycle land:

    @Override
    protected void didInsertCurvePoint(int index, CurvePointAddReason reason) {
        // Accepts index values from 0 to trackInfo.size(). Inserting at size() appends a new last
        // point.
        if (index < 0) return;
        if (index > trackInfo.size()) return;

        TrackProperties newInfo_props = new TrackProperties();
        // The new leg starts out invalid, so the next plan() call fills it.
        newInfo_props.isValid = false;
        newInfo_props.exists = true;
        newInfo_props.pathID = -1;
        trackInfo.add(index, newInfo_props);
        // Only manual insertions trigger planning and zooming. JOIN and INSERT_ALONG_CURVE
        // insertions bring their own tracks.
        if (reason == CurvePointAddReason.MANUAL) {
            if (index > 0) {
                trackInfo.get(index - 1).isValid = false; //in verband met insertion snap
                // The leg before the new point is invalidated because it now has to end at the new
                // point. The empty track inserted at index keeps the route tracks and the
                // node-network route aligned with the trackInfo entry added above.
                createEmptyTrack(index);
            }
            if (allowZoomToLastTwoAddedPoints && mapView != null) {
                FList<DBPoint> pointsWGS = getWGSCoordinatesOfLastTwoCurvePoints();
                mapView.zoomToWGSPoints(pointsWGS, true);
            }
            // Uses this planner's current type and calculator, with the zoom mode chosen for
            // manual insertions.
            plan(transportationType, routeCalculator, zoomModusForPlanningAfterManuallyInsertingPoints);
        }
    }

    @Override
    protected void didMoveCurvePoint(int index, CurvePointMoveReason reason) {
        // Moves made by didPlanRoute, which snap points onto the calculated route ends, are
        // ignored. Without this, every finished calculation would trigger another one.
        if (reason == CurvePointMoveReason.PLANNER) return;
        if (index < 0) return;
        if (index >= trackInfo.size()) return;
        // A moved point changes both the leg it starts and the leg it ends. Both are invalidated
        // before replanning.
        trackInfo.get(index).isValid = false;
        if (index > 0) {
            trackInfo.get(index - 1).isValid = false;
        }

        plan();
    }

    @Override
    protected void didRemoveCurvePoint(int index) {
        if (index < 0) return;
        if (index >= trackInfo.size()) return;
        // When index equals the current point count, the removed point was the last one, so only
        // the last leg is dropped and nothing is replanned. For example, with points A, B, C,
        // removing C (index 2) drops track 1. Removing B (index 1) instead drops track 1 and
        // clears and replans track 0 as A→C.
        if (index == getCurvePointCount()) {
            removeTrack(index - 1);
            trackInfo.remove(index);
        } else {
            removeTrack(index);
            if (index > 0) {
                clearTrack(index - 1);
                trackInfo.get(index - 1).isValid = false; //in verband met insertion snap
            }
            trackInfo.remove(index);
            plan();
        }
    }

    @Override
    protected DBPoint findClosestPointOnCurve(DBPoint point_xy) {
        // Returns null when there is no map view or no track point is close enough.
        if (closestPointFinder == null) return null;
        RouteTracksClosestPoint closestPoint = closestPointFinder.findClosestPointNear(point_xy);
        if (closestPoint == null) return null;
        return closestPoint.xy;
    }

    @Override
    protected void insertNewCurvePointAlongCurve(DBPoint point_xy, Double accuracyInKM) {
        if (closestPointFinder == null) return;
        RouteTracksClosestPoint closestPoint = closestPointFinder.findClosestPointNear(point_xy);
        if (closestPoint == null) return;
        DBPoint closestPoint_xy = closestPoint.xy;
        DBPoint closestPoint_wgs = closestPoint.wgs;
        int index_trackBegin = closestPoint.trackIndex;
        // The new point goes right after the start point of the track that was hit, so it splits
        // that leg into two.
        int index_newPoint = index_trackBegin + 1;
        insertNewCurvePoint(index_newPoint, closestPoint_xy, new CurvePointStyle(), CurvePointAddReason.INSERT_ALONG_CURVE, accuracyInKM);
        if (!trackInfo.isValidIndex(index_trackBegin)) return;
        if (!trackInfo.isValidIndex(index_newPoint)) return;

        // The new leg is valid right away, because it is taken from the existing track rather than
        // calculated.
        trackInfo.get(index_newPoint).isValid = true;
        trackInfo.get(index_newPoint).exists = true;
        int oldPathID = trackInfo.get(index_trackBegin).pathID;
        if (routePath != null) {
            // The old sub-path covered the whole leg. It is removed here, and both halves are
            // drawn again below.
            routePath.removePathWithID(oldPathID);
        }
        trackInfo.get(index_trackBegin).pathID = -1;
        // Splits the route track and the node-network track at the same hit point. The hit point
        // becomes the end of leg index_trackBegin and the start of leg index_newPoint.
        route.getTracks().cutTrack(index_trackBegin, closestPoint.pointIndex, closestPoint_wgs);
        nodeNetworkRoute.cutTrack(index_trackBegin, closestPoint_wgs);
        updateClosestPointFinder();
        trackInfo.get(index_trackBegin).pathID = makePathFromTrack(index_trackBegin);
        trackInfo.get(index_newPoint).pathID = makePathFromTrack(index_newPoint);
        invalidateRoutePath();
        selectCurvePoint(index_newPoint);
    }

    private int makePathFromTrack(int index_track) {
        // Returns -1 when the index has no track. trackInfo then shows "not drawn" for that leg.
        RouteTrack track = route.getTracks().getTracks().getSafe(index_track);
        if (track == null) {
            return -1;
        }
        return addTrackToPath(track);
    }

    // Cursor stuff:

    private void updateClosestPointFinder() {
        // Must run after every change to route.getTracks(), or taps and along-curve insertions
        // would hit stale geometry.
        if (closestPointFinder == null) return;
        closestPointFinder.setRouteTracks(route.getTracks());
    }

    // Planner stuff:

    public void replanAllTracks() {
        // Saves state first, so a full replan can be undone. Gaps with exists=false are left
        // untouched.
        saveCurrentState();
        zoomToRoute();
        for (TrackProperties info : trackInfo) {
            if (info.exists) {
                info.isValid = false;
            }
        }
        plan();
    }

    public void plan() {
        // Plans all invalid legs with the current calculator and without zooming.
        plan(transportationType, routeCalculator, RoutePlannerZoomModus.NONE);
    }

    public void plan(TransportationType transportationType, RouteCalculator routeCalculator, RoutePlannerZoomModus zoomModus) {
        // The last trackInfo entry belongs to the final point, which starts no leg, so the loop
        // stops one entry before the end.
        for (int index = 0; index < trackInfo.size() - 1; index++) {
            TrackProperties info = trackInfo.get(index);
            if (info.exists && !info.isValid) {
                plan(index, transportationType, routeCalculator, zoomModus);
            }
        }
    }

    public void plan(int index, TransportationType transportationType, RouteCalculatorType routeCalculatorType, RoutePlannerZoomModus zoomModus) {
        // Builds a one-off calculator of the requested type instead of the planner's current one.
        // App-layer types still use their app layer's planner.
        plan(index, transportationType, this.getRouteCalculator(routeCalculatorType, transportationType.getAppLayerID()), zoomModus);
    }

    // Hier komt de aanroep naar de calculator, het resultaat wordt verwerkt in didPlanRoute

    public void plan(int index, TransportationType transportationType, RouteCalculator routeCalculator, RoutePlannerZoomModus zoomModus) {
        // Plans the single leg from curve point index to index+1. The result arrives through the
        // callback, which runs on the handler when the planner is asynchronous.
        if (index < 0) return;
        if (index >= trackInfo.size()) return;
        TrackProperties info = trackInfo.get(index);
        if (!info.exists) return;
        WGSPointWithAccuracy wgsOrigin = getWGSOrigin(index);
        WGSPointWithAccuracy wgsDestination = getWGSDestination(index);
        if (wgsOrigin == null || wgsDestination == null) return;
        // The old track is cleared before the request is sent. The leg then shows nothing until
        // the result comes in.
        clearTrack(index);
        RouteRequest routeRequest = new RouteRequest(wgsOrigin, wgsDestination, transportationType);
        if (executorService != null) {
            // After destroy() the executor no longer accepts work, so the request is skipped and
            // the leg stays cleared and invalid.
            if (executorService.isShutdown()) return;
            if (executorService.isTerminated()) return;
        }
        routeCalculator.calculate(routeRequest, this.executorService, result -> {
            if (result.error != null) {
                didFailPlanningRoute(routeCalculator.getType(), routeRequest, index, zoomModus, result.error);
            } else if (result.success != null) {
                // A successful result whose ends lie too far from the requested points counts as
                // NO_ROUTE_FOUND.
                if (accept(result.success, routeRequest)) {
                    didPlanRoute(result.success, index, zoomModus);
                } else {
                    didFailPlanningRoute(routeCalculator.getType(), routeRequest, index, zoomModus, RouteCalculatorError.NO_ROUTE_FOUND);
                }
            }
        });
    }

    /**
     * Checks the result's first and last points against the accuracy of each request point, in km,
     * when one is given. For example, with an origin accuracy of 0.02 a route starting 0.03 km
     * away is rejected. An empty result, with no first or last point, is rejected too.
     */
    private boolean accept(RouteCalculatorRoute newRoute, RouteRequest request) {
        RouteItem first = newRoute.getPoints().getFirst();
        RouteItem last = newRoute.getPoints().getLast();
        if (first == null) return false;
        if (last == null) return false;
        Double accuracyOrigin = request.getOrigin().getAccuracyInKM();
        if (accuracyOrigin != null) {
            double distanceError = Distance.wgs(first.getPositionWGS(), request.getOrigin().getWGS());
            if (distanceError > accuracyOrigin) return false;
        }
        Double accuracyDestination = request.getDestination().getAccuracyInKM();
        if (accuracyDestination != null) {
            double distanceError = Distance.wgs(last.getPositionWGS(), request.getDestination().getWGS());
            if (distanceError > accuracyDestination) return false;
        }
        return true;
    }


    private void didPlanRoute(RouteCalculatorRoute newRoute, int index, RoutePlannerZoomModus zoomModus) {
        FList<RouteItem> newRoutePoints = newRoute.getPoints();
        // Drops results with fewer than two points, and results for legs that no longer exist, for
        // example because points were removed while the request was running.
        if (newRoutePoints.size() < 2) return; //controle
        if (index < 0) return; //controle
        if (index >= trackInfo.size()) return; //controle
        DBPoint positionStart = newRoutePoints.get(0).getPositionWGS();
        DBPoint positionFinish = newRoutePoints.get(newRoutePoints.size() - 1).getPositionWGS();
        RouteTrack newTrack = new RouteTrack(newRoutePoints, false);
        // Replaces the track in the route's slot for this leg, then tells listeners about the new
        // route and refreshes the finder.
        route.getTracks().replaceTrack(index, newTrack);
        didUpdateRoute();
        updateClosestPointFinder();
        trackInfo.get(index).isValid = true;
        trackInfo.get(index).pathID = addTrackToPath(newTrack);
        // A calculator that returns no node-network track still gets an empty one under the
        // default app layer ID. This keeps nodeNetworkRoute aligned with the route tracks.
        nodeNetworkRoute.replaceTrack(index, NT.nonNull(newRoute.getNodeNetworkTrack(), new NodeNetworkTrack(NodeNetworkRoute.defaultEmptyAppLayerID)));
        if (listener != null) listener.routePlannerDidUpdateNodeNetworkRoute(nodeNetworkRoute);
        invalidateRoutePath();
        updateDashboardPanel();
        // Moves both curve points onto the calculated start and finish with the PLANNER reason.
        // didMoveCurvePoint ignores that reason, so no replan is triggered.
        moveCurvePointWGS(index, positionStart, CurvePointMoveReason.PLANNER, false, null);
        moveCurvePointWGS(index + 1, positionFinish, CurvePointMoveReason.PLANNER, false, null);
        switch (zoomModus) {
            case ROUTE -> {
                zoomToRoute();
            }
            // Zooms to the leg only when the map view reports the finish as not uncovered. Mode
            // NONE leaves the view as it is.
            case START_FINISH_POINTS -> {
                if (mapView != null) {
                    if (!mapView.isUncoveredWGS(positionFinish)) {
                        FList<DBPoint> pointsWGS = new FList<>(new DBPoint[]{positionStart, positionFinish});
                        mapView.zoomToWGSPoints(pointsWGS, false);
                    }
                }
            }
        }

        // Course and distance markers are only shown while inactive, so they are rebuilt only in
        // that case.
        if (!isActive()) {
            this.removeCourseDistanceMarkers();
            this.addCourseDistanceMarkers();
        }
    }

    private void didFailPlanningRoute(RouteCalculatorType routeCalculatorType, RouteRequest routeRequest, int index, RoutePlannerZoomModus zoomModus, RouteCalculatorError error) {
        // If the failed calculator allows it and the error is not NO_INTERNET, a GraphHopper
        // calculator is used through the plan() overload that covers every leg. Every leg still
        // marked invalid is requested again, not just this one. Otherwise the listener receives
        // the failure.
        if (routeCalculatorType.canReplanUsingGrapHopper() && error != RouteCalculatorError.NO_INTERNET) {
            RouteCalculator gh = new RouteCalculatorGraphHopper(handler);
            plan(routeRequest.getTransportationType(), gh, zoomModus);
        } else {
            if (listener != null) {
                listener.routePlannerDidFailPlanning(routeCalculatorType, routeRequest, index, zoomModus, error);
            }
        }
    }

    /**
     * Marks a leg as planned without calculating it. An out-of-range index is ignored.
     */
    public void markValid(int index) {
        TrackProperties info = trackInfo.getSafe(index);
        if (info != null) info.isValid = true;
    }

    /**
     * The origin is curve point index and the destination is curve point index+1. Both are
     * converted to WGS and carry the point's accuracy in km, which accept() uses to judge the
     * result.
     */
    private WGSPointWithAccuracy getWGSOrigin(int index) {
        CurvePoint p = getCurvePoint(index);
        if (p == null) return null;
        if (p.point == null) return null;
        DBPoint pointWGS = convertToWGS(p.point, p.projectionID);
        return new WGSPointWithAccuracy(pointWGS, p.accuracyInKM);
    }

    private WGSPointWithAccuracy getWGSDestination(int index) {
        CurvePoint p = getCurvePoint(index + 1);
        if (p == null) return null;
        if (p.point == null) return null;
        DBPoint pointWGS = convertToWGS(p.point, p.projectionID);
        return new WGSPointWithAccuracy(pointWGS, p.accuracyInKM);
    }

    /**
     * Empties the track but keeps its slot, so later leg indices do not shift. The slot check
     * after the notifications guards only the path cleanup.
     */
    private void clearTrack(int index) {
        if (index < 0) return;
        route.getTracks().clearTrack(index);
        nodeNetworkRoute.clearTrack(index);
        if (listener != null) listener.routePlannerDidUpdateNodeNetworkRoute(nodeNetworkRoute);
        updateDashboardPanel();
        updateClosestPointFinder();
        didUpdateRoute();
        if (index >= trackInfo.size()) return;
        clearPath(trackInfo.get(index).pathID);
        trackInfo.get(index).pathID = -1;
    }

    /**
     * Unlike clearTrack, this deletes the slot, so every later track moves down one index. Callers
     * remove the matching trackInfo entry themselves.
     */
    private void removeTrack(int index) {
        if (index < 0) return;
        route.getTracks().removeTrack(index);
        nodeNetworkRoute.removeTrack(index);
        if (listener != null) listener.routePlannerDidUpdateNodeNetworkRoute(nodeNetworkRoute);
        updateClosestPointFinder();
        updateDashboardPanel();
        didUpdateRoute();
        if (index >= trackInfo.size()) return;
        clearPath(trackInfo.get(index).pathID);
        trackInfo.get(index).pathID = -1;
    }

    /**
     * Adds an empty slot at index to both track lists, so they stay aligned with a newly inserted
     * trackInfo entry.
     */
    private void createEmptyTrack(int index) {
        route.getTracks().insertEmptyTrack(index);
        nodeNetworkRoute.insertEmptyTrack(index);
    }

    // Undo:

    @Override
    protected void saveCurrentState() {
        // Snapshots new Route and NodeNetworkRoute objects built from the current ones, together
        // with the selection. Later edits to the live objects therefore do not change the
        // snapshot.
        RoutePlannerState state = new RoutePlannerState(
                new Route(route),
                new NodeNetworkRoute(nodeNetworkRoute),
                getSelectedCurvePointIndex());
        previousStates.add(state);
        // Keeps at most 10 undo steps. The 11th save drops the oldest one.
        if (previousStates.size() > 10) {
            previousStates.remove(0);
        }
        if (listener != null) {
            listener.routePlannerDidUpdateUndoState();
        }
    }

    public boolean canUndo() {
        return previousStates.size() > 0;
    }

    public void undo() {
        // Does nothing when the stack is empty. Otherwise it clears the planner without saving,
        // which would push a new state, and then rebuilds the points and tracks by joining the
        // snapshot route.
        RoutePlannerState pState = previousStates.removeLast();
        if (pState == null) return;
        reset(false, false);
        join(pState.getRoute(), false);
        selectCurvePoint(pState.getSelectedCurvePointIndex());
        // The node-network route is restored separately, because join only rebuilds the route's
        // tracks.
        this.setNodeNetworkRoute(pState.getNodeNetworkRoute());
        if (listener != null) listener.routePlannerDidUpdateUndoState();
        didUpdateRoute();
    }

    public void clearPreviousStates() {
        previousStates.clear();
        if (listener != null) listener.routePlannerDidUpdateUndoState();
    }

    // Dashboard
    private void updateDashboardPanel() {
        if (dashboard == null) return;
        // Shows the summed length of all tracks in km. Cleared and empty legs add nothing.
        dashboard.getControllerView().getDashboardPanelManager()
                .setPlannedDistance(route.getTracks().computeLengthInKM());
    }

    private void didUpdateRoute() {
        if (listener != null) {
            listener.routePlannerDidUpdateRoute();
        }
        if (toGoDistanceManager != null) {
            toGoDistanceManager.setPlanned(route);
        }
    }

    // Joining

    public void join(Route route) {
        join(route, true);
    }

    /**
     * Appends another route after the current one. Its tracks become valid legs between new curve
     * points, so nothing is recalculated. The last point is selected afterwards.
     */
    public void join(Route route, boolean saveState) {
        if (saveState) {
            saveCurrentState();
        }
        joinProperties(route);
        joinTracks(route.getTracks());
        updateClosestPointFinder();
        joinWaypoints(route.getWaypoints());
        invalidateRoutePath();
        if (mapView != null) mapView.getMarkerManager().updateMinimumScales();
        selectCurvePoint(getCurvePointCount() - 1);
        updateDashboardPanel();
    }

    private void joinProperties(Route joinRoute) {
        if (joinRoute == null) return;
        // Each metadata field is copied only when the current route's field is empty. The
        // description is the exception: the two descriptions are joined with a blank line.
        if (route.getTitle() == null || route.getTitle().isEmpty()) {
            route.setTitle(joinRoute.getTitle());
        }
        if (route.getAuthor() == null || route.getAuthor().isEmpty()) {
            route.setAuthor(joinRoute.getAuthor());
            route.setAuthorEmail(joinRoute.getAuthorEmail());
            route.setAuthorUrl(joinRoute.getAuthorUrl());
            route.setCopyrightHolder(joinRoute.getCopyrightHolder());
            route.setCopyrightLicense(joinRoute.getCopyrightLicense());
            route.setCopyrightYear(joinRoute.getCopyrightYear());
        }

        if (route.getDescription() == null || route.getDescription().isEmpty()) {
            route.setDescription(joinRoute.getDescription());
        } else {
            if (joinRoute.getDescription() != null) {
                route.setDescription(route.getDescription() + "\n\n" + joinRoute.getDescription());
            }
        }

        if (route.getKeyWords() == null || route.getKeyWords().isEmpty()) {
            route.setKeyWords(joinRoute.getKeyWords());
        }
        if (route.getUrl() == null || route.getUrl().isEmpty()) {
            route.setUrl(joinRoute.getUrl());
            route.setUrlName(joinRoute.getUrlName());
        }
        if (route.getType() == RouteType.UNKNOWN) {
            route.setType(joinRoute.getType());
        }
    }

    private void joinTracks(RouteTracks tracks) {
        for (RouteTrack track : tracks.getTracks()) {
            joinTrack(track);
        }
    }

    private void joinTrack(RouteTrack track) {
        // Tracks with fewer than two points, or without a start or finish, add nothing.
        if (track.getTrackPoints().size() < 2) return;

        DBPoint posStart = track.getStartPositionWGS();
        DBPoint posFin = track.getFinishPositionWGS();
        if (posStart == null || posFin == null) return;

        if (getCurvePointCount() == 0) {
            //nieuwe route
            addCurvePoint(posStart, getSuggestedCurvePointStyle(posStart), false, false, CurvePointAddReason.JOIN);
        } else {
            //bestaande route uitbreiden
            //update laatste trackinfo
            CurvePoint cp = getCurvePoint(getCurvePointCount() - 1);
            if (cp != null) {
                DBPoint posExisting = convertToWGS(cp.point, cp.projectionID);
                double distance = Distance.wgs(posStart, posExisting);
                //Ligt de start van de nieuwe track meer dan 5 meter van het laatste punt: voeg dan expliciet een punt toe.
                double allowDiscrepancyTracks = 0.005;
                if (distance > allowDiscrepancyTracks) {
                    trackInfo.get(getCurvePointCount() - 1).isValid = true;
                    trackInfo.get(getCurvePointCount() - 1).exists = false;
                    addCurvePoint(posStart, getSuggestedCurvePointStyle(posStart), false, false, CurvePointAddReason.JOIN);
                }
            }
        }
        if (getCurvePointCount() == 0) return;
        // The new track belongs to the leg starting at the current last curve point. Its finish
        // point is added after the track is stored.
        int indexNewTrack = getCurvePointCount() - 1;
        RouteTrack newTrack = new RouteTrack(track);
        route.getTracks().insertTrack(indexNewTrack, newTrack);
        int pathID = addTrackToPath(newTrack);
        // A joined track is already complete, so its leg is marked valid and plan() leaves it
        // alone.
        trackInfo.get(indexNewTrack).isValid = true;
        trackInfo.get(indexNewTrack).pathID = pathID;
        addCurvePoint(posFin, getSuggestedCurvePointStyle(posFin), false, false, CurvePointAddReason.JOIN);
    }

    private void joinWaypoints(ArrayList<Waypoint> aWaypoints) {
        Waypoint waypointCopy;
        for (Waypoint waypoint : aWaypoints) {
            // Copies each waypoint and clears its identifiers and LID, so the copy is stored as a
            // new ROUTE waypoint of this route.
            waypointCopy = new Waypoint(waypoint);
            waypointCopy.setUniqueID(null);
            waypointCopy.setUniqueParentID(null);
            waypointCopy.setLID(-1);
            waypointCopy.waypointType = WaypointType.ROUTE;
            route.addWaypoint(waypointCopy);
        }
    }

    /**
     * For node-network app layers, takes the style of the closest active marker of that layer
     * within 10.0 of the point, so the curve point looks like the network node. Otherwise a
     * default style is used. The position is read as WGS84 and converted to map xy for the search.
     */
    private CurvePointStyle getSuggestedCurvePointStyle(DBPoint positionPoint_xy) {
        AppLayerID appLayerID = transportationType.getAppLayerID();
        if (appLayerID == null) return new CurvePointStyle();
        if (!appLayerID.isNodeNetwork()) return new CurvePointStyle();
        //Als de route calculator via een node network werkt, zoek dan het punt op de kaart in het node network overlay. Neem dit als nieuwe stijl van het blokje.
        if (mapView == null) return new CurvePointStyle();
        DBPoint point_searched = convertTo_xy(positionPoint_xy, ProjectionID.WGS84);
        MarkerIconView foundMarker_iconView = mapView.getMarkerManager().findClosestActiveIconViewNear(point_searched, 10.0,
                iconView -> iconView.getMarkerIdentifier().source == MarkerSource.APPLAYER_MANAGER &&
                        StringTools.equals(iconView.getMarkerIdentifier().parentID, appLayerID.getUniqueID()));
        if (foundMarker_iconView == null) return new CurvePointStyle();
        CurvePointStyle markerCurvePointStyle = foundMarker_iconView.getCurvePointStyle();
        // Asks for the node icon to be dropped if this curve point is moved later.
        markerCurvePointStyle.resetIconTypeIfMoved = true;
        return markerCurvePointStyle;
    }

    @Override
    public void willChangeBaseLayer() {
        super.willChangeBaseLayer();
        // The path was built for the old base layer's map. It is removed here and rebuilt in
        // didChangeBaseLayer.
        removePath();
    }

    @Override
    public void didChangeBaseLayer() {
        super.didChangeBaseLayer();
        addPath();
    }

    @Override
    public boolean mapViewDidPressSingleTap(DBPoint screenPoint_xy, double zoom, int level, Activity activity) {
        if (this.isActive()) {
            // While editing, a tap selects the nearest visible curve point. A tap that misses all
            // points is not consumed.
            int closestCurvePointIndex = findIndexOfClosestVisibleCurvePointNear(screenPoint_xy);
            if (closestCurvePointIndex < 0) return false;
            // When at least three points exist, the last one is selected and the first one is
            // tapped, the user is asked whether to close the loop or just select the start.
            if (closestCurvePointIndex == 0 && getCurvePointCount() >= 3 && getSelectedCurvePointIndex() == getCurvePointCount() - 1) {
                shouldShowSelectOrPlanToFirstRoutePointPopup(activity);
            } else {
                selectCurvePoint(closestCurvePointIndex);
            }
            return true;
        }

        if (closestPointFinder == null) return false;
        RouteTracksClosestPoint closestPoint = closestPointFinder.findClosestPointNear(screenPoint_xy);
        if (closestPoint == null) return false;
        // While inactive, a tap activates planning only when the route lies within the press
        // distance scaled by zoom. The comparison is done on squared values, so with a normalized
        // distance of 40 at zoom 2 the squared distance must be below 400.
        if (closestPoint.distanceSQ < Math.pow(getNormalizedMinPressDistance() / zoom, 2)) {
            setActive(true);
            return true;
        }
        return false;
    }

    private void shouldShowSelectOrPlanToFirstRoutePointPopup(Activity activity) {
        if (activity == null) return;
        // The options dialog needs a FragmentActivity's fragment manager. Any other activity shows
        // nothing.
        if (!(activity instanceof FragmentActivity)) return;
        FragmentActivity fragmentActivity = (FragmentActivity) activity;

        ArrayList<String> validButtonTitles = new ArrayList<>();
        validButtonTitles.add(activity.getResources().getString(R.string.routePlan_planToStartPoint));
        validButtonTitles.add(activity.getResources().getString(R.string.routePlan_selectStartPoint));
        OptionsDialog dialog = OptionsDialog.newInstance(null, validButtonTitles, true, 1);

        dialog.setListener((buttonIndex, validButtonCount) -> {
            switch (buttonIndex) {
                case 0 -> {
                    planToFirstPoint();
                }
                case 1 -> {
                    selectCurvePoint(0);
                }
            }
        });
        dialog.showIfPossible(fragmentActivity.getSupportFragmentManager(), "routePlanToStartPoint");
    }

    private void planToFirstPoint() {
        int count = getCurvePointCount();
        if (count == 0) return;
        CurvePoint cp = getCurvePoint(0);
        if (cp == null) return;
        // Closing the loop means appending a copy of the first point with the MANUAL reason, which
        // plans the leg from the last point back to the start.
        this.addCurvePoint(convertToWGS(cp.point, cp.projectionID), cp.style, false, true, CurvePointAddReason.MANUAL);
    }

    public ArrayList<Bundle> getRouteCalculatorInfoBundle() {
        return this.routeCalculator.getRoutePlanInfoBundle();
    }

    /**
     * Stops the worker thread, after which plan() sends no more requests, and releases the
     * app-layer planners. The planner is not meant for further planning after this.
     */
    public void destroy() {
        if (executorService != null) {
            executorService.shutdownNow();
        }
        appLayerPlanners.destroy();
    }

    @Override
    public void appLayerPlannersDidLoadPlanner(AppLayerID appLayerID) {
        TL.v(this, "DID LOAD PLANNER: " + appLayerID);
        // The loaded planner may be the one the current transportation type needs. The calculator
        // is chosen again and all invalid legs are planned with it.
        updateRouteCalculator();
        this.plan();
    }
}
