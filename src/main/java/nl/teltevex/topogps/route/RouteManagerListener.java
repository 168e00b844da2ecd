/*
 * Callbacks a RouteManager makes on route add, removal and tap.
 */
package nl.teltevex.topogps.route;

public interface RouteManagerListener
{
	void routeManagerDidAdd(Route route);
	void routeManagerDidRemoveRoute(int routeLID);
    void routeManagerDidPressRoute(int routeLID);
}
