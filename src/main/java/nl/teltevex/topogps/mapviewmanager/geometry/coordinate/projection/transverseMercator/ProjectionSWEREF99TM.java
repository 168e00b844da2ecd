/*
 * Sets up SWEREF 99 TM as a transverse Mercator on central meridian 15 degrees east, leaving the
 * other parameters at the ProjectionParameters defaults. The grid box is 200000..1000000 east by
 * 6000000..7800000 north, displayed northing first. WGS84 input is limited to the same box around
 * Sweden as RT90, and formatted coordinates carry N and E suffixes.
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

public class ProjectionSWEREF99TM extends ProjectionTransverseMercator {
    public ProjectionSWEREF99TM() {
        super(ProjectionID.SWEREF99TM, makeProjPars());
    }

    private static ProjectionParameters makeProjPars() {
        ProjectionParameters projPars = new ProjectionParameters();

        projPars.lambda0 = +15.0;
        projPars.minX = 200000.0;
        projPars.maxX = 1000000.0;
        projPars.minY = 6000000.0;
        projPars.maxY = 7800000.0;
        projPars.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;

        return projPars;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs) {
        // The general WGS check runs first, then longitude must be in 10..25 and latitude in
        // 55..70, inclusive.
        if (!WGSPoint.isValid(wgs)) return false;
        if (wgs.y < 10.0) return false;
        if (wgs.y > 25.0) return false;
        if (wgs.x < 55.0) return false;
        if (wgs.x > 70.0) return false;
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> result = new ArrayList<>();
        // Each string lists latitude, longitude, easting and northing in that order.
        result.add("55 14 436032.58 6095248.71");
        result.add("59.5 18.2 681129.32 6600089.37");
        result.add("58.7 12.2 337766.17 6510035.85");
        result.add("64.3 18.4 664455.82 7134843.27");
        result.add("68.5 20.5 724703.21 7608655.87");
        return result;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription projectionDescription = new ProjectionDescription();
        projectionDescription.veryShortDescription = "SW99";
        projectionDescription.shortDescription = "SWEREF99";
        projectionDescription.longDescription = "SWEREF 99 TM N-E";
        projectionDescription.localizedCountryNameResourceID = R.string.countryName_SE;
        return projectionDescription;
    }

    @Override
    public String formatRD(DBPoint rd, int precision) {
        // Northing comes first with an N suffix, then two spaces, then easting with an E suffix.
        // For the point 681129.32/6600089.37 at precision 2 this gives text like 6600089.37N
        // 681129.32E, with the rounding done by DoubleTools.
        return String.format(Locale.US, "%sN  %sE", DoubleTools.roundToString(rd.y, precision), DoubleTools.roundToString(rd.x, precision));
    }

}
