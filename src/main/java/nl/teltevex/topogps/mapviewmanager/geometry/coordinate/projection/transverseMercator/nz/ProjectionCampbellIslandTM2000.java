/*
 * Sets up a GRS80 Transverse Mercator grid, listed under the New Zealand country name, on central
 * meridian 169 degrees with false easting 3500000 and false northing 10000000. A static builder
 * supplies the parameters to the superclass constructor. The overrides limit WGS84 input to a
 * small box around the meridian, return no samples and label the grid CaITM 2000.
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

public class ProjectionCampbellIslandTM2000 extends ProjectionTransverseMercator {
    public ProjectionCampbellIslandTM2000(){
        super(ProjectionID.CAMPBELL_ISLAND_TM2000,makeProjPars());
    }

    /**
     * k0 of 1.0 and GRS80 are set explicitly. Northings are confined to the narrow
     * 4100000..4200000 band and eastings to 3400000..3600000.
     */
    private static ProjectionParameters makeProjPars(){
        ProjectionParameters projectionParameters = new ProjectionParameters();
        projectionParameters.X0 = 3500000;
        projectionParameters.Y0 = 10000000;
        projectionParameters.lambda0 = 169.0;
        projectionParameters.k0  = 1.0;
        projectionParameters.ellipsoidType = EllipsoidType.GRS80;
        projectionParameters.minX =  3400000.0;
        projectionParameters.maxX = 3600000.0;
        projectionParameters.minY = 4100000;
        projectionParameters.maxY = 4200000;
        projectionParameters.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
        return projectionParameters;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs84Point) {
        // Longitude, held in y, must fall within one degree of the 169-degree central meridian:
        // 168.5 passes and 170.1 fails. The range stays clear of the antimeridian, so a plain ||
        // test is enough.
        if(wgs84Point.y < 168.0 || wgs84Point.y > 170.0){
            return false;
        }
        // Latitude, held in x, must lie in -53..-52 inclusive; -52.5 passes and -51.9 fails.
        if(wgs84Point.x < -53.0){
            return false;
        }
        if(wgs84Point.x > -52.0){
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        // Each call returns a new, empty list, because no reference conversions are given.
        return new ArrayList<>();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription description = new ProjectionDescription();
        description.veryShortDescription = "CaITM";
        description.shortDescription = "CaITM 2000";
        description.longDescription = "CaITM 2000";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }
}
