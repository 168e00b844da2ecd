package nl.teltevex.topogps.marker;

/**
 * IconType denotes the graphical shape shown in the marker
 */

public enum MarkerIconType {

    /**
     * Shapes available for MarkerIconKind.type. ELLIPSE is the default there.
     */
    ELLIPSE, TRIANGLE, RECTANGLE, NONE, DISTANCEMARKER, ANGLE_MARKER, ANGLE_DEGREES_MARKER, NETWORKNODE, ROUTE_LABEL;

}
