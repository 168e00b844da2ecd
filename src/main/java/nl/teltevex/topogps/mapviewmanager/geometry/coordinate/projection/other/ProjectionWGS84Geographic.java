/*
 * Converts WGS84 degrees to metres and back with a single scale factor, swapping axis order on the
 * way. Geographic points are (lat, lon), while metric points are (easting, northing).
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionWGS84Geographic extends ProjectionBase {


    /**
     * Equals 6378137 × π / 180, the metres per degree along the equator of a sphere with the WGS84
     * equatorial radius.
     */
    public static double degToM = 111319.49079327358;

    public ProjectionWGS84Geographic() {
        super(  ProjectionID.WGS84_GEOGRAPHIC,
                DatumID.WGS84,
                EllipsoidType.WGS84_SPHERE,
                -90.0, 90.0, -180.0, 180.0, true,
                CoordinateOrder.EASTING_NORTHING);
    }

    @Override
    public DBPoint latlon(DBPoint metricPoint) {
        return new DBPoint(metricPoint.y / degToM, metricPoint.x / degToM);
    }

    @Override
    public DBPoint rd(DBPoint degreePoint) {
        // For example lat 1, lon 2 gives (222638.98, 111319.49). No cosine of latitude is applied,
        // so east-west metres keep their equatorial size at every latitude.
        return new DBPoint(degreePoint.y * degToM, degreePoint.x * degToM);
    }

}
