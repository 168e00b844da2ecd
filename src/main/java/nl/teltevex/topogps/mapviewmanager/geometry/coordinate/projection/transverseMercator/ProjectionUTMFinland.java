/*
 * Configures the shared transverse Mercator engine with central meridian 27 degrees and otherwise
 * default UTM values (scale 0.9996, false easting 500,000 m, no false northing, WGS84), using the
 * default easting-northing display. It defines the accepted latitude/longitude box, five sample
 * conversions and the TM35FIN labels.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionUTMFinland extends ProjectionTransverseMercator {

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();
        // The value 27 is what createProjectionParameters yields for zone 35 (6 * 34 - 177),
        // matching the labels below.
        projPars.lambda0 = 27.0;
        projPars.minX = 0;
        projPars.maxX = 800000;
        projPars.minY = 6600000;
        projPars.maxY = 7800000;
        return projPars;
    }

    public ProjectionUTMFinland() {
        super(ProjectionID.UTM_FINLAND, makeProjPars());
    }

    @Override
    public boolean isValidWGS84(DBPoint latlon) {
        // Latitude (x) 59.0 to 71.0 and longitude (y) 19.0 to 32.0, ends included.
        if (!WGSPoint.isValid(latlon)) return false;
        if (latlon.x < 59.0) return false;
        if (latlon.x > 71.0) return false;
        if (latlon.y < 19.0) return false;
        return !(latlon.y > 32.0);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> x = new ArrayList<>();
        // Each entry holds latitude, longitude, expected x and expected y. For example, longitude
        // 22.5 lies west of 27, so its x of 316898.39 is below the 500,000 m false easting.
        x.add("68.6 22.5 316898.39 7616460.41");
        x.add("67.3 28.8 577507.21 7465947.19");
        x.add("62.9 21.7 230848.53 6985540.68");
        x.add("62.7 30.85 696924.91 6958047.23");
        x.add("60.1 23.55 308206.36 6667556.05");
        return x;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "TM35";
        projectionDescription.shortDescription = "TM35FIN";
        projectionDescription.longDescription = "TM35FIN";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_FI;
        return projectionDescription;
    }

}
