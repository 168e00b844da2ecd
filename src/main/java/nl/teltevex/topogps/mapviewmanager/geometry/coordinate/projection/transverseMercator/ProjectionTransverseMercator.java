/*
 * Converts between WGS84 latitude/longitude in degrees and projected x/y metres using a
 * fourth-order transverse Mercator series. The country classes in this package use it and supply
 * only a ProjectionParameters object. The constructor copies the parameters, derives n, A and c
 * from the inherited a and f, and then setup fills the series coefficients. Because setup itself
 * calls rd to find the northing of a non-zero origin latitude, rd must not run before setup. rd
 * subtracts Yphi0 and adds Y0, and latlon undoes both.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Hemisphere;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.tools.IntTools;

public class ProjectionTransverseMercator extends ProjectionBase {

    private final double phi0; // phi0, the reference latitude
    private final double lambda0; // lambda0, the reference longitude
    private final double k0; // k0, scale at phi0, lambda0
    private final double X0; // X0, false Easting
    /**
     * Not final because setup briefly sets it to 0 while measuring Yphi0.
     */
    private double Y0;       // Y0, false Northing

    private final double[] pown = new double[5]; //(n^i)
    /**
     * Index 0 of alpha, beta and delta is never used. alpha holds the forward terms for rd, beta
     * the inverse terms for latlon, and delta (indices 1 to 3 only) turns conformal latitude back
     * into geodetic latitude.
     */
    private final double[] alpha = new double[5];
    private final double[] beta = new double[5];
    private final double[] delta = new double[5];

    /**
     * n is the third flattening, A the radius that scales series results to metres, and c equals
     * the first eccentricity, since 2 * sqrt(n) / (1 + n) squared is f * (2 - f). For WGS84, n is
     * about 0.00168 and A about 6,367,449 m.
     */
    private final double n;
    private final double A;
    private final double c;
    private double Yphi0; // applied if phi0 <> 0

    /**
     * Mutable defaults: UTM scale 0.9996, false easting 500,000 m, WGS84 ellipsoid and datum,
     * origin on the equator. Callers overwrite these field by field before passing the object to
     * the constructor. The bounds default to 0.
     */
    public static class ProjectionParameters {
        public double k0 = 0.9996;
        public double X0 = 500000;
        public double Y0 = 0;
        public double lambda0 = 0.0;
        public double phi0 = 0.0;
        public EllipsoidType ellipsoidType = EllipsoidType.WGS84;
        public DatumID datumID = DatumID.WGS84;
        public double minX = 0;
        public double maxX = 0;
        public double minY = 0;
        public double maxY = 0;
        public CoordinateOrder displayCoordinateOrder = CoordinateOrder.EASTING_NORTHING;
    }

    /**
     * Builds defaults for a numbered UTM zone. Zone 32 gives lambda0 6 * 31 - 177 = 9, zone 1
     * gives -177 and zone 60 gives 177. A zone outside 1 to 60 throws IllegalArgumentException,
     * and the southern hemisphere adds a 10,000,000 m false northing.
     */
    private static ProjectionParameters createProjectionParameters(int zone, Hemisphere hemisphere) {
        if (!IntTools.inClosedRange(zone, 1, 60))
            throw new IllegalArgumentException("Parameter zone should lie between 1 and 60");
        ProjectionParameters projParameters = new ProjectionParameters();
        if (hemisphere == Hemisphere.SOUTHERN){
            projParameters.Y0 = 10000000.0;
        }
        projParameters.lambda0 = 6.0 * ((double) zone - 1) + -177.0;
        return projParameters;
    }

    public ProjectionTransverseMercator(ProjectionID projectionID, ProjectionParameters projParameters){
        super(projectionID,
                projParameters.datumID,
                projParameters.ellipsoidType,
                projParameters.minX,
                projParameters.maxX,
                projParameters.minY,
                projParameters.maxY,
                false,
                projParameters.displayCoordinateOrder
        );
        this.k0 = projParameters.k0;
        this.X0 = projParameters.X0;
        this.Y0 = projParameters.Y0;
        this.lambda0 = projParameters.lambda0;
        this.phi0 = projParameters.phi0;
        // a and f are read from the base class, so they must already reflect the ellipsoid passed
        // to super.
        this.n = f / (2.0 - f);
        this.A = (a / (1.0 +n))*(1.0+((n*n)/4.0)+((n*n*n*n)/64.0));
        this.c = 2.0*Math.sqrt(n) / (1.0+n);
        // setup must come last: it needs n and the final Y0, lambda0 and phi0, and it calls rd,
        // which reads A, c and k0.
        setup();
    }

    public ProjectionTransverseMercator(ProjectionID projectionID, int zone, Hemisphere hemisphere){
        this(projectionID, createProjectionParameters(zone, hemisphere));
    }

    private void setup(){
        for(int j=0; j<5; j++){
            // Only pown[2] to pown[4] are read; the first power uses n directly.
            pown[j] = Math.pow(n,j);
        }
        alpha[1] = n/2.0 - 2.0*pown[2]/3.0 + 5.0*pown[3]/16.0 + 41.0*pown[4]/180.0;
        alpha[2] = 13.0*pown[2]/48.0 - 3.0*pown[3]/5.0 + 557.0*pown[4]/1440.0;
        alpha[3] = 61.0*pown[3]/240.0 - 103.0*pown[4]/140.0;
        alpha[4] = 49561.0*pown[4]/161280.0;
        beta[1] = n/2.0 - 2.0*pown[2]/3.0 + 37.0*pown[3]/96.0 - pown[4]/360.0;
        beta[2] = pown[2]/48.0 + pown[3]/15.0 - 437.0*pown[4]/1440.0;
        beta[3] = 17.0*pown[3]/480.0 - 37.0*pown[4]/840.0;
        beta[4] = 4397.0*pown[4]/161280.0;
        delta[1] = 2.0*n - 2.0*pown[2]/3.0 - 2.0*pown[3];
        delta[2] = 7.0*pown[2]/3.0 - 8.0*pown[3]/5.0;
        delta[3] = 56.0*pown[3]/15.0;
        // Reset before calling rd, which subtracts Yphi0. With Y0 also set to 0, the returned y is
        // k0 * A times the series northing of (phi0, lambda0), the distance from the equator to
        // the origin latitude.
        Yphi0 = 0;
        if (phi0 != 0) {
            double tmpY0 = Y0;
            Y0 = 0;
            DBPoint phi0p = new DBPoint(phi0, lambda0);
            Yphi0 = rd(phi0p).y;
            Y0 = tmpY0;
        }
    }

    @Override
    public DBPoint latlon(DBPoint rdpoint) {
        // Names are swapped relative to rd: eta is the northing-based term and ksi the
        // easting-based one. Both are divided by k0 * A to undo rd's scaling, and adding Yphi0
        // restores the offset that rd removed.
        double eta = (rdpoint.y - Y0 + Yphi0) / (k0*A);
        double ksi = (rdpoint.x - X0) / (k0*A);
        double sin2eta = Math.sin(2.0 * eta);
        double cos2eta = Math.cos(2.0 * eta);
        double sinh2ksi = Math.sinh(2.0 * ksi);
        double cosh2ksi = Math.cosh(2.0 * ksi);
        double etap = eta    - beta[1]*sin2eta                      * cosh2ksi;
        double ksip = ksi    - beta[1]*cos2eta                      * sinh2ksi;
        // Higher multiples come from double-angle and addition identities on the 2x values, so all
        // four series terms need only one sin, cos, sinh and cosh call each.
        double sin4eta = 2.0 * sin2eta * cos2eta;
        double cos4eta = cos2eta*cos2eta - sin2eta*sin2eta;
        double sinh4ksi = 2.0*sinh2ksi*cosh2ksi;
        double cosh4ksi = cosh2ksi*cosh2ksi + sinh2ksi*sinh2ksi;
        etap = etap          - beta[2]*sin4eta                      * cosh4ksi;
        ksip = ksip          - beta[2]*cos4eta                      * sinh4ksi;
        double sin6eta = sin4eta * cos2eta + cos4eta * sin2eta;
        double cos6eta = cos2eta * cos4eta - sin2eta * sin4eta;
        double sinh6ksi = sinh4ksi*cosh2ksi + cosh4ksi*sinh2ksi;
        double cosh6ksi = cosh2ksi*cosh4ksi + sinh2ksi*sinh4ksi;
        etap = etap          - beta[3]* sin6eta                     * cosh6ksi;
        ksip = ksip          - beta[3]* cos6eta                     * sinh6ksi;
        double sin8eta = 2.0*sin4eta*cos4eta;
        double cos8eta = cos4eta*cos4eta - sin4eta*sin4eta;
        double cosh8ksi = cosh4ksi*cosh4ksi+sinh4ksi*sinh4ksi;
        double sinh8ksi = 2.0*sinh4ksi*cosh4ksi;
        etap = etap          - beta[4]*sin8eta                      * cosh8ksi;
        ksip = ksip          - beta[4]*cos8eta                      * sinh8ksi;
        // phip is the conformal latitude in radians, which the delta series below converts to
        // geodetic latitude.
        double phip = Math.asin((Math.sin(etap))/ Math.cosh(ksip));
        double sin2phip = Math.sin(2.0*phip);
        double cos2phip = Math.cos(2.0*phip);
        double sin4phip = 2.0 * sin2phip * cos2phip;
        double cos4phip = cos2phip*cos2phip - sin2phip*sin2phip;
        double sin6phip = sin4phip*cos2phip + cos4phip*sin2phip;
        double phi= phip + delta[1] * sin2phip +
                delta[2] * sin4phip +
                delta[3] * sin6phip;
        // Longitude offset from lambda0 in radians. atan yields -90 to 90 degrees, which covers
        // points within a quarter turn of the central meridian.
        double lambda = Math.atan(Math.sinh(ksip) / Math.cos(etap));
        phi = Math.toDegrees(phi);
        lambda = Math.toDegrees(lambda) + lambda0;
        // Wraps the sum back into -180 to 180; for example, lambda0 177 plus an offset of 5 gives
        // 182, returned as -178.
        if (lambda > 180.0) lambda = lambda - 360.0;
        if (lambda < -180.0) lambda = lambda + 360.0;
        return new DBPoint(phi, lambda);
    }

    @Override
    public DBPoint rd(DBPoint wgs84){
        double sinphi = Math.sin((Math.PI/180.0) * wgs84.x);
        double sinlambda = Math.sin((Math.PI/180.0) * (wgs84.y - lambda0));
        double coslambda = Math.cos((Math.PI/180.0) * (wgs84.y - lambda0));
        // Isometric latitude of the conformal sphere, atanh(sin phi) - e * atanh(e * sin phi) with
        // c as e. At a pole sinphi is 1 and the result is infinite.
        double phis = atanh(sinphi) - c*atanh(c*sinphi);
        double sinphis = Math.sinh(phis);
        // sinh(phis) is the tangent of the conformal latitude, so this square root is its secant;
        // dividing by it below multiplies by the cosine without another trig call.
        double cosphis = Math.sqrt(1 + sinphis*sinphis);
        double ksip = Math.atan(sinphis/coslambda);
        double etap = atanh(sinlambda/cosphis);
        double sin2ksi = Math.sin(2.0*ksip);
        double cos2ksi = Math.cos(2.0*ksip);
        double sinh2eta = Math.sinh(2.0*etap);
        double cosh2eta = Math.cosh(2.0*etap);
        // Each step adds one alpha term. etadash ends as the easting-based term and ksidash as the
        // northing-based term.
        double etadash = etap + alpha[1] *cos2ksi * sinh2eta;
        double ksidash = ksip + alpha[1] *sin2ksi * cosh2eta;
        double sin4ksi = 2.0*sin2ksi*cos2ksi;
        double cos4ksi = cos2ksi*cos2ksi - sin2ksi*sin2ksi;
        double sinh4eta = 2.0*sinh2eta*cosh2eta;
        double cosh4eta = cosh2eta*cosh2eta + sinh2eta*sinh2eta;
        etadash = etadash    + alpha[2] *cos4ksi * sinh4eta;
        ksidash = ksidash    + alpha[2] *sin4ksi * cosh4eta;
        double sin6ksi = sin4ksi * cos2ksi + cos4ksi * sin2ksi;
        double cos6ksi = cos2ksi * cos4ksi - sin2ksi * sin4ksi;
        double sinh6eta = sinh4eta*cosh2eta + cosh4eta*sinh2eta;
        double cosh6eta = cosh2eta*cosh4eta + sinh2eta*sinh4eta;
        etadash = etadash    + alpha[3] * cos6ksi * sinh6eta;
        ksidash = ksidash    + alpha[3] * sin6ksi * cosh6eta;
        double sin8ksi = 2.0*sin4ksi*cos4ksi;
        double cos8ksi = cos4ksi*cos4ksi - sin4ksi*sin4ksi;
        double cosh8eta = cosh4eta*cosh4eta+sinh4eta*sinh4eta;
        double sinh8eta = 2.0*sinh4eta*cosh4eta;
        etadash = etadash    + alpha[4] * cos8ksi * sinh8eta;
        ksidash = ksidash    + alpha[4] * sin8ksi * cosh8eta;
        // Scales to metres by k0 * A; subtracting Yphi0 from y makes (phi0, lambda0) map exactly
        // to (X0, Y0).
        double x = X0 + k0*A*etadash;
        double y = (k0*A*ksidash) + (Y0 - Yphi0);
        return new DBPoint(x,y);
    }

    /**
     * Log form of the inverse hyperbolic tangent. x of 1 gives Infinity, -1 gives -Infinity, and
     * |x| > 1 gives NaN.
     */
    private double atanh(double x){
        return 0.5 * Math.log((1+x)/(1-x));
    }

}
