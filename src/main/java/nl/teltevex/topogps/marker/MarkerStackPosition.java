package nl.teltevex.topogps.marker;

/** The desired position of a marker in a marker stack. */

public enum MarkerStackPosition {
    /**
     * Only two positions exist; each marker picks one.
     */
    TOP, BOTTOM
}
