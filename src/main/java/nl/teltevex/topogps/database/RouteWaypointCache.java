/*
 * Route waypoints get their own database file and images cache, and each loaded waypoint is tagged
 * as the route type. The base constructor calls the overridden hooks, so both choices take effect
 * during construction.
 */
package nl.teltevex.topogps.database;

import android.content.Context;

import nl.teltevex.topogps.database.image.RouteWaypointImagesCache;
import nl.teltevex.topogps.waypoint.WaypointType;

/**
 * Cache for all routewaypoints.
 */

public class RouteWaypointCache extends WaypointCache {

	public RouteWaypointCache(Context context){
		super(context);
		automaticOrder = false;
		waypointType = WaypointType.ROUTE;
	}
	@Override
	protected void initImagesCache(Context context) {
		imagesCache = new RouteWaypointImagesCache(context);
	}

	@Override
	protected String getDatabaseName() {
		return "routewaypoints.db";
	}
}
