/*
 * Shifts latitude-longitude pairs between a local datum and WGS84 by passing through geocentric
 * Cartesian coordinates. Each direction converts geodetic coordinates to XYZ on the source
 * ellipsoid, applies a seven-parameter Helmert step, then converts XYZ back to geodetic on the
 * target ellipsoid. The forward direction uses the parameters as given, and the reverse negates
 * them. Heights are fixed at zero on the way in and dropped on the way out.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint3D;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.Ellipsoid;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class HelmertDatumTransformation implements DatumTransformation{
    private final double rad2deg = 180.0 / Math.PI;
    private final double deg2rad = Math.PI / 180.0;

    private final double rx, ry, rz, tx, ty, tz, scale;
    private final Ellipsoid datumEllipsoid, WGS84Ellipsoid;


    /**
     * Rotations arrive in arc-seconds and are stored in radians. The scale arrives in parts per
     * million, so 6.7 becomes 6.7e-6.
     */
    public HelmertDatumTransformation(final HelmertDatumTransformationParameters parameters) {
        rx = parameters.rx * ((Math.PI / 180.0) / 3600.0);
        ry = parameters.ry * ((Math.PI / 180.0) / 3600.0);
        rz = parameters.rz * ((Math.PI / 180.0) / 3600.0);
        tx = parameters.tx;
        ty = parameters.ty;
        tz = parameters.tz;
        scale = parameters.s / 1_000_000.0;
        datumEllipsoid = new Ellipsoid(parameters.ellipsoidType);
        WGS84Ellipsoid = new Ellipsoid(EllipsoidType.WGS84);
    }

    @Override
    public DBPoint wgs84(final DBPoint latlon){
        return transformCartesianToLatLon(helmertTransform(transformLatLonToCartesian(latlon, datumEllipsoid)), WGS84Ellipsoid);
    }

    @Override
    public DBPoint latlon(final DBPoint wgs84ll){
        return transformCartesianToLatLon(inverseHelmertTransform(transformLatLonToCartesian(wgs84ll, WGS84Ellipsoid)), datumEllipsoid);
    }

    private DBPoint3D helmertTransform(final DBPoint3D xyz){
        // This is a small-angle rotation matrix: each axis gets its scaled coordinate plus linear
        // cross terms from the other two, with no sines or cosines, which works because the
        // rotations are tiny.
        final double x = tx + (1.0 + scale) * xyz.x + (-rz) * xyz.y + ry * xyz.z;
        final double y = ty + (1.0 + scale) * xyz.y + rz * xyz.x + (-rx) * xyz.z;
        final double z = tz + (1.0 + scale) * xyz.z + (-ry) * xyz.x + rx * xyz.y;
        return new DBPoint3D(x, y, z);
    }

    private DBPoint3D inverseHelmertTransform(final DBPoint3D xyz){
        // Negating every parameter undoes the forward step only to first order. A round trip
        // through wgs84 and then latlon therefore leaves a residual of second order in rotation
        // and scale.
        final double x = (-tx) + (1.0 - scale) * xyz.x + (rz) * xyz.y + (-ry) * xyz.z;
        final double y = (-ty) + (1.0 - scale) * xyz.y + (-rz) * xyz.x + rx * xyz.z;
        final double z = (-tz) + (1.0 - scale) * xyz.z + (ry) * xyz.x + (-rx) * xyz.y;
        return new DBPoint3D(x, y, z);
    }

    private DBPoint3D transformLatLonToCartesian(final DBPoint latlon, final Ellipsoid ellipsoid){
        final double sinlat = Math.sin(latlon.x * deg2rad);
        final double coslat = Math.cos(latlon.x * deg2rad);
        final double sinlon = Math.sin(latlon.y * deg2rad);
        final double coslon = Math.cos(latlon.y * deg2rad);
        // N is the prime vertical radius of curvature; at latitude 0 the sine term vanishes and N
        // equals a.
        final double N = ellipsoid.a / Math.sqrt(1.0 - ellipsoid.epssq * sinlat * sinlat);
        final double x = (N + 0) * coslat;
        final double y = ((1- ellipsoid.epssq) * N + 0) * sinlat;
        return new DBPoint3D(x * coslon, x * sinlon, y);
    }

    private DBPoint transformCartesianToLatLon(final DBPoint3D xyz, final Ellipsoid ellipsoid){
        final double lon = Math.atan(xyz.y/xyz.x) * rad2deg;
        final double p = Math.sqrt(xyz.x * xyz.x + xyz.y * xyz.y);
        // The starting guess treats N as if it were constant; each pass then recomputes N at the
        // current latitude.
        double lat = Math.atan(xyz.z/(p *  (1.0 - ellipsoid.epssq)));
        // Iterate until the latitude changes by no more than 1e-8 rad
        while (true){
            final double sinlat = Math.sin(lat);
            final double N =  ellipsoid.a / Math.sqrt(1.0 - ellipsoid.epssq * sinlat * sinlat);
            final double newlat = Math.atan((xyz.z + ellipsoid.epssq * N * sinlat) / p);
            // Written as a negated comparison, this test also ends the loop when the difference is
            // NaN.
            if(!(Math.abs(newlat - lat) > 0.00000001)) break;
            lat = newlat;
        }
        return new DBPoint(lat * rad2deg, lon);
    }

}
