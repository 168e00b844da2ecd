package nl.teltevex.topogps.routeplanner.curvedrawer;

/**
 *    why was a curve point added?
 */

public enum CurvePointAddReason {
    /**
     * Each value records why a point was added.
     */
    MANUAL,
    JOIN,
    INSERT_ALONG_CURVE
}
