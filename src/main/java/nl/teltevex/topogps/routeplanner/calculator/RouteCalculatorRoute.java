/*
 * Result payload of a calculation: the route points and an optional node network track, which
 * every calculator here except the app-layer one passes as null. Both are fixed at construction.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteCalculatorRoute {
    private final FList<RouteItem> points;
    private final NodeNetworkTrack nodeNetworkTrack;

    public RouteCalculatorRoute(@NonNull FList<RouteItem> points, NodeNetworkTrack nodeNetworkTrack) {
        this.points = points;
        this.nodeNetworkTrack = nodeNetworkTrack;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by every holder of this
     * route.
     */
    public FList<RouteItem> getPoints() {
        return points;
    }

    public NodeNetworkTrack getNodeNetworkTrack() {
        return nodeNetworkTrack;
    }
}
