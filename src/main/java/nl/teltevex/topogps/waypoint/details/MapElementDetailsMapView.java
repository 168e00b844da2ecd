/*
 * Builds a small embedded map for a details screen and shows a waypoint, a route or the bounds of
 * an imported route in it, exposed to the screen's table as a single row. The constructor creates
 * a dedicated MapViewManager and a separate MapSuggestor, which is seeded with the main map view's
 * base layer and centre. Each setter first clears earlier elements of its kind, then asks that
 * suggestor for a map ID, switches the base layer and zooms to the element. The static overloads
 * instead ask the main map view's own suggestor, so a caller can pick the map ID to pass to the
 * constructor before an instance exists. destroy hands teardown to the embedded manager.
 */
package nl.teltevex.topogps.waypoint.details;

import android.content.Context;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.MapSuggestor;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.WGSCenterSource;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.TopoRouteMetaData;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.ViewRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapElementDetailsMapView {

    /**
     * Owns the embedded map whose container is placed in mapViewRow; every setter draws into and
     * zooms this manager.
     */
    private final MapViewManager mapViewManager;
    /**
     * Used by the setters instead of the embedded base layer manager's own suggestor; it starts
     * from the main map's base layer and centre.
     */
    private final MapSuggestor mapSuggestor;
    private final ViewRow mapViewRow;


    public MapElementDetailsMapView(Context context, MapID mapIDForMapView) {

        DisplayProperties displayProperties = new DisplayProperties(context.getResources());
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);

        // The same FullMapAccess instance is given to both the embedded manager and the suggestor,
        // so both work from the same map access.
        FullMapAccess downloadAllowedMapAccess = new FullMapAccess(context, topoGPSApp.getMapAccess());

        BaseLayerManagerParameters baseLayerManagerParameters = new BaseLayerManagerParameters();
        baseLayerManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        // Cache management and the purchase layer are off and downloading is on; the size estimate
        // is 150 points high by the full display width.
        baseLayerManagerParameters.manageCache = false;
        baseLayerManagerParameters.allowDownloading = true;
        baseLayerManagerParameters.addPurchaseLayer = false;
        baseLayerManagerParameters.estimatedContainerHeightInPixels = displayProperties.pointsToPixels(150);
        baseLayerManagerParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();

        this.mapViewManager = new MapViewManager(
                context,
                downloadAllowedMapAccess,
                topoGPSApp.getMapBoundaries(),
                mapIDForMapView,
                topoGPSApp.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context),
                topoGPSApp.getMapUsageRegisterers(),
                topoGPSApp.getPreferences(),
                baseLayerManagerParameters,
                true);

        //  Setup a map suggester based on the main map view's base layer and center.
        MapViewManager mainMapViewManager = topoGPSApp.getMapViewManager();
        // The main map's centre is read once, here, and given to the suggestor as a fixed
        // WGSCenterSource.
        DBPoint initialCenter = mainMapViewManager.getBaseLayerManager().getMapView().getWGSCenter();
        this.mapSuggestor = new MapSuggestor(downloadAllowedMapAccess, mainMapViewManager.getBaseLayerManager().getBaseLayerMapID(), topoGPSApp.getMapBoundaries());
        this.mapSuggestor.setWGSCenterSource(new WGSCenterSource(initialCenter));
        if(mapIDForMapView.isWorldMap()){
            // When showing the world map, prevent that it switches to a topographic map. The view
            // picks its maps with its own suggestor, so that one gets the flag too.
            this.mapViewManager.getBaseLayerManager().getMapSuggestor().setDoNotChangeFromWorldMapToTopographicMap(true);
            this.mapSuggestor.setDoNotChangeFromWorldMapToTopographicMap(true);
        }

        // Setup layout as row.
        mapViewRow = new ViewRow(0);
        // The row height reuses the estimated container height, so the row matches the size the
        // base layer manager was configured with.
        mapViewRow.setHeight(baseLayerManagerParameters.estimatedContainerHeightInPixels);
        mapViewRow.setMyView(mapViewManager.getMapViewContainer());

    }

    /**
     * Asks the main map view's suggestor rather than an instance's, so it works before any
     * MapElementDetailsMapView is built.
     */
    public static MapID suggestedInitialMapID(Context context, Route route){
        return TopoGPSApp.getInstance(context).getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapIDForRoute(route);
    }

    public static MapID suggestedInitialMapID(Context context, Waypoint waypoint){
        return TopoGPSApp.getInstance(context).getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapIDForWaypoint(waypoint);
    }

    /**
     * Suggesting a map for an app layer also needs a position, so the main map's current WGS
     * centre is passed along.
     */
    public static MapID suggestedInitialMapID(Context context, AppLayerID appLayerID){
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);
        DBPoint mapCenter = topoGPSApp.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
        return topoGPSApp.getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapIDForAppLayerID(appLayerID, mapCenter);
    }

    /**
     * Start and finish are added only when non-null; if both are missing, the suggestor receives
     * an empty list.
     */
    public static MapID suggestedInitialMapID(Context context, TopoRouteMetaData  topoRouteMetaData){
        FList<DBPoint> pointList = new FList<>();
        pointList.addIfNotNull(topoRouteMetaData.wgsStart);
        pointList.addIfNotNull(topoRouteMetaData.wgsFinish);
        return TopoGPSApp.getInstance(context).getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapID(pointList);
    }

    /**
     * An invalid WGS position returns before anything is cleared, so the map keeps showing
     * whatever it showed before; occupiedWidthOfMapView is passed unchanged to zoomToWaypoint.
     */
    public void setWaypoint(Waypoint waypoint, double occupiedWidthOfMapView) {

        DBPoint wgsPos = waypoint.getPositionWGS();
        if(!WGSPoint.isValid(wgsPos)){
            return;
        }

        // Clear all waypoints first
        mapViewManager.getWaypointManager().removeAllWaypoints();

        // This suggestor carries the world-map flag set in the constructor, so a world-map view
        // keeps suggesting the world map.
        MapID mapID = mapSuggestor.suggestedMapID(wgsPos);

        // Set the 'best' suggested base layer.
        mapViewManager.getBaseLayerManager().setBaseLayer(mapID, false);

        // Show waypoint
        mapViewManager.getWaypointManager().addWaypoint(waypoint, true, true);

        // Zoom to waypoint
        mapViewManager.getBaseLayerManager().getMapView().zoomToWaypoint(waypoint, occupiedWidthOfMapView);
    }

    /**
     * Only routes are cleared here, and no validity check is made, unlike setWaypoint; waypoints
     * added earlier stay on the map.
     */
    public void setRoute(Route route) {

        // Clear all routes first
        mapViewManager.getRouteManager().removeAllRoutes();

        MapID mapID = mapSuggestor.suggestedMapIDForRoute(route);

        // Set the 'best' suggested base layer.
        mapViewManager.getBaseLayerManager().setBaseLayer(mapID, false);

        // Show route
        mapViewManager.getRouteManager().addRoute(route);

        // Zoom to route
        mapViewManager.getRouteManager().zoomToRouteWithLID(route.getLID());
    }

    /**
     * Routes are removed before the checks, so missing bounds, start or finish leave a map with no
     * route and an unchanged base layer.
     */
    public void clearAndZoomTo(TopoRouteMetaData topoRouteMetaData) {

        // Clear all routes first
        mapViewManager.getRouteManager().removeAllRoutes();

        WGSBounds routeBounds = topoRouteMetaData.wgsBounds;
        if(routeBounds == null){
            return;
        }

        DBPoint routeStart = topoRouteMetaData.wgsStart;
        DBPoint routeFinish = topoRouteMetaData.wgsFinish;
        if(routeStart == null){
            return;
        } else if(routeFinish == null){
            return;
        }

        // Start and finish were checked for null above, so this list always holds exactly two
        // points.
        FList<DBPoint> pointList = new FList<>();
        pointList.addIfNotNull(routeStart);
        pointList.addIfNotNull(routeFinish);
        MapID mapID = mapSuggestor.suggestedMapID(pointList);

        // Set the 'best' suggested base layer.
        mapViewManager.getBaseLayerManager().setBaseLayer(mapID);

        // Zoom to route bounds
        double startFinishZoomFactor = 0.9;
        // The route's WGS bounds are converted to a WGS rectangle and passed to setWGSRect
        // together with the 0.9 factor.
        mapViewManager.getBaseLayerManager().getMapView().setWGSRect(routeBounds.convertToWGSRect(), startFinishZoomFactor);
    }

    /**
     * Returns the row whose view is the embedded map container, for insertion into the details
     * table.
     */
    public TableRow getTableRow() {
        return mapViewRow;
    }

    public MapViewManager getMapViewManager(){
        return mapViewManager;
    }

    public void destroy() {
        this.mapViewManager.destroy();
    }
}
