/*
 * Identifies which calculator produced a route; only NL_TOPO routes may be replanned with
 * GraphHopper.
 */
package nl.teltevex.topogps.routeplanner.calculator;

public enum RouteCalculatorType {
    GRAPHHOPPER,
    NL_TOPO,
    APP_LAYER;

    public boolean canReplanUsingGrapHopper(){
        switch (this){
            case NL_TOPO: return true;
            default: return false;
        }
    }
}
