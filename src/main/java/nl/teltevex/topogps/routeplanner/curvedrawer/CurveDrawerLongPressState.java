package nl.teltevex.topogps.routeplanner.curvedrawer;

/**
 * When a long press event is detected, we need to remember some state: the index of the point and the kind of press.
 */

public class CurveDrawerLongPressState {

    /**
     * These defaults hold until a detected long press overwrites both fields.
     */
    public int pointIndex = 0;
    public CurveDrawerLongPressType type = CurveDrawerLongPressType.INSERT_NEW_POINT;
}
