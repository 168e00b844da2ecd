/*
 * A coordinate entry tab set up for a single coordinate, whose result goes back to the calling
 * activity instead of being saved.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.content.Context;
import android.os.Bundle;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * Tab that shows an input form for entering a coordinate
 */
public class PositionSearchSingleCoordinateTab extends PositionSearchCoordinateTab {

    public PositionSearchSingleCoordinateTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState) {
        super(context, displayProperties, savedInstanceState, false);

        // Nothing is written to the waypoint cache or to preferences, only one coordinate is
        // accepted, and first-responder use in edit mode is turned on.
        this.saveResultsIntoWaypointCache = false;
        this.allowMultipleCoordinateInput = false;
        this.useFirstResponderInEditMode = true;
        saveInputCoordinateTypeIntoPreferences = false;
    }

    @Override
    public void didPressOk() {

        // A null waypoint means the input gave no valid coordinate, so a message is shown and the
        // activity stays open.
        final Waypoint editedWaypoint = getWaypoint();
        if (editedWaypoint != null) {
            final PositionSearchResultItem resultItem = new PositionSearchResultItem(editedWaypoint);
            setIntentResult(resultItem);
            finishParentActivity();
        } else {
            showInvalidCoordinateMessage();
        }
    }

}
