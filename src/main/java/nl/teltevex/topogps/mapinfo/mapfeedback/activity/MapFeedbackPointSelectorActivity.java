/*
 * First step of the map feedback flow: shows a map with a movable marker so the user can choose
 * the point the feedback is about. The map ID and the initial marker coordinates arrive as intent
 * extras written by startFromActivity. A missing intent or an unknown map ID finishes the activity
 * at once. The next button builds a new MapFeedback from the marker's true position and hands it,
 * with the current scale, to the map drawer activity. onCreate also deletes the photo picker's
 * temporary directory, so each flow starts without earlier imports.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedback;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.waypoint.MovableMarkerMapViewHandler;

public class MapFeedbackPointSelectorActivity extends AppCompatActivity {

    private MapID mapID;
    private MovableMarkerMapViewHandler mapViewHandler;

    private static final String INTENT_KEY_MAP_ID = "mapID";
    private static final String INTENT_KEY_LAT = "lat";
    private static final String INTENT_KEY_LON = "lon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mapfeedback_point_selector);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        //----------------------------------------------------------------------------------------------

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The default 0 goes through createWithInt; a null result means there is no usable map,
        // and the activity closes.
        mapID = MapID.createWithInt(intent.getIntExtra(INTENT_KEY_MAP_ID, 0));
        if (mapID == null) {
            finish();
            return;
        }

        // Read in the same order startFromActivity writes them: x under lat and y under lon. The
        // DBPoint therefore gets back the same x and y.
        double lat = intent.getDoubleExtra(INTENT_KEY_LAT, 0);
        double lon = intent.getDoubleExtra(INTENT_KEY_LON, 0);

        DBPoint initialMarkerPositionWGS = new DBPoint(lat, lon);
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        mapViewHandler = new MovableMarkerMapViewHandler(this, mapID, app.getMapViewManager().getBaseLayerManager().getMapView().getGridLayerGridID(), initialMarkerPositionWGS, null, new FullMapAccess(this, app.getMapAccess()), app.getMapBoundaries());

        double minScale = 0.25;
        double base_layer_scale = app.getMapViewManager().getBaseLayerManager().getMapView().getScale();
        // The scale never goes below 0.25. A main map at scale 0.1 opens here at 0.25, while 0.5
        // is kept as is.
        double initialScale = Math.max(base_layer_scale, minScale);
        mapViewHandler.setInitialLayout(initialScale);

        ViewGroup mapViewContainer = findViewById(R.id.map_feedback_map_container);
        mapViewContainer.addView(mapViewHandler.getMapViewManager().getMapViewContainer());

        MaterialButton nextButton = findViewById(R.id.map_feedback_next_button);
        // Position and scale are read at click time, so they reflect any marker drag or zoom.
        nextButton.setOnClickListener((View v) -> MapFeedbackMapDrawerActivity.startFromActivity(this, new MapFeedback(mapID, mapViewHandler.getTruePosition()), mapViewHandler.getMapViewManager().getBaseLayerManager().getMapView().getScale()));

        //----------------------------------------------------------------------------------------------
        // Clean (temporary) image directory

        MapFeedbackPhotoPickerActivity.cleanBaseTemporaryDirectory(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public static void startFromActivity(Activity activity, MapID mapID, DBPoint initialMarkerPositionWGS) {
        Intent intent = new Intent(activity, MapFeedbackPointSelectorActivity.class);
        // The map ID is stored as its raw int, which onCreate turns back into a MapID with
        // createWithInt.
        intent.putExtra(INTENT_KEY_MAP_ID, mapID.getRawValue());
        intent.putExtra(INTENT_KEY_LAT, initialMarkerPositionWGS.x);
        intent.putExtra(INTENT_KEY_LON, initialMarkerPositionWGS.y);
        activity.startActivity(intent);
    }

}
