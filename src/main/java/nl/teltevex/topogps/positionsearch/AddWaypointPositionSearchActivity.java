/*
 * Opens the position search with two tabs: an address tab that allows selecting several results
 * and saves them as waypoints, and a coordinate tab set to WGS84.
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchAddressTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.tools.functional.FList;

public class AddWaypointPositionSearchActivity extends BasePositionSearchActivity {

    @Override
    protected FList<PositionSearchTab> createTabs(Bundle inState, DisplayProperties dp, TopoGPSApp topoGPSApp) {
        PositionSearchTab addressTab = new PositionSearchAddressTab(this, dp, inState, null);
        ((PositionSearchAddressTab)addressTab).setAllowMultipleSelection(true);
        ((PositionSearchAddressTab)addressTab).setSaveAsWaypoint(true);

        PositionSearchTab coordinateTab = new PositionSearchCoordinateTab(this, dp, inState, ProjectionID.WGS84, true);
        // Tab IDs are positions in this list (address 0, coordinate 1). The index stored under the
        // preference key below refers to these positions, so reordering the tabs changes which tab
        // a saved value reopens.
        FList<PositionSearchTab> tabs = new FList<>();
        tabs.add(addressTab);
        tabs.add(coordinateTab);
        return tabs;
    }

    @Override
    protected String getPreferencesTabKey(){ return "ps_wp_tab"; }

}
