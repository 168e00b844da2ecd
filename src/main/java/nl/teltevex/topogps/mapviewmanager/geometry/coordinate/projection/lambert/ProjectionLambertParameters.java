/*
 * Carries the constants of one Lambert conic conformal grid from a subclass to the base class
 * constructor, which copies them into final fields and forwards the bounds, ellipsoid and display
 * order to ProjectionBase. It can also derive the cone constants itself. calculateStaticParameters
 * computes n from the two standard parallels, then rho0 from n, then rhoO from phi0, so the angles
 * and ellipsoid must be set before it runs.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.Ellipsoid;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.misc.TL;

public class ProjectionLambertParameters {
    public CoordinateOrder      displayCoordinateOrder;
    public double X0;
    public double Y0;
    public double phi1;
    public double phi2;
    public double phi0;
    public double lambda0;
    public double n;
    /**
     * rhoO is the cone radius at phi0, while rho0 is the factor in rho = rho0 * t^n. The two
     * differ, and rd needs both.
     */
    public double rhoO;
    public double rho0;
    /**
     * Projected grid bounds handed to ProjectionBase. They are independent of the
     * latitude/longitude box each subclass checks in isValidWGS84.
     */
    public double minX;
    public double maxX;
    public double minY;
    public double maxY;
    public EllipsoidType ellipsoidType;

    /**
     * Every number starts at zero. With n left at zero, lambertRho divides by zero, so n must be
     * assigned or computed before rho0.
     */
    public ProjectionLambertParameters(){
        X0=0;
        Y0=0;
        phi1=0;//standaardparallel
        phi2=0;//standaardparallel
        phi0=0;//oorsprong
        lambda0=0;//oorsprong
        n=0;
        rho0=0;
        rhoO=0;
        minX = 0;
        maxX = 0;
        minY = 0;
        maxY = 0;
        ellipsoidType = EllipsoidType.WGS84;
        displayCoordinateOrder = CoordinateOrder.EASTING_NORTHING;
    }

    /**
     * Returns ln(m1/m2)/ln(t1/t2), where m is cos(phi)/sqrt(1 - (eps sin phi)^2) and t is the same
     * conformal term rd computes. If phi1 equals phi2, both logarithms are zero and the result is
     * NaN.
     */
    protected double lambertN(Ellipsoid ellipsoid){
        double p1 = Math.cos(phi1)/ Math.sqrt (1 - Math.pow (ellipsoid.eps * Math.sin(phi1) , 2));
        double p2 = Math.cos(phi2) / Math.sqrt (1 - Math.pow (ellipsoid.eps * Math.sin(phi2) , 2));
        double t1 = Math.tan(-phi1 / 2 + Math.PI / 4) / Math.pow((1 - ellipsoid.eps * Math.sin(phi1)) / (1 + ellipsoid.eps * Math.sin(phi1)) , ellipsoid.eps / 2);
        double t2 = Math.tan(-phi2 / 2 + Math.PI / 4) / Math.pow((1 - ellipsoid.eps * Math.sin(phi2)) / (1 + ellipsoid.eps * Math.sin(phi2)) , ellipsoid.eps / 2);
        return Math.log(p1 / p2) / Math.log(t1 / t2) ;
    }

    /**
     * Reads the field n, so lambertN must have run first. Dividing the radius at phi1 by t1^n
     * yields the constant whose product with t^n gives rho in rd.
     */
    protected double lambertRho(Ellipsoid ellipsoid){
        double p1 = ellipsoid.a * Math.cos(phi1) / (n * Math.sqrt (1 - Math.pow(ellipsoid.eps * Math.sin(phi1),2)));
        double t1 = Math.tan(-phi1 / 2 + Math.PI / 4) / Math.pow((1 - ellipsoid.eps * Math.sin(phi1)) / (1 + ellipsoid.eps * Math.sin(phi1)) , ellipsoid.eps / 2);
        return p1 / Math.pow(t1, n);
    }

    public void calculateStaticParameters() {
        Ellipsoid ellipsoid = new Ellipsoid(ellipsoidType);
        this.n = lambertN(ellipsoid);
        // Both fields get the same value first, then rhoO is scaled by t0^n below. The result is
        // the radius at the origin latitude, which makes rd return Y0 at phi0 on lambda0.
        this.rhoO = this.rho0= lambertRho(ellipsoid);

        double s1 = Math.pow((1 + ellipsoid.eps * Math.sin(phi0)) / (1 - ellipsoid.eps * Math.sin(phi0)) , ellipsoid.eps / 2);
        double t0 = Math.tan(-phi0/2 + Math.PI / 4) * s1;
        this.rhoO = this.rhoO * Math.pow(t0, n);

        TL.v(this, String.format(Locale.US, "rho0: %.10f",this.rho0));
        TL.v(this,String.format(Locale.US, "rhoO: %.10f",this.rhoO));
        TL.v(this,String.format(Locale.US, "n: %.10f",this.n));

    }
}
