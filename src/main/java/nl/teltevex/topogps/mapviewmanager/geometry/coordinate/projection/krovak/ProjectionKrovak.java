/*
 * Converts between Bessel 1841 latitude-longitude and Krovak projected coordinates. The
 * constructor derives the conformal sphere constants once, from the subclass parameters and the
 * Bessel ellipsoid. rd maps the ellipsoid to the sphere, rotates to oblique spherical coordinates,
 * then projects onto a cone. latlon runs those steps backwards and recovers latitude by
 * fixed-point iteration. Both projected axes are multiplied by rdMultiplier.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.krovak;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.Ellipsoid;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

class ProjectionKrovak extends ProjectionBase{

    /**
     * These are the convergence threshold in radians and the pass limit for the latitude iteration
     * in latlon.
     */
    private final double EPS = 1e-15;
    private final int max_iter = 100;

    private final double uq = 1.04216856380474;
    private final double s0 = 1.37008346281555;

    private final double lat0;
    private final double lon0;
    private final double alpha;
    private final double k0;
    private final double rdMultiplier;
    private final double Qalpha;
    private final double u0;
    private final double g;
    private final double Qk;
    private final double n0;
    private final double Qn;
    private final double Qrho0;
    private final double Qad;


    /**
     * lat0 and lon0 are used as radians. The ellipsoid, the projection flag and the
     * easting-northing order are fixed here, and the bounds come from the parameters.
     */
    public ProjectionKrovak(final ProjectionID projectionID, final DatumID datumID, final ProjectionKrovakParameters parameters){
        super(
                projectionID,
                datumID,
                EllipsoidType.BESSEL_1841,
                parameters.minX,
                parameters.maxX,
                parameters.minY,
                parameters.maxY,
                false,
                CoordinateOrder.EASTING_NORTHING
        );
        lat0 = parameters.lat0;
        lon0 = parameters.lon0;
        alpha = parameters.alpha;
        k0 = parameters.k0;
        rdMultiplier = parameters.rdMultiplier;

        Ellipsoid ellipsoid = new Ellipsoid(EllipsoidType.BESSEL_1841);
        // Qalpha scales ellipsoid longitude to sphere longitude, and u0 is lat0 carried onto the
        // sphere. Qk is chosen so that rd's W formula evaluated at lat0 gives exactly u0, because
        // Qlat equals g there.
        Qalpha = Math.sqrt(1 + (ellipsoid.epssq * Math.pow(Math.cos(lat0), 4)) / (1.0 - ellipsoid.epssq));
        u0 = Math.asin(Math.sin(lat0) / Qalpha);
        g = Math.pow(((1 + ellipsoid.eps * Math.sin(lat0)) / (1 - ellipsoid.eps * Math.sin(lat0))), (ellipsoid.eps * Qalpha / 2.0));
        double tfpi4lat0constant = Math.tan((lat0 / 2.0) +  (Math.PI / 4.0));
        double tfpi4u0constant = Math.tan((u0 / 2.0) +  (Math.PI / 4.0));
        Qk = (tfpi4u0constant / Math.pow(tfpi4lat0constant, Qalpha)) * g;
        n0 = (Math.sqrt(1.0 - ellipsoid.epssq)) / (1.0 - (ellipsoid.epssq) * Math.pow(Math.sin(lat0), 2));
        Qn = Math.sin(s0);
        // Qrho0 is the cone radius at the standard parallel s0, scaled by k0 and n0 times the
        // semi-major axis.
        Qrho0 = k0 * n0 / Math.tan(s0) * ellipsoid.a ;
        Qad = 0.5286277629901566;
    }

    @Override
    public DBPoint latlon(final DBPoint rd) {
        double X25 = rd.x * rdMultiplier;
        double Y25 = rd.y * rdMultiplier;
        double radius = Math.sqrt(X25*X25 + Y25*Y25);
        double theta = Math.atan2(X25, Y25) / Math.sin(s0);
        double w;
        // At the cone apex the ratio Qrho0/radius would divide by zero, so w is set straight to
        // π/2.
        if(radius == 0) {
            w = Math.PI / 2.0;
        } else {
            w = 2.0 * (Math.atan(Math.pow((Qrho0/radius), (1.0/Qn)) * Math.tan(1.47043989480522330)) - Math.PI / 4.0);
        }
        double u = Math.asin(Math.cos(Qad) * Math.sin(w) - (Math.sin(Qad) * Math.cos(w) * Math.cos(theta)));
        double deltav = Math.asin( Math.cos(w) * Math.sin(theta) / Math.cos(u));
        // Subtracting from lon0 reverses the sign flip that rd applies after scaling by Qalpha.
        double tolon = lon0 - (deltav / Qalpha);
        double litu = u;
        for(int iter = 0 ; iter < max_iter ; iter++){
            // Fixed point: the latitude from u is corrected by the eccentricity term at the
            // previous estimate, starting from u itself.
            double tolat = 2 * (Math.atan(Math.pow(Qk, -1.0 / Qalpha) * Math.pow(Math.tan((u / 2.0) + (Math.PI / 4.0)), (1.0 / Qalpha)) * Math.pow( (1.0 + eps * Math.sin(litu)) / (1.0 - eps * Math.sin(litu)), (eps / 2.0))) - (Math.PI / 4.0));
            if(Math.abs(tolat - litu) < EPS){
                return new DBPoint(tolat * (180.0 / Math.PI), tolon * (180.0 / Math.PI));
            }
            litu = tolat;
        }
        // After 100 passes without meeting EPS, the last estimate is returned instead of an error.
        return new DBPoint(litu * (180.0 / Math.PI), tolon * (180.0 / Math.PI));
    }

    @Override
    public DBPoint rd(final DBPoint latlon) {
        double lat = (latlon.x * (Math.PI / 180.0));
        double lon = latlon.y * (Math.PI / 180.0) - lon0;
        double Qlat = Math.pow(((1 + eps * Math.sin(lat)) / (1 - eps * Math.sin(lat))), (Qalpha * eps / 2.0));
        double W = 2.0 * (Math.atan((Qk * Math.pow( Math.tan(lat / 2.0 + Math.PI / 4.0), Qalpha )) / Qlat) - Math.PI / 4.0);
        lon *= -1.0 * Qalpha;
        double V = Math.asin(Math.cos(Qad) * Math.sin(W) + Math.sin(Qad) * Math.cos(W) * Math.cos(lon));
        double cosV = Math.cos(V);
        // A near-zero cosV would make the division for U blow up, so the origin is returned
        // instead.
        if(cosV < 1e-12){
            return new DBPoint(0, 0);
        }
        double U = Math.asin(Math.cos(W) * Math.sin(lon) / cosV);
        double theta = Qn * U;
        double radius = Qrho0 * Math.pow(Math.tan(1.47043989480522330), Qn) / Math.pow(Math.tan(V / 2.0 + Math.PI / 4.0), Qn);
        double lX25 = Math.sin(theta) * radius;
        double lY25 = Math.cos(theta) * radius;
        // With rdMultiplier −1, positive cone coordinates come out negative on both axes, as in
        // the sample strings.
        return new DBPoint(lX25 * rdMultiplier, lY25 * rdMultiplier);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        ArrayList<String> list = new ArrayList<>();
        list.add("50 15 -703011.71 -1058147.31");
        list.add("51 16 -619017.95 -956396.95");
        list.add("52 16 -606193.30 -845827.30");
        list.add("51 14 -758258.52 -938342.67");
        return list;
    }
}
