/*
 * Defines a south-polar Lambert conic conformal grid for the New Zealand country entry as
 * constants for the shared base class, which does the conversions. Its latitudes are negative, and
 * n, rho0 and rhoO are negative as well; latlon takes the absolute value of rho over rho0 before
 * applying the 1/n power. The acceptance box wraps across the 180 degree meridian, so its
 * longitude test combines two half-ranges with an or instead of using one interval.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

/**
 * Responsible for converting WGS to MSLC2000 (NewZealand) coordinates and vice versa.
 */
public class ProjectionMSLC2000 extends ProjectionLambertConicConformal {

    /**
     * The constants are precomputed, so n, rho0 and rhoO must be recomputed together if phi0,
     * phi1, phi2 or the GRS80 choice change.
     */
    private static ProjectionLambertParameters getProjectionParameters(){

        ProjectionLambertParameters parms = new ProjectionLambertParameters();

        parms.X0=7000000;
        parms.Y0=5000000;
        parms.phi1=-1.3380857598623195;//radians
        parms.phi2=-1.3846278732488346;//radians
        parms.phi0=-1.361356816555577;//radians
        // rd folds lambda - lambda0 into [-pi, pi] with IEEEremainder, so a longitude such as
        // -170, past the 180 degree meridian, gives a small angle instead of one near 2*pi.
        parms.lambda0=2.844886680750757;//radians
        parms.n=-0.978236290379506;
        parms.rhoO=-1359585.72647182;
        parms.rho0=-1.22378559138623E7;
        parms.minX=6800000;
        parms.maxX=7200000;
        parms.minY=4600000;
        parms.maxY=5400000;
        parms.ellipsoidType=EllipsoidType.GRS80;
        parms.displayCoordinateOrder=CoordinateOrder.EASTING_NORTHING;

        return parms;
    }

    public ProjectionMSLC2000(){
        super(ProjectionID.MSLC2000, DatumID.WGS84,getProjectionParameters());
    }

    @Override
    public boolean isValidWGS84(DBPoint pWGS84){
        // After the WGSPoint check, longitude passes if it is at least 150 or at most -150, so
        // 166.65 and -170 pass while 0 fails. Latitude must be above -90 and at most -60, so the
        // pole itself is excluded.
        if (!WGSPoint.isValid(pWGS84)){
            return false;
        }
        // the longitude range crosses the 180 degree meridian
        return (!(pWGS84.y < 150.000000) || !(pWGS84.y > -150.000000)) &&
                !(pWGS84.x > -60.000000) && !(pWGS84.x <= -90.000000);
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription result = new ProjectionDescription();
        result.shortDescription = "MSLC";
        result.longDescription = "MSLC 2000";
        result.localizedCountryNameResourceID = R.string.countryName_NZ;
        return result;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> result = new ArrayList<>();
        // Latitude -77.846 and longitude 166.65621 fall inside the accepted box and are paired
        // with X 7085888.09 and Y 5014507.02, inside the 6800000..7200000 and 4600000..5400000
        // window.
        result.add("-77.846 166.65621 7085888.09 5014507.02");
        result.add("-77.527 167.165 7100350.94 5049224.12");
        result.add("-77.18478 166.75721 7092988.56 5088007.74");
        result.add("-78.2291 162.0 6977224.88 4974234.33");
        result.add("-80.0144 156.98985 6883769.55 4769132.14");
        return result;
    }

}
