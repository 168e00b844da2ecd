/*
 * Receives each route, each non-empty waypoint list with its title, and progress fractions from
 * BaseParser.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public interface ParserListener
{
    void parserDidReadRoute(Route route);
    void parserDidReadWaypoints(FList<Waypoint> waypoints, String name);
    void parserDidUpdateProgress(double fraction);
}
