/*
 * Runs a separate map view that shows one route and a single red marker. The marker can be placed
 * on the route by distance, elapsed duration or Unix time, or dragged with a long press. Each
 * placement is turned into map XY and snapped to the nearest track point by two closest-point
 * finders. One finder searches the tracks in distance order and the other searches them in stored
 * order, which is the order the time lists use. The result goes to the Listener as a
 * ProfileMapViewPosition. setRoute builds the distance, time and finder helpers, so the setters
 * and the long-press path do nothing useful before it has run.
 */
package nl.teltevex.topogps.route.profile.map;

import android.content.Context;
import android.graphics.Point;

import com.jalralio.tileview.markers.VisibleMarkerManager;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.MapSuggestor;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.WGSCenterSource;
import nl.teltevex.topogps.mapviewmanager.mapview.MapScrollView;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.MarkerColor;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.route.track.RouteTracksClosestPoint;
import nl.teltevex.topogps.route.track.RouteTracksClosestPointFinder;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class ProfileMapHandler implements MapScrollView.TileViewLongPressListener {

    public interface Listener {
        /**
         * moveCompletely receives the centerMap flag. It is true when setDuration, setUnixTime or
         * setDistance(.., true) placed the marker. It is false for long-press drags and for the
         * first placement made by setRoute.
         */
        void didMoveIcon(ProfileMapViewPosition mapViewPosition, boolean moveCompletely);
    }

    // Objects
    private RouteTracksClosestPointFinder distanceClosestPointFinder = null;
    /**
     * Built over route.getTracks() in stored order, so its trackIndex and pointIndex line up with
     * RouteTrackTimes. The distance finder instead uses the possibly reversed tracks from
     * distanceRouteTracks.
     */
    private RouteTracksClosestPointFinder timeClosestPointFinder = null;
    private final MarkerIconView dynamicMarker;
    private final MapViewManager mapViewManager;
    private final MapSuggestor mapSuggestor;
    private Route route = null;
    private int longPressMarkerWidth;
    private Listener listener;
    private ProfileMapViewPosition currentPosition = null;
    private RouteTracksDistances routeTracksDistances = null;
    private RouteTrackTimes routeTrackTimes = null;

    /**
     * Last XY on the rotatable layer that a long-press drag resolved to; only onLongPressMove
     * writes it.
     */
    private DBPoint xy = new DBPoint(0, 0);

    /**
     * Sizes the map for half the display height and the full display width. It leaves cache
     * management off, allows downloads and adds no purchase layer. A separate MapSuggestor is
     * seeded with the main map's base layer ID and the main map's WGS center as it is at
     * construction time. Registers this handler for long presses on its own map view.
     */
    public ProfileMapHandler(Context context, MapID mapID) {

        DisplayProperties displayProperties = new DisplayProperties(context.getResources());
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);

        // Note, this map is not managing the cache
        this.dynamicMarker = new MarkerIconView(context,displayProperties.getPixelDensity());
        this.dynamicMarker.setFillColor(MarkerColor.RED.intValue(), false);
        // The marker is 22 points converted to pixels; the same value is used as both width and
        // height when the marker is added.
        this.longPressMarkerWidth = displayProperties.pointsToPixels(22);

        int estimatedMapHeightInPixels = displayProperties.getDisplayHeight() / 2;
        int estimatedMapWidthInPixels = displayProperties.getDisplayWidth();

        FullMapAccess mapAccess = new FullMapAccess(context, topoGPSApp.getMapAccess());

        BaseLayerManagerParameters parameters =  new BaseLayerManagerParameters();
        parameters.pixelDensity = displayProperties.getPixelDensity();
        parameters.manageCache = false;
        parameters.allowDownloading = true;
        parameters.addPurchaseLayer = false;
        parameters.estimatedContainerHeightInPixels = estimatedMapHeightInPixels;
        parameters.estimatedContainerWidthInPixels = estimatedMapWidthInPixels;

        mapViewManager = new MapViewManager(
                context,
                mapAccess,
                topoGPSApp.getMapBoundaries(),
                mapID,
                topoGPSApp.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context),
                topoGPSApp.getMapUsageRegisterers(),
                topoGPSApp.getPreferences(),
                parameters,
                true
        );

        // When starting on a world map, the suggestor is told not to switch away from it to a
        // topographic map.
        if (mapID.isWorldMap())
            mapViewManager.getBaseLayerManager().getMapSuggestor().setDoNotChangeFromWorldMapToTopographicMap(true);

        MapViewManager mainMapViewManager = topoGPSApp.getMapViewManager();

        mapSuggestor = new MapSuggestor(
                mapAccess,
                mainMapViewManager.getBaseLayerManager().getBaseLayerMapID(),
                topoGPSApp.getMapBoundaries()
        );
        mapSuggestor.setWGSCenterSource(new WGSCenterSource(mainMapViewManager.getBaseLayerManager().getMapView().getWGSCenter()));

        mapViewManager.getBaseLayerManager().getMapView().setTileViewLongPressListener(this);
    }

    public void setDynamicMarkerColor(int color) {
        dynamicMarker.setFillColor(color, true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Order matters here. The best map for the route is chosen before updateClosestPointFinders
     * runs, because the finders copy that map's projection parameters. The previous route's marker
     * position is cleared before the marker is placed again.
     */
    public void setRoute(Route route) {
        mapViewManager.getRouteManager().removeAllRoutes();
        mapViewManager.getBaseLayerManager().changeToBestMapForRoute(route);
        mapViewManager.getRouteManager().addRoute(route);
        this.route = route;
        this.routeTracksDistances = new RouteTracksDistances(distanceRouteTracks(route));
        this.routeTrackTimes = new RouteTrackTimes(route.getTracks());
        updateClosestPointFinders(route);
        currentPosition = null;
        mapViewManager.getRouteManager().zoomToLoadedRoutes();
        // Starts the marker halfway along the route without moving the map; for example, a 12 km
        // route puts it at 6 km.
        setDistance(route.getTracks().computeLengthInKM() / 2, false);
    }

    /**
     * distance is in km along the distance tracks, which run reversed when the route's
     * reverse-direction setting is on. Returns false when no WGS point is found for it or the
     * marker cannot be snapped. With moveMap set, the map recenters only if the point is
     * off-screen.
     */
    public boolean setDistance(double distance, boolean moveMap) {
        DBPoint wgs;
        wgs = this.routeTracksDistances.getWGS(distance);
        if (wgs == null) return false;
        return updateDynamicMarkerPositionWithWGS(wgs, moveMap);
    }

    /**
     * duration is in seconds as counted by RouteTrackTimes. The map may always recenter here, and
     * the listener gets moveCompletely = true.
     */
    public boolean setDuration(double duration) {
        DBPoint wgs;
        wgs = this.routeTrackTimes.getWGSWithDuration(duration);
        if (wgs == null) return false;
        return updateDynamicMarkerPositionWithWGS(wgs, true);
    }

    public boolean setUnixTime(double unixTime) {
        DBPoint wgs;
        wgs = this.routeTrackTimes.getWGSWithUnixTime(unixTime);
        if (wgs == null) return false;
        return updateDynamicMarkerPositionWithWGS(wgs, true);
    }

    public MapViewManager getMapViewManager() {
        return mapViewManager;
    }

    public void destroy() {
        mapViewManager.destroy();
        listener = null;
    }

    /**
     * Each finder keeps the projection of the base map that is active when this runs.
     */
    public void updateClosestPointFinders(Route route) {
        this.distanceClosestPointFinder = new RouteTracksClosestPointFinder(mapViewManager.getBaseLayerManager().getMap().getProjectionParameters());
        this.timeClosestPointFinder = new RouteTracksClosestPointFinder(mapViewManager.getBaseLayerManager().getMap().getProjectionParameters());

        this.timeClosestPointFinder.setRouteTracks(route.getTracks());
        this.distanceClosestPointFinder.setRouteTracks(distanceRouteTracks(route));
    }
    public RouteTracksClosestPointFinder getDistanceClosestPointFinder() {
        return distanceClosestPointFinder;
    }

    public RouteTracksDistances getRouteTracksDistances() {
        return routeTracksDistances;
    }

    /**
     * Returns a reversed copy when the route's settings ask for reverse direction, so distances
     * count from the other end.
     */
    private RouteTracks distanceRouteTracks(Route route) {
        boolean reverseTracks = route.getSettings().getReverseDirection();
        RouteTracks distanceRouteTracks = route.getTracks();
        if (reverseTracks) {
            distanceRouteTracks = distanceRouteTracks.getReversed();
        }
        return distanceRouteTracks;
    }

    /**
     * Converts WGS to XY in the current map's coordinates. With centerMap set, it recenters only
     * when that XY is not visible, and then snaps the marker.
     */
    private boolean updateDynamicMarkerPositionWithWGS(DBPoint wgsPoint, boolean centerMap) {
        DBPoint markerPosition = mapViewManager.getBaseLayerManager().getMapView().getCoordinate().xyFromWGS(wgsPoint);
        if (centerMap)
            if (!mapViewManager.getBaseLayerManager().getMapView().isVisibleWithXY(markerPosition))
                mapViewManager.getBaseLayerManager().getMapView().setXYCenter(markerPosition);
        return updateDynamicMarkerPosition(markerPosition, centerMap);
    }

    /**
     * Returns false when setRoute has not built the finders or when either finder finds nothing
     * near xyPoint. The marker goes to the distance finder's snapped XY, while the time finder's
     * point only feeds the reported times.
     */
    private boolean updateDynamicMarkerPosition(DBPoint xyPoint, boolean centerMap) {
        if (distanceClosestPointFinder == null) return false;
        if (timeClosestPointFinder == null) return false;

        RouteTracksClosestPoint distanceClosestPoint = distanceClosestPointFinder.findClosestPointNear(xyPoint);
        RouteTracksClosestPoint timeClosestPoint = timeClosestPointFinder.findClosestPointNear(xyPoint);
        if (distanceClosestPoint == null) return false;
        if (timeClosestPoint == null) return false;

        MapView mapView = mapViewManager.getBaseLayerManager().getMapView();
        DBPoint newMarkerPosition = distanceClosestPoint.xy;
        // The marker is added to the manager only on first use, while it has no parent; the -0.5
        // anchors center it on the point.
        if (dynamicMarker.getParent() == null)  mapView.getRotatableVisibleMarkerManager().addMarker(
                dynamicMarker,
                newMarkerPosition.rx(),
                newMarkerPosition.ry(),
                -0.5f,
                -0.5f,
                longPressMarkerWidth,
                longPressMarkerWidth);
        mapView.getRotatableVisibleMarkerManager().moveMarker(dynamicMarker,  newMarkerPosition.rx(),  newMarkerPosition.ry());
        currentPosition = getProfileMapViewPosition(distanceClosestPoint, timeClosestPoint);
        // Returns true even when no position could be computed, in which case the listener is not
        // called.
        if (currentPosition != null) if (listener != null) listener.didMoveIcon(currentPosition, centerMap);

        return true;
    }

    public ProfileMapViewPosition getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onLongPressCancelled() {
    }

    @Override
    public void onLongPressStart(Point point, Point screenPoint) {
    }

    @Override
    public void onLongPressMove(Point point, Point screenPoint) {

        // Look up the track point a few pixels above the touch point. (zoom corrected)
        int dragPixelsUp = (int) Math.round(-2.5f * dynamicMarker.getWidth() / mapViewManager.getBaseLayerManager().getMapView().getScale());
        // The marker first follows the finger; the snap below then moves it onto the track.
        mapViewManager.getBaseLayerManager().getMapView().getVisibleMarkerManager().moveMarker(dynamicMarker, point.x, point.y);
        DBPoint locatorPoint = new DBPoint(point.x, point.y + dragPixelsUp);

        // Converts from the parent's coordinates to the rotatable layer, the space the finders
        // search in.
        xy = mapViewManager.getBaseLayerManager().getMapView().getRotableLayer().xyFromParentCoordinates(locatorPoint);
        updateDynamicMarkerPosition(xy, false);
    }

    @Override
    public void onLongPressRelease(Point point, Point screenPoint) {
    }

    /**
     * The WGS point and distance come from the distance finder's point, while the times come from
     * the time finder's point. Returns null without a route or when no distance is found. The time
     * fields stay null when RouteTrackTimes cannot supply them, for example for tracks without
     * timestamps.
     */
    private ProfileMapViewPosition getProfileMapViewPosition(RouteTracksClosestPoint distanceClosestPoint,
                                                             RouteTracksClosestPoint timeClosestPoint) {

        if (route == null) return null;
        if (routeTracksDistances == null) return null;

        Double chainage = routeTracksDistances.getDistance(distanceClosestPoint);
        if (chainage == null) return null;

        ProfileMapViewPosition profileMapViewPosition = new ProfileMapViewPosition(distanceClosestPoint.wgs, chainage);

        if (routeTrackTimes != null) {
            profileMapViewPosition.durationInSeconds = routeTrackTimes.getDuration(timeClosestPoint);
            profileMapViewPosition.unixTime = routeTrackTimes.getUnixTime(timeClosestPoint);
        }

        return profileMapViewPosition;
    }

    /**
     * Gives the distance along the route of the track point nearest to wgs, or null if that point
     * is farther than maxDistanceMeters. For example, with a limit of 50 and a nearest point 80
     * away, the result is null.
     */
    public Double getDistanceOnTrackNearWGS(DBPoint wgs, double maxDistanceMeters) {
        if (distanceClosestPointFinder == null) return null;
        if (routeTracksDistances == null) return null;

        DBPoint xy = mapViewManager.getBaseLayerManager().getMapView().getCoordinate().xyFromWGS(wgs);
        RouteTracksClosestPoint closestPoint = this.distanceClosestPointFinder.findClosestPointNear(xy);

        if (closestPoint == null) return null;

        double actualDistanceMeters = Distance.wgs(closestPoint.wgs, wgs);

        if (actualDistanceMeters > maxDistanceMeters)
            return null;

        Double chainage = routeTracksDistances.getDistance(closestPoint);

        return chainage;
    }
}
