/*
 * Shows one row per PositionMarkerColor value, each drawing that marker color. A tap maps the row
 * id back to its color, applies it to the map's position manager, stores it in preferences and
 * closes the screen.
 */
package nl.teltevex.topogps.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import nl.teltevex.topogps.marker.PositionMarkerColor;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitlePositionMarkerRow;

public class PositionMarkerPickerActivity extends TableRowActivity {

    private final PositionMarkerColor[] colors;

    {
        // An instance initializer fills the array when the activity object is built, so it is
        // ready before onCreate runs.
        colors = PositionMarkerColor.values();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (PositionMarkerColor color : colors){
            // Rows carry no title text; the color's raw value is the row id, which is how a tap is
            // mapped back to a color.
            TitlePositionMarkerRow row = new TitlePositionMarkerRow(
                    displayProperties,
                    "",
                    0,
                    color.getRawValue()
                );
            row.setPositionMarkerColor(color);
            row.setKeyWidth(10);

            rows.add(row);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id ) {
        // id is the raw value of the color

        TL.v(this, "POS:"+position+" ID: "+ id);


        // When the id matches no color, the tap is ignored and the picker stays open without
        // changing anything.
        PositionMarkerColor positionMarkerColor = PositionMarkerColor.createWithRawValue((int)id);
        if (positionMarkerColor == null) {
            return;
        }

        // Applied to the live marker first, then persisted so it survives a restart.
        app.getMapViewManager().getPositionManager().setPositionMarkerColor(positionMarkerColor);

        app.getPreferences().setPositionMarkerColor(positionMarkerColor);

        // return to calling activity
        finish();
    }

}
