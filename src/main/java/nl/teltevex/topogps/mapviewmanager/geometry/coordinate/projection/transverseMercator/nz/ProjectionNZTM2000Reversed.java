/*
 * Repeats the main New Zealand Transverse Mercator grid under its own ProjectionID, with the same
 * parameters, validity band and samples, and changes only the order in which coordinates are
 * shown. displayCoordinateOrder is EASTING_NORTHING, formatRD prints x before y, and the long
 * description ends in E-N, so the two variants can be told apart by name.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionTransverseMercator;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionNZTM2000Reversed extends ProjectionTransverseMercator {
    public ProjectionNZTM2000Reversed(){
        super(ProjectionID.NZTM2000_REVERSED,makeProjPars());
    }

    /**
     * Only displayCoordinateOrder differs from the northing-first grid, and k0 and ellipsoidType
     * are again left unset. Changing any other value here would make the two variants project the
     * same point to different coordinates.
     */
    private static ProjectionParameters makeProjPars(){
        ProjectionParameters projectionParameters = new ProjectionParameters();
        projectionParameters.X0 = 1600000;
        projectionParameters.Y0 = 10000000;
        projectionParameters.lambda0 = 173.0;
        projectionParameters.minX =  1000000.0;
        projectionParameters.maxX = 2500000.0;
        projectionParameters.minY = 4000000;
        projectionParameters.maxY = 6500000;
        projectionParameters.displayCoordinateOrder = CoordinateOrder.EASTING_NORTHING;
        return projectionParameters;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs84Point) {
        // Longitude range wraps around the antimeridian
        if(wgs84Point.y < 166.33 && wgs84Point.y > -170.0){
            return false;
        }
        // Latitude must lie in -57.4..-34.0 inclusive.
        if(wgs84Point.x < -57.4){
            return false;
        }
        if(wgs84Point.x > -34.0){
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> sampleStrings = new ArrayList<>();

        // The samples keep the order latitude, longitude, easting, northing, even though this
        // variant displays easting first.
        sampleStrings.add("-44.66725 168.87539 1273038.02 5045732.35");
        sampleStrings.add("-37.88883 178.10095 2048671.61 5794235.45");
        sampleStrings.add("-34.49468 172.66493 1569237.47 6182941.73");

        return sampleStrings;
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription description = new ProjectionDescription();
        description.veryShortDescription = "NZTM";
        description.shortDescription = "NZTM 2000";
        description.longDescription = "NZTM 2000 E-N";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }

    @Override
    public String formatRD(DBPoint rdPoint, int decimals) {
        // x is printed first with an E suffix, then two spaces, then y with an N suffix, the
        // reverse of the northing-first grid. The first sample reads as easting 1273038.02
        // followed by northing 5045732.35.
        return String.format(Locale.US,"%sE  %sN", DoubleTools.roundToString(rdPoint.x, decimals), DoubleTools.roundToString(rdPoint.y, decimals));
    }
}
