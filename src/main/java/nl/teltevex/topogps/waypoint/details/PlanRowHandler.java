/*
 * Drives a plan row on a waypoint details screen: a half-width mini map that shows the waypoint
 * together with the user's last known location, a button titled with the main route planner's
 * transportation type, and a plan button. The constructor builds the mini map on the parent map's
 * current base layer, places it in the row and wires both buttons. getPlanRow or updateWaypoint
 * choose a map for both points via the parent map's suggestor, zoom to them, fall back to OSM when
 * that zoom fails, lock interaction and remember the waypoint. The plan button runs the main map's
 * RoutePlanner from the last known location to that waypoint and then opens MainActivity; it acts
 * only after setParentActivity has supplied an activity.
 */
package nl.teltevex.topogps.waypoint.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Corner;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.routeplanner.RoutePlanner;
import nl.teltevex.topogps.routeplanner.RoutePlannerZoomModus;
import nl.teltevex.topogps.routeplanner.routeplanview.TransportationTypeActivity;
import nl.teltevex.topogps.table.old.PlanRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;

public class PlanRowHandler {

    private final PlanRow planRow = new PlanRow();
    private final MapViewManager mapViewManager;
    /**
     * Supplies the mini map's initial base layer and the suggestor used to choose maps in
     * updateWaypoint.
     */
    private final MapViewManager parentMapViewManager;
    /**
     * Provides the route planner, the transportation type for the button title and a fallback last
     * known location.
     */
    private final MapViewManager mainMapViewManager;
    private Resources resources;
    /**
     * Set only at the end of a successful updateWaypoint; while null, the plan button and
     * updateWaypointTitle do nothing.
     */
    private Waypoint currentWaypoint = null;
    /**
     * Null until setParentActivity is called and again after destroy; both button listeners return
     * early while it is null.
     */
    private Activity parentActivity;

    public PlanRowHandler(Context context, MapViewManager mainMapViewManager, MapViewManager parentMapViewManager) {

        this.mainMapViewManager = mainMapViewManager;
        this.parentMapViewManager = parentMapViewManager;
        resources = context.getResources();

        DisplayProperties displayProperties = new DisplayProperties(context.getResources());
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);

        FullMapAccess downloadAllowedMapAccess = new FullMapAccess(context, topoGPSApp.getMapAccess());

        BaseLayerManagerParameters baseLayerManagerParameters = new BaseLayerManagerParameters();
        baseLayerManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        baseLayerManagerParameters.manageCache = false;
        baseLayerManagerParameters.allowDownloading = true;
        baseLayerManagerParameters.addPurchaseLayer = false;
        baseLayerManagerParameters.estimatedContainerHeightInPixels = displayProperties.pointsToPixels(150);
        // The mini map is estimated at half the display width and 150 points high.
        baseLayerManagerParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth() / 2;

        this.mapViewManager = new MapViewManager(
                context,
                downloadAllowedMapAccess,
                topoGPSApp.getMapBoundaries(),
                this.parentMapViewManager.getBaseLayerManager().getBaseLayerMapID(),
                topoGPSApp.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context),
                topoGPSApp.getMapUsageRegisterers(),
                topoGPSApp.getPreferences(),
                baseLayerManagerParameters,
                true);

        planRow.setMapViewContainer(mapViewManager.getMapViewContainer());
        // The button title is read once here; call updateTransportationModeButton again to reflect
        // a later change of transportation type.
        updateTransportationModeButton();
        setListeners();
    }

    public MapViewManager getMapViewManager(){
        return mapViewManager;
    }

    public void setParentActivity(Activity parentActivity){
        this.parentActivity =parentActivity;
    }

    public void destroy() {
        parentActivity = null;
        mapViewManager.destroy();
    }

    /**
     * Prefers the mini map's own position manager and falls back to the main map's; returns null
     * when neither has a location.
     */
    private ExtendedLocation getLastKnownLocation() {
        ExtendedLocation lastKnownLocation = mapViewManager.getPositionManager().getLastKnownLocation();
        if(lastKnownLocation != null){
            return lastKnownLocation;
        } else {
            return mainMapViewManager.getPositionManager().getLastKnownLocation();
        }
    }

    private void setListeners() {

        planRow.setTransportButtonListener(v -> {
            if (parentActivity == null) {
                return;
            }
            // Show TransportationTypeActivity
            Intent intent = new Intent(parentActivity, TransportationTypeActivity.class);
            parentActivity.startActivity(intent);
        });

        planRow.setPlanButtonListener(v -> {
            if (parentActivity == null) {
                return;
            }

            if (currentWaypoint == null) {
                return;
            }

            // Planning needs an activity, a current waypoint, a known location and a valid
            // waypoint position; any missing one silently cancels the tap.
            ExtendedLocation lastKnownLocation = getLastKnownLocation();
            if (lastKnownLocation == null) {
                return;
            }

            if(!WGSPoint.isValid(currentWaypoint.getPositionWGS())) {
                return;
            }

            RoutePlanner routePlanner = mainMapViewManager.getRoutePlanner();
            // Earlier planning state is reset so the new plan holds only the two points added
            // below.
            routePlanner.reset();

            // Remember the current planning zoom modus...
            RoutePlannerZoomModus currentZoomModus = routePlanner.getZoomModusForPlanningAfterManuallyInsertingPoints();
            //... temporarily set the zoom modus to 'route':
            routePlanner.setZoomModusForPlanningAfterManuallyInsertingPoints(RoutePlannerZoomModus.ROUTE);
            //... plan from the last known location to the current waypoint.
            routePlanner.addWaypoint(new Waypoint(lastKnownLocation.getPositionWGS()));
            routePlanner.addWaypoint(currentWaypoint);
            //... restore the zoom modus.
            routePlanner.setZoomModusForPlanningAfterManuallyInsertingPoints(currentZoomModus);

            // The waypoint is also added to the main map's waypoint manager before MainActivity is
            // started from the parent activity.
            mainMapViewManager.getWaypointManager().addWaypoint(currentWaypoint, true, true);
            MainActivity.startFromSourceActivity(parentActivity);
        });
    }

    /**
     * Returns null for an invalid waypoint position or when no location is known, so callers must
     * handle null; otherwise the row is refreshed through updateWaypoint.
     */
    public PlanRow getPlanRow(Waypoint waypoint) {

        DBPoint wgsPos = waypoint.getPositionWGS();
        if(!WGSPoint.isValid(wgsPos)){
            return null;
        }

        ExtendedLocation lastKnownLocation = getLastKnownLocation();
        if (lastKnownLocation == null) {
            return null;
        }

        updateWaypoint(waypoint);
        return planRow;
    }

    public void updateWaypointTitle(String newTitle){

        if(currentWaypoint == null){
            return;
        }

        // The marker is removed and added again so that the new title is shown on the mini map.
        mapViewManager.getWaypointManager().removeAllWaypoints();
        currentWaypoint.setTitle(newTitle);
        mapViewManager.getWaypointManager().removeAllWaypoints();
        mapViewManager.getWaypointManager().addWaypoint(currentWaypoint, true, true);
    }

    /**
     * Without a known location this returns before changing anything, so currentWaypoint keeps its
     * previous value.
     */
    public void updateWaypoint(Waypoint waypoint) {

        ExtendedLocation lastKnownLocation = getLastKnownLocation();
        if (lastKnownLocation == null) {
            return;
        }

        // Set waypoint marker.
        mapViewManager.getWaypointManager().removeAllWaypoints();
        mapViewManager.getWaypointManager().addWaypoint(waypoint, true, true);

        // Holds the waypoint first and the location second; null positions are skipped.
        FList<DBPoint> planPoints = new FList<>();
        planPoints.addIfNotNull(waypoint.getPositionWGS());
        planPoints.addIfNotNull(lastKnownLocation.getPositionWGS());

        DBPoint wgsWaypointPosition = waypoint.getPositionWGS();
        if(wgsWaypointPosition != null){
            // The points are converted with the map view's coordinate system as it is before the
            // new base layer below is set.
            Corner copyrightPosition = mapViewCopyrightPosition(wgsWaypointPosition, lastKnownLocation.getPositionWGS());
            mapViewManager.setMapViewCopyrightPosition(copyrightPosition);
        }

        // Set the best map
        MapID mapID = parentMapViewManager.getBaseLayerManager().getMapSuggestor().suggestedMapID(planPoints);
        mapViewManager.getBaseLayerManager().setBaseLayer(mapID, false);

        // Try zooming to rectangle that contains points.
        boolean zoomSucceeded = mapViewManager.getBaseLayerManager().getMapView().zoomToWGSPoints(planPoints, false, Double.NaN, 0.75);
        // If the zoom on the suggested map reports failure, the base layer is switched to OSM and
        // the same zoom is tried once more; the second result is not checked.
        if (!zoomSucceeded) {
            // Fall back to the OSM map and zoom again.
            mapViewManager.getBaseLayerManager().setBaseLayer(MapID.OSM, false);
            mapViewManager.getBaseLayerManager().getMapView().zoomToWGSPoints(planPoints, false, Double.NaN, 0.75);
        }

        // Don't allow user interaction with the map
        mapViewManager.getBaseLayerManager().getMapView().setAllowUserInteraction(false);

        currentWaypoint = waypoint;
    }

    public void updateTransportationModeButton() {
        planRow.setTransportTitle(mainMapViewManager.getRoutePlanner().getTransportationType().getName(resources));
    }

    // Choose a left corner that's away from the leftmost of the two given coordinates.
    private Corner mapViewCopyrightPosition(DBPoint c1, DBPoint c2){
        DBPoint p1 = mapViewManager.getBaseLayerManager().getMapView().getCoordinate().xyFromWGS(c1);
        DBPoint p2 = mapViewManager.getBaseLayerManager().getMapView().getCoordinate().xyFromWGS(c2);
        // Example: with p1 at x=10,y=50 and p2 at x=80,y=20, p1 is leftmost and has the larger y,
        // giving TOP_LEFT; with equal x, the second branch is used.
        if(p1.x < p2.x){
            return p1.y > p2.y ? Corner.TOP_LEFT : Corner.BOTTOM_LEFT;
        }
        // Example: with p1 at x=80,y=20 and p2 at x=10,y=50, p2 is leftmost and has the larger y,
        // giving TOP_LEFT; otherwise BOTTOM_LEFT.
        return p2.y > p1.y ? Corner.TOP_LEFT : Corner.BOTTOM_LEFT;
    }
}
