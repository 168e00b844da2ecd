/*
 * Sets up a transverse Mercator grid on GRS80 with central meridian -7 degrees, scale 0.999997,
 * false easting 200,000 m and false northing minus 6,000,000 m, keeping the default
 * easting-northing display. The accepted input box is small, and no sample conversions are given.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionUTMFaroe extends ProjectionTransverseMercator {

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();
        projPars.lambda0 = -7;
        projPars.k0 = 0.999997;
        projPars.X0 = 200000;
        // rd adds this after scaling, so a raw northing of 6,850,000 m becomes 850,000 m, inside
        // the y bounds of 600,000 to 1,800,000.
        projPars.Y0 = -6000000;
        projPars.ellipsoidType = EllipsoidType.GRS80;
        projPars.minX = 0;
        projPars.maxX = 800000;
        projPars.minY = 600000;
        projPars.maxY = 1800000;
        return projPars;
    }

    public ProjectionUTMFaroe() {
        super(ProjectionID.FAROE_TM, makeProjPars());
    }

    @Override
    public boolean isValidWGS84(DBPoint latlon) {
        // Latitude (x) 61.3 to 62.5 and longitude (y) -7.9 to -6.0, ends included.
        if (!WGSPoint.isValid(latlon)) return false;
        if (latlon.x < 61.3) return false;
        if (latlon.x > 62.5) return false;
        if (latlon.y < -7.9) return false;
        return !(latlon.y > -6.0);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        // Returns a new empty list, so there are no sample pairs for this grid.
        return new ArrayList<>();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "FTM";
        projectionDescription.shortDescription = "FTM";
        projectionDescription.longDescription = "Faroe TM";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_FO;
        return projectionDescription;
    }

}
