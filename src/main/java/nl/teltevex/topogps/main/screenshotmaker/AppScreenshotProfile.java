/*
 * Sets the app's main map screen to a fixed scene so that a screenshot can be taken, using public
 * fields that the caller fills in before calling show. Show first clears the routes, waypoints,
 * drawn paths and rotation left by any earlier scene. It then sets the units, the dashboard, the
 * menu and the route planner. Next it loads GPX files from the app assets through readRoute, feeds
 * in a made-up GPS fix and moves the map. The order of steps matters, because each later step can
 * move or zoom the map again after an earlier one.
 */
package nl.teltevex.topogps.main.screenshotmaker;

import android.content.Context;
import android.location.Location;
import android.view.View;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelManager;
import nl.teltevex.topogps.main.screen.addons.menu.Menu;
import nl.teltevex.topogps.mapaddons.MapScale;
import nl.teltevex.topogps.mapaddons.NorthArrow;
import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteWithPath;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class AppScreenshotProfile{
	private final MapID mapID;
	private final AppScreenshotType type;
	/**
	 * Read as a WGS point, with x as latitude and y as longitude (see getLocation). The fix and
	 * the position centring happen only when this is non-null.
	 */
	public DBPoint gpsPosition = null;
	public DBPoint mapCenter = null;
	/**
	 * Used as the fix bearing and the compass heading, and negated as the map rotation when
	 * rotateMap is set.
	 */
	public double compasHeading = 0d;
	public boolean centerOnPosition = false;
	/**
	 * Multiplied by the map view's pixel density before it is applied, so 1.0 on a density-3
	 * screen gives a scale of 3.0.
	 */
	public double zoomScale = 1d;
	public boolean menuOpen = false;
	public boolean routePlanOpen =false;
	public String routeName = null;
	public String planName = null;
	public boolean rotateMap = false;
	/**
	 * Read as km/h and turned into m/s in getLocation.
	 */
	public double speed = 0d;
	/**
	 * Read as minutes; show multiplies it by 60, so 12 becomes 720 on the dashboard.
	 */
	public double recordTime = 0d;
	public String recordName = null;
	public String searchQuery = null;
	public int dashboardPanelIndex = 0;
	public ProjectionID dashboardCoordinateModus = ProjectionID.WGS84_DEGREE_MINUTES_SECONDS;
	public Waypoint waypoint = null;
	public boolean showPayPerTileLayer = false;
	public FMap<LanguageCode,String> preferredPayPerTilePrices = null;
	public boolean zoomToMakeSharpest = false;

	public AppScreenshotProfile(
			AppScreenshotType type,
			MapID mapID){
		this.mapID   = mapID;
		this.type    = type;
	}
	public AppScreenshotType getType() {
		return type;
	}
	public MapID getMapID() {
		return mapID;
	}

	public void show(
			Context context,
			Menu menu,
			Dashboard dashboard,
			MapScale mapScale,
			NorthArrow northArrow){
		TopoGPSApp app = TopoGPSApp.getInstance(context);
		// Path computation is set to synchronous before any route is added further down in this
		// method.
		app.getMapViewManager().getRouteManager().setComputePathsAsynchronously(false);
		// These reset steps stop objects from one profile staying on screen when several profiles
		// are shown one after another.
		app.getMapViewManager().getRouteManager().removeAllRoutes();
		app.getMapViewManager().getWaypointManager().removeAllWaypoints();
		app.getMapViewManager().getBaseLayerManager().getMapView().getPathLayer().clear();
		app.getMapViewManager().getBaseLayerManager().getMapView().setRotationAngleRelativeToBaseRotation(0f,false);
		// The units follow the map currently loaded in the base layer, not this profile's mapID
		// field.
		FormatSystemOfMeasurement systemOfMeasurement = getSystemOfMeasurement(app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID());
		app.getMapViewManager().getRouteManager().setSystemOfMeasurement(systemOfMeasurement);
		dashboard.getControllerView().setSystemOfMeasurement(systemOfMeasurement);
		mapScale.setSystemOfMeasurement(systemOfMeasurement);
		DashboardPanelManager dashboardPanelManager = dashboard.getControllerView().getDashboardPanelManager();
		// The coordinate panel index is fixed at 2, while the panel that is shown comes from
		// dashboardPanelIndex.
		dashboardPanelManager.setCoordinatePanelIndex(2);
		dashboardPanelManager.setPanel(dashboardPanelIndex);
		float tileScale = app.getMapViewManager().getBaseLayerManager().getMapView().getPixelDensity();
		if(menuOpen){
			menu.open();
		}else{
			menu.close();
		}
		if(showPayPerTileLayer){
			addTilePurchaseLayer(context,dashboard);
		}
		app.getMapViewManager().getRoutePlanner().reset();
		app.getMapViewManager().getRoutePlanner().setActive(routePlanOpen);

		double center_scale = zoomScale;
		if(routeName!=null){
			// A fixed LID is used for each use: 29 for a shown route, 30 for a planned route and 0
			// for a recorded track.
			Route route = readRoute(context,routeName, 29);
			if(route!=null) {
				app.getMapViewManager().getRouteManager().addRoute(route);
				app.getMapViewManager().getRouteManager().zoomToRouteWithLID(route.getLID());
			}
		}else {
			// NaN clears the route distance on the dashboard when no route is part of the scene.
			dashboardPanelManager.setRouteDistance(Double.NaN);
		}
		// mapCenter is ignored when the pay-per-tile layer is requested.
		if(mapCenter!=null && !showPayPerTileLayer) {
			app.getMapViewManager().getBaseLayerManager().getMapView().setWGSCenter(
					mapCenter,
					center_scale*tileScale);
		}
		if(gpsPosition!=null) {
			// The same fix goes to the position manager and to the dashboard. The compass heading
			// is still applied when the position is invalid and getLocation returns null.
			ExtendedLocation location = getLocation();
			if(location!=null) {
				app.getMapViewManager().getPositionManager().onLocationChanged(location);
				dashboardPanelManager.onLocationChanged(location);
			}
			app.getMapViewManager().getPositionManager().didUpdateCompasHeading((float)compasHeading);
			if (centerOnPosition) {
				app.getMapViewManager().getBaseLayerManager().getMapView().setWGSCenter(gpsPosition, center_scale*tileScale);
				// The centre is set again after the rotation and after the scale change, so
				// gpsPosition stays in the centre through both. The scale is cut by 0.1%, for
				// example from 4.0 to 3.996.
				if (rotateMap) {
					MapView mapView = app.getMapViewManager().getBaseLayerManager().getMapView();
					mapView.setWGSCenter(gpsPosition);
					mapView.setRotationAngleRelativeToBaseRotation(-(float) compasHeading, false);
					mapView.setWGSCenter(gpsPosition);
					mapView.setScaleFromCenter(mapView.getScale()*0.999);
					mapView.setWGSCenter(gpsPosition);
				}
			}
		}
		if(waypoint !=null){
			app.getMapViewManager().getWaypointManager().addWaypoint(waypoint,true,true);
			// The waypoint zoom uses center_scale without the pixel density factor, unlike the
			// calls to setWGSCenter above.
			app.getMapViewManager().getBaseLayerManager().getMapView().zoomToWaypoint(waypoint, center_scale);
		}
		if(zoomToMakeSharpest){
			// Takes the lowest zoom scale of the current zoom level and goes 1% above it, keeping
			// the centre. A minimum of 2.0 gives 2.02.
			int zoomLevel = app.getMapViewManager().getBaseLayerManager().getMapView().getZoomLevel();
			double scale = app.getMapViewManager().getBaseLayerManager().getMapView().minimumZoomScale(zoomLevel);
			scale *= 1.01;
			DBPoint center = app.getMapViewManager().getBaseLayerManager().getMapView().getXYCenter();
			app.getMapViewManager().getBaseLayerManager().getMapView().setXYCenter(center,scale);
		}
		if(planName!=null){
			Route route = readRoute(context,planName, 30);
			if(route!=null) {
				// The planner was reset above, so the joined plan is the only route in it.
				app.getMapViewManager().getRoutePlanner().join(route);
				app.getMapViewManager().getRoutePlanner().zoomToRoute();
			}
		}
		if(recordName!=null){
			dashboard.getControllerView().getDashboardPanelManager().setRecordTime(this.recordTime*60d);
			addRecordRoute(context,recordName, dashboardPanelManager);
		}else{
			// Without a recorded track, both the record fields on the dashboard are cleared to
			// NaN.
			dashboard.getControllerView().getDashboardPanelManager().setRecordTime(Double.NaN);
			dashboard.getControllerView().getDashboardPanelManager().setRecordDistance(Double.NaN);
		}
		// The north arrow is only made visible here and is never hidden, so it stays visible after
		// a rotated scene.
		if(rotateMap){
			northArrow.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Imperial units only for UK_TOPO on a device whose language is English. Every other map, and
	 * UK_TOPO in any other language, gets metric.
	 */
	private FormatSystemOfMeasurement getSystemOfMeasurement(MapID mapID){
		if(mapID==MapID.UK_TOPO){
			if(LanguageCode.deviceLanguageCode()== LanguageCode.ENGLISH){
				return FormatSystemOfMeasurement.IMPERIAL;
			}
		}
		return FormatSystemOfMeasurement.METRIC;
	}
	/**
	 * Returns null when the asset can't be imported or holds no route. Otherwise the first route
	 * gets the given LID, its track metadata and the file name as its unique ID.
	 */
	private static Route readRoute(Context context, String routeName, int LID){
		AssetGPXRouteReader routeReader = new AssetGPXRouteReader(context.getAssets());
		Route route = null;
		if(routeReader.importRouteWithFilename(routeName)){
			route = routeReader.getFirstRoute();
			if(route!=null) {
				route.setLID(LID);//give it its LID
				route.setMetadataTrackInfo();
				route.setUniqueID(routeName);
			}
		}
		return route;
	}

	private ExtendedLocation getLocation(){
		// Returns null for a missing or invalid position, so show skips the fix. Speed goes from
		// km/h to m/s, so 36 becomes 10.
		if(this.gpsPosition ==null)return null;
		if(!WGSPoint.isValid(this.gpsPosition))return null;
		Location location = new Location("screenshot");
		location.setBearing((float)this.compasHeading);
		location.setSpeed(((float)this.speed)/ 3.6f);
		location.setLatitude(this.gpsPosition.x);
		location.setLongitude(this.gpsPosition.y);
		return new ExtendedLocation(location,0d);
	}

	/**
	 * Draws a GPX track as a recorded line on the map's path layer, using the record line colour
	 * and width from Preferences, and puts the track length in the dashboard's record distance. If
	 * the route can't be read, nothing is drawn and the distance is left unchanged.
	 */
	private void addRecordRoute(Context context, String name, DashboardPanelManager dashboardPanelManager) {
		Route route = readRoute(context, name, 0);
		if(route==null){
			return;
		}
		TopoGPSApp app = TopoGPSApp.getInstance(context);
		BaseMap map = app.getMapViewManager().getBaseLayerManager().getMap();
		DisplayProperties displayProperties =
				new DisplayProperties(app.getMapViewManager().getBaseLayerManager().getMapView().getPixelDensity());
		float pixelsPerMeter = app.getMapViewManager().getBaseLayerManager().getMapView().getPixelDensity();
		RouteWithPath routeWithPath = new RouteWithPath(
				route,
				map,
				pixelsPerMeter,
				false,
				false,
				FormatSystemOfMeasurement.METRIC,
				AngleFormat.DEGREES);
		Preferences preferences = new Preferences(context);
		routeWithPath.getRoutePath().setColor(
				preferences.getRecordLineColor());
		routeWithPath.getRoutePath().setLineWidth(
				preferences.getRecordLineWidth());
		routeWithPath.computeRoutePath();
		dashboardPanelManager.setRecordDistance(route.getLength());
		app.getMapViewManager().getBaseLayerManager().getMapView().getPathLayer().addRoutePath(routeWithPath.getRoutePath());
	}
	private void addTilePurchaseLayer(Context context,Dashboard dashboard){
		TopoGPSApp app = TopoGPSApp.getInstance(context);
		MapView mapView = app.getMapViewManager().getBaseLayerManager().getMapView();

	}
}
