/*
 * Shows a settings screen with two switches, one to show waypoints and one to reverse the route
 * direction, and hands the edited settings back to the caller as a single packed int. The int
 * arrives as an intent extra on first creation or from saved state after a recreation, is unpacked
 * through RouteSettings into the switch rows, and is repacked from the current switch states both
 * when state is saved and when the screen finishes. Callers launch it through the static helper
 * with a request code and read the same key from the result intent.
 */
package nl.teltevex.topogps.route.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleSwitchRow;

public class RouteSettingsActivity extends TableRowActivity {

    /**
     * One key serves as the launch extra, the saved-state entry and the result extra, so all three
     * carry the same packed format.
     */
    public static final String INTENT_KEY_ROUTE_SETTINGS_RAW_VALUE = "routeSettingsActivity.rawValue";

    /**
     * View elements
     */
    private TitleSwitchRow showWaypointsRow;
    private TitleSwitchRow reverseDirectionRow;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int settingsRawValue = 0;
        // Saved state wins over the intent so switch changes made before a recreation survive it;
        // a missing key gives 0 in both branches.
        if (savedInstanceState != null){
            settingsRawValue = savedInstanceState.getInt(INTENT_KEY_ROUTE_SETTINGS_RAW_VALUE, 0);
        } else {
            settingsRawValue = getIntent().getIntExtra(INTENT_KEY_ROUTE_SETTINGS_RAW_VALUE, 0);
        }
        TL.v(this, "SETTINGS RAW VALUE: " + settingsRawValue);
        RouteSettings routeSettings = new RouteSettings(settingsRawValue);
        showWaypointsRow =    new TitleSwitchRow(getString(R.string.routeDetails_showWaypoints), routeSettings.getShowWaypoints(), -1L);
        reverseDirectionRow = new TitleSwitchRow(getString(R.string.routeDetails_reverseDirection), routeSettings.getReverseDirection(), -1L);

        setActionBarTitle(r.getString(R.string.routeDetails_routeSettings));
        rows.add(showWaypointsRow);
        rows.add(reverseDirectionRow);
        // Rows are added after super.onCreate, so the adapter must be told to redraw them.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void finish(){
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_ROUTE_SETTINGS_RAW_VALUE, getRawValue());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_ROUTE_SETTINGS_RAW_VALUE, getRawValue());
    }

    /**
     * Starts from a fresh value of 0 and sets only the two flags, so nothing else from the
     * incoming value is copied into the result; if a setter throws, whatever was set before it is
     * still returned.
     */
    private int getRawValue(){
        RouteSettings routeSettings = new RouteSettings(0);
        try {
            routeSettings.setShowWaypoints(showWaypointsRow.getSwitchState());
            routeSettings.setReverseDirection(reverseDirectionRow.getSwitchState());
        } catch (Exception ex){

        }
        return routeSettings.getRawValue();
    }



    /**
     * Starts the activity.
     */

    public static void startActivity(Activity activity, int requestCode, RouteSettings routeSettings)
    {
        // A null settings object launches nothing, so the caller receives no result for that
        // request code.
        if (routeSettings == null) return;
        Intent intent = new Intent(activity, RouteSettingsActivity.class);
        intent.putExtra(INTENT_KEY_ROUTE_SETTINGS_RAW_VALUE, routeSettings.getRawValue());
        activity.startActivityForResult(intent, requestCode);
    }

}
