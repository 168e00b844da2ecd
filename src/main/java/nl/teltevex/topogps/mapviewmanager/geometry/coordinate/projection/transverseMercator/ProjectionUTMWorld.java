/*
 * Handles UTM zones as one projection by folding each zone onto the parent's zone 31 projection
 * (central meridian 3°) and carrying the zone number as millions added to the easting. rd shifts
 * the longitude into zone 31, projects, then adds the zone prefix; latlon strips the prefix,
 * inverts, and shifts the longitude back, so the two must stay in step. Text output goes through
 * UTM_WGS_Convertor.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTM_WGS_Convertor;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.UTMGrid;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionUTMWorld extends ProjectionTransverseMercator {

	private static ProjectionParameters makeProjPars () {
		ProjectionParameters projPars = new ProjectionParameters();
		projPars.lambda0=3.0;
		// minX 0 and maxX 64.9e6 leave room for prefixed eastings through zone 60, such as
		// 60,500,000.
		projPars.minX=0;
		projPars.maxX=64.9e6;
		projPars.minY=-10e6;
		projPars.maxY=+10e6;
		return projPars;
	}
	
	public ProjectionUTMWorld (){
		super(ProjectionID.UTM_WORLD, makeProjPars());
	}

	@Override
	public DBPoint latlon(DBPoint rdxy) {
		// the zone number is encoded in the millions of the easting
		int zone = (int)Math.floor(rdxy.x/1.0e6);
		rdxy = new DBPoint(rdxy.x-1000000*zone,rdxy.y);
		DBPoint latlon =  super.latlon(rdxy);
		double lon = latlon.x;
		// Example: x of 32,400,000 gives zone 32, so the parent sees easting 400,000, and the
		// longitude it returns, after DoubleTools.bound with limits 0 and 6, gets (32-31)*6 = 6
		// added.
		double lat = ((zone-31)*6)  + DoubleTools.bound(latlon.y,0, 6);
		return new DBPoint(lon,lat);
	}
	@Override
	public DBPoint rd(DBPoint latlon) {
		// Zones are 6° bands starting at -180: longitude 10 gives 1 + floor(190/6) = 32, and 10 -
		// 6 = 4 is projected as if it were in zone 31.
		int zone = 1 + (int)Math.floor((latlon.y+180.0)/6.0);
		DBPoint rdxy = super.rd(new DBPoint(latlon.x,latlon.y - ((zone-31)*6.0)));
		return new DBPoint(rdxy.x+1000000*zone,rdxy.y);
	}
	
	@Override
	public boolean isValidWGS84(DBPoint wgspt) {
		if (!WGSPoint.isValid(wgspt)){
			return false;
		}
		if (wgspt.x < -80.0){
			return false;
		}
		// x is latitude here; the accepted range is -80 inclusive to 84 exclusive.
		if (wgspt.x >=  84.0){
			return false;
		}
		return true;
	}

	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription d  = new ProjectionDescription();
		
		d.veryShortDescription="UTM";
		d.shortDescription = "UTM";
		d.longDescription = "UTM";
		d.localizedCountryNameResourceID = 0;  // no country
		return d;
	}
	
	@Override
	public String formatWGS(DBPoint wgsxy) {
		UTMPoint utmp = UTM_WGS_Convertor.getInstance().utm(wgsxy);
		if (utmp == null){
			return null;
		} else {
			return utmp.toString();
		}
	}
	
	@Override
	public Grid getGrid (GridType gridType){
		// Only the STANDARD grid type yields a UTMGrid; any other type gets null.
		switch (gridType){
		case STANDARD:
			return new UTMGrid(getProjectionID());
		}
		return null;
	}
	
}
