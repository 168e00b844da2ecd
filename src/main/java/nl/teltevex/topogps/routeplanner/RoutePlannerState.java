/*
 * Snapshot of the planner: the route, its node network route and the selected curve point index.
 * All three are fixed at construction and read back through getters, so they are kept together as
 * one unit.
 */
package nl.teltevex.topogps.routeplanner;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkRoute;
import nl.teltevex.topogps.route.Route;

public class RoutePlannerState {

    private final int selectedCurvePointIndex;
    private final Route route;
    private final NodeNetworkRoute nodeNetworkRoute;

    public RoutePlannerState(Route route, NodeNetworkRoute nodeNetworkRoute, int selectedCurvePointIndex){
        this.selectedCurvePointIndex = selectedCurvePointIndex;
        this.route = route;
        this.nodeNetworkRoute = nodeNetworkRoute;
    }

    public Route getRoute() {
        return route;
    }
    public NodeNetworkRoute getNodeNetworkRoute() {
        return nodeNetworkRoute;
    }
    public int getSelectedCurvePointIndex() {
        return selectedCurvePointIndex;
    }
}
