/*
 * Uses the same identity conversion of WGS84 degrees as the decimal projection. It differs only in
 * its ID, its text output built by DMPoint, its description and a degree-minutes grid for the
 * STANDARD type.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.DegreeMinutesGrid;

public class ProjectionWGS84DegreeMinutes extends ProjectionBase {


    public ProjectionWGS84DegreeMinutes() {
        super(  ProjectionID.WGS84_DEGREE_MINUTES,
                DatumID.WGS84,
                EllipsoidType.WGS84,
                -90.0, 90.0, -180.0, 180.0, true,
                CoordinateOrder.EASTING_NORTHING);
    }

    @Override
    public DBPoint latlon(DBPoint wgs84Point) {
        // Identity in both directions: the argument object itself is returned.
        return wgs84Point;
    }

    @Override
    public DBPoint rd(DBPoint wgs84Point) {
        return wgs84Point;
    }

    @Override
    public String formatWGS(DBPoint geographicPoint) {
        // All formatting is left to DMPoint, which is built from the geographic point and then
        // asked for its toString.
        return (new DMPoint(geographicPoint)).toString();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription desc = new ProjectionDescription();
        desc.shortDescription = "WGS84";
        desc.veryShortDescription = "WGS";
        desc.longDescription = "WGS84 dm";
        // Set to 0, as in the other worldwide WGS84 variants; RD sets a country string resource
        // here instead.
        desc.localizedCountryNameResourceID = 0;
        return desc;
    }

    @Override
    public Grid getGrid(GridType gridType) {
        // Only STANDARD maps to a grid; any other type yields null.
        switch (gridType) {
            case STANDARD:
                return new DegreeMinutesGrid(this.getProjectionID());
            default:
                return null;
        }
    }

}
