/*
 * Sets up a GRS80 Transverse Mercator grid, listed under the New Zealand country name, on central
 * meridian 166 degrees. The parameters come from a static builder that feeds the superclass
 * constructor. The overrides accept WGS84 points within a degree of that meridian and inside a
 * latitude strip, give no sample conversions and label the grid AuITM 2000.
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

public class ProjectionAucklandIslandTM2000 extends ProjectionTransverseMercator {
    public ProjectionAucklandIslandTM2000(){
        super(ProjectionID.AUCKLAND_ISLAND_TM2000,makeProjPars());
    }

    /**
     * With X0 of 3500000, a point on the central meridian projects to easting 3500000, the middle
     * of the 3400000..3600000 limit. Northings are held to 4300000..4700000 and displayed before
     * eastings.
     */
    private static ProjectionParameters makeProjPars(){
        ProjectionParameters projectionParameters = new ProjectionParameters();
        projectionParameters.X0 = 3500000;
        projectionParameters.Y0 = 10000000;
        projectionParameters.lambda0 = 166.0;
        projectionParameters.k0  = 1.0;
        projectionParameters.ellipsoidType = EllipsoidType.GRS80;
        projectionParameters.minX =  3400000.0;
        projectionParameters.maxX = 3600000.0;
        projectionParameters.minY = 4300000;
        projectionParameters.maxY = 4700000;
        projectionParameters.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
        return projectionParameters;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs84Point) {
        // A plain range, as 165..167 does not cross the antimeridian. The box holds the Auckland
        // Islands and the Snares inside the grid's easting and northing box.
        if(wgs84Point.y < 165.0 || wgs84Point.y > 167.0){
            return false;
        }
        // Latitude must lie in -51.2..-47.9 inclusive.
        if(wgs84Point.x < -51.2){
            return false;
        }
        // Both latitude bounds are inclusive, so -47.9 itself passes while -47.89 is rejected.
        if(wgs84Point.x > -47.9){
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        // Each call returns a new, empty list, because this grid has no reference conversions.
        return new ArrayList<>();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        // Each call fills a new description object with the three AuITM labels and the New Zealand
        // country-name resource.
        ProjectionDescription description = new ProjectionDescription();
        description.veryShortDescription = "AuITM";
        description.shortDescription = "AuITM 2000";
        description.longDescription = "AuITM 2000";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }
}
