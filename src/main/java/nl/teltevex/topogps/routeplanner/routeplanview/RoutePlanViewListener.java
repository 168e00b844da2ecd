/*
 * Notified after the route plan view opens or closes.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

public interface RoutePlanViewListener {
    void didOpenRoutePlanView();
    void didCloseRoutePlanView();
}
