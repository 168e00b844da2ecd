/*
 * Callbacks fired when the route planner turns active or inactive.
 */
package nl.teltevex.topogps.routeplanner;

public interface RoutePlannerStateListener {
    void routePlannerDidBecomeActive();
    void routePlannerDidBecomeInActive();
}
