/*
 * Uses an identity conversion of WGS84 degrees, with text output from DMSPoint. It declares
 * NORTHING_EASTING order, unlike the decimal and degree-minute variants, and has no getGrid
 * override, so grid choice stays with ProjectionBase.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionWGS84DegreeMinutesSeconds extends ProjectionBase {


    public ProjectionWGS84DegreeMinutesSeconds() {
        super(  ProjectionID.WGS84_DEGREE_MINUTES_SECONDS,
                DatumID.WGS84,
                EllipsoidType.WGS84,
                -90.0, 90.0, -180.0, 180.0, true,
                CoordinateOrder.NORTHING_EASTING);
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
        // Text comes solely from DMSPoint's toString on a point built from the geographic point.
        return (new DMSPoint(geographicPoint)).toString();
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription desc = new ProjectionDescription();
        desc.shortDescription = "WGS84";
        desc.veryShortDescription = "WGS";
        desc.longDescription = "WGS84 dms";
        // Set to 0 like the other WGS84 variants, so no country is attached.
        desc.localizedCountryNameResourceID = 0;
        return desc;
    }
}
