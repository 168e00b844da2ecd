/*
 * Offers four fixed angle formats and, when one is tapped, stores it in preferences and pushes it
 * to both the route manager and the route planner before closing. Rows are added in display order
 * in onCreate, each carrying the format's raw value, which the click handler reads back as the
 * item id.
 */
package nl.teltevex.topogps.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleRow;

public class AngleUnitSettingsActivity extends TableRowActivity {

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setActionBarTitle(getResources().getString(R.string.angleFormat_title));
        addRow(AngleFormat.DEGREES);
        addRow(AngleFormat.NATO_MIL);
        addRow(AngleFormat.MILIRADIANS);
        addRow(AngleFormat.SWEDISH_STRECK);
    }

    private void addRow(AngleFormat angleFormat){
        // The raw value given to the row comes back as id in onListItemClick.
        rows.add(new TitleRow(angleFormat.getLabelWithTurnDescription(getResources()), angleFormat.getRawValue()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The base class handles the click first; the format is then applied everywhere it is
        // shown.
        super.onListItemClick(l, v, position, id);
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        // DEGREES is passed as the default format for the id's raw value.
        AngleFormat angleFormat = AngleFormat.createWithRawValue((int)id, AngleFormat.DEGREES);
        Preferences preferences = app.getPreferences();
        preferences.setAngleFormat(angleFormat);
        app.getMapViewManager().getRouteManager().setAngleFormat(angleFormat);
        app.getMapViewManager().getRoutePlanner().setAngleFormat(angleFormat);
        finish();
    }
}
