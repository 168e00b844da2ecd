package nl.teltevex.topogps.routeplanner.curvedrawer;

/**
 * why was a curve point moved
 */

public enum CurvePointMoveReason {
    MANUAL, // user touched the screen
    PLANNER // the planner instructed us to
}
