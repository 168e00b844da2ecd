/*
 * Sets up a transverse Mercator grid on the GRS80 ellipsoid with central meridian 15 degrees,
 * scale 0.9999 and a false northing of minus 5,000,000 m, displayed in northing-easting order.
 * Accepted WGS84 input is a small latitude/longitude box, and no sample conversions are supplied.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionSlovenia1996 extends ProjectionTransverseMercator {
    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();
        projPars.lambda0 = 15.0;
        projPars.k0 = 0.9999;
        projPars.ellipsoidType = EllipsoidType.GRS80;
        projPars.X0 = 500000;
        // rd adds this negative false northing after scaling. A raw northing of 5,100,000 m
        // therefore comes out as 100,000 m, which falls within the y bounds of 0 to 200,000.
        projPars.Y0 = -5000000;
        projPars.minX = 300000;
        projPars.maxX = 700000;
        projPars.minY = 0;
        projPars.maxY = 200000;
        projPars.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
        return projPars;
    }

    public ProjectionSlovenia1996() {
        super(ProjectionID.SLOVENIA96, makeProjPars());
    }

    @Override
    public boolean isValidWGS84(DBPoint latlon) {
        // Latitude (x) must lie in 45.42 to 46.88 and longitude (y) in 13.38 to 16.61, ends
        // included.
        if (!WGSPoint.isValid(latlon)) return false;
        if (latlon.x < 45.42) return false;
        if (latlon.x > 46.88) return false;
        if (latlon.y < 13.38) return false;
        return !(latlon.y > 16.61);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        // Returns a new empty list, so callers get no sample pairs to check against.
        return new ArrayList<>();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "D96";
        projectionDescription.shortDescription = "D96";
        projectionDescription.longDescription = "D96";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_SI;
        return projectionDescription;
    }

}
