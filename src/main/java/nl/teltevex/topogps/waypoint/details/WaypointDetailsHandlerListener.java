/*
 * Callbacks from WaypointDetailsHandler: rebuild the screen's data, or react to deletion.
 */
package nl.teltevex.topogps.waypoint.details;

import nl.teltevex.topogps.waypoint.Waypoint;

public interface WaypointDetailsHandlerListener {

    void reloadAllData(Waypoint waypoint);
    void didRemoveCurrentWaypoint(Waypoint waypoint);

}
