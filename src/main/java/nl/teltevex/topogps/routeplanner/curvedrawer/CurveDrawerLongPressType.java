/*
 * Lists what a long press in the curve drawer is doing.
 */
package nl.teltevex.topogps.routeplanner.curvedrawer;

public enum CurveDrawerLongPressType {
    INSERT_NEW_POINT,

    MOVE_EXISTING_POINT,

    INSERT_NEW_POINT_ALONG_CURVE,
    FINISHED;
}
