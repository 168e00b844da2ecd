/*
 * Sets up a GRS80 Transverse Mercator grid, listed under the New Zealand country name, whose
 * central meridian of -176.5 lies on the negative side of the antimeridian. A static builder hands
 * the parameters to the superclass constructor. The overrides accept WGS84 points one degree
 * either side of that meridian within a latitude strip, give no samples and describe the grid as
 * ChITM.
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

public class ProjectionChathamIslandTM2000 extends ProjectionTransverseMercator {
    public ProjectionChathamIslandTM2000(){
        super(ProjectionID.CHATHAM_ISLAND_TM2000,makeProjPars());
    }

    /**
     * lambda0 is given in signed degrees, so -176.5 sits west of the antimeridian. Eastings stay
     * within 3400000..3600000 and northings within 5000000..5200000.
     */
    private static ProjectionParameters makeProjPars(){
        ProjectionParameters projectionParameters = new ProjectionParameters();
        projectionParameters.X0 = 3500000;
        projectionParameters.Y0 = 10000000;
        projectionParameters.lambda0 = -176.5;
        projectionParameters.k0  = 1.0;
        projectionParameters.ellipsoidType = EllipsoidType.GRS80;
        projectionParameters.minX =  3400000.0;
        projectionParameters.maxX = 3600000.0;
        projectionParameters.minY = 5000000;
        projectionParameters.maxY = 5200000;
        projectionParameters.displayCoordinateOrder = CoordinateOrder.NORTHING_EASTING;
        return projectionParameters;
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs84Point) {
        // No wrap is needed because -177.5..-175.5 lies wholly on the negative side of the
        // antimeridian. The box keeps the islands inside the grid's easting and northing box.
        if(wgs84Point.y < -177.5 || wgs84Point.y > -175.5){
            return false;
        }
        // Latitude must fall in -45..-43.5 inclusive; -44.0 passes and -45.1 fails.
        if(wgs84Point.x < -45.0){
            return false;
        }
        if(wgs84Point.x > -43.5){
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
        // Each call builds a new description tagged with the New Zealand country-name resource.
        ProjectionDescription description = new ProjectionDescription();
        description.veryShortDescription = "ChITM";
        description.shortDescription = "ChITM 2000";
        description.longDescription = "CHiTM 2000";
        description.localizedCountryNameResourceID = R.string.countryName_NZ;

        return description;
    }
}
