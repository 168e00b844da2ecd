/*
 * Treats WGS84 decimal degrees as the projected coordinates themselves: both conversions hand back
 * their argument. The projection therefore contributes only its ID, its global ranges,
 * decimal-degree text, a description and a decimal-degree grid.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.DecimalDegreesGrid;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionWGS84 extends ProjectionBase {


    public ProjectionWGS84() {
        super(  ProjectionID.WGS84,
                DatumID.WGS84,
                EllipsoidType.WGS84,
                -90.0, 90.0, -180.0, 180.0, true,
                CoordinateOrder.EASTING_NORTHING);
    }

    @Override
    public DBPoint latlon(DBPoint wgs84Point) {
        // Identity in both directions: the argument object itself is returned, not a new point.
        return wgs84Point;
    }

    @Override
    public DBPoint rd(DBPoint wgs84Point) {
        return wgs84Point;
    }

    @Override
    public String formatWGS(DBPoint geographicPoint) {
        // Latitude (x) comes first, then longitude (y). Each passes through roundToString with 5
        // as the precision argument, and the two are joined by two spaces.
        return DoubleTools.roundToString(geographicPoint.x, 5) + "  " + DoubleTools.roundToString(geographicPoint.y, 5);
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription desc = new ProjectionDescription();
        desc.shortDescription = "WGS84";
        desc.veryShortDescription = "WGS";
        desc.longDescription = "WGS84 decimal";
        // Set to 0, where a country-bound projection such as RD supplies a string resource ID.
        desc.localizedCountryNameResourceID = 0;
        return desc;
    }

    @Override
    public Grid getGrid(GridType gridType) {
        // Only STANDARD maps to a grid; any other type yields null rather than the base class's
        // grid.
        switch (gridType) {
            case STANDARD:
                return new DecimalDegreesGrid(this.getProjectionID());
            default:
                return null;
        }
    }


}
