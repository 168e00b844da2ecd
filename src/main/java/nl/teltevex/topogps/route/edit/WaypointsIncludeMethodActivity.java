/*
 * Lets the user pick how waypoints are included, starting from the stored preference, saving the
 * choice on the first tap and closing at once. Each choice row carries its type's raw value as its
 * id, so the tapped id maps back to a type through createWithRawValue. The slider row shows the
 * maximum distance in the user's length unit, converted from and back to kilometres by the
 * formatter, and its value is stored with whichever choice is tapped.
 */
package nl.teltevex.topogps.route.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleRow;
import nl.teltevex.topogps.table.old.TitleSliderValueRow;

public class WaypointsIncludeMethodActivity extends TableRowActivity {


    /**
     * Built in onCreate before the slider is set up; both the slider setup and saveState depend on
     * it.
     */
    private SystemOfMeasurementFormatter formatter;

    /**
     * ViewElements
     */
    private TitleRow noneRow;
    private TitleRow allRow;
    private TitleRow nearRow;
    private TitleSliderValueRow nearSliderRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Preferences prefs = new Preferences(this);
        formatter = Formatter.createSystemOfMeasureFormatter(prefs.getSystemOfMeasurement());

        WaypointsIncludeMethod method = prefs.getWaypointsIncludeMethod();

        setActionBarTitle(r.getString(R.string.routeFinish_include_waypoints));
        noneRow = new TitleRow(r.getString(R.string.waypointsIncludeMethod_None),WaypointsIncludeType.NONE.getRawValue());
        allRow = new TitleRow(r.getString(R.string.waypointsIncludeMethod_All), WaypointsIncludeType.ALL_LOADED.getRawValue());
        nearRow = new TitleRow(r.getString(R.string.waypointsIncludeMethod_NearRoute), WaypointsIncludeType.LOADED_WITHIN_DISTANCE.getRawValue());
        nearSliderRow = new TitleSliderValueRow(displayProperties, "Max. " + r.getString(R.string.general_Distance).toLowerCase() + ": ", -1L);
        nearSliderRow.setUnit(formatter.getMainLengthUnit());
        // The slider range tops out at 50 in the main length unit, whatever that unit is.
        nearSliderRow.setSliderMaxValue(50);
        // The stored kilometres are converted to the main unit and rounded because the slider
        // holds whole numbers; a converted 6.2 shows as 6.
        nearSliderRow.setSliderValue((int) Math.round(formatter.lengthInMainUnit(method.getDistanceInKM())));
        // Display order differs from raw-value order; only the row ids link rows to types.
        rows.add(allRow);
        rows.add(nearRow);
        rows.add(nearSliderRow);
        rows.add(noneRow);
        adapter.setAllEnabled(true);
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // State is saved before finish so the preference is already written when the screen
        // closes.
        saveState((int) id);
        this.finish();
    }

    private void saveState(int selectedID) {
        WaypointsIncludeMethod method = new WaypointsIncludeMethod();
        // The slider value is converted back to kilometres and saved for every choice, not only
        // the within-distance one; rounding on load means a round trip can shift the stored
        // distance slightly.
        method.setDistanceInKM(formatter.lengthInKM(nearSliderRow.getSliderValue()));
        // Any id that matches no raw value falls back to LOADED_WITHIN_DISTANCE; an id of -1, as
        // given to the slider row, becomes that type.
        method.type = WaypointsIncludeType.createWithRawValue(selectedID, WaypointsIncludeType.LOADED_WITHIN_DISTANCE);
        Preferences prefs = new Preferences(this);
        prefs.setWaypointsIncludeMethod(method);
    }
}
