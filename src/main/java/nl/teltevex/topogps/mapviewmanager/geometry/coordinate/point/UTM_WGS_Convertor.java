package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Hemisphere;

/**
 * Converts between WGS84 latitude/longitude and UTM coordinates using series expansions in powers of n.
 */

public class UTM_WGS_Convertor {

    private static final String acceptableZoneChars = "CDEFGHJKLMNPQRSTUVWX";

    /**
     * Single shared instance. All series coefficients depend only on the ellipsoid, so they are
     * computed once in the constructor.
     */
    private static final UTM_WGS_Convertor INSTANCE = new UTM_WGS_Convertor();
    public static UTM_WGS_Convertor getInstance() {
        return INSTANCE;
    }

    /**
     * pown[i] holds n to the power i. pown[0] is 1 and is not used by the series.
     */
    private double pown[] = new double[5];

    private double A;         // meridian radius of the ellipsoid

    private double n;         // third flattening of the ellipsoid
    private double alpha[];   // series coefficients in powers of n for the forward projection
    private double beta[];    // series coefficients in powers of n for the inverse projection
    private double delta[];   // series coefficients in powers of n from conformal latitude to latitude
    private double k0;        // projection scale on median zone meridian
    private double a;         // semi-major axis of the ellipsoid
    private double f;         // flattening of the ellipsoid
    private double c;         // eccentricity of the ellipsoid
    private double x0;        // offset in easting from central meridian

    private UTM_WGS_Convertor() {
        k0 = 0.9996;                    // Projection scale on median zone meridian is 0.9996  for UTM systems
        a = 6378137.0;                  // the semi-major axis of the ellipsoid
        f = 0.0033528106718309896;      // the flattening of the ellipsoid
        x0 = 500000;                    // the eastings of the origin easting corresponding
                                        // to the central meridians are set equal to 500 000 m (not 0 m)
        n = f / (2.0 - f);
        for (int i=0; i<5; i++) {
            pown[i] = Math.pow(n,i);
        }
        alpha = new double[5];
        alpha[1] = pown[1]/2.0 - pown[2]*2.0/3.0 + pown[3]*5.0/16.0 + pown[4]*41.0/180.0;
        alpha[2] =               pown[2]*13.0/48.0 - pown[3]*3.0/5.0 + (557/1440.0)*pown[4];
        alpha[3] =                                   pown[3]*61.0/240.0 - (103/140.0)*pown[4];
        alpha[4] =                                                      (49561/161280.0)*pown[4];
        beta = new double[5];
        beta[1] = pown[1]/2.0 - pown[2]*2.0/3.0 + pown[3]*37.0/96.0 - pown[4]/360.0;
        beta[2] =               pown[2]/48.0 + pown[3]/15.0 - pown[4]*437.0/1440.0;
        beta[3] =                              pown[3]*17.0/480.0 - pown[4]*37.0/840.0;
        beta[4] =                                                   pown[4]*4397.0/161280.0;
        delta = new double[5];
        delta[1] = pown[1]*2.0 - pown[2]*2.0/3.0 - pown[3]*2.0;
        delta[2] =               pown[2]*7.0/3.0 - pown[3]*8.0/5.0;
        delta[3] =                                 pown[3]*56.0/15.0;

        // This equals the eccentricity e, since e squared is 4n/(1+n)^2.
        c = 2 * Math.sqrt(n)/(1 + n);
        // Rectifying radius. It turns the dimensionless ξ and η into metres before the k0 scaling.
        A = (a/(1.0+n)) * (Math.pow(n,2)/4.0 + 1 + Math.pow(n,4)/64.0);  // n en A zijn constanten voor een bepaalde ellipsoïde

    }

    public int zoneNumber(DBPoint wgsPoint) {
        // Here x is latitude and y is longitude. For example, longitude 5.1 gives floor(185.1 / 6)
        // + 1 = 31. The overrides below must come after this line, since they replace the regular
        // zone.
        int zone = Math.min(60, (int) Math.floor((wgsPoint.y + 180.0) / 6) + 1);
        // special zones for Norway and Svalbard
        if ((wgsPoint.x >= 56.0) && (wgsPoint.x < 64.0) && (wgsPoint.y >= 3.0) && (wgsPoint.y < 12.0)) zone = 32;
        if ((wgsPoint.x >= 72.0) && (wgsPoint.x < 84.0) && (wgsPoint.y >= 0.0) && (wgsPoint.y < 9.0)) zone = 31;
        if ((wgsPoint.x >= 72.0) && (wgsPoint.x < 84.0) && (wgsPoint.y >= 9.0) && (wgsPoint.y < 21.0)) zone = 33;
        if ((wgsPoint.x >= 72.0) && (wgsPoint.x < 84.0) && (wgsPoint.y >= 21.0) && (wgsPoint.y < 33.0)) zone = 35;
        if ((wgsPoint.x >= 72.0) && (wgsPoint.x < 84.0) && (wgsPoint.y >= 33.0) && (wgsPoint.y < 42.0)) zone = 37;
        return zone;
    }

    public char zoneChar(double wgsLatitude) {
        if (wgsLatitude < -80.0)  return 0;
        if (wgsLatitude >= 84.0)  return 0;
        // For example, latitude 52 gives floor(132 / 8) = 16, which is band 'U'.
        int index = (int)(Math.floor((wgsLatitude + 80)/8));
        if (index < 0) {return 0;} // should never occur
        // Latitudes 80..84 would give index 20, so they are kept in the last band, making X 12
        // degrees tall.
        if (index >= 20) { index = 19; } // band X runs from 72 up to 84 degrees
        return acceptableZoneChars.charAt(index);
    }
    public char zoneChar(DBPoint wgsPoint)  {
        return zoneChar(wgsPoint.x);
    }

    public UTMPoint utm(DBPoint wgsPoint) {

        char zoneChar = zoneChar(wgsPoint);
        // Outside -80..84 degrees there is no band and no UTM result. This also keeps sinLat away
        // from ±1, where atanh diverges.
        if (zoneChar == 0) return null;
        int zoneNumber = zoneNumber(wgsPoint);
        UTMPoint utmPoint = new UTMPoint(zoneChar, zoneNumber);
        double lambda_0 = utmPoint.centralMeridianInDegrees();  // longitude of the central meridian in degrees

        double sinLat = Math.sin(wgsPoint.x*Math.PI/180.0);
        double sinLon = Math.sin(((wgsPoint.y-lambda_0)*Math.PI/180.0));
        double cosLon = Math.cos(((wgsPoint.y-lambda_0)*Math.PI/180.0));

        //   τ' = sinh(atanh(sinφ) - e·atanh(e·sinφ))
        double tau_dash = Math.sinh(atanh(sinLat) - c * atanh(c*sinLat));

        //   ξ' = arctan(τ' / cosλ)
        double ksi_dash = Math.atan(tau_dash/cosLon);

        //   η' = arctanh(sinλ / sqrt(1+τ'²))
        double eta_dash = atanh(sinLon / Math.sqrt(tau_dash*tau_dash + 1.0));

        //   ξ = ξ' + (α₁ sin(2ξ') cosh(2η') + α₂ sin(4ξ') cosh(4η') + α₃ sin(6ξ') cosh(6η') + α₄ sin(8ξ') cosh(8η'))
        //   η = η' + (α₁ cos(2ξ') sinh(2η') + α₂ cos(4ξ') sinh(4η') + α₃ cos(6ξ') sinh(6η') + α₄ cos(8ξ') sinh(8η'))

        double sin2ksi = Math.sin(2*ksi_dash);
        double cos2ksi = Math.cos(2*ksi_dash);
        double sinh2eta = Math.sinh(2*eta_dash);
        double cosh2eta = Math.cosh(2*eta_dash);

        double eta = eta_dash + alpha[1]*cos2ksi*sinh2eta;
        double ksi = ksi_dash + alpha[1]*sin2ksi*cosh2eta;

        // higher multiples from the addition formulas
        double sin4ksi = sin2ksi*2.0*cos2ksi;
        double cos4ksi = cos2ksi*cos2ksi - sin2ksi*sin2ksi;
        double sinh4eta = sinh2eta*2.0*cosh2eta;
        double cosh4eta = cosh2eta*cosh2eta + sinh2eta*sinh2eta;

        eta = eta + alpha[2]*cos4ksi*sinh4eta;
        ksi = ksi + alpha[2]*sin4ksi*cosh4eta;

        eta = eta + alpha[3]*(cos2ksi*cos4ksi - sin2ksi*sin4ksi)*(sinh4eta*cosh2eta + cosh4eta*sinh2eta);
        ksi = ksi + alpha[3]*(sin4ksi*cos2ksi + cos4ksi*sin2ksi)*(cosh2eta*cosh4eta + sinh2eta*sinh4eta);

        eta = eta + alpha[4]*(cos4ksi*cos4ksi - sin4ksi*sin4ksi)*(2.0*sinh4eta*cosh4eta);
        ksi = ksi + alpha[4]*(sin4ksi*2.0*cos4ksi)*(cosh4eta*cosh4eta + sinh4eta*sinh4eta);

        // constant k0 is scaling factor on median zone meridian, for UTM it is 0.9996
        double kA = k0 * A;

        double northing_unmodulated = ksi*kA;
        double easting_unmodulated = eta*kA + x0;

        // false northing of 10 000 000 m on the southern hemisphere
        if (wgsPoint.x < 0.0) northing_unmodulated += 10000000.0;

        utmPoint.easting = easting_unmodulated;
        utmPoint.northing = northing_unmodulated;
        return utmPoint;
    }


    public DBPoint wgs(UTMPoint utmPoint) {
        if (!utmPoint.isValid()) return null;
        Hemisphere hemisphere = utmPoint.getHemisphere();
        if (hemisphere == null) return null;

        // false northing of 10 000 000 m on the southern hemisphere
        double falseNorthing = hemisphere == Hemisphere.NORTHERN ? 0.0 : 10000000.0;

        double ksi = (utmPoint.northing - falseNorthing) / (k0*A);
        double eta = (utmPoint.easting - x0) / (k0*A);  // k0 AFTER  subtraction of x0

        //   ξ' = ξ - (β₁ sin(2ξ) cosh(2η) + β₂ sin(4ξ) cosh(4η) + β₃ sin(6ξ) cosh(6η) + β₄ sin(8ξ) cosh(8η))
        //   η' = η - (β₁ cos(2ξ) sinh(2η) + β₂ cos(4ξ) sinh(4η) + β₃ cos(6ξ) sinh(6η) + β₄ cos(8ξ) sinh(8η))

        double sin2ksi = Math.sin(2*ksi);
        double cos2ksi = Math.cos(2*ksi);
        double sinh2eta = Math.sinh(2*eta);
        double cosh2eta = Math.cosh(2*eta);

        double ksi_dash = ksi - beta[1]*sin2ksi*cosh2eta;
        double eta_dash = eta - beta[1]*cos2ksi*sinh2eta;

        // higher multiples from the addition formulas
        double sin4ksi = sin2ksi*2.0*cos2ksi;
        double cos4ksi = cos2ksi*cos2ksi - sin2ksi*sin2ksi;
        double sinh4eta = sinh2eta*2.0*cosh2eta;
        double cosh4eta = cosh2eta*cosh2eta + sinh2eta*sinh2eta;

        ksi_dash = ksi_dash - beta[2]*sin4ksi*cosh4eta;
        eta_dash = eta_dash - beta[2]*cos4ksi*sinh4eta;

        ksi_dash = ksi_dash - beta[3]*(sin4ksi*cos2ksi + cos4ksi*sin2ksi)*(cosh2eta*cosh4eta + sinh2eta*sinh4eta);
        eta_dash = eta_dash - beta[3]*(cos2ksi*cos4ksi - sin2ksi*sin4ksi)*(sinh4eta*cosh2eta + cosh4eta*sinh2eta);

        ksi_dash = ksi_dash - beta[4]*(sin4ksi*2.0*cos4ksi)*(cosh4eta*cosh4eta + sinh4eta*sinh4eta);
        eta_dash = eta_dash - beta[4]*(cos4ksi*cos4ksi - sin4ksi*sin4ksi)*(sinh4eta*2.0*cosh4eta);

        // conformal latitude
        double chi = Math.asin(Math.sin(ksi_dash) / Math.cosh(eta_dash));
        double sin2chi = Math.sin(2*chi);
        double cos2chi = Math.cos(2*chi);
        double sin4chi = 2.0*sin2chi*cos2chi;

        double lat_inRad = chi + delta[1]*sin2chi + delta[2]*sin4chi
                + delta[3]*(cos2chi*sin4chi + (cos2chi*cos2chi - sin2chi*sin2chi)*sin2chi);
        double lat = lat_inRad *  (180.0/Math.PI);
        // atan stays within ±90 degrees of the central meridian, which covers every point of a
        // zone.
        double lon = Math.atan(Math.sinh(eta_dash) / Math.cos(ksi_dash)) * 180.0 / Math.PI + utmPoint.centralMeridianInDegrees();

        // correctie voor bereik -180 .. 180
        if (lon> 180.0) lon -= 360.0;
        if (lon < -180.0) lon += 360.0;

        return new DBPoint(lat, lon);
    }

    private double atanh(double x) {
        // Math.atanh() bestaat niet
        return 0.5 * Math.log((1 + x) / (1 - x));
    }
}
