/*
 * Shows a list with one row for each of the metric, imperial and nautical systems of measurement.
 * Tapping a row stores that system, pushes it into the live map managers and closes the screen.
 */
package nl.teltevex.topogps.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleRow;

public class UnitSettingsActivity extends TableRowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(r.getString(R.string.som_title));

        // Each row id is the system's raw value, so the click handler can rebuild the system from
        // the id alone.
        rows.add(new TitleRow(FormatSystemOfMeasurement.METRIC.getNameWithUnitDescription(r), FormatSystemOfMeasurement.METRIC.getRawValue()));
        rows.add(new TitleRow(FormatSystemOfMeasurement.IMPERIAL.getNameWithUnitDescription(r), FormatSystemOfMeasurement.IMPERIAL.getRawValue()));
        rows.add(new TitleRow(FormatSystemOfMeasurement.NAUTICAL.getNameWithUnitDescription(r), FormatSystemOfMeasurement.NAUTICAL.getRawValue()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // An id that matches no raw value falls back to METRIC.
        FormatSystemOfMeasurement measurement = FormatSystemOfMeasurement.createWithRawValue((int) id, FormatSystemOfMeasurement.METRIC);
        app.getPreferences().setFormatSystemOfMeasurement(measurement);
        // The map view, route manager and route planner are all updated, so distances change at
        // once without waiting for Preferences to be reread.
        app.getMapViewManager().setSystemOfMeasurement(measurement);
        app.getMapViewManager().getRouteManager().setSystemOfMeasurement(measurement);
        app.getMapViewManager().getRoutePlanner().setSystemOfMeasurement(measurement);
        // Closing returns to the settings list, whose onStart then shows the new system in its
        // unit row.
        finish();
    }
}
