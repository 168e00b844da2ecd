package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;

/**
 * Responsible for converting some Lambert Conformal Conic (LCC) projection to DB coordinates and vice versa
 *
 * Specific parameters are given in subclasses
 */
public class ProjectionLambertConicConformal extends ProjectionBase {

	// X en Y zijn in het project vertaald als respectievelijk Easting and Northing !
	private final double X0;
	private final double Y0;
	private final double rho0;
	private final double rhoO;
	private final double phi1;
	private final double phi2;
	private final double phi0;
	private final double n;
	private final double lambda0;

	/**
	 * Every value is copied into a final field, so later changes to pParms do not affect this
	 * projection.
	 */
	public ProjectionLambertConicConformal(ProjectionID pProjectionID,DatumID pDatumID,ProjectionLambertParameters pParms){
		super(pProjectionID,pDatumID,pParms.ellipsoidType,
				pParms.minX,pParms.maxX,
				pParms.minY,pParms.maxY, false,pParms.displayCoordinateOrder);

		this.X0=pParms.X0;//Coordinate toegekend aan de oorsprong (Y0-as kruist de lambda0 meridiaan bij de phi0 parallel)
		this.Y0=pParms.Y0;//Coordinate toegekend aan de oorsprong (Y0-as kruist de lambda0 meridiaan bij de phi0 parallel)
		this.rho0=pParms.rho0;
		this.rhoO=pParms.rhoO;
		this.phi1=pParms.phi1; //standaardparallel
		this.phi2=pParms.phi2; //standaardparallel
		this.phi0=pParms.phi0; //oorsprong
		this.n=pParms.n;
		this.lambda0=pParms.lambda0; //oorsprong
	}

	@Override
	public DBPoint rd(DBPoint pWGS84){
		// Input x is latitude and y is longitude, in degrees. Output X is easting and Y is
		// northing. eps is inherited from ProjectionBase.
		double lambda = pWGS84.y * Math.PI / 180; // degrees to rad
		double phi = pWGS84.x * Math.PI / 180;    // phi
		double t = Math.tan(-phi / 2 + Math.PI / 4) * Math.pow((1 + eps * Math.sin(phi)) / (1 - eps * Math.sin(phi)),eps / 2);
		double rho = rho0 * Math.pow(t,n);
		double dLambda = Math.IEEEremainder(lambda - lambda0, 2 * Math.PI); // within [-pi, pi]
		double X = X0 + rho * Math.sin(n * dLambda);
		// At phi0 and lambda0, rho equals rhoO, so the result is exactly (X0, Y0).
		double Y = Y0 + rhoO - rho * Math.cos(n * dLambda);
		return new DBPoint(X,Y);
	}

	/**
	 * One iteration step for the latitude (radians) belonging to t, starting from the previous estimate.
	 */
	private double phi(double phi_prev, double t) {
		double phi;
		double eps_sinf = eps * Math.sin(phi_prev);
		// The eccentricity factor is the inverse of the one in rd, so a converged phi reproduces
		// the t computed there.
		phi = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - eps_sinf) / (1 + eps_sinf),eps / 2));
		return phi;
	}

	/**
	 * Converts RD coordinates into WGS84 coordinates
	 */
	@Override
	public DBPoint latlon(DBPoint pRD){

		// Position relative to the origin of the projection
		double X_diff = pRD.x-this.X0;
		// This is the distance from the cone apex along the northing axis; it equals rhoO at the
		// origin.
		double Y_diff = this.rhoO-pRD.y+this.Y0;

		double rho = Math.sqrt((X_diff * X_diff) + (Y_diff * Y_diff));

		double dblTheta = Math.atan(X_diff / Y_diff) ;
		double dblLam = dblTheta / this.n ;
		double dblLambda =  ( dblLam + this.lambda0) * 180 / Math.PI;

		// abs covers a negative rho0, as in MSLC 2000. The square root above always gives a
		// non-negative rho.
		double t = Math.pow(Math.abs(rho / this.rho0), 1 / this.n);

		// phi graden, first try
		double dblLastPhi = 0;
		double dblPhi = phi(dblLastPhi, t);

		// iterate until converged, with at most 20 evaluations in total
		int loops = 1;
		// The loop stops once successive estimates differ by at most 0.00001 rad, or after 20
		// evaluations. An unconverged last estimate is returned as is.
		while ((Math.abs(dblPhi - dblLastPhi) > 0.00001) && (loops < 20)){
			dblLastPhi = dblPhi;
			dblPhi = phi(dblPhi,t);
			loops = loops + 1;
		}
		dblPhi = dblPhi * 180 / Math.PI;

		// The result holds latitude in x and longitude in y, the same order rd takes.
		return new DBPoint(dblPhi,dblLambda);

	}
}
