/*
 * Configures the shared transverse Mercator engine with a central meridian of 15 degrees and
 * otherwise the default scale, false easting, false northing, ellipsoid and datum, and switches
 * display to easting-northing order. isValidWGS84 limits accepted input to a latitude/longitude
 * box, the description and sample list feed generic projection code, and formatRD labels each
 * coordinate with a letter.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.tools.DoubleTools;

/*
 * SWEREF 99 TM with the coordinates displayed and formatted in easting-northing order.
 * */

public class ProjectionSWEREF99TMReversed extends ProjectionTransverseMercator {

    /**
     * Only lambda0, the bounds and the display order are overridden, so k0 stays 0.9996, X0
     * 500,000 and Y0 0, and the equator has northing 0. The value 15 is what
     * createProjectionParameters gives for zone 33 (6 * 32 - 177).
     */
    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();
        projPars.lambda0 = 15.0;
        projPars.minX = 200000;
        projPars.maxX = 1000000;
        projPars.minY = 6000000;
        projPars.maxY = 7800000;
        projPars.displayCoordinateOrder = CoordinateOrder.EASTING_NORTHING;
        return projPars;
    }

    public ProjectionSWEREF99TMReversed() {
        super(ProjectionID.SWEREF99TM_REVERSED, makeProjPars());
    }

    @Override
    public boolean isValidWGS84(DBPoint latlon) {
        // DBPoint x is the latitude and y the longitude here; every bound is inclusive, so exactly
        // 55.0 or 25.0 still passes.
        if (!WGSPoint.isValid(latlon)) return false;
        if (latlon.y < 10.0) return false;
        if (latlon.y > 25.0) return false;
        if (latlon.x < 55.0) return false;
        return !(latlon.x > 70.0);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> x = new ArrayList<>();
        // Each entry holds four space-separated numbers: latitude and longitude in degrees, then
        // the expected x and y.
        x.add("55 14 436032.58 6095248.71");
        x.add("59.5 18.2 681129.32 6600089.37");
        x.add("58.7 12.2 337766.17 6510035.85");
        x.add("64.3 18.4 664455.82 7134843.27");
        x.add("68.5 20.5 724703.21 7608655.87");
        return x;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "SW99";
        projectionDescription.shortDescription = "SWEREF99";
        projectionDescription.longDescription = "SWEREF 99 TM E-N";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_SE;
        return projectionDescription;
    }

    @Override
    public String formatRD(DBPoint p, int decimals) {
        // Puts x first with an E suffix, two spaces, then y with an N suffix. For example, x
        // 681129.32 and y 6600089.37 give the rounded x text plus E, then the rounded y text plus
        // N.
        return String.format(Locale.US,"%sE  %sN", DoubleTools.roundToString(p.x, decimals), DoubleTools.roundToString(p.y, decimals) );
    }

}
