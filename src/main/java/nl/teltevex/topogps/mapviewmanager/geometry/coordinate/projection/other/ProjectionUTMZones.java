/*
 * Warps WGS84 latitude/longitude piecewise in two areas, and latlon applies the inverse of each
 * piece. Within latitudes 56..64 and longitudes 0..12, rd stretches longitudes 0..3 onto 0..6 and
 * squeezes 3..12 onto 6..12. It also compresses latitudes 72..84 onto 72..80, and returns points
 * outside both areas as the same object.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.UTMZonesGrid;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionUTMZones extends ProjectionBase {

    public ProjectionUTMZones() {
        super(  ProjectionID.UTM_ZONES,
                DatumID.WGS84,
                EllipsoidType.WGS84,
                -80.0, 84.0, -180.0, 180.0, true,
                CoordinateOrder.NORTHING_EASTING);
    }

    @Override
    public DBPoint latlon(DBPoint utmPoint) {
        // WGS84UTM -> WGS84
        if (DoubleTools.inClosedRange(utmPoint.x,56.0,64.0) && DoubleTools.inClosedRange(utmPoint.y,0.0,12.0)) {
            // Undoes the stretch: warped longitudes 0..6 go back to 0..3, so for example 4 gives
            // 2.
            if(utmPoint.y < 6.0) {
                return new DBPoint(utmPoint.x, utmPoint.y / 2.0);
            } else {
                // Warped 6..12 goes back to 3..12. For example 9 gives 3 + 3/6 × 9 = 7.5, undoing
                // rd's 7.5 → 9, and at y = 6 both branches give 3.
                return new DBPoint(utmPoint.x, 3.0 + (utmPoint.y - 6.0) / 6.0 * 9.0);
            }
        } else if (utmPoint.x > 72.0) {
            // Every warped latitude above 72 is expanded by 12/8, so 80 gives 84. This branch has
            // no upper bound, while rd only compresses up to 84.
            return new DBPoint(72.0 + (utmPoint.x - 72.0) * 12.0 / 8.0, utmPoint.y);
        } else {
            // Points that need no unwarping, including latitude exactly 72, come back as the
            // caller's own object.
            return utmPoint;
        }
    }

    @Override
    public DBPoint rd(DBPoint geographicPoint) {
        // WGS84 -> WGS84UTM
        if (DoubleTools.inClosedRange(geographicPoint.x,56.0,64.0) && DoubleTools.inClosedRange(geographicPoint.y,0.0,12.0)) {
            // Both branches meet at longitude 3, which maps to 6 either way.
            if(geographicPoint.y < 3.0) {
                return new DBPoint(geographicPoint.x, geographicPoint.y * 2.0);
            } else {
                return new DBPoint(geographicPoint.x, 6.0 + (geographicPoint.y - 3.0) / 9.0 * 6.0);
            }
        } else if (DoubleTools.inClosedRange(geographicPoint.x,72.0,84.0)) {
            // Latitudes 72..84 become 72..80; for example 78 gives 72 + 6 × 8/12 = 76.
            return new DBPoint(72.0 + (geographicPoint.x - 72.0) * 8.0 / 12.0, geographicPoint.y);
        } else {
            return geographicPoint;
        }
    }

    @Override
    public Grid getGrid(GridType gridType) {
        // Only STANDARD has a grid here. Other types yield null instead of deferring to
        // ProjectionBase.
        switch (gridType) {
            case STANDARD:
                return new UTMZonesGrid(this.getProjectionID());
            default:
                return null;
        }
    }

}
