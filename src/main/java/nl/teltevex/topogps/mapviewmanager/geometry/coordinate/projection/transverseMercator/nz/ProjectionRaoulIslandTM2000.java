/*
 * Sets up a GRS80 Transverse Mercator grid, listed under the New Zealand country name, on central
 * meridian -178 degrees, with false easting 3500000 and false northing 10000000. A static builder
 * supplies the parameters to the superclass constructor. The overrides keep WGS84 input to a small
 * box, return no samples and label the grid RITM 2000, with northing shown first.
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

public class ProjectionRaoulIslandTM2000 extends ProjectionTransverseMercator {
    public ProjectionRaoulIslandTM2000(){
        super(ProjectionID.RAOUL_ISLAND_TM2000,makeProjPars());
    }

    /**
     * Each field is written once, so the order of these assignments has no effect. Eastings are
     * bounded to 3400000..3600000 and northings to 6500000..6800000.
     */
    private static ProjectionParameters makeProjPars(){
        ProjectionParameters projectionParameters = new ProjectionParameters();
        projectionParameters.X0 = 3500000;
        projectionParameters.Y0 = 10000000;
        projectionParameters.k0  = 1.0;
        projectionParameters.lambda0 = -178.0;
        projectionParameters.ellipsoidType = EllipsoidType.GRS80;
        projectionParameters.minX =  3400000.0;
        projectionParameters.maxX = 3600000.0;
        projectionParameters.minY = 6500000;
        projectionParameters.maxY = 6800000;
        projectionParameters.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
        return projectionParameters;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs84Point) {
        // Longitude must be within one degree of -178: -178.5 passes and -176.9 fails. The range
        // stops short of -180, so no wrap is needed.
        if(wgs84Point.y < -179.0 || wgs84Point.y > -177.0){
            return false;
        }
        // Latitude must lie in -31.6..-28.8 inclusive; -30.0 passes and -28.7 fails.
        if(wgs84Point.x < -31.6){
            return false;
        }
        if(wgs84Point.x > -28.8){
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
        ProjectionDescription description = new ProjectionDescription();
        description.veryShortDescription = "RITM";
        description.shortDescription = "RITM 2000";
        description.longDescription = "RITM 2000";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }
}
