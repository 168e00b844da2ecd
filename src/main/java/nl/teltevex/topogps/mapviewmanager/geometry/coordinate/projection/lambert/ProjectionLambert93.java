/*
 * Describes the French Lambert 93 grid as constants for the shared Lambert conic conformal base
 * class, which carries out the projection math. This class adds only the WGS84 acceptance box,
 * sample points, a display name tied to the French country string and X/Y axis labels. Its grid
 * window is the widest of these subclasses, with minX at zero.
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
 * Responsible for converting WGS 84 coordinates into Lambert 93 coordinates and vice versa.
 */
public class ProjectionLambert93 extends ProjectionLambertConicConformal{

	private static ProjectionLambertParameters getProjectionParameters(){

		ProjectionLambertParameters parms = new ProjectionLambertParameters();

		// X0/Y0 is what rd returns at latitude phi0 on meridian lambda0. There dLambda is zero,
		// and as long as rhoO equals rho0*t0^n, rho equals rhoO, so Y = Y0 + rhoO - rhoO.
		parms.X0=700000;
		parms.Y0=6600000;
		parms.phi1=0.767944870877505;
		parms.phi2=0.8552113334772214;
		parms.phi0=0.8115781021773631;
		parms.lambda0=0.05235987755982988;
		parms.n=0.7256077651;
		parms.rho0=11754255.43;
		parms.rhoO=6055612.05;
		parms.maxX= 1300000;
		parms.minX= 0;
		parms.minY= 6000000;
		parms.maxY= 7200000;
		parms.displayCoordinateOrder=CoordinateOrder.EASTING_NORTHING;
		parms.ellipsoidType=EllipsoidType.WGS84;

		return parms;
	}

	public ProjectionLambert93(){
		super(ProjectionID.LAMBERT93,DatumID.WGS84,getProjectionParameters());
	}

	@Override
	public boolean isValidWGS84(DBPoint pWGS){
		if (!WGSPoint.isValid(pWGS)){
			return false;
		}
		// Accepts latitude 41.18..51.54 and longitude -9.62..10.3, bounds included. Longitudes
		// west of Greenwich are negative and pass, such as the sample -1.07.
		return !(pWGS.y < -9.620000) && !(pWGS.y > 10.300000) &&
				!(pWGS.x > 51.540000) && !(pWGS.x < 41.180000);
	}

	@Override
	public ArrayList<String> getWGSRDSampleStrings() {
		ArrayList<String> result = new ArrayList<>();
		// Latitude, longitude, X, Y. 652838.05 lies within 0..1300000 and 6744588.76 within
		// 6000000..7200000.
		result.add("47.8 2.37 652838.05 6744588.76");
		result.add("43.6 -1.07 371415.21 6286352.88");
		result.add("45.5 6.52 974807.37 6495074.45");
		return result;
	}

	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription result = new ProjectionDescription();
		result.shortDescription = "L93";
		result.longDescription = "Lambert 93";
		result.localizedCountryNameResourceID = R.string.countryName_FR;
		return result;
	}

	@Override
	public AxisTitles getAxisTitles() {
		// The order matches EASTING_NORTHING: X is easting, Y is northing.
		return new AxisTitles("X","Y");
	}

}
