/*
 * Lists the kinds of main-screen profile that a MainScreenProfile is tagged with.
 */
package nl.teltevex.topogps.main.mainscreenprofile;

public enum MainScreenProfileType {
    GPS,
    PAY,
    ROUTE,
    RECORD,
    PLAN,
    WAYPOINT,
    LAYER_BNN,
    LAYER_HNN,
    LAYER_MTB,
    LAYER_LDC,
    LAYER_COG
}
