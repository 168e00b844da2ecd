package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection;

/**
 * Indicates the order in which coordinates are displayed: easting/northing or northing/easting.
 */

public enum CoordinateOrder {
    /**
     * formatRD prints x first for this value and y first for the other.
     */
    EASTING_NORTHING,
    NORTHING_EASTING
}
