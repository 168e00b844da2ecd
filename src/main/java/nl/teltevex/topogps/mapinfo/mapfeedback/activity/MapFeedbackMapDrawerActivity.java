/*
 * Lets the user draw on a map around the feedback location as a step of the map feedback flow.
 * onCreate builds a DrawableMapViewManager from the static MapFeedback and the app's map settings.
 * It then adds the feedback waypoint, applies a drawing state with the line colour and width from
 * the preferences, and re-adds any stored route. The listener callback and onSaveInstanceState
 * copy the drawing state, and the first route in the case of onSaveInstanceState, back into the
 * static field so that a recreated activity restores them. Next passes a new feedback with the
 * live drawing and route, plus the current map scale, to the photo picker. The menu adds a route
 * from a location-filtered route list, or resets or undoes the drawing.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedback;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawableMapViewManager;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawingState;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.route.list.RouteFilterSaveModus;
import nl.teltevex.topogps.route.list.RouteListActivity;
import nl.teltevex.topogps.route.list.RouteListActivityParameters;

@SuppressWarnings("SpellCheckingInspection")
public class MapFeedbackMapDrawerActivity extends AppCompatActivity implements DrawableMapViewManager.Listener {
    /**
     * Null until onCreate builds it, and it stays null if onCreate finishes early for lack of an
     * intent.
     */
    private @Nullable
    DrawableMapViewManager drawableMapViewManager;
    /**
     * Static and shared between instances; startFromActivity replaces this default before each
     * launch.
     */
    private static MapFeedback mapFeedback = new MapFeedback(MapID.NL_TOPO, new GPoint(new DBPoint(155000, 463000), ProjectionID.RD));
    private final static String INTENT_KEY_SCALE = "scale";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapfeedback_map_drawer);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        if (intent == null) {
            // Without an intent, the activity closes before any map is built, leaving the manager
            // null.
            finish();
            return;
        }
        TopoGPSApp apk = TopoGPSApp.getInstance(this);
        drawableMapViewManager = new DrawableMapViewManager(MapFeedbackMapDrawerActivity.this, mapFeedback.mapID, apk.getMapViewManager().getBaseLayerManager().getMapView().getGridLayerGridID(), mapFeedback.getWGS(), mapFeedback.point, new FullMapAccess(this, apk.getMapAccess()), apk.getMapBoundaries());
        // If the "scale" extra is missing, the initial scale here is 1.0, not the 0.3 used by the
        // text steps.
        drawableMapViewManager.setInitialLayout(intent.getDoubleExtra(INTENT_KEY_SCALE, 1.0));

        ViewGroup mapContainer = findViewById(R.id.map_feedback_map_container);
        mapContainer.addView(drawableMapViewManager.getMapViewManager().getMapViewContainer());

        // create waypoints
        drawableMapViewManager.getMapViewManager().getWaypointManager().addWaypoint(mapFeedback.getWaypoint(), true, true);

        // set/force plan line width and color
        mapFeedback.drawingState.lineColor = apk.getPreferences().getPlanLineColor();
        // The preference values overwrite whatever colour and width the stored state held, on
        // every creation.
        mapFeedback.drawingState.lineWidth = apk.getPreferences().getPlanLineWidth();
        drawableMapViewManager.setDrawingState(mapFeedback.drawingState);
        drawableMapViewManager.setListener(this);

        // create route
        if (mapFeedback.route != null) {
            // Re-adds a route kept from an earlier pass, for example after recreation or when
            // coming back to this step.
            drawableMapViewManager.getMapViewManager().getRouteManager().addRoute(mapFeedback.route);
        }

        MaterialButton nextButton = findViewById(R.id.map_feedback_next_button);
        // The scale is read at tap time, so zooming done on this screen carries over to the next
        // step.
        nextButton.setOnClickListener(v -> MapFeedbackPhotoPickerActivity.startFromActivity(this, getMapFeedback(), drawableMapViewManager.getMapViewManager().getBaseLayerManager().getMapView().getScale()));
    }

    private @NonNull
    MapFeedback getMapFeedback() {
        MapFeedback feedback = new MapFeedback(mapFeedback);
        if (drawableMapViewManager != null) {
            // Copies the live drawing state so that later drawing does not change the feedback
            // being forwarded.
            feedback.drawingState = new DrawingState(drawableMapViewManager.getDrawingState());
            // Only the first route held by the route manager is carried over.
            feedback.route = drawableMapViewManager.getMapViewManager().getRouteManager().getRoutes().getFirst();
        }
        return feedback;
    }

    @Override
    public void drawableMapViewManagerDidUpdateDrawingState(@NonNull DrawingState drawingState) {
        // Keeps the static copy in step with each drawing change, so onCreate sees the latest
        // drawing on recreation.
        mapFeedback.drawingState = new DrawingState(drawingState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (drawableMapViewManager != null) {
            mapFeedback.drawingState = new DrawingState(drawableMapViewManager.getDrawingState());
            mapFeedback.route = drawableMapViewManager.getMapViewManager().getRouteManager().getRoutes().getFirst();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_feedback_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // A local copy keeps the null check below valid for the rest of the method.
        DrawableMapViewManager drawableMapViewManager = this.drawableMapViewManager;
        if (drawableMapViewManager == null) {
            return false;
        }
        // The route list is restricted to routes within 10 km of the feedback location, sorted
        // nearest first. Its filter is not saved, and its bottom bar and selection modes are
        // turned off. It receives this map's view manager rather than the app-wide one.
        if (itemId == R.id.map_feedback_drawer_add_route) {
            final RouteListActivityParameters parameters = new RouteListActivityParameters();
            parameters.initialFilterState = FilterState.ENABLED;
            parameters.filterSaveModus = RouteFilterSaveModus.DO_NOT_SAVE;

            parameters.filterParameters.sortType = FilterSortType.LOCATION_NEAREST;
            parameters.filterParameters.locationFilterProperties.radiusInKM = 10;
            parameters.filterParameters.locationFilterProperties.fixedPositionName = getResources().getString(R.string.general_Error);
            parameters.filterParameters.locationFilterProperties.positionWGS = mapFeedback.getWGS();
            parameters.filterParameters.locationFilterProperties.type = LocationFilterType.FIXED_POSITION;

            parameters.showBottomBar = false;
            parameters.allowSelectionMode = false;
            parameters.allowMultipleSelection = false;
            RouteListActivity.startFromActivity(this, drawableMapViewManager.getMapViewManager(), parameters);
            return true;
        }
        else if (itemId == R.id.map_feedback_drawer_reset) {
            // Reset and undo are both delegated to the drawing manager; the static feedback is
            // refreshed through the listener callback.
            drawableMapViewManager.reset();
            return true;
        }
        else if (itemId == R.id.map_feedback_drawer_undo) {
            drawableMapViewManager.undo();
            return true;
        }

        return false;
    }

    /**
     * Entry point for starting the activity
     *
     * @param activity  Calling activity.
     * @param _mapFeedback  Initial mapFeedback object
     */
    public static void startFromActivity(final Activity activity, final MapFeedback _mapFeedback, final double mapScale) {
        Intent intent = new Intent(activity, MapFeedbackMapDrawerActivity.class);
        // Must be assigned before startActivity, since onCreate builds the map from this static
        // value.
        mapFeedback = new MapFeedback(_mapFeedback);
        intent.putExtra(INTENT_KEY_SCALE, mapScale);
        activity.startActivity(intent);
    }
}
