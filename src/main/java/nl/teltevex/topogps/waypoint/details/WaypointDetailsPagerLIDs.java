/*
 * Steps through stored waypoints by their local IDs, holding only the ID list, the waypoint type
 * and the current index. Each getItem call loads the waypoint again from a waypoint cache or a
 * route-waypoint cache chosen by type. saveState builds launch parameters from the current ID and
 * the remaining IDs so the screen can be recreated.
 */
package nl.teltevex.topogps.waypoint.details;

import android.content.Context;
import android.os.Bundle;

import nl.teltevex.topogps.database.RouteWaypointCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

public class WaypointDetailsPagerLIDs implements WaypointDetailsPager {

    private final Context context;
    private final FList<Integer> lids;
    private final WaypointType type;
    private int index;

    public WaypointDetailsPagerLIDs(Context context, WaypointDetailsActivityParametersLID parameters){
        this.lids = parameters.getLIDs();
        this.index = parameters.getInitialIndex();
        this.type = parameters.getWaypointType();
        // The application context is kept, so the pager holds no reference to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return lids.size();
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public WaypointType getType(){
        return this.type;
    }

    @Override
    public void removeItem(int index) {
        if(!lids.isValidIndex(index)){
            return;
        }
        lids.remove(index);
    }

    @Override
    public void replaceItem(int index, Waypoint waypoint) {

    }

    /**
     * Out-of-range values are ignored: with 3 IDs, setIndex(3) or setIndex(-1) keeps the old
     * index.
     */
    @Override
    public void setIndex(int index) {
        if(index < 0){
            return;
        }
        if(index >= getCount()){
            return;
        }

        this.index = index;
    }

    /**
     * Returns null when the index is outside the list or loading fails; each call opens and closes
     * its own cache.
     */
    @Override
    public Waypoint getItem() {
        Integer lid = lids.getSafe(index);
        if(lid == null){
            return null;
        }
        return loadWaypoint(context, type, lid);
    }

    @Override
    public void saveState(Bundle bundle) {
        // Nothing is written when no ID exists at the index, for example when the list is empty.
        Integer currentLid = lids.getSafe(index);
        if(currentLid == null){
            return;
        }
        WaypointDetailsActivityParametersLID parameters = new WaypointDetailsActivityParametersLID(currentLid, lids, type);
        parameters.addToBundle(bundle);
    }


    /**
     * Returns null for types without a cache or when loading throws; the cache is closed in the
     * finally block in every case.
     */
    public Waypoint loadWaypoint(Context context, WaypointType waypointType, int lid){

        WaypointCache waypointCache = getWaypointCache(context, waypointType);
        if(waypointCache == null){
            return null;
        }
        try {
            return waypointCache.loadItemWithLID(lid);
        } catch (Exception e) {
            return null;
        } finally {
            waypointCache.close();
        }
    }

    /**
     * Only NORMAL and ROUTE waypoints have a cache here; any other type gives null.
     */
    private WaypointCache getWaypointCache(Context context, WaypointType waypointType) {
        switch (waypointType) {
            case NORMAL:
                return new WaypointCache(context);
            case ROUTE:
                return new RouteWaypointCache(context);
        }
        return null;
    }
}
