/*
 * Defines the main New Zealand Transverse Mercator grid, with central meridian 173 degrees, false
 * easting 1600000 and false northing 10000000, and passes the parameters to
 * ProjectionTransverseMercator through a static builder. There are two WGS84 checks: isValidWGS84
 * marks a band that wraps across the antimeridian, while isProjectableWGS84 accepts a much wider
 * area. The class also supplies three reference conversions and prints coordinates northing first,
 * with N and E suffixes.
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

public class ProjectionNZTM2000 extends ProjectionTransverseMercator {
    public ProjectionNZTM2000(){
        super(ProjectionID.NZTM2000,makeProjPars());
    }

    /**
     * k0 and ellipsoidType are not set here, so both keep whatever ProjectionParameters starts
     * with. Eastings run 1000000..2500000 and northings 4000000..6500000.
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
        projectionParameters.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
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
    public boolean isProjectableWGS84(DBPoint wgs84Point) {
        // This test is looser than isValidWGS84. Longitude must be at or beyond 100 in either
        // direction, and latitude must lie in -65..0 inclusive. A point at latitude -10 and
        // longitude 120 passes here but fails isValidWGS84.
        if(wgs84Point.y < 100.0 && wgs84Point.y > -100.0){
            return false;
        }
        if(wgs84Point.x < -65.0){
            return false;
        }
        if(wgs84Point.x > 0.0){
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> sampleStrings = new ArrayList<>();

        // Each sample holds latitude, longitude, easting and northing, separated by spaces. Every
        // easting and northing falls inside this grid's X and Y limits.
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
        description.longDescription = "NZTM 2000 N-E";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }

    @Override
    public String formatRD(DBPoint rdPoint, int decimals) {
        // Northing (y) comes first with an N suffix, then two spaces, then easting (x) with an E
        // suffix. Both numbers are rounded to the given decimals by DoubleTools.roundToString, so
        // the first sample reads as northing 5045732.35 followed by easting 1273038.02.
        return String.format(Locale.US,"%sN  %sE", DoubleTools.roundToString(rdPoint.y, decimals), DoubleTools.roundToString(rdPoint.x, decimals));
    }
}
