/*
 * Steps through waypoint objects held in memory, taken from the launch parameters. Unlike the
 * ID-based pager, items can be replaced in place. saveState writes the list and index to the
 * bundle and also puts the same list into WaypointDetailsActivity.initialWaypoints, a static field
 * shared with that activity.
 */
package nl.teltevex.topogps.waypoint.details;

import android.os.Bundle;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class WaypointDetailsPagerWaypoints implements WaypointDetailsPager {

    private int index;
    private FList<Waypoint> waypoints;

    public WaypointDetailsPagerWaypoints(WaypointDetailsActivityParameters parameters) {
        this.index = parameters.getInitialIndex();
        waypoints = parameters.getWaypoints();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getCount() {
        return waypoints.size();
    }

    @Override
    public Waypoint getItem() {
        return waypoints.getSafe(index);
    }

    @Override
    public void removeItem(int index) {
        waypoints.remove(index);
    }

    @Override
    public void replaceItem(int index, Waypoint waypoint) {
        // Replacement at an index outside the list is ignored.
        if(waypoints.isValidIndex(index)) {
            waypoints.set(index, waypoint);
        }
    }

    @Override
    public void setIndex(int index) {
        if(index < 0){
            return;
        }
        if(index >= getCount()){
            return;
        }

        // Indices below 0 or at or beyond the count leave the current index unchanged.
        this.index = index;
    }

    @Override
    public void saveState(Bundle bundle) {
        WaypointDetailsActivityParameters parameters = new WaypointDetailsActivityParameters(waypoints, index);
        parameters.addToBundle(bundle);
        // The live list is shared through this static field as well as written into the bundle.
        WaypointDetailsActivity.initialWaypoints = this.waypoints;
    }
}
