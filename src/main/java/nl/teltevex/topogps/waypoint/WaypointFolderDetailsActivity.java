/*
 * Shows the details of a folder of waypoints, backed by a WaypointCache. It can put the folder's
 * non-folder waypoints on the map, switching to the best base map and zooming to them when that
 * map opens. loadCollection uses the cache that initFolderItemCache stores in a field, so that
 * method must run first.
 */
package nl.teltevex.topogps.waypoint;

import java.util.ArrayList;

import nl.teltevex.topogps.database.FolderItemCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FolderDetailsActivity;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.tools.functional.FList;

public class WaypointFolderDetailsActivity extends FolderDetailsActivity<Waypoint> {

    private WaypointCache waypointCache;

    @Override
    protected FolderItemCache<Waypoint> initFolderItemCache() {
        waypointCache = new WaypointCache(this);
        return waypointCache;
    }

    @Override
    protected MapElementType getMapElementType() {
        return MapElementType.NORMAL_WAYPOINT;
    }

    /**
     * LIDs that load as null and entries that are folders are skipped. If nothing is left, the map
     * is not touched. The method returns true on every path.
     */
    @Override
    protected boolean loadCollection(ArrayList<Integer> lids) {
        FList<Waypoint> mappableWaypoints = new FList<>(lids.size());
        for (int lid : lids) {
            Waypoint waypoint = waypointCache.loadItemWithLID(lid);
            if (waypoint == null) continue;
            if (!waypoint.isFolder()) mappableWaypoints.add(waypoint);
        }
        if (mappableWaypoints.size() == 0) return true;
        BestMapResult bestMapResult = app.getMapViewManager().getBaseLayerManager().changeToBestMapForWaypoints(mappableWaypoints);
        app.getMapViewManager().getWaypointManager().addWaypoints(mappableWaypoints, true);
        // Only a COULD_OPEN_BEST_MAP result zooms the map; the waypoints are added whatever the
        // result is.
        switch (bestMapResult.getType()) {
            case COULD_OPEN_BEST_MAP:
                app.getMapViewManager().getBaseLayerManager().getMapView().zoomToWaypoints(mappableWaypoints);
                return true;
        }
        return true;
    }
}
