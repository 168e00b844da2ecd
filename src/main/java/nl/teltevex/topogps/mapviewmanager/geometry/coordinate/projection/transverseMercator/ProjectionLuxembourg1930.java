/*
 * Sets up the Luxembourg 1930 transverse Mercator grid on the International 1924 ellipsoid and the
 * LUXEMBOURG_1930 datum, with scale factor 1 and false origin 80000/100000, and accepts a 200 km
 * square of grid coordinates. WGS84 input is limited to a small box around the country, and the
 * class supplies reference conversion pairs plus LU30 descriptions.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionLuxembourg1930 extends ProjectionTransverseMercator {
    public ProjectionLuxembourg1930() {
        super(ProjectionID.LUXEMBOURG1930, makeProjPars());
    }

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();

        projPars.k0 = 1.0;
        projPars.X0 = 80000.0;
        projPars.Y0 = 100000.0;
        // The central meridian is 6 degrees 10 minutes, about 6.1667 in decimal degrees. Points
        // west of it get eastings below 80000, as the sample at longitude 6.0 shows with 67897.29.
        projPars.lambda0 = 6 + 10 / 60.0;
        projPars.phi0 = 49.83333333333334;
        projPars.ellipsoidType = EllipsoidType.INTERNATIONAL_1924;
        projPars.datumID = DatumID.LUXEMBOURG_1930;
        projPars.minX = 0.0;
        projPars.maxX = 200000.0;
        projPars.minY = 0.0;
        projPars.maxY = 200000.0;

        return projPars;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs) {
        // The general WGS validity check runs first. Then longitude must lie in 5.7..6.6 and
        // latitude in 49.4..50.2, both ends inclusive.
        if (!WGSPoint.isValid(wgs)) return false;
        if (wgs.y < 5.7) return false;
        if (wgs.y > 6.6) return false;
        if (wgs.x < 49.4) return false;
        //noinspection RedundantIfStatement
        if (wgs.x > 50.2) return false;
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> result = new ArrayList<>();
        // Each string lists latitude, longitude, easting and northing in that order.
        result.add("49.55747 5.86204 57854.33 69243.47");
        result.add("50.14 6.00 67980.56 134005.14");
        result.add("49.805 6.0 67897.29 96743.34");
        result.add("49.75 6.43 98872.60 90645.67");
        result.add("49.52 6.32 90997.18 65042.49");
        return result;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.shortDescription = "LU30";
        projectionDescription.longDescription = "LU 1930";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_LU;
        return projectionDescription;
    }

}
