/*
 * Waypoint filter editor with a single location section, where the user picks where waypoints are
 * measured from and within what radius. Its parameters come from the saved state, else the intent,
 * else defaults. After onCreate the section holds the edit state, and getCurrentParameters reads
 * it back both for the Apply result and for saving state.
 */
package nl.teltevex.topogps.folder.filter.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.folder.filter.edit.rows.FilterEditLocationSection;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilterParameters;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class WaypointFilterEditActivity extends FilterEditActivity {

    private FilterEditLocationSection locationSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WaypointFilterParameters filterParameters = getInitialParameters(savedInstanceState);

        String fromTitle = getResources().getString(R.string.filter_waypointLocation);
        // Tapping the from row, keyed by FROM_ROW_ID, opens the position search, and the answer
        // comes back through didUpdateFromPosition.
        this.locationSection = new FilterEditLocationSection(this, fromTitle,  filterParameters.locationFilterProperties, formatter, FROM_ROW_ID);

    }

    @Override
    protected void setupRows() {

        if (this.locationSection != null) {
            rows.addAll(locationSection.getRows());
        }
    }

    @Override
    protected void didUpdateFromPosition(LocationFilterType type, DBPoint positionWGS, String fixedPositionName) {
        if (this.locationSection != null) {
            this.locationSection.setFromPosition(type, positionWGS, fixedPositionName);
        }
    }

    /**
     * This key is shared by the intent extra set in startFromActivity and by the saved state
     * bundle.
     */
    private static final String INTENT_KEY_PARAMETERS = "pars";

    /**
     * Saved state is checked first, so a recreated screen keeps the user's edits instead of the
     * caller's values.
     */
    public WaypointFilterParameters getInitialParameters(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            WaypointFilterParameters returnValue = savedInstanceState.getParcelable(INTENT_KEY_PARAMETERS);
            if (returnValue != null) {
                return returnValue;
            }
        }
        Intent i = getIntent();
        if (i != null) {
            WaypointFilterParameters returnValue = i.getParcelableExtra(INTENT_KEY_PARAMETERS);
            if (returnValue != null) {
                return returnValue;
            }
        }
        return new WaypointFilterParameters();
    }

    /**
     * Only the location part is filled in; every other field stays as a new
     * WaypointFilterParameters has it.
     */
    public WaypointFilterParameters getCurrentParameters() {
        WaypointFilterParameters returnValue = new WaypointFilterParameters();
        if (this.locationSection != null) {
            returnValue.locationFilterProperties = this.locationSection.getLocationFilterProperties();
        }
        return returnValue;
    }

    @Override
    protected Parcelable getResult() {
        return getCurrentParameters();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(INTENT_KEY_PARAMETERS, getCurrentParameters());
    }

    /**
     * The result returns to the caller's onActivityResult as a WaypointFilterParameters under
     * INTENT_KEY_RESULT.
     */
    public static void startFromActivity(Activity callingActivity, int requestCode, WaypointFilterParameters parameters) {
        Intent intent = new Intent(callingActivity, WaypointFilterEditActivity.class);
        intent.putExtra(INTENT_KEY_PARAMETERS, parameters);
        callingActivity.startActivityForResult(intent, requestCode);
    }
}
