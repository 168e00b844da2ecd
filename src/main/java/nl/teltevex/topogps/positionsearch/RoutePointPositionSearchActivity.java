/*
 * Builds the three tabs used to search a route point: single address, single coordinate and
 * compass direction, in that order. The address tab is seeded only with the current position
 * result type. No search query or multiple selection is set here.
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchCompassDirectionTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleAddressTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.tools.functional.FList;

public class RoutePointPositionSearchActivity extends BasePositionSearchActivity {

    @Override
    protected FList<PositionSearchTab> createTabs(Bundle savedInstanceState, DisplayProperties displayProperties, TopoGPSApp topoGPSApp) {
        // null is passed where PositionSearchActivity passes the stored search query.
        final PositionSearchSingleAddressTab positionSearchSingleAddressTab = new PositionSearchSingleAddressTab(this, displayProperties, savedInstanceState, null);
        PositionSearchSingleCoordinateTab positionSearchSingleCoordinateTab = new PositionSearchSingleCoordinateTab(this, displayProperties, savedInstanceState);
        PositionSearchCompassDirectionTab positionSearchCompassDirectionTab = new PositionSearchCompassDirectionTab(this, displayProperties, savedInstanceState);

        positionSearchSingleAddressTab.addDefaultPositionSearchResultType(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION);

        FList<PositionSearchTab> tabs = new FList<>();
        tabs.add(positionSearchSingleAddressTab);
        tabs.add(positionSearchSingleCoordinateTab);
        tabs.add(positionSearchCompassDirectionTab);
        return tabs;
    }

    @Override
    protected String getPreferencesTabKey() {
        // A key of its own, distinct from ps_tab and ps_ft_tab.
        return "ps_rp_tab";
    }
}
