/*
 * Specializes the generic folder picker for waypoints by supplying a WaypointCache for the current
 * folder's waypointFolderLID, which is also kept in a field.
 */
package nl.teltevex.topogps.waypoint;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.FolderItemCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.SelectFolderActivity;

public class SelectWaypointFolderActivity extends SelectFolderActivity<Waypoint> {

    private WaypointCache waypointCache;

    @Override
    protected FolderItemCache<Waypoint> initFolderItemCache() {
        // Init waypoint cache
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        waypointCache  = new WaypointCache(this, app.getCurrentFolder().waypointFolderLID);
        return waypointCache;
    }
}
