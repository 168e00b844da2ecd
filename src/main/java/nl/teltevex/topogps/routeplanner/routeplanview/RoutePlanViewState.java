/*
 * Whether the route plan view is currently shown or hidden.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

public enum RoutePlanViewState {
    OPEN,
    CLOSED
}
