/*
 * Builds the four tabs of the general position search and returns its own preferences tab key. The
 * tabs are, in order, address, coordinate, compass direction and coordinates scanner. The address
 * tab is set up from two app preferences, the stored search query and whether search results are
 * saved as waypoints, and it allows multiple selection.
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchAddressTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchCompassDirectionTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchCoordinatesScannerTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.tools.functional.FList;

public class PositionSearchActivity extends BasePositionSearchActivity {

    @Override
    protected FList<PositionSearchTab> createTabs(Bundle savedInstanceState, DisplayProperties displayProperties, TopoGPSApp topoGPSApp) {

        // The stored query comes from the app preferences, while the single-address tabs of the
        // other activities get null here.
        PositionSearchAddressTab positionSearchAddressTab = new PositionSearchAddressTab(this, displayProperties, savedInstanceState, topoGPSApp.getPreferences().getPositionSearchQuery());

        PositionSearchCoordinateTab positionSearchCoordinateTab = new PositionSearchCoordinateTab(this, displayProperties, savedInstanceState, true);

        PositionSearchCompassDirectionTab positionSearchCompassDirectionTab = new PositionSearchCompassDirectionTab(this, displayProperties, savedInstanceState);

        PositionSearchCoordinatesScannerTab positionSearchCoordinatesScannerTab = new PositionSearchCoordinatesScannerTab(this, displayProperties, savedInstanceState);
        // The scanner tab gets this activity a second time through setParentActivity, besides the
        // constructor argument.
        positionSearchCoordinatesScannerTab.setParentActivity(this);

        positionSearchAddressTab.setAllowMultipleSelection(true);
        positionSearchAddressTab.setSaveAsWaypoint(topoGPSApp.getPreferences().getSaveSearchResultsAsWaypoint());

        FList<PositionSearchTab> tabs = new FList<>();
        tabs.add(positionSearchAddressTab);
        tabs.add(positionSearchCoordinateTab);
        tabs.add(positionSearchCompassDirectionTab);
        tabs.add(positionSearchCoordinatesScannerTab);
        return tabs;
    }

    @Override
    protected String getPreferencesTabKey() {
        return "ps_tab";
    }
}
