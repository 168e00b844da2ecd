/*
 * Shows the screen for adding a waypoint at a position passed in the intent extras. The static
 * start method packs latitude, longitude and an optional projected position into extras; onCreate
 * reads them back and finishes at once if the WGS pair is rejected. Otherwise it builds an
 * AddWaypointHandler whose table rows fill the list. Saving state, the OK button and onDestroy all
 * forward to that handler. OK closes the screen only after a successful save, while Cancel closes
 * it without saving.
 */
package nl.teltevex.topogps.waypoint.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.table.old.TableRowActivity;

public class AddWaypointActivity extends TableRowActivity implements CancelOkActionBarListener {

    /**
     * Stays null when onCreate finishes early on an invalid position, which is why every later use
     * checks it.
     */
    private AddWaypointHandler   handler = null;

    /**
     * The lat and lon extras are required. The rd_x, rd_y and srs_id extras are written together,
     * and only when a true position exists.
     */
    public static final String INTENT_KEY_LAT      = "lat";
    public static final String INTENT_KEY_LON      = "lon";
    public static final String INTENT_KEY_RD_X     = "rd_x";
    public static final String INTENT_KEY_RD_Y     = "rd_y";
    public static final String INTENT_KEY_SRS_ID   = "srs_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cancelText = r.getString(R.string.general_Cancel);
        String okText     = r.getString(R.string.addWaypoint_add_waypoint);
        CancelOkActionBar cancelOkActionBar = new CancelOkActionBar(this);
        cancelOkActionBar.setup(getDelegate().getSupportActionBar(),this, cancelText,okText);

        DBPoint wgs = getWGS(getIntent());
        if (wgs == null){
            finish();
            return;
        }

        // setParentActivity runs before setState, so the plan handler already has its activity
        // when setState may start fetching a suggested title. The rows are read only after the
        // state is restored.
        handler = new AddWaypointHandler(this, wgs, getTruePosition(getIntent()), TopoGPSApp.getInstance(this).getMapViewManager());
        handler.setParentActivity(this);
        handler.setState(this, savedInstanceState);
        rows.addAll(handler.getRows());

        // The list view only takes focus when none of its rows want it
        ListView lv = getListView();
        if (lv != null) {
            lv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

    }

    private DBPoint getWGS(Intent intent) {
        if (intent == null) return null;
        // NaN defaults mark a missing extra. The point is returned only if WGSPoint.isValid
        // accepts the pair.
        double lat = intent.getDoubleExtra(INTENT_KEY_LAT, Double.NaN);
        double lon = intent.getDoubleExtra(INTENT_KEY_LON, Double.NaN);
        DBPoint wgs = new DBPoint(lat,lon);
        if (!WGSPoint.isValid(wgs))
            return null;
        return wgs;
    }
    private GPoint getTruePosition(Intent intent) {
        if (intent == null) return null;
        // The projected position is kept only when the raw id (default -1) maps to a ProjectionID
        // and both coordinates are present. Any missing piece yields null, and the waypoint is
        // then added without a true position.
        int srsID = intent.getIntExtra(INTENT_KEY_SRS_ID, -1);
        double x  = intent.getDoubleExtra(INTENT_KEY_RD_X, Double.NaN);
        double y  = intent.getDoubleExtra(INTENT_KEY_RD_Y, Double.NaN);
        ProjectionID srsID_valid = ProjectionID.withRawValue(srsID);
        if (srsID_valid != null && !Double.isNaN(x) && !(Double.isNaN(y))){
            return new GPoint(new DBPoint(x,y),srsID_valid);
        } else {
            return null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (handler != null)
            handler.saveState(outState);
    }

    @Override
    public void didPressOk() {
        // When saving fails the screen stays open with its input intact, so the user can press OK
        // again.
        if (handler != null && handler.saveAndAddToMainMap(this))
            // Waypoint saved:
            finish();
    }

    @Override
    public void didPressCancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The handler deactivates the location connector and destroys its map views before the
        // activity itself is torn down.
        if (handler != null)
            handler.destroy();
        super.onDestroy();
    }

    public static void start(Activity parentActivity, DBPoint wgs, GPoint truePosition){
        Intent intent = new Intent(parentActivity, AddWaypointActivity.class);
        // wgs.x goes under the lat key and wgs.y under lon, matching getWGS, which rebuilds the
        // point as DBPoint(lat, lon).
        intent.putExtra(AddWaypointActivity.INTENT_KEY_LAT,wgs.x);
        intent.putExtra(AddWaypointActivity.INTENT_KEY_LON,wgs.y);
        // When truePosition is null these extras are left out, and getTruePosition on the new
        // screen then returns null.
        if (truePosition != null) {
            intent.putExtra(AddWaypointActivity.INTENT_KEY_RD_X,truePosition.point.x);
            intent.putExtra(AddWaypointActivity.INTENT_KEY_RD_Y, truePosition.point.y);
            intent.putExtra(AddWaypointActivity.INTENT_KEY_SRS_ID,truePosition.srsID.getRawValue());
        }
        parentActivity.startActivity(intent);
    }


}
