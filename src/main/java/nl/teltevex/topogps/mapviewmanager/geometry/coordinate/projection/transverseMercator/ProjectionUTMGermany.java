/*
 * Configures the shared transverse Mercator engine with central meridian 9 degrees and all other
 * UTM defaults (scale 0.9996, false easting 500,000 m, false northing 0, WGS84), using the default
 * easting-northing display. It provides the accepted latitude/longitude box, five sample
 * conversions and the UTM zone 32 labels.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionUTMGermany extends ProjectionTransverseMercator {

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();
        // This is the zone 32 meridian (6 * 31 - 177 = 9). The projection parameters equal those
        // of ProjectionUTMDenmark, and only the bounds differ.
        projPars.lambda0 = 9.0;
        projPars.minX = 200000;
        projPars.maxX = 1000000;
        projPars.minY = 5200000;
        projPars.maxY = 6100000;
        return projPars;
    }

    public ProjectionUTMGermany() {
        super(ProjectionID.UTM_GERMANY, makeProjPars());
    }

    @Override
    public boolean isValidWGS84(DBPoint latlon) {
        // Latitude (x) 47.0 to 55.0 and longitude (y) 5.5 to 15.5, ends included.
        if (!WGSPoint.isValid(latlon)) return false;
        if (latlon.x < 47.0) return false;
        if (latlon.x > 55.0) return false;
        if (latlon.y < 5.5) return false;
        return !(latlon.y > 15.5);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> x = new ArrayList<>();
        // Each entry holds latitude, longitude, expected x and expected y. At longitudes 12.4 and
        // 12.5 the x exceeds 700,000 because those points lie more than 3 degrees east of the
        // meridian.
        x.add("53 7.5 399337.60 5873322.97");
        x.add("54.4 9.6 538951.49 6028193.18");
        x.add("52.3 12.4 731814.10 5799850.81");
        x.add("47.9 12.5 761572.10 5311117.10");
        x.add("47.8 8.1 432605.24 5294463.58");
        return x;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "UTM32";
        projectionDescription.shortDescription = "UTM 32";
        projectionDescription.longDescription = "UTM zone 32";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_DE;
        return projectionDescription;
    }

}
