/*
 * Persists or deletes a single waypoint through a database cache chosen by type:
 * RouteWaypointCache for route waypoints, and WaypointCache for the rest. Each call opens the
 * cache, performs one operation and closes it in a finally block. Any exception yields false.
 * Search waypoints are turned into new normal waypoints before saving, and removing one is
 * refused.
 */
package nl.teltevex.topogps.waypoint;

import android.content.Context;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteWaypointCache;
import nl.teltevex.topogps.database.WaypointCache;

public class WaypointSaveManager
{

    public static boolean saveWaypoint(Waypoint waypoint, Context context) {
        // Saves into the waypoint folder of the app's current folder.
        return saveWaypoint(waypoint, context, TopoGPSApp.getInstance(context).getCurrentFolder().waypointFolderLID);
    }

    public static boolean saveWaypoint(Waypoint aWaypoint, Context aContext, int aFolderLID)
    {
        // Mutates the caller's object, so afterwards it is a NORMAL waypoint with LID -1 and no
        // unique or parent ID.
        if( aWaypoint.waypointType == WaypointType.SEARCH ){
            aWaypoint.waypointType = WaypointType.NORMAL;
            // make waypoint a new waypoint, instead of the search waypoint which it was before.
            aWaypoint.setLID(-1);
            aWaypoint.setUniqueID(null);
            aWaypoint.setUniqueParentID(null);
            // The waypoint's folder LID is set to 0 here, while the cache itself is opened with
            // aFolderLID.
            aWaypoint.setFolderLID(0);
        }
        boolean result = false;
        WaypointCache wc = null;
        try {
            if (aWaypoint.waypointType == WaypointType.ROUTE) {
                wc = new RouteWaypointCache(aContext);
            }
            else {
                wc = new WaypointCache(aContext, aFolderLID);
            }
            result = wc.saveItem(aWaypoint);
        }
        catch (Exception e) {
            // Returning inside catch still runs the finally block, so the cache is closed on
            // failure too.
            return false;
        }
        finally {
            if( wc != null ){
                wc.close();
            }
        }
        return(result);
    }

    public static boolean removeWaypoint(Waypoint aWaypoint, Context aContext)
    {
        if( aWaypoint.waypointType == WaypointType.SEARCH ){
            return false;
        }
        boolean result = false;
        WaypointCache wc = null;
        try {
            if (aWaypoint.waypointType == WaypointType.ROUTE) {
                wc = new RouteWaypointCache(aContext);
            }
            else {
                // Opened with folder LID 0, because removal goes by the waypoint's LID alone.
                wc = new WaypointCache(aContext, 0);
            }
            result = wc.removeItemWithLID(aWaypoint.getLID(), true);
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if( wc != null ){
                wc.close();
            }
        }
        return(result);
    }

}
