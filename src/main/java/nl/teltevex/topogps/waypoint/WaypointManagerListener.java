package nl.teltevex.topogps.waypoint;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

/**
 * Receives events from WaypointManager; neither method is called while no listener is set.
 */
public interface WaypointManagerListener {

    /**
     *  waypointManagerDidCreateWaypoint
     *  wordt aangeroepne door de WaypointManager op het moment dat een gebruiker een nieuwe waypoint aanmaakt.
     */
    void waypointManagerDidCreateWaypoint(DBPoint locationWGS, GPoint locationRD);

    /**
     *  waypointManagerDidPress
     *  wordt aangeroepne door de WaypointManager op het moment dat een gebruiker een waypoint klikt.
     */
    void waypointManagerDidPress(Waypoint aWaypoint);

}
