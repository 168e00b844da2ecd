/*
 * Holds the semi-major axis, flattening and eccentricity of a chosen reference ellipsoid, filled
 * in per type by the constructor from fixed values. Eccentricity is stored directly rather than
 * derived from flattening. Its square, which the datum and projection formulas use, is computed
 * once from it, so WGS84 gives about 0.0066944.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid;

/**
 * Ellipsoid parameters needed for projection calculations.
 */
public class Ellipsoid {
    public final EllipsoidType type;
    public final double a;
    public final double f; // flattening
    public final double eps; // eccentricity
    public final double epssq; // eccentricity squared

    public Ellipsoid(final EllipsoidType type){
        this.type = type;
        switch(type){
            case WGS84:
            case GRS80:
                a = 6_378_137;
                f = 0.0033528106718309896;
                eps = 0.0818191909289062;
                break;
            case WGS84_SPHERE:
                a = 6_378_137;
                f = 0;
                // A zero eccentricity makes epssq zero, so the radius-of-curvature formulas reduce
                // to the constant a.
                eps = 0;
                break;
            case AIRY_1830:
                a = 6_377_563.3960;
                f = 0.00334085064145;
                eps = 0.081673373874142;
                break;
            case INTERNATIONAL_1924:
                a = 6_378_388;
                f = 0.003367003367003367;
                eps = 0.08199188997;
                break;
            case BESSEL_1841:
                a = 6_377_397.155;
                f = 0.003342773182174806;
                eps = 0.08169683122;
                break;
            default:
                // A type without a case ends up with every field zero, including a.
                a = 0;
                f = 0;
                eps = 0;
                break;
        }
        epssq = eps * eps;
    }
}
