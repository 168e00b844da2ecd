/*
 * Shows each displayable projection as a switch row, with the enabled ones before the disabled
 * ones. onCreate builds the rows from the set stored in Preferences, and onStop reads back the
 * switched-on rows through their IDs. It then writes that set both to Preferences and to the
 * shared DisplayCoordinates, so a change takes effect when the screen stops.
 */
package nl.teltevex.topogps.positionsearch;

import android.os.Bundle;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleSwitchRow;
import nl.teltevex.topogps.tools.functional.FList;

public class DisplayCoordinateTypeSettingsActivity extends TableRowActivity {

    private final DisplayCoordinates displayCoordinates = DisplayCoordinates.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getResources().getString(R.string.settings_DisplayedTypes));

        FList<ProjectionID> enabledProjectionIDs = new FList<>();
        FList<ProjectionID> disabledProjectionIDs = new FList<>();

        Preferences preferences = new Preferences(this);
        FList<ProjectionID> displayableProjectionIDs = preferences.getDisplayableProjectionIDs();

        // When nothing is stored, every displayable projection starts switched on and the disabled
        // list stays empty.
        if (displayableProjectionIDs == null) {
            enabledProjectionIDs = displayCoordinates.getAllDisplayableProjectionIDs();
        }
        else {
            // Rows keep the order of getAllDisplayableProjectionIDs; stored IDs that are missing
            // from that list get no row.
            enabledProjectionIDs = displayCoordinates.getAllDisplayableProjectionIDs().filter(
                displayableProjectionIDs::contains
            );
            disabledProjectionIDs = displayCoordinates.getAllDisplayableProjectionIDs().filter(
                p -> !displayableProjectionIDs.contains(p)
            );
        }

        for (ProjectionID projectionID: enabledProjectionIDs) {
            // The row ID holds the projection's raw value, which getEnabledProjectionIDs turns
            // back into a ProjectionID.
            TitleSwitchRow row = new TitleSwitchRow(displayCoordinates.veryLongDescription(projectionID), true, projectionID.getRawValue());
            rows.add(row);
        }

        for (ProjectionID projectionID: disabledProjectionIDs) {
            TitleSwitchRow row = new TitleSwitchRow(displayCoordinates.veryLongDescription(projectionID), false, projectionID.getRawValue());
            rows.add(row);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Preferences preferences = new Preferences(this);
        FList<ProjectionID> projectionIDs = getEnabledProjectionIDs();
        // Saved on every stop, whether or not a switch changed, and also pushed into
        // DisplayCoordinates so the choice applies right away.
        preferences.setDisplayableProjectionIDs(projectionIDs);
        displayCoordinates.setUserAllowedProjectionIDs(projectionIDs);
    }

    private FList<ProjectionID> getEnabledProjectionIDs() {

        FList<ProjectionID> result = new FList<>();

        for (TableRow row: rows) {
            if (row instanceof TitleSwitchRow) {
                TitleSwitchRow switchRow = (TitleSwitchRow) row;
                if (switchRow.getSwitchState()) {
                    // A null result from withRawValue is not added to the list.
                    result.addIfNotNull(ProjectionID.withRawValue((int)switchRow.getID()));
                }
            }
        }

        return result;

    }

}
