/*
 * Implements spherical Web Mercator. rd turns (lat, lon) degrees into metres with x = a·λ and y =
 * a·ln tan(π/4 + φ/2), and latlon reverses both. Radius a comes from ProjectionBase, and ratios of
 * it are precomputed once per instance.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class ProjectionWebMercator extends ProjectionBase {

    final private double deg2rad = Math.PI / 180.0; // 0.01745329251994
    final private double rad2deg = 180.0 / Math.PI; // 57.2957795130823
    final private double piDiv360 = Math.PI / 360.0; // 0.00872664625997
    /**
     * Instance initializers run after super(...) returns, so a must already be set by
     * ProjectionBase's constructor when these are computed.
     */
    final private double aDeg2rad = a * (Math.PI / 180.0);
    final private double rad2degDiva = 180.0 / (a * Math.PI);
    final private double twoDiva = 2.0 / a;


    public ProjectionWebMercator() {
        super(  ProjectionID.WEBMERCATOR,
                DatumID.WGS84,
                EllipsoidType.WGS84_SPHERE,
                0.0, 0.0, 0.0, 0.0, false,
                CoordinateOrder.EASTING_NORTHING);
    }

    @Override
    public DBPoint latlon(DBPoint mercatorPoint) {
        // Dividing x by a gives longitude in radians, and the same factor converts it to degrees.
        double lon = mercatorPoint.x * rad2degDiva;
        double preLatRad = twoDiva * mercatorPoint.y;
        double e_to_2y = Math.exp(preLatRad);
        // (e^(2y/a) − 1)/(e^(2y/a) + 1) is tanh(y/a), and taking its asin inverts the forward ln
        // tan; y = 0 gives latitude 0. When 2y/a exceeds about 709, exp overflows to infinity and
        // the quotient becomes NaN.
        double latRad = Math.asin( (e_to_2y - 1) / (e_to_2y + 1) );
        return new DBPoint(latRad * rad2deg, lon);
    }

    @Override
    public DBPoint rd(DBPoint geographicPoint) {
        double x = geographicPoint.y * aDeg2rad;
        // At latitude 0 the tangent is 1, so y is 0. Toward ±90 the logarithm's argument heads to
        // infinity or zero, and northing grows very large in magnitude.
        double y = a * Math.log(Math.tan((Math.PI * 0.25) + (geographicPoint.x * piDiv360)));
        return new DBPoint(x, y);
    }

}
