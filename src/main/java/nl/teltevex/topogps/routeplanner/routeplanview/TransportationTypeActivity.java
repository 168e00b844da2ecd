/*
 * Lists the transportation types the route planner can use and, on a tap, applies the chosen type
 * before closing the screen. onCreate builds the rows once from every TransportationType value,
 * skipping a type whose app layer is required but not loaded. Each row carries the type's raw
 * value, and the click handler reads it back as the list item id to rebuild the type. The chosen
 * type goes both to the live route planner and to the stored preferences.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.routeplanner.RoutePlanner;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleRow;

public class TransportationTypeActivity extends FragmentListActivity{

    private TableAdapter adapter;
    /**
     * Row list backing the adapter; it is filled only in onCreate.
     */
    private ArrayList<TableRow> rows = new ArrayList<TableRow>();
    private RoutePlanner routePlanner;
    private Preferences preferences;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        MapViewManager mapViewManager = app.getMapViewManager();
        routePlanner = mapViewManager.getRoutePlanner();
        preferences = app.getPreferences();
        // The screen follows the orientation the user chose in preferences.
        setRequestedOrientation(preferences.getDisplayOrientation());

        // ActionBar items
        ActionBar mActionBar = getDelegate().getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.show();
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        rows.clear();
        Resources r = getResources();
        // Row order follows the declaration order of TransportationType.values().
        for (TransportationType transportationType : TransportationType.values()){
            // add if map is loaded or not required
            if (    transportationType.getAppLayerID() == null ||
                    mapViewManager.getAppLayerManager().isLoaded(transportationType.getAppLayerID())){
                // The raw value passed here is what onListItemClick later receives as id and
                // converts back into a TransportationType.
                rows.add(new TitleRow(transportationType.getName(r), transportationType.getRawValue(), false));
            }
        }
        adapter = new TableAdapter(this, rows);
        adapter.setAllEnabled(true);
        setListAdapter(adapter);

    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        TL.v(this,"ON LIST ITME CLICK: " + id);
        v.setBackgroundColor(v_getColor(R.color.table_row_loaded));
        // The id is narrowed to int to match the raw value; PEDESTRIAN is passed as the default
        // type.
        TransportationType transportationType = TransportationType.createWithRawValue((int)id, TransportationType.PEDESTRIAN);
        // Both the running planner and the saved preference are updated, so the current route and
        // the stored setting agree.
        routePlanner.setTransportationType(transportationType);
        preferences.setTransportationType(transportationType);
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button; other items return false so
        // default handling continues.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }


}
