/*
 * Route filter editor built from three row sections: route type, start/finish location and a
 * length range. Its parameters come from the saved state, else the launching intent, else
 * defaults, and seed the sections in onCreate; after that the sections hold the edit state.
 * getCurrentParameters reads them back into a new RouteFilterParameters. That object serves both
 * as the Apply result and as the saved state, so a recreated screen resumes the user's unsaved
 * edits.
 */
package nl.teltevex.topogps.folder.filter.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.folder.filter.edit.rows.FilterEditLengthSection;
import nl.teltevex.topogps.folder.filter.edit.rows.FilterEditLocationSection;
import nl.teltevex.topogps.folder.filter.edit.rows.FilterEditRouteTypeSection;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class RouteFilterEditActivity extends FilterEditActivity {

    private FilterEditLocationSection locationSection;
    private FilterEditLengthSection lengthSection;
    private FilterEditRouteTypeSection typeSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RouteFilterParameters filterParameters = getInitialParameters(savedInstanceState);

        String fromTitle = getResources().getString(R.string.filter_startfinish);
        this.typeSection = new FilterEditRouteTypeSection(this, filterParameters.routeType);
        // Keying the from row with FROM_ROW_ID makes a tap on it open the position search in the
        // base class.
        this.locationSection = new FilterEditLocationSection(this, fromTitle, filterParameters.locationFilterProperties, formatter, FROM_ROW_ID);

        this.lengthSection = new FilterEditLengthSection(this, formatter);
        this.lengthSection.setMinimumLengthInKM(filterParameters.minimumLengthInKm);
        this.lengthSection.setMaximumLengthInKM(filterParameters.maximumLengthInKm);

    }

    @Override
    protected void setupRows() {

        // The order here fixes the on-screen order: type, then location, then length. The null
        // checks matter only if rows are requested before onCreate has built the sections.
        if (this.typeSection != null) {
            rows.addAll(typeSection.getRows());
        }
        if (this.locationSection != null) {
            rows.addAll(locationSection.getRows());
        }
        if (this.lengthSection != null) {
            rows.addAll(lengthSection.getRows());
        }
    }

    @Override
    protected void didUpdateFromPosition(LocationFilterType type, DBPoint positionWGS, String fixedPositionName) {
        if (this.locationSection != null) {
            this.locationSection.setFromPosition(type, positionWGS, fixedPositionName);
        }
    }

    /**
     * The same key serves for the launching intent extra and for the saved state bundle.
     */
    private static final String INTENT_KEY_PARAMETERS = "pars";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(INTENT_KEY_PARAMETERS, getCurrentParameters());
    }

    /**
     * Saved state wins over the intent, so edits made before a recreation survive instead of being
     * reset to the caller's values.
     */
    public RouteFilterParameters getInitialParameters(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            RouteFilterParameters returnValue = savedInstanceState.getParcelable(INTENT_KEY_PARAMETERS);
            if (returnValue != null) {
                return returnValue;
            }
        }
        Intent i = getIntent();
        if (i != null) {
            RouteFilterParameters returnValue = i.getParcelableExtra(INTENT_KEY_PARAMETERS);
            if (returnValue != null) {
                return returnValue;
            }
        }
        return new RouteFilterParameters();
    }

    public RouteFilterParameters getCurrentParameters() {
        RouteFilterParameters returnValue = new RouteFilterParameters();
        if (this.locationSection != null) {
            returnValue.locationFilterProperties = this.locationSection.getLocationFilterProperties();
        }
        if (this.typeSection != null) {
            returnValue.routeType = this.typeSection.getRouteType();
        }
        // If the maximum is not above the minimum, the whole range is dropped. Both bounds then
        // stay as a new RouteFilterParameters has them; for example, a range of 10 to 10 km is not
        // applied.
        if (this.lengthSection != null && this.lengthSection.isCorrectlyOrdered()) {
            returnValue.minimumLengthInKm = this.lengthSection.getMinimumLengthInKM();
            returnValue.maximumLengthInKm = this.lengthSection.getMaximumLengthInKM();
        }
        return returnValue;
    }

    @Override
    protected Parcelable getResult() {
        return getCurrentParameters();
    }

    /**
     * The caller receives the edited RouteFilterParameters in its onActivityResult, under
     * INTENT_KEY_RESULT and with the same requestCode.
     */
    public static void startFromActivity(Activity callingActivity, int requestCode, RouteFilterParameters parameters) {
        Intent intent = new Intent(callingActivity, RouteFilterEditActivity.class);
        intent.putExtra(INTENT_KEY_PARAMETERS, parameters);
        callingActivity.startActivityForResult(intent, requestCode);
    }

}
