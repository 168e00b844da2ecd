/*
 * Enumerates the places a marker can be created; getWaypointType maps the three waypoint-manager
 * sources to their WaypointType and returns null for every other source.
 */
package nl.teltevex.topogps.marker;

import nl.teltevex.topogps.waypoint.WaypointType;

/** Indicates where a Marker was created. */

public enum MarkerSource {

    UNKNOWN, // 0

    WAYPOINTMANAGER_NORMAL, // 1
    WAYPOINTMANAGER_ROUTE, // 2
    WAYPOINTMANAGER_SEARCH, // 3
    ROUTE_PLANNER, // 4
    GEOMETRYMANAGER, // 5
    APPLAYER_MANAGER, // 6
    ROUTE_DISTANCE_MARKERS, // 7
    ROUTE_COURSE_MARKERS; // 8

    public WaypointType getWaypointType(){
        switch (this){
            case WAYPOINTMANAGER_NORMAL: return WaypointType.NORMAL;
            case WAYPOINTMANAGER_ROUTE: return WaypointType.ROUTE;
            case WAYPOINTMANAGER_SEARCH: return WaypointType.SEARCH;
        }
        return null;
    }

}
