/*
 * Defines the Belgian Lambert 2008 grid as a fixed parameter set for the shared Lambert conic
 * conformal base class, which performs both conversions. This class limits accepted WGS84
 * positions to a latitude/longitude box and supplies sample points and a short and long name tied
 * to the Belgian country string. It labels the axes X then Y to match its easting-first display
 * order, and unlike the Estonian grid it uses the WGS84 ellipsoid.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.AxisTitles;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

/**
 * Responsible for converting WGS 84 coordinates into Lambert 08 coordinates and vice versa.
 */
public class ProjectionLambert2008 extends ProjectionLambertConicConformal{

	/**
	 * n, rho0 and rhoO are hard-coded to match phi0, phi1, phi2 and the WGS84 ellipsoid. Editing
	 * only those inputs leaves the conversion using the old cone constants.
	 */
	private static ProjectionLambertParameters getProjectionParameters(){

		ProjectionLambertParameters parms = new ProjectionLambertParameters();

		parms.X0=649328;
		parms.Y0=665262;
		parms.phi1=0.8930268006037652;//radians
		parms.phi2=0.8697557439105077;//radians
		parms.phi0=0.8865891245689632;//radians
		parms.lambda0=0.0760826691;//radians
		parms.n=0.7716421857;
		parms.rhoO=5.23463699702528E06;
		parms.rho0=1.156555822499551E07;
		// The grid window starts well above zero on both axes and is passed to ProjectionBase as
		// the projected bounds.
		parms.minX=521919;
		parms.maxX=800000;
		parms.minY=520000;
		parms.maxY=745000;
		parms.ellipsoidType=EllipsoidType.WGS84;
		parms.displayCoordinateOrder=CoordinateOrder.EASTING_NORTHING;

		return parms;
	}

	public ProjectionLambert2008(){
		super(ProjectionID.LAMBERT2008, DatumID.WGS84,getProjectionParameters());
	}

	@Override
	public boolean isValidWGS84(DBPoint pWGS84){
		if (!WGSPoint.isValid(pWGS84)){
			return false;
		}
		// Latitude (x) must lie in 49.49..51.51 and longitude (y) in 2.54..6.42, bounds included.
		// The sample 50.8/4.62 passes, while 52/4 fails on latitude.
		return !(pWGS84.y < 2.540000) && !(pWGS84.y > 6.420000) &&
				!(pWGS84.x > 51.510000) && !(pWGS84.x < 49.490000);
	}

	@Override
	public ArrayList<String> getWGSRDSampleStrings() {
		ArrayList<String> result = new ArrayList<>();
		// The format is latitude, longitude, X, Y. For example, 50.8/4.62 is paired with X
		// 667712.00 and Y 665537.34, both inside the minX..maxX and minY..maxY window.
		result.add("50.8 4.62 667712.00 665537.34");
		result.add("51.05 2.77 537899.60 694508.17");
		result.add("50.3 6.2 780459.86 611514.33");
		result.add("51.1 5.56 733434.19 699558.15");
		result.add("51.28 4.655 669966.60 718944.62");
		return result;
	}

	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription result = new ProjectionDescription();
		result.shortDescription = "L08";
		result.longDescription = "Lambert 2008";
		result.localizedCountryNameResourceID = R.string.countryName_BE;
		return result;
	}

	@Override
	public AxisTitles getAxisTitles() {
		// The order follows the easting-first display order set in the parameters.
		return new AxisTitles("X","Y");
	}

}
