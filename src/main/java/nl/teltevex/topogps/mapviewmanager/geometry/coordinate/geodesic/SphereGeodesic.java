package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.geodesic;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

// In GIS terms, this class can compute the orthodrome between 2 coordinates.
//
public class SphereGeodesic {

    /**
     * Both endpoints are copied on the way in and on the way out. DBPoint fields are final, so a
     * caller can never change the curve after construction.
     */
    final private DBPoint from;
    final private DBPoint to;

    // A point on a Geodesic curve is defined by the parameter 's': it is a fraction starting at zero (0.0) at the 'from' point..
    // and ends at 1.0 at the 'to' point. It uses the sigma12 value as the measure for the traveled distance.

    // Initial course from => too
    private double initialCourse = 0.0;
    // Final course at => to
    private double finalCourse = 0.0;
    // Some intermediate variables:
    private double equatorCourse = 0.0;
    private double sigma01 = 0.0;
    private double sigma12 = 0.0;
    private double lambda0  = 0.0;
    private double sa0 = 0.0;
    private double ca0 = 0.0;


    /**
     * Points are (lat, lon) in degrees. All derived values are computed once here, so later calls
     * to computePoint only interpolate.
     */
    public SphereGeodesic(DBPoint from, DBPoint to){
        this.from = new DBPoint( from);
        this.to   = new DBPoint( to );
        this.computeGeodesic();
    }//----------------------------------------------------------------------------------------------------------------------


    /**
     * Returns a copy of the stored endpoint, not the instance held by this object.
     */
    public DBPoint getFrom() {
        return new DBPoint( this.from );
    }//----------------------------------------------------------------------------------------------------------------------



    public DBPoint getTo() {
        return new DBPoint( to );
    }//----------------------------------------------------------------------------------------------------------------------



    /**
     * The order matters: the courses feed the equator course, which feeds sa0/ca0 and sigmaLambda.
     * atan2 keeps each course in the correct quadrant, in (-π, π].
     */
    private void computeGeodesic(){

        // Step 1
        // Compute the distance in longitude between the 'from' and 'to' point in radians
        double deltaLambda = Math.toRadians(this.to.y - this.from.y);
        double sinDeltaLambda = Math.sin(deltaLambda);
        double cosDeltaLambda = Math.cos(deltaLambda);

        // Step 2
        // Convert latitude to radians for the 'from' and 'to' point
        double phi1 = Math.toRadians(this.from.x);
        double phi2 = Math.toRadians(this.to.x);

        // Step 3 (intermediate computation)
        double cosPhi1 = Math.cos(phi1);
        double sinPhi1 = Math.sin(phi1);
        // tan grows without bound as latitude nears ±90°, so an endpoint at a pole drives the
        // course formulas to extreme values.
        double tanPhi1 = Math.tan(phi1);
        double sinPhi2 = Math.sin(phi2);
        double tanPhi2 = Math.tan(phi2);
        double cosPhi2 = Math.cos(phi2);

        // Step 4
        // Compute the initial course from point 'from' to 'to'
        this.initialCourse = Math.atan2(sinDeltaLambda, tanPhi2 * cosPhi1 - sinPhi1 * cosDeltaLambda);

        // Step 5
        // Compute the final course from point 'from' to 'to'
        this.finalCourse = Math.atan2(sinDeltaLambda, -cosPhi2 * tanPhi1 + sinPhi2 * cosDeltaLambda);

        // Step 6 (intermediate computation)
        double sinInitialCourse = Math.sin(initialCourse);
        double cosInitialCourse = Math.cos(initialCourse);

        // Step 7
        // Compute the course of the geodesic at the equator if it were extended to the equator
        this.equatorCourse = Math.atan2(sinInitialCourse * cosPhi1, Math.sqrt(cosInitialCourse * cosInitialCourse + sinInitialCourse * sinInitialCourse * sinPhi1 * sinPhi1));

        // Step 8 (intermediate computation)
        this.sa0 = Math.sin(this.equatorCourse);
        // sa0 and ca0 are constant along the whole great circle, which is why they are kept as
        // fields for computePoint.
        this.ca0 = Math.cos(this.equatorCourse);

        // Step 9
        // Compute the equivalent sigma value for the 'from' point
        this.sigma01 = Math.atan2(tanPhi1, cosInitialCourse);

        // Step 10
        // Compute the equivalent sigma value for the 'to' point
        // This is actually sigma (the value of sigma1) in the formula, but sigma0=0 and - sigma0 reduces to sigma
        this.sigma12 = Math.acos(sinPhi1 * sinPhi2 + cosPhi1*cosPhi2*cosDeltaLambda);

        // Step 12 (intermediate computation)
        double sigmaLambda = Math.atan2(sa0 * Math.sin(sigma01), Math.cos(sigma01));

        // Step 13
        // Compute lambda0 (longitude value of point on the equator when it is extended to the equator)
        this.lambda0 = Math.toRadians(from.y) - sigmaLambda;

    }//----------------------------------------------------------------------------------------------------------------------



    /**
     * s = 0 gives 'from' and s = 1 gives 'to'. Values outside [0, 1] continue along the same great
     * circle. s is linear in arc angle, so s = 0.5 is the midpoint by distance and equal steps of
     * s give equal distances.
     */
    public DBPoint computePoint( double s ){

        // Step 15
        // Compute the sigma value for point 's'
        double sigma = this.sigma01 + s * this.sigma12;

        // Step 16 (intermediate computation)
        double sinSigma = Math.sin(sigma);
        double cosSigma = Math.cos(sigma);

        // Step 17
        // Compute the latitude in radians for point 's'
        double phi = Math.asin(this.ca0 * sinSigma);

        // Step 18
        // Compute the longitude in radians for point 's'
        double lambda = Math.atan2(sa0 * sinSigma, cosSigma) + this.lambda0;

        // Step 19
        // Return the degrees found for point 's' as DB coordinates
        DBPoint out = new DBPoint(Math.toDegrees(phi),Math.toDegrees(lambda));
        // Longitude is not wrapped. lambda0 plus an atan2 result in (-π, π] can fall outside
        // [-180, 180] degrees.
        return out;
    }//----------------------------------------------------------------------------------------------------------------------

}//----------------------------------------------------------------------------------------------------------------------
