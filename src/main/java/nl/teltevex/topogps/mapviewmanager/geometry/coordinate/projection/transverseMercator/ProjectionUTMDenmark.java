/*
 * Configures the shared transverse Mercator engine with central meridian 9 degrees and otherwise
 * the defaults (scale 0.9996, false easting 500,000 m, false northing 0, WGS84), using the default
 * easting-northing display. It supplies an accepted latitude/longitude box, five sample
 * conversions and the UTM zone 32 labels.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionUTMDenmark extends ProjectionTransverseMercator {

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();
        // The value 9 is what createProjectionParameters gives for zone 32 (6 * 31 - 177),
        // matching the labels below.
        projPars.lambda0 = 9.0;
        projPars.minX = 400000;
        projPars.maxX = 900000;
        projPars.minY = 6000000;
        projPars.maxY = 6500000;
        return projPars;
    }

    public ProjectionUTMDenmark() {
        super(ProjectionID.UTM_DENMARK, makeProjPars());
    }

    @Override
    public boolean isValidWGS84(DBPoint latlon) {
        // Latitude (x) 54.3 to 58.0 and longitude (y) 7.0 to 16.0, ends included. Points east of
        // 12 degrees, the zone's eastern edge at lambda0 + 3, still use the 9 degree meridian.
        if (!WGSPoint.isValid(latlon)) return false;
        if (latlon.x < 54.3) return false;
        if (latlon.x > 58.0) return false;
        if (latlon.y < 7.0) return false;
        return !(latlon.y > 16.0);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> x = new ArrayList<>();
        // Latitude, longitude, then expected x and y. The last entry, at longitude 14.89, lies
        // east of the zone and gives an x beyond 800,000.
        x.add("56.8 8.4 463356.24 6295283.76");
        x.add("57.5 10.3 577907.29 6373791.28");
        x.add("54.95 9.3 519214.39 6089268.67");
        x.add("55.13149 8.55787 471810.26 6109512.89");
        x.add("55.15 14.89 875137.80 6127330.45");
        return x;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "UTM32";
        projectionDescription.shortDescription = "UTM 32";
        projectionDescription.longDescription = "UTM zone 32";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_DK;
        return projectionDescription;
    }

}
