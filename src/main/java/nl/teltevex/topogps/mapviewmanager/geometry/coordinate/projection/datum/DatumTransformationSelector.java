/*
 * Maps a datum code to a Helmert transformation to and from WGS84, and builds a new parameter set
 * and transformation object on every call. Each supported case fills in seven parameters and names
 * the local ellipsoid. HelmertDatumTransformation then converts the rotations from arc-seconds and
 * the scale from parts per million. WGS84 has no case, so it yields null, and callers must handle
 * that result.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;

public class DatumTransformationSelector {

    /**
     * A null datumID throws NullPointerException at the switch, because switching on an enum reads
     * its ordinal.
     */
    public static DatumTransformation getDatumTransformation(final DatumID datumID){
        switch(datumID){
            case OSGB36:
                    // Translations are in metres, since they are added to geocentric coordinates
                    // built from ellipsoid radii in metres. Rotations are in arc-seconds, so rx
                    // 0.1502 becomes about 7.28e-7 rad. Scale is in ppm, so s −20.4894 gives a
                    // factor of 1 + s/1e6 = 0.9999795.
                    HelmertDatumTransformationParameters osgb36par = new HelmertDatumTransformationParameters();
                    osgb36par.tx = 446.448;
                    osgb36par.ty = -125.157;
                    osgb36par.tz = 542.060;
                    osgb36par.rx = 0.1502;
                    osgb36par.ry = 0.2470;
                    osgb36par.rz = 0.8421;
                    osgb36par.s =  -20.4894;
                    // This is the ellipsoid that the input latitudes and longitudes lie on before
                    // the shift; the other side is always the WGS84 ellipsoid.
                    osgb36par.ellipsoidType = EllipsoidType.AIRY_1830;
                    return new HelmertDatumTransformation(osgb36par);
            case LUXEMBOURG_1930:
                    HelmertDatumTransformationParameters lux1930par = new HelmertDatumTransformationParameters();
                    lux1930par.tx = -189.681;
                    lux1930par.ty = 18.3463;
                    lux1930par.tz = -42.7695;
                    lux1930par.rx = -0.33746;
                    lux1930par.ry = -3.09264;
                    lux1930par.rz = 2.53861;
                    lux1930par.s = 0.4598;
                    lux1930par.ellipsoidType = EllipsoidType.INTERNATIONAL_1924;
                    return new HelmertDatumTransformation(lux1930par);
            case RT90:
                    HelmertDatumTransformationParameters rt90par = new HelmertDatumTransformationParameters();
                    rt90par.tx = 414.1;
                    rt90par.ty = 41.3;
                    rt90par.tz = 603.1;
                    rt90par.rx = -0.855;
                    rt90par.ry = 2.141;
                    rt90par.rz = -7.023;
                    // A zero scale keeps the factor at exactly 1.0, so only translation and
                    // rotation change the point.
                    rt90par.s = 0;
                    rt90par.ellipsoidType = EllipsoidType.BESSEL_1841;
                    return new HelmertDatumTransformation(rt90par);
            case DHDN_GERMANY:
                    HelmertDatumTransformationParameters dhdnpar = new HelmertDatumTransformationParameters();
                    dhdnpar.tx = 598.1;
                    dhdnpar.ty = 73.7;
                    dhdnpar.tz = 418.2;
                    dhdnpar.rx = 0.202;
                    dhdnpar.ry = 0.045;
                    dhdnpar.rz = -2.455;
                    dhdnpar.s = 6.7;
                    dhdnpar.ellipsoidType = EllipsoidType.BESSEL_1841;
                    return new HelmertDatumTransformation(dhdnpar);
            case LAMBERT_1972_BELGIUM:
                    HelmertDatumTransformationParameters lambert1972par = new HelmertDatumTransformationParameters();
                    lambert1972par.tx = -106.869;
                    lambert1972par.ty = 52.2978;
                    lambert1972par.tz = -103.724;
                    lambert1972par.rx = 0.3366;
                    lambert1972par.ry = -0.4570;
                    lambert1972par.rz = 1.8422;
                    lambert1972par.s = -1.2747;
                    lambert1972par.ellipsoidType = EllipsoidType.INTERNATIONAL_1924;
                    return new HelmertDatumTransformation(lambert1972par);
            case SUTCN_CZ_SK:
                    HelmertDatumTransformationParameters sjtsk_cz_sk_par = new HelmertDatumTransformationParameters();
                    sjtsk_cz_sk_par.tx = 542.5;
                    sjtsk_cz_sk_par.ty = 89.2;
                    sjtsk_cz_sk_par.tz = 456.9;
                    sjtsk_cz_sk_par.rx = 5.5170;
                    sjtsk_cz_sk_par.ry = 2.2750;
                    sjtsk_cz_sk_par.rz = 5.5160;
                    sjtsk_cz_sk_par.s =  6.96;
                    sjtsk_cz_sk_par.ellipsoidType = EllipsoidType.BESSEL_1841;
                    return new HelmertDatumTransformation(sjtsk_cz_sk_par);
        }
        // Reached only for WGS84, the one DatumID value without a case above.
        return null;
    }

}
