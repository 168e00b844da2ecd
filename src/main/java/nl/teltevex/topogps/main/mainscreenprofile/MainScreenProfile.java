/*
 * Holds a scripted main-screen state and applies it in one pass to the map view, the dashboard and
 * the menu. apply first clears app layers, grid, routes, waypoints, route planner, rotation and
 * recorded data, then sets the base map. After that it replays each field in turn: scale, panels,
 * routes loaded from resources, recorded track, record time, pay-per-tile view, centering,
 * waypoint, rotation, a built position and grid. Later steps can override earlier ones, so the
 * order inside apply decides the final view; for example, a map center replaces any centering on
 * the position.
 */
package nl.teltevex.topogps.main.mainscreenprofile;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import java.util.Date;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.database.DefaultRouteLoader;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.menu.Menu;
import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayer;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RoutePath;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MainScreenProfile {
    public final MainScreenProfileType type;
    public final MapID                 mapID;
    public boolean                     isMenuOpen                          = false;
    public boolean                     isRoutePlannerOpen                  = false;
    public boolean                     rotateMap                           = false;
    /**
     * In degrees. Used as the location bearing and, negated, as the map rotation when rotateMap is
     * set.
     */
    public double                      compasHeading                       = 0.0;
    public double                      speed                               = 0.0; // km/h
    /**
     * When null, apply sets the dashboard record time to NaN.
     */
    public Double                      recordedTime                        = null;// in minutes
    public double                      altitude                            = 0.0;
    /**
     * x is used as latitude and y as longitude when a Location is built; when null, apply sets no
     * position.
     */
    public DBPoint                     positionWGS                         = null;
    public DBPoint                     mapCenterWGS                        = null;
    /**
     * Even when set, a pay-per-tile profile replaces this scale later in apply.
     */
    public Double                      zoomScale                           = null; // if null, nothing happens
    public boolean                     centerMapOnPosition                 = false;
    public String                      routeName                           = null;
    public String                      recordedRouteName                   = null;
    public int                         dashboardPanelIndex                 = 0;
    public ProjectionID                dashboardPanelCoordinateModus       = ProjectionID.WGS84_DEGREE_MINUTES_SECONDS;
    public Waypoint                    waypoint                            = null;
    public boolean                     showPayPerTileLayer                 = false;
    public String                      defaultPayPerTilePrice              = null;
    public FMap<LanguageCode,String>   preferredPayPerTilePrices           = new FMap<>();
    public AppLayerID                  appLayerID                          = null;
    public boolean                     zoomAppLayerToNereastPosition       = false;
    public GridID                      gridID                              = null;

    public MainScreenProfile(MapID mapID, MainScreenProfileType type){
        this.mapID  = mapID;
        this.type   = type;
    }

    public ExtendedLocation getExtendedLocation(){
        Location location = getLocation();
        if ( location == null) return null;
        // Altitude is passed separately because the Location from getLocation carries none.
        return new ExtendedLocation(location,this.altitude);
    }

    public Location getLocation(){
        if ( positionWGS == null) return null;
        Location location = new Location("tour generator");
        location.setLatitude (this.positionWGS.x);
        location.setLongitude(this.positionWGS.y);
        location.setBearing((float)this.compasHeading);
        // For example, 36 km/h becomes 10 m/s.
        location.setSpeed((float)(this.speed / 3.6)); // to m/s
        // Stamped with the current time, so every call returns a location that looks fresh.
        location.setTime(new Date().getTime());
        return location;
    }


    public void apply(MapViewManager mapViewManager, Dashboard dashBoard, Menu menu, DisplayCoordinates displayCoordinates){
        MapView mapView = mapViewManager.getBaseLayerManager().getMapView();

        // Clear former settings
        mapViewManager.getAppLayerManager().removeAll();
        // The old app layers and grid are removed first; a grid comes back only at the end of
        // apply, when gridID is set.
        mapView.removeGridLayer();

        // Configure the new mapProfile
        mapViewManager.getBaseLayerManager().setBaseLayer(this.mapID);
        dashBoard.setModus(Dashboard.DashboardModus.NORMAL);

        if ( this.showPayPerTileLayer) {
            mapViewManager.getBaseLayerManager().forceAddTilePurchaseLayer();
        } else {
            mapViewManager.getBaseLayerManager().forceRemoveTilePurchaseLayer();
        }

        if ( this.isMenuOpen) {
            menu.open(false);
        } else {
            menu.close(false);
        }

        if (this.appLayerID != null) {
            mapViewManager.getAppLayerManager().add(this.appLayerID);
        }

        // Routes, waypoints and planner are cleared before the route loaders and the waypoint step
        // add new ones.
        mapViewManager.getRouteManager().removeAllRoutes();
        mapViewManager.getWaypointManager().removeAllWaypoints();
        mapViewManager.getRoutePlanner().reset();

        mapView.setRotationAngleRelativeToBaseRotation(0,false);
        mapView.getPathLayer().setRecordPath(null);
        // NaN blanks the distance readouts; loadRecordedRouteIfNecessary may later set the record
        // distance to a track length.
        dashBoard.getControllerView().getDashboardPanelManager().setRecordDistance(Double.NaN);
        dashBoard.getControllerView().getDashboardPanelManager().setRouteDistance(Double.NaN);

        // The planner state is set before the route is loaded, because loadRouteIfNecessary joins
        // the route into the planner only when the planner is active.
        mapViewManager.getRoutePlanner().setActive(this.isRoutePlannerOpen);
        mapViewManager.getPositionManager().didUpdateCompasHeading((float)compasHeading);

        if ( this.zoomScale != null) {
            mapView.setScale(this.zoomScale);
        }
        // Finds where the profile's coordinate mode sits in the list of displayable projections,
        // so the dashboard can select that coordinate panel by index.
        int coordinatePanelIndex    = displayCoordinates.getAllDisplayableProjectionIDs().getFirstIndex(this.dashboardPanelCoordinateModus);
        dashBoard.getControllerView().getDashboardPanelManager().setPanel(this.dashboardPanelIndex);
        dashBoard.getControllerView().getDashboardPanelManager().setCoordinatePanelIndex(coordinatePanelIndex);

        loadRouteIfNecessary(mapViewManager);
        loadRecordedRouteIfNecessary(mapViewManager,dashBoard);

        if ( this.recordedTime != null ) {
            // Minutes to seconds: 2.5 minutes gives 150.
            dashBoard.getControllerView().getDashboardPanelManager().setRecordTime(this.recordedTime*60);
        } else {
            dashBoard.getControllerView().getDashboardPanelManager().setRecordTime(Double.NaN);
        }

        if ( this.showPayPerTileLayer ) {
            // The minimum scale for the map's pay-per-tile base level is multiplied by 0.8, or by
            // 0.64 for UK_TOPO; a minimum of 2.0 gives 1.6, or 1.28.
            double minZoomScale  = mapView.minimumZoomScale(mapViewManager.getBaseLayerManager().getMap().payPerTileBaseLevel);
            if ( this.mapID == MapID.UK_TOPO) {
                mapView.setScale(minZoomScale * 0.8 * 0.8);
            } else {
                mapView.setScale(minZoomScale * 0.8);
            }
        }

        // Needs both the flag and a position; a mapCenterWGS set later in apply still takes
        // precedence.
        if ( this.centerMapOnPosition && this.positionWGS != null) {
            mapView.setWGSCenter(positionWGS);
        }

        if ( this.waypoint != null) {
            // A new random five-character ID is set on each apply, so applying the same profile
            // twice gives the waypoint two different IDs.
            this.waypoint.setUniqueID(Crypto.randomLowerCaseStringOfLength(5));
            mapViewManager.getWaypointManager().addWaypoint(this.waypoint,true,true);
            mapView.zoomToWaypoint(this.waypoint);
        }

        if ( this.mapCenterWGS != null) {
            mapView.setWGSCenter(this.mapCenterWGS);

            if ( this.showPayPerTileLayer ){
                DBPoint mapCenterXY = mapView.getXYCenter();
                double  scale       = mapView.getScale();
                int     level       = mapView.getLevel();
                // Passes the new center to the purchase layer manager as a single tap, before the
                // purchase layer is asked for the tile at that point.
                mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().mapViewDidPressSingleTap(mapCenterXY,scale,level);

                TilePurchaseLayer tilePurchaseLayer = mapViewManager.getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer();
                if ( tilePurchaseLayer != null){
                    MapTile tile    = tilePurchaseLayer.getTile(mapCenterXY, level);
                    // Moves the center to the middle of that tile, scaling tile size by 1 <<
                    // level. At level 3 the factor is 8, so column 2 with tile width 256 gives x =
                    // (2 + 0.5) * 256 * 8 = 5120.
                    double tileZoom = 1 << tile.getLevel();
                    double tileX    = mapViewManager.getBaseLayerManager().getMap().getLayerParameters().tileWidth;
                    double tileY    = mapViewManager.getBaseLayerManager().getMap().getLayerParameters().tileHeight;
                    tileX = (tile.getCol() + 0.5) * tileX * tileZoom;
                    tileY = (tile.getRow() + 0.5) * tileY * tileZoom;
                    mapView.setXYCenter(new DBPoint(tileX,tileY));
                }

                // Switched only here, when a pay-per-tile profile also has a map center; otherwise
                // the dashboard stays NORMAL, as set earlier in apply.
                dashBoard.setModus(Dashboard.DashboardModus.TILE_PURCHASE);
            }
        }

        if ( this.rotateMap) {
            // The heading is negated, so a heading of 90 gives a rotation of -90.
            mapView.setRotationAngleInDegreesRelativeToTrueNorth(-1f * (float)this.compasHeading,true);
        }


        ExtendedLocation extendedLocation = getExtendedLocation();
        if ( extendedLocation != null) {
            // The built location goes through the position manager like a live update, and the
            // dashboard shows its speed and altitude.
            mapViewManager.getPositionManager().onLocationChanged(extendedLocation);
            // This speed is the m/s value from getLocation, not the km/h field.
            dashBoard.getControllerView().getDashboardPanelManager().setSpeed(extendedLocation.getLocation().getSpeed());
            dashBoard.getControllerView().getDashboardPanelManager().setAltitude(extendedLocation.getAltitudeAboveMeanSeaLevel());
        }

        if ( this.gridID != null){
            mapView.setGridLayer(gridID);
        }
    }


    private Route importRoute(Context context, String filename) {
        Route route = new DefaultRouteLoader(context).importRouteWithResourceFilename(filename);
        if ( route == null) return null;
        route.setMetadataTrackInfo();
        // A random ten-character ID is set on each import.
        route.setUniqueID(Crypto.randomLowerCaseStringOfLength(10));
        return route;
    }

    private void loadRouteIfNecessary(MapViewManager mapViewManager) {
        if ( this.routeName == null) return;
        Route route = this.importRoute(mapViewManager.getMapViewContainer().getContext(), this.routeName);
        if ( route == null) return;
        // Depends on setActive having already run in apply.
        if ( mapViewManager.getRoutePlanner().isActive()) {
            mapViewManager.getRoutePlanner().join(route);
            mapViewManager.getRoutePlanner().zoomToRoute();
        } else {
            mapViewManager.getRouteManager().addRoute(route);
            mapViewManager.getRouteManager().zoomToLoadedRoutes();
        }
    }

    private void loadRecordedRouteIfNecessary(MapViewManager mapViewManager, Dashboard dashboard) {
        if ( this.recordedRouteName == null) return;
        Route route = this.importRoute(mapViewManager.getMapViewContainer().getContext(), this.recordedRouteName);
        if ( route == null) return;
        RoutePath routePath = new RoutePath(mapViewManager.getBaseLayerManager().getMap(), mapViewManager.getBaseLayerManager().getMapView().getPixelDensity(), false, false, FormatSystemOfMeasurement.METRIC, AngleFormat.DEGREES,null,null);
        // Drawn as the record path, 10 wide in red with alpha 200, using metric and degree
        // formatting.
        routePath.setLineWidth(10.0f);
        routePath.setColor(Color.argb(200,200,0,0));
        routePath.addRouteTracks(route.getTracks());
        mapViewManager.getBaseLayerManager().getMapView().getPathLayer().setRecordPath(routePath);
        // Replaces the NaN record distance set earlier in apply with the track length.
        dashboard.getControllerView().getDashboardPanelManager().setRecordDistance(route.getLength());
    }
}
