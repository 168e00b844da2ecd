/*
 * Callbacks through which the route planner reports changes to undo state, route, calculator,
 * transportation and track state, and a new node network route. It also reports failed planning
 * with the calculator, request, HTTP code, zoom mode and error involved.
 */
package nl.teltevex.topogps.routeplanner;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkRoute;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorError;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorType;
import nl.teltevex.topogps.routeplanner.calculator.RouteRequest;

public interface RoutePlannerListener {

    void routePlannerDidUpdateUndoState();
    void routePlannerDidUpdateRoute();
    void routePlannerDidUpdateRouteCalculator();
    void routePlannerDidUpdateTransportationType();
    void routePlannerDidUpdateTrackState();
    void routePlannerDidUpdateNodeNetworkRoute(NodeNetworkRoute nodeNetworkRoute);
    void routePlannerDidFailPlanning(RouteCalculatorType routeCalculatorType, RouteRequest routeRequest, int httpCode, RoutePlannerZoomModus routePlannerZoomModus, RouteCalculatorError error);
}
