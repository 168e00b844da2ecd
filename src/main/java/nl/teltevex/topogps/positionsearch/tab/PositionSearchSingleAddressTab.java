/*
 * An address search tab that hands one chosen result back to the activity that started it and then
 * closes that activity.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.content.Context;
import android.os.Bundle;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;

public class PositionSearchSingleAddressTab extends PositionSearchAddressTab {

    public PositionSearchSingleAddressTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState, String hostActivityName) {
        super(context, displayProperties, savedInstanceState, hostActivityName);
    }

    @Override
    protected void procesResult(PositionSearchResultItem resultItem) {
        // Error items are ignored and the activity stays open. Any other item is set as a
        // RESULT_OK result before finishing.
        if (resultItem.getType() != PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_ERROR) {
            // return the results to the activity that started this one.
            setIntentResult(resultItem);
            finishParentActivity();
        }
    }

}
