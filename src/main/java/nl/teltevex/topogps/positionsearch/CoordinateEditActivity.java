/*
 * Shows one coordinate tab, prefilled from an optional Waypoint passed in the intent under "inwp".
 * With one tab the base class uses the layout without tab buttons. The null preference key keeps
 * the activity from storing or restoring a tab index, so it always opens tab 0.
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;
import android.os.Parcelable;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class CoordinateEditActivity extends BasePositionSearchActivity {

    public final static String INTENT_KEY_INITIAL_WAYPOINT = "inwp";

    @Override
    protected  FList<PositionSearchTab> createTabs(Bundle savedInstanceState, DisplayProperties dp, TopoGPSApp topoGPSApp) {

        Parcelable waypointExtra = getIntent().getParcelableExtra(INTENT_KEY_INITIAL_WAYPOINT);
        Waypoint initialWaypoint = null;
        // A missing extra, or one of another type, leaves the initial waypoint null.
        if(waypointExtra instanceof Waypoint) {
            initialWaypoint = (Waypoint) waypointExtra;
        }

        PositionSearchSingleCoordinateTab coordinateTab = new PositionSearchSingleCoordinateTab(this, dp, savedInstanceState);
        coordinateTab.setInitialWaypoint(initialWaypoint);

        FList<PositionSearchTab> tabs = new FList<>();
        tabs.add(coordinateTab);
        return tabs;
    }

    @Override
    protected String getPreferencesTabKey() { return null; }
}
