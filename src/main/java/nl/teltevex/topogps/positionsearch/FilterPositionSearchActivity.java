/*
 * Defines the tabs for a filter position search: a single address tab first and a single
 * coordinate tab second, opening on the address tab. The address tab is seeded with three default
 * result types, each of which gets a localized title from the type constructor of
 * PositionSearchResultItem.
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleAddressTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.tools.functional.FList;

public class FilterPositionSearchActivity extends BasePositionSearchActivity {

    @Override
    protected FList<PositionSearchTab> createTabs(Bundle savedInstanceState, DisplayProperties displayProperties, TopoGPSApp topoGPSApp) {

        // Passes null as the last argument, where PositionSearchActivity passes the stored search
        // query.
        final PositionSearchSingleAddressTab positionSearchSingleAddressTab = new PositionSearchSingleAddressTab(this, displayProperties, savedInstanceState, null);
        PositionSearchSingleCoordinateTab positionSearchSingleCoordinateTab = new PositionSearchSingleCoordinateTab(this, displayProperties, savedInstanceState);

        positionSearchSingleAddressTab.addDefaultPositionSearchResultType(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_EVERYWHERE);
        positionSearchSingleAddressTab.addDefaultPositionSearchResultType(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION);
        positionSearchSingleAddressTab.addDefaultPositionSearchResultType(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_MAP);

        FList<PositionSearchTab> tabs = new FList<>();
        tabs.add(positionSearchSingleAddressTab);
        tabs.add(positionSearchSingleCoordinateTab);
        return tabs;
    }

    @Override
    public int getInitialActiveTab() {
        // Index 0 is the address tab, the first tab added in createTabs.
        return 0;
    }

    @Override
    protected String getPreferencesTabKey() {
        // Differs from the keys returned by the other two activities in this package, so each
        // activity has its own key.
        return "ps_ft_tab";
    }
}
