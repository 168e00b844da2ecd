/*
 * Lists the screenshot scenes, each named by a lower-case PNG file name, so GPS_OSM gives
 * gps_osm.png.
 */
package nl.teltevex.topogps.main.screenshotmaker;

import java.util.Locale;

public enum AppScreenshotType {
	GPS,
	ROUTE,
	RECORD,
	PLAN,
	WAYPOINT,
	PAY,
	SUBMAPS_DE,
	GPS_OSM;

	public String getFilename(){
		return this.name().toLowerCase(Locale.US)+".png";
	}
}
