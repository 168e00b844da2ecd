/*
 * Converts between RD grid coordinates in metres (x easting, y northing) and WGS84
 * latitude/longitude using two-dimensional polynomials in small offsets from one shared origin. It
 * also supplies RD-specific validation, sample coordinate pairs, axis labels, a description and
 * grids to the projection framework. latlon and rd first fill caches of offset powers held in
 * instance arrays, then sum coefficient-times-power terms. The instance therefore carries mutable
 * state, and calls on one instance must not overlap. Geographic points travel as DBPoint with x as
 * latitude and y as longitude.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.AxisTitles;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.SquaresGridRDAtlas_1km;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.SquaresGridRDAtlas_5km;

/*

RDNL:           Polynomial coefficients for converting between RD coordinates and WGS84 latitude/longitude

 */
public class ProjectionRDNL extends ProjectionBase {

    /**
     * The RD point (falseEasting, falseNorthing) and the point (originLatitude, originLongitude)
     * map onto each other in both directions. Every [0][0] coefficient is zero and every offset is
     * zero there, so all terms vanish and only the origin values remain.
     */
    static final double falseEasting  = 155000.00;
    static final double falseNorthing = 463000.00;
    static final double originLongitude = 5.38720621;
    static final double originLatitude = 52.15517440;

    /**
     * Indexed as [power of deltaX][power of deltaY]. Each term comes out in arc seconds, and
     * latlon divides by 3600 to get degrees. Rows and columns run 0..4 to match the five cached
     * powers.
     */
    static final double[][] latCorrectionCoeffs = {
        {        0.00000,  3235.65389,      -0.24750,      -0.06550,       0.00000 },
        {       -0.00738,    -0.00012,       0.00000,       0.00000,       0.00000 },
        {      -32.58297,    -0.84978,      -0.01709,      -0.00039,       0.00000 },
        {        0.00000,     0.00000,       0.00000,       0.00000,       0.00000 },
        {        0.00530,     0.00033,       0.00000,       0.00000,       0.00000 }
    };

    /**
     * Same layout as latCorrectionCoeffs. For example x = 255000 gives deltaX = 1, so the [1][0]
     * term alone adds 5260.52916 arc seconds, about 1.461 degrees of longitude.
     */
    static final double[][] lonCorrectionCoeffs = {
        {        0.00000,     0.01199,       0.00022,       0.00000,       0.00000 },
        {     5260.52916,   105.94684,       2.45656,       0.05594,       0.00128 },
        {       -0.00022,     0.00000,       0.00000,       0.00000,       0.00000 },
        {       -0.81885,    -0.05607,      -0.00256,       0.00000,       0.00000 },
        {        0.00000,     0.00000,       0.00000,       0.00000,       0.00000 }
    };

    /**
     * Indexed as [power of dp][power of dl], and terms give metres directly. One degree east of
     * the origin on the origin latitude gives dl = 0.36, so the [0][1] term adds 190094.945 × 0.36
     * ≈ 68434 m to falseEasting.
     */
    static final double[][] eastingCoeffs = {
        {        0.00000,   190094.945,      -0.00800,     -32.391,         0.000 },
        {       -0.705,   -11832.228,       0.000,         -0.608,         0.000 },
        {        0.000,      -114.221,       0.000,         0.148,         0.000 },
        {        0.000,        -2.340,       0.000,         0.000,         0.000 },
        {        0.000,         0.000,       0.000,         0.000,         0.000 }
    };

    /**
     * Same layout as eastingCoeffs. With dp = 0.36 for one degree north, the [1][0] term adds
     * 309056.544 × 0.36 ≈ 111260 m before the smaller terms.
     */
    static final double[][] northingCoeffs = {
        {        0.000,         0.433,    3638.893,         0.000,         0.092 },
        { 309056.544,          -0.032,    -157.984,         0.000,        -0.054 },
        {    73.077,            0.000,      -6.439,         0.000,         0.000 },
        {    59.788,            0.000,       0.000,         0.000,         0.000 },
        {     0.000,            0.000,       0.000,         0.000,         0.000 }
    };

    /**
     * Index 0 of each array stays 1.0 for the life of the instance. Indices 1..4 are overwritten
     * on every conversion: X and Y by latlon, p and l by rd.
     */
    double[] m_powdX;   // heel handig om van te voren de 1e vijf (0..4) machten van de stapgrootte te cachen.
    double[] m_powdY;
    double[] m_powdp;
    double[] m_powdl;


    public ProjectionRDNL() {

        super(  ProjectionID.RD,
                DatumID.WGS84,
                EllipsoidType.BESSEL_1841,
                0.0, 300000.0, 300000.0, 700000.0,
                false,
                CoordinateOrder.EASTING_NORTHING);

        m_powdX = new double[5];
        m_powdY = new double[5];
        m_powdp = new double[5];
        m_powdl = new double[5];

        m_powdX[0] = m_powdY[0] = m_powdp[0] = m_powdl[0] = 1.0;

    }


    @Override
    public DBPoint latlon(DBPoint rdPoint) {
        // Offsets from the false origin in units of 100 km. For example x = 255000 gives deltaX =
        // 1.0, and y = 413000 gives deltaY = -0.5.
        double deltaX = (rdPoint.x - falseEasting) * 1e-5;
        double deltaY = (rdPoint.y - falseNorthing) * 1e-5;

        for(int i=1; i<=4; i++) { // macht 0 van m_powdX en m_powdY is in de constructor al bepaald. Dus kan bovenste wegvallen.
            m_powdX[i] = m_powdX[i-1] * deltaX;
            m_powdY[i] = m_powdY[i-1] * deltaY;
        }

        double lat = originLatitude;
        double lon = originLongitude;

        // For each power of deltaX, the inner loop sums that row against the powers of deltaY. The
        // row sum is then scaled by deltaX^powerX and converted from arc seconds to degrees before
        // being added.
        for(int powerX=0; powerX<=4; powerX++) {

            double deltaLat = 0;
            double deltaLon = 0;

            for(int powerY=0; powerY<=4; powerY++) {

                double pCorrectionCoeff = latCorrectionCoeffs[powerX][powerY];
                deltaLat += pCorrectionCoeff * m_powdY[powerY];

                double lCorrectionCoeff = lonCorrectionCoeffs[powerX][powerY];
                deltaLon += lCorrectionCoeff * m_powdY[powerY];

            }

            lat += deltaLat * m_powdX[powerX] / 3600.0;
            lon += deltaLon * m_powdX[powerX] / 3600.0;

        }

        // Returned as (lat, lon), the same order rd expects as input.
        return new DBPoint(lat, lon);
    }

    @Override
    public DBPoint rd(DBPoint latlonPoint) {

        double dp = (latlonPoint.x - originLatitude) * 0.36; // degrees to units of 10000 arc seconds
        double dl = (latlonPoint.y - originLongitude) * 0.36; // degrees to units of 10000 arc seconds
        for(int i=1; i<=4; i++) { // macht 0 is in de constructor al bepaald. Dus kan bovenste wegvallen.
            m_powdp[i] = m_powdp[i-1] * dp;
            m_powdl[i] = m_powdl[i-1] * dl;
        }

        double easting  = falseEasting;
        double northing = falseNorthing;

        // Despite the loop variable names, the outer index walks powers of dp (latitude) and the
        // inner index walks powers of dl (longitude). Skipping zero coefficients leaves every sum
        // unchanged.
        for(int powerY=0; powerY<=4; powerY++) {

            double deltaEasting = 0;
            double deltaNorthing = 0;

            for(int powerX=0; powerX<=4; powerX++) {

                double eCoeff = eastingCoeffs[powerY][powerX];
                if (eCoeff != 0.0 ) deltaEasting += eCoeff * m_powdl[powerX];

                double nCoeff = northingCoeffs[powerY][powerX];
                if (nCoeff != 0.0 ) deltaNorthing += nCoeff * m_powdl[powerX];
            }

            easting += deltaEasting * m_powdp[powerY];
            northing += deltaNorthing * m_powdp[powerY];

        }

        // Returned as RD (x, y) in metres.
        return new DBPoint(easting, northing);
    }


    @Override
    public boolean isValidWGS84(DBPoint geographicPoint) {

        // Anything WGSPoint.isValid refuses is rejected before the box test or any conversion.
        if ( ! WGSPoint.isValid(geographicPoint) ) return false;

        // Keeps rd from being evaluated far from the origin: longitude must lie in 1..8 and
        // latitude in 50..55. The edge values themselves pass.
        if ( ( geographicPoint.y < 1.0 ) || ( geographicPoint.y > 8.0 ) || ( geographicPoint.x > 55.0 ) || ( geographicPoint.x < 50.0 ) )
            return false;

        // Inside the box, the final answer comes from the RD range check on the converted point.
        DBPoint rdPoint = this.fromWGS84(geographicPoint);
        return isValidRD(rdPoint);
    }

    @Override
    public ArrayList<String> getWGSRDSampleStrings() {
        // Each entry holds latitude, longitude, RD x and RD y, separated by single spaces.
        ArrayList<String> samples = new ArrayList<>();
        samples.add("52.24688 5.09575 135095.63 473243.47");
        samples.add("52.03796 5.68838 175664.87 450001.95");
        samples.add("52.98871 6.64643 239556.67 556486.02");
        samples.add("50.91302 5.84830 187429.46 324909.2");
        samples.add("53.3 7.05 265854.01 591671.00");
        return samples;
    }

    @Override
    public AxisTitles getAxisTitles() {
        // RD coordinates are labelled X and Y rather than easting and northing.
        return new AxisTitles("X", "Y");
    }

    @Override
    public ProjectionDescription getProjectionDescription() {
        ProjectionDescription desc = new ProjectionDescription();
        desc.shortDescription = "RD";
        desc.longDescription = "RD";
        // Unlike the worldwide WGS84 variants, which set 0 here, RD points to a country-name
        // string resource.
        desc.localizedCountryNameResourceID = R.string.countryName_NL;
        return desc;
    }

    @Override
    public Grid getGrid(GridType gridType) {
        // Only the two atlas grids are RD-specific; every other grid type is answered by
        // ProjectionBase.
        switch (gridType) {
            case RD_ATLAS_1KM:
                return new SquaresGridRDAtlas_1km(ProjectionID.RD);
            case RD_ATLAS_5KM:
                return new SquaresGridRDAtlas_5km(ProjectionID.RD);
            default:
                return super.getGrid(gridType);
        }
    }
}
