package nl.teltevex.topogps.route.track.height;

/**
 * Source of data for height summary (altitude|elevation)
 */

public enum RouteHeightSource {
    /**
     * Selects which item value is read: getAltitude for ALTITUDE, getElevation for ELEVATION.
     */
    ALTITUDE, ELEVATION
}
