/*
 * Defines the British national grid as a transverse Mercator on the Airy 1830 ellipsoid with the
 * OSGB36 datum, central meridian 2 degrees west, origin latitude 49 and false origin
 * 400000/-100000. Grid coordinates are limited to 700 km by 1300 km and WGS84 input to a box
 * around Great Britain. Grid coordinates are shown in the form produced by OSNGPoint, and the
 * standard grid type gets the matching OSNG grid.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.OSNGPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.OSNGGrid;

public class ProjectionOSNG extends ProjectionTransverseMercator {
    public ProjectionOSNG() {
        super(ProjectionID.OSNG, makeProjPars());
    }

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();

        // The scale factor on the central meridian is slightly below 1; changing it shifts every
        // conversion.
        projPars.k0 = 0.9996012717;
        projPars.X0 = 400000.0;
        projPars.Y0 = -100000.0;
        projPars.lambda0 = -2 - 0;
        projPars.phi0 = 49.0;
        projPars.ellipsoidType = EllipsoidType.AIRY_1830;
        projPars.datumID = DatumID.OSGB36;
        projPars.minX = 0.0;
        projPars.maxX = 700000.0;
        projPars.minY = 0.0;
        projPars.maxY = 1300000.0;

        return projPars;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs) {
        // After the general WGS check, longitude must be within -9..3.7 and latitude within
        // 49.7..61.5, inclusive.
        if (!WGSPoint.isValid(wgs)) return false;
        if (wgs.y > 3.7) return false;
        if (wgs.y < -9.0) return false;
        if (wgs.x < 49.7) return false;
        //noinspection RedundantIfStatement
        if (wgs.x > 61.5) return false;
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> result = new ArrayList<>();
        result.add("50.2 -4.74 204551.86 36924.55");
        result.add("51.23 0.46 571852.61 150742.92");
        result.add("54.8 -2.52 366668.25 545137.56");
        result.add("57.1 -7.24 82806.62 813199.48");
        // This point lies on the central meridian at -2, so its easting 400097.64 stays close to
        // the false easting 400000.
        result.add("53.98 -2 400097.64 453771.23");
        return result;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.shortDescription = "OSNG";
        projectionDescription.longDescription = "OS nat. grid.";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_GB;
        return projectionDescription;
    }

    @Override
    public String formatRD(DBPoint rd, int precision) {
        // The precision argument is ignored; the text comes entirely from OSNGPoint after it
        // receives the grid point.
        OSNGPoint osngPoint = new OSNGPoint();
        osngPoint.setRD(rd);
        return osngPoint.toString();
    }

    @Override
    public Grid getGrid(GridType gridType) {
        // Only the standard grid type has a grid here; every other type returns null.
        switch (gridType) {
            case STANDARD:
                return new OSNGGrid(getProjectionID());
            default:
                return null;
        }
    }
}
