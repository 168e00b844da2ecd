/*
 * Offers a single-result address tab, which also lists the current position as a default result
 * type, and a single-coordinate tab. The open tab index is remembered under "ps_cd_tab".
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleAddressTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchSingleCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.tools.functional.FList;

public class CompassDirectionPositionSearchActivity extends BasePositionSearchActivity {

    //---- Override methods from parent class ---
    @Override
    protected FList<PositionSearchTab> createTabs(Bundle inState, DisplayProperties dp, TopoGPSApp topoGPSApp) {
        PositionSearchTab addressTab = new PositionSearchSingleAddressTab(this, dp, inState, null);
        PositionSearchTab coordinateTab = new PositionSearchSingleCoordinateTab(this, dp, inState);
        ((PositionSearchSingleAddressTab)addressTab).addDefaultPositionSearchResultType(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION);
        FList<PositionSearchTab> tabs = new FList<>();
        tabs.add(addressTab);
        tabs.add(coordinateTab);
        return tabs;
    }

    @Override
    protected String getPreferencesTabKey(){ return "ps_cd_tab"; }

}
