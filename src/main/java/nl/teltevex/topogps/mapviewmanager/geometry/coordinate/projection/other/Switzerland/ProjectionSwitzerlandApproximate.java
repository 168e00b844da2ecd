/*
 * Converts between WGS84 latitude/longitude and Swiss grid coordinates with short polynomials
 * instead of an ellipsoidal projection, using only the false origin X0/Y0 that the LV03 and LV95
 * subclasses pass in. latlon shifts grid coordinates to the origin, scales them to 1000 km units
 * and evaluates two polynomials whose results are in units of 10000 arcseconds, then converts
 * those to degrees. rd runs the reverse path: degrees become 10000-arcsecond offsets from a fixed
 * centre, then polynomials in metres are added to the origin. On the WGS84 side a DBPoint holds
 * latitude in x and longitude in y.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.Switzerland;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionSwitzerlandApproximate extends ProjectionBase {
    // Approximate polynomial conversion between WGS84 and LV03 / LV95.
    private final double MM = 1000000.0;
    private final double longitudeCoefficient0 = 2.6779094;
    private final double longitudeCoefficient1 = 4.728982;
    private final double longitudeCoefficient2 = 0.791484;
    private final double longitudeCoefficient3 = 0.1306;
    private final double longitudeCoefficient4 = -0.0436;
    private final double latitudeCoefficient0 = 16.9023892;
    private final double latitudeCoefficient1 = 3.238272;
    private final double latitudeCoefficient2 = -0.270978;
    private final double latitudeCoefficient3 = -0.002528;
    private final double latitudeCoefficient4 = -0.0447;
    private final double latitudeCoefficient5 = -0.0140;
    private final double eastingCoefficient0 = 72.37;
    private final double eastingCoefficient1 = 211455.93;
    private final double eastingCoefficient2 = -10938.51;
    private final double eastingCoefficient3 = -0.36;
    private final double eastingCoefficient4 = -44.54;
    private final double northingCoefficient0 = 147.07;
    private final double northingCoefficient1 = 308807.95;
    private final double northingCoefficient2 = 3745.25;
    private final double northingCoefficient3 = 76.63;
    private final double northingCoefficient4 = -194.56;
    private final double northingCoefficient5 = 119.79;
    /**
     * Multiplying a value in 10000-arcsecond units by 100/36 gives degrees, since 10000/3600 =
     * 100/36; llinv is the inverse factor.
     */
    private final double wgsScale = 100.0 / 36.0;
    private final double llinv = 0.36;
    /**
     * Centre latitude and longitude in 10000-arcsecond units; rd subtracts them so its polynomials
     * work on small offsets.
     */
    private final double phi0 = 16.902866;
    private final double lambda0 = 2.67825;

    private final double X0;
    private final double Y0;

    public ProjectionSwitzerlandApproximate(ProjectionID projectionID, double X0, double Y0) {
        // The valid grid box spans 200000 west and 300000 east of X0, and 200000 south and 100000
        // north of Y0.
        super(projectionID,
                DatumID.WGS84,
                EllipsoidType.BESSEL_1841,
                X0 - 200000.0, X0 + 300000.0,
                Y0 - 200000.0, Y0 + 100000.0,
                false,
                CoordinateOrder.EASTING_NORTHING);
        this.X0 = X0;
        this.Y0 = Y0;
    }

    @Override
    public DBPoint latlon(DBPoint rd) {
        double easting = (rd.x - X0) / MM; // In units of 1000 km
        double northing = (rd.y - Y0) / MM; // In units of 1000 km

        double easting2 = easting * easting;
        double northing2 = northing * northing;
        // Worked LV95 example: x 2700000 and y 1100000 give easting 0.1 and northing -0.1. The
        // longitude comes to about 3.14298 units, and times 100/36 that is 8.73050 degrees,
        // matching the sample string.
        double longitude =
                longitudeCoefficient0
                        + longitudeCoefficient1 * easting
                        + longitudeCoefficient2 * easting * northing
                        + longitudeCoefficient3 * easting * northing2
                        + longitudeCoefficient4 * easting2 * easting;

        double latitude =
                latitudeCoefficient0
                        + latitudeCoefficient1 * northing
                        + latitudeCoefficient2 * easting2
                        + latitudeCoefficient3 * northing2
                        + latitudeCoefficient4 * easting2 * northing
                        + latitudeCoefficient5 * northing2 * northing;

        // Latitude goes in x and longitude in y of the returned point, the same order rd reads.
        return new DBPoint(latitude * wgsScale, longitude * wgsScale);
    }

    @Override
    public DBPoint rd(DBPoint wgs) {
        // The input is in degrees; multiplying by 0.36 turns it into 10000-arcsecond units before
        // the centre is subtracted.
        double phi = (wgs.x) * llinv - phi0;
        double lambda = (wgs.y) * llinv - lambda0;
        double lambda2 = lambda * lambda;
        double phi2 = phi * phi;
        double x =
                X0 + (
                        eastingCoefficient0
                        + eastingCoefficient1 * lambda
                        + eastingCoefficient2 * lambda * phi
                        + eastingCoefficient3 * lambda * phi2
                        + eastingCoefficient4 * lambda2 * lambda);

        double y =
                Y0 + (
                        northingCoefficient0
                        + northingCoefficient1 * phi
                        + northingCoefficient2 * lambda2
                        + northingCoefficient3 * phi2
                        + northingCoefficient4 * lambda2 * phi
                        + northingCoefficient5 * phi2 * phi);
        return new DBPoint(x, y);
    }

    @Override
    public boolean isValidWGS84(DBPoint wgs) {
        // Latitude must lie in 45 to 47.9 and longitude in 4.7 to 11.5, inclusive, for the
        // polynomial to be accepted; the grid box from the constructor is a separate limit.
        return DoubleTools.inClosedRange(wgs.x, 45.0, 47.9)
                && DoubleTools.inClosedRange(wgs.y, 4.7, 11.5);
    }
}
