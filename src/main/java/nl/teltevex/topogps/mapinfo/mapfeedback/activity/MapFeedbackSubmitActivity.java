/*
 * Final step of the map feedback flow: shows the description, a small map preview of the point,
 * drawing and route, and a note on how the feedback will be submitted. Tapping send hands the
 * feedback to MapFeedbackSubmitter. The feedback comes from the static mapFeedback set by
 * startFromActivity, and the scale comes as an intent extra. A receiver registered in onCreate
 * turns a local broadcast carrying a message and a result flag into a success or error dialog;
 * onDestroy unregisters it. Any button on the success dialog returns to MainActivity.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dialog.OkDialog;
import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedback;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedbackSettings;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedbackSubmissionMethod;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedbackSubmitter;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class MapFeedbackSubmitActivity extends AppCompatActivity {

    /**
     * Set by startFromActivity before launch, so the default only holds if the activity is started
     * some other way.
     */
    private static MapFeedback mapFeedback = new MapFeedback(MapID.NL_TOPO, new GPoint(new DBPoint(155000, 463000), ProjectionID.RD));
    private static final String INTENT_KEY_SCALE = "scale";

    private final MapFeedbackSubmitter feedbackSubmitter = new MapFeedbackSubmitter();

    private MapViewManager mapViewManager;

    private BroadcastReceiver submissionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mapfeedback_submit);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        //----------------------------------------------------------------------------------------------

        registerSubmissionBroadCastReceiver();

        // The receiver is registered just above, before the button can start a submission.
        MaterialButton sendButton = findViewById(R.id.map_feedback_send_button);
        sendButton.setOnClickListener((View v) -> submitFeedback());

        TextView descriptionTV = findViewById(R.id.map_feedback_desc);
        descriptionTV.setText(mapFeedback.description);

        TextView infoTV = findViewById(R.id.map_feedback_info);
        String text = getSubmissionInfoText();
        infoTV.setText(text);

        //----------------------------------------------------------------------------------------------

        setupMapViewManager();
    }

    private void setupMapViewManager() {
        ViewGroup mapViewContainer = findViewById(R.id.map_feedback_map_container);

        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(this);
        // Sizes are estimates given before layout: 150 points tall, converted to pixels, and the
        // full display width. Cache management is switched off for this preview.
        float desiredMapHeightPoints = 150;
        DisplayProperties displayProperties = new DisplayProperties(getResources());
        BaseLayerManagerParameters parameters = new BaseLayerManagerParameters();
        parameters.estimatedContainerHeightInPixels = displayProperties.pointsToPixels(desiredMapHeightPoints);
        parameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();
        parameters.pixelDensity = displayProperties.getPixelDensity();
        parameters.manageCache = false;
        FullMapAccess fullMapAccess = new FullMapAccess(this, topoGPSApp.getMapAccess());
        mapViewManager = new MapViewManager(this, fullMapAccess, topoGPSApp.getMapBoundaries(), mapFeedback.mapID, topoGPSApp.getCacheDirectoriesManager().getCacheDirectories(), NetworkConnection.getInstance(this), topoGPSApp.getMapUsageRegisterers(), topoGPSApp.getPreferences(), parameters, true);

        mapViewContainer.addView(mapViewManager.getMapViewContainer());

        // Shows the feedback point as a waypoint together with the drawing from the earlier step,
        // centred on the point at the scale passed in.
        mapViewManager.getWaypointManager().addWaypoint(mapFeedback.getWaypoint(), true, true);
        mapViewManager.getDrawingManager().setDrawingState(mapFeedback.drawingState);
        mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(mapFeedback.getWGS(), getInitialScale());


        // Add route
        if (mapFeedback.route != null) {
            // Empties the route's waypoint list before adding the route. This changes the route
            // held by the static mapFeedback, which is the same object later submitted.
            mapFeedback.route.getWaypoints().clear();
            mapViewManager.getRouteManager().addRoute(mapFeedback.route);
        }
    }

    private double getInitialScale() {
        Intent intent = getIntent();
        // Falls back to 0.3 when there is no intent or it has no scale extra.
        if (intent == null) {
            return 0.3;
        } else {
            return intent.getDoubleExtra(INTENT_KEY_SCALE, 0.3);
        }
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

    //----------------------------------------------------------------------------------------------

    public static void startFromActivity(Activity activity, MapFeedback newMapFeedback, double scale) {
        Intent intent = new Intent(activity, MapFeedbackSubmitActivity.class);
        // The feedback goes through the static field rather than the intent, so it has to be set
        // before startActivity.
        mapFeedback = new MapFeedback(newMapFeedback);
        intent.putExtra(INTENT_KEY_SCALE, scale);
        activity.startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------

    private void submitFeedback() {
        // Sends the static feedback as it stands, including the route change made in
        // setupMapViewManager. The outcome is handled by the broadcast receiver, not here.
        feedbackSubmitter.submit(this, mapFeedback);
    }

    //----------------------------------------------------------------------------------------------

    private void registerSubmissionBroadCastReceiver() {
        // Listens on an app-local action for intents carrying a message string and a result flag;
        // a missing flag counts as failure. The receiver is kept in submissionReceiver so
        // onDestroy can unregister that same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(submissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String text = intent.getStringExtra("message");
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    showOKMessage(text);
                } else {
                    showErrorMessage(text);
                }
            }
        }, new IntentFilter("nl.teltevex.topogps.mapinfo.mapfeedback.nl.result"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass call, so no further result reaches this receiver once
        // the activity is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(submissionReceiver);
        super.onDestroy();
    }

    private void showOKMessage(String message) {
        // The success text gets an extra paragraph appended, and any button press returns to
        // MainActivity.
        OkDialog okDialog = OkDialog.newInstance(
                getResources().getString(R.string.mapFeedback_thanks),
                message + "\n\n" + getResources().getString(R.string.mapFeedback_together),
                getResources().getString(R.string.general_OK),
                1);

        okDialog.setListener(buttonIndex -> MainActivity.startFromSourceActivity(MapFeedbackSubmitActivity.this));

        okDialog.showIfPossible(getSupportFragmentManager(), null);
    }

    private void showErrorMessage(String message) {
        // Errors show the message alone and keep the user on this screen, where the send button
        // stays available.
        OkDialog okDialog = OkDialog.newInstance(
                getResources().getString(R.string.mapFeedback_error),
                message,
                getResources().getString(R.string.general_OK),
                2);

        okDialog.showIfPossible(getSupportFragmentManager(), null);
    }

    private String getSubmissionInfoText() {
        MapFeedbackSubmissionMethod submissionMethod = MapFeedbackSettings.submissionMethod(mapFeedback.mapID);

        // EMAIL gives a fixed text and KADASTER builds two or three lines. Any other method
        // throws, so each new submission method needs a case here.
        switch (submissionMethod) {
            case EMAIL:
                return getResources().getString(R.string.mapFeedback_submissionMethodEmail);
            case KADASTER: {
                StringBuilder sb = new StringBuilder();
                String organizationName = "Kadaster";
                // The organization name gets a Dutch article when the device language is Dutch.
                if (LanguageCode.deviceLanguageCode() == LanguageCode.DUTCH) {
                    organizationName = "het Kadaster";
                }
                sb.append(String.format(Locale.getDefault(),
                        getResources().getString(R.string.mapFeedback_submissionMethodOrganization),
                        organizationName));
                sb.append("\n");
                sb.append(String.format(Locale.getDefault(),
                        getResources().getString(R.string.mapFeedback_submissionMethodPoint),
                        "verbeterdekaart.nl"));
                // The email line appears only when the feedback has an email address.
                if (mapFeedback.emailAddress != null) {
                    sb.append("\n");
                    sb.append(getResources().getString(R.string.mapFeedback_emailAddress));
                }
                return sb.toString();
            }
            default:
                throw new RuntimeException("unknown value: " + submissionMethod);
        }
    }

}
