/*
 * Defines the Estonian grid as a fixed set of Lambert conic conformal constants handed to the
 * shared base class, which performs the forward and inverse conversions. This class adds only a
 * latitude/longitude acceptance box, sample points, a name tied to the Estonian country string and
 * axis labels. It uses the GRS80 ellipsoid and displays northing before easting, so its labels are
 * given Y first.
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
 * Responsible for converting WGS to L-EST97 (Estonia) coordinates and vice versa.
 */
public class ProjectionEstonia1997 extends ProjectionLambertConicConformal {

	/**
	 * Built anew on each call. n, rho0 and rhoO are literals rather than values derived by
	 * calculateStaticParameters, so changing phi0, phi1, phi2 or the ellipsoid also means
	 * recomputing those three.
	 */
	private static ProjectionLambertParameters getProjectionParameters(){

		ProjectionLambertParameters parms = new ProjectionLambertParameters();

		parms.X0=500000;
		parms.Y0=6375000;
		parms.phi1=1.0355620228499691;
		parms.phi2=1.0122909661567112;
		parms.phi0=1.0038706937816004;
		parms.lambda0=0.41887902047863906;
		parms.n=0.8541758580870664;
		parms.rhoO=4.0202054786090907E06;
		parms.rho0=1.1473298038472377E07;
		// Bounds of the projected grid, passed on to ProjectionBase and separate from the box
		// checked in isValidWGS84.
		parms.minX= 200000;
		parms.maxX= 800000;
		parms.minY= 6300000;
		parms.maxY= 6700000;
		parms.displayCoordinateOrder=CoordinateOrder.NORTHING_EASTING;
		parms.ellipsoidType=EllipsoidType.GRS80;

		return parms;
	}

	public ProjectionEstonia1997(){
		super(ProjectionID.ESTONIA97,DatumID.WGS84,getProjectionParameters());
	}

	@Override
	public boolean isValidWGS84(DBPoint pWGS){
		if (!WGSPoint.isValid(pWGS)){
			return false;
		}
		// x is latitude and y is longitude, as rd reads them. The bounds are inclusive, so 58/22
		// passes and 60.1/24 fails.
		return !(pWGS.y < 20.30000) && !(pWGS.y > 28.300000) &&
				!(pWGS.x > 60.000000) && !(pWGS.x < 57.500000);

	}

	@Override
	public ArrayList<String> getWGSRDSampleStrings() {
		ArrayList<String> result = new ArrayList<>();
		// Each entry is latitude, longitude, then X and Y inside the grid bounds, e.g. X 381751.80
		// lies between 200000 and 800000.
		result.add("58 22 381751.80 6430497.88");
		result.add("59 23 442529.75 6540544.05");
		result.add("59.5 24 500000.00 6595814.67");
		result.add("57.6 27 679331.35 6388194.01");
		return result;
	}

	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription result = new ProjectionDescription();
		result.shortDescription = "E97";
		result.longDescription = "Estonia 1997";
		result.localizedCountryNameResourceID = R.string.countryName_EE;
		return result;
	}

	@Override
	public AxisTitles getAxisTitles() {
		return new AxisTitles("Y","X");
	}
}
