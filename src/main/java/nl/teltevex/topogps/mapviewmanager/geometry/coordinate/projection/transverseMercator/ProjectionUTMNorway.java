/*
 * Defines a transverse Mercator projection on the 15° central meridian, limited to a Norway area,
 * by handing fixed parameters to ProjectionTransverseMercator and overriding its validity, sample
 * and description hooks.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionUTMNorway extends ProjectionTransverseMercator {

	/**
	 * Only the central meridian and the projected bounds are set, and every other parameter keeps
	 * its ProjectionParameters default; eastings may run from -200 km to 1200 km and northings
	 * from 6400 km to 9000 km.
	 */
	private static ProjectionParameters makeProjPars () {
		ProjectionParameters projPars = new ProjectionParameters();
		projPars.lambda0=15.0;
		projPars.minX=-200e3;
		projPars.maxX=+1200e3;
		projPars.minY=+6400e3;
		projPars.maxY=+9000e3;
		return projPars;
	}
	
	public ProjectionUTMNorway (){
		super(ProjectionID.UTM_NORWAY, makeProjPars());
	}
	
	@Override
	public boolean isValidWGS84(DBPoint latlon) {
		if (!WGSPoint.isValid(latlon)){
			return false;
		}
		// x is treated as latitude (57 to 85) and y as longitude (0 to 32); a point passes only if
		// WGSPoint.isValid accepts it and it lies inside both closed ranges.
		if (latlon.x < 57.0){
			return false;
		}
		if (latlon.x > 85.0){
			return false;
		}
		if (latlon.y < 0.0){
			return false;
		}
		if (latlon.y > 32.0){
			return false;
		}
		return true;
	}

	@Override
	public ArrayList<String> getWGSRDSampleStrings() {
		return new ArrayList<>();  
	}

	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription d  = new ProjectionDescription();
		
		d.veryShortDescription="UTM33";
		d.shortDescription = "UTM 33";
		d.longDescription = "UTM zone 33";
		d.localizedCountryNameResourceID = R.string.countryName_NO;
		return d;
	}
}
