package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid;

/**
 * List of ellipsoids that MapViewManager understands.
 */
public enum EllipsoidType {
    /**
     * Every value needs a case in Ellipsoid's constructor, or its constants are zero.
     */
    WGS84,
    WGS84_SPHERE,
    AIRY_1830,
    INTERNATIONAL_1924,
    GRS80,
    BESSEL_1841
}
