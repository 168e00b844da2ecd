/*
 * Lists every stored route line setting as a titled row that previews its color and width. The
 * previews are refreshed in onStart, so when the user comes back from the line editor, which saves
 * in its onPause, the new values show. A tap opens RouteLineActivity for the tapped route line's
 * index.
 */
package nl.teltevex.topogps.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleLineViewHorizontalRow;

public class RouteLinePickerActivity extends TableRowActivity{

    private ArrayList<TitleLineViewHorizontalRow> routeLineRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        routeLineRows = new ArrayList<>();

        // The number of rows follows how many route line settings preferences hold; each row's id
        // is its index, titled 1-based.
        for (int index = 0; index < app.getPreferences().numberOfRouteLineProperties(); index++){
            TitleLineViewHorizontalRow row = new TitleLineViewHorizontalRow(
                    displayProperties,
                    r.getString(R.string.lineSetter_route) + " " + (index+1),
                    index
            );
            rows.add(row);
            routeLineRows.add(row);
        }

        KeyValueRow.alignKeyRows(rows,displayProperties.pointsToPixels(5));

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Counting up alongside the rows works because they were added in index order, so row i
        // shows route line i.
        int i=0;

        for (TitleLineViewHorizontalRow row:routeLineRows) {

            row.setColor(app.getPreferences().getRouteLineColor(i));
            // The stored width is scaled by pixel density for drawing, as in the editor's preview.
            row.setWidth(app.getPreferences().getRouteLineWidth(i)* displayProperties.getPixelDensity());
            i++;
        }


        // Without this the list keeps showing the previews drawn before the values were updated.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // id is the route line index

        TL.v(this,"POS:" + position + " ID: " + id);

        Intent routeTypeIntent = new Intent(this, RouteLineActivity.class);
        // The row id is the route index, always 0 or more here, so the editor treats it as a route
        // line rather than the record or plan line.
        routeTypeIntent.putExtra(RouteLineActivity.LINE_INDEX_KEY, (int)id);
        startActivity(routeTypeIntent);
    }


}
