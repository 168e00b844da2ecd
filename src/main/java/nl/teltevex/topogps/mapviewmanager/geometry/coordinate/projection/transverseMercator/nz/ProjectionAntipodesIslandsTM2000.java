/*
 * Sets up a Transverse Mercator grid on GRS80, listed under the New Zealand country name, with
 * central meridian 179 degrees, false easting 3500000 and false northing 10000000. The parameters
 * are built in a static method whose result goes straight to the ProjectionTransverseMercator
 * constructor, so that method runs before any instance exists and cannot read instance fields. The
 * overrides then answer which WGS84 points belong to the grid, give an empty sample list and label
 * the grid AntITM, with northing shown before easting.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionTransverseMercator;

public class ProjectionAntipodesIslandsTM2000 extends ProjectionTransverseMercator {
    public ProjectionAntipodesIslandsTM2000(){
        super(ProjectionID.ANTIPODES_ISLANDS_TM2000,makeProjPars());
    }

    /**
     * Builds a new parameter set on each call. Eastings (X) are bounded to 3400000..3550000 and
     * northings (Y) to 4400000..4800000, and k0 of 1.0 keeps scale true along the central
     * meridian.
     */
    private static ProjectionParameters makeProjPars(){
        ProjectionParameters projectionParameters = new ProjectionParameters();
        projectionParameters.X0 = 3500000;
        projectionParameters.Y0 = 10000000;
        projectionParameters.lambda0 = 179.0;
        projectionParameters.k0  = 1.0;
        projectionParameters.ellipsoidType = EllipsoidType.GRS80;
        projectionParameters.minX =  3400000.0;
        projectionParameters.maxX = 3550000.0;
        projectionParameters.minY = 4400000;
        projectionParameters.maxY = 4800000;
        projectionParameters.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
        return projectionParameters;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs84Point) {
        // Valid longitudes lie east of 176 degrees, up to the antimeridian
        if(wgs84Point.y < 176.0 && wgs84Point.y > -180.0){
            return false;
        }
        // Latitude is held in x and must lie in -50..-45 inclusive, so -47.5 passes and -51.0
        // fails.
        if(wgs84Point.x < -50.0){
            return false;
        }
        if(wgs84Point.x > -45.0){
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        // No reference conversions are given, so each call returns a new, empty list.
        return new ArrayList<>();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription description = new ProjectionDescription();
        description.veryShortDescription = "AntITM";
        description.shortDescription = "AntITM 2000";
        description.longDescription = "AntITM 2000";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }
}
