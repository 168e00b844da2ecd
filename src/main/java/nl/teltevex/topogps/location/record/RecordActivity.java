/*
 * Shows a route-recording screen with a small map, altitude and speed plots of the recorded
 * tracks, and a button that steps the shared RecordManager through its states. onCreate reads the
 * measurement system first, sets the layout, fills the plots, builds a map manager for this
 * screen, and then connects to the location service with the map's position manager and this
 * activity as listeners. Each location fix redraws both plots, adds the point to the map's record
 * path while recording, and recentres the map. onStart and onStop switch the location service on
 * and off and add or remove this activity as a recording-state listener, so the button text
 * follows the RecordManager state.
 */
package nl.teltevex.topogps.location.record;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.provider.LocationPermissionsManager;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.MetricFormatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotDataFactory;
import nl.teltevex.topogps.plot.data.PlotDataType;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.plot.view.Plot;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.route.profile.RecordedRouteProfileActivity;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class RecordActivity extends AppCompatActivity implements ExtendedLocationListener, RecordManager.RecordingStateListener {

    /**
     * Only the default until onCreate replaces it with the user's preference; updatePlots reads
     * this field, so the preference must be applied before the first plot is built.
     */
    private SystemOfMeasurementFormatter formatter = new MetricFormatter(); // changed on Create

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before updatePlots below, because PlotDataFactory formats the plot values
        // with this formatter.
        formatter = Formatter.createSystemOfMeasureFormatter(TopoGPSApp.getInstance(this).getPreferences().getSystemOfMeasurement());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.route_recordTitle);
        }

        // The layout must be set before updatePlots and setupMapViewManager, since both look up
        // views by ID and would otherwise get null.
        setContentView(R.layout.record_activity);

        updatePlots();

        setupMapViewManager();

        //*************************** LOCATION SERVER *************************
        locationServiceConnector = new LocationServiceConnector(this);

        // The compass is turned on because the map's position manager is registered below as a
        // compass listener as well as a location listener.
        locationServiceConnector.setActivateCompass(true);

        // onStop deactivates the connector and onStart activates it again, so updates only flow
        // while the screen is started.
        locationServiceConnector.activate();

        // mapViewManager is assigned in setupMapViewManager above; the check keeps listener
        // registration from failing if it is absent.
        if (mapViewManager != null) {
            locationServiceConnector.addLocationListener(mapViewManager.getPositionManager(), false);
            locationServiceConnector.getCompass().addCompassListener(mapViewManager.getPositionManager());
        }
        // Registering this activity drives onLocationChanged, which redraws the plots and extends
        // the recorded path.
        locationServiceConnector.addLocationListener(this, false);


        //*************************** Other stuff *************************

        Plot heightPlot = findViewById(R.id.record_activity_height_plot);
        Plot speedPlot = findViewById(R.id.record_activity_speed_plot);

        // Each plot opens the recorded-route profile screen with distance on the horizontal axis
        // and the plot's own quantity on the vertical axis.
        heightPlot.setOnClickListener(view -> RecordedRouteProfileActivity.startFromActivity(this, new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.ALTITUDE)));
        speedPlot.setOnClickListener(view -> RecordedRouteProfileActivity.startFromActivity(this, new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.MEASURED_SPEED)));

        Button recordButton = getRecordButton();
        if (recordButton != null){
            recordButton.setOnClickListener(this::recordButtonPushed);
        }
    }

    // =================================================================================================================
    // ===== Map View Manager ==========================================================================================
    // =================================================================================================================

    private MapViewManager mapViewManager;

    /**
     * Builds a map manager for this screen only, reusing the base layer of the app-wide map and
     * starting at that map's last known position and scale. Caches are not managed here,
     * downloading is allowed and no purchase layer is added. The container size estimate uses a
     * fixed height of 150 pixels and the full display width.
     */
    private void setupMapViewManager(){
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        MapID baseLayerMapID = app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID();

        FullMapAccess mapAccess = new FullMapAccess(this, app.getMapAccess());

        BaseLayerManagerParameters baseLayerManagerParameters = new BaseLayerManagerParameters();
        DisplayProperties displayProperties = new DisplayProperties(this);
        baseLayerManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        baseLayerManagerParameters.manageCache = false;
        baseLayerManagerParameters.allowDownloading = true;
        baseLayerManagerParameters.addPurchaseLayer = false;
        baseLayerManagerParameters.estimatedContainerHeightInPixels = 150;
        baseLayerManagerParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();

        mapViewManager = new MapViewManager(
                this,
                mapAccess,
                app.getMapBoundaries(),
                baseLayerMapID,
                app.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(this),
                app.getMapUsageRegisterers(),
                app.getPreferences(),
                baseLayerManagerParameters,
                true);

        mapViewManager.getPositionManager().setShowAccuracyView(true);

        ViewGroup mapContainer = findViewById(R.id.record_activity_map);
        mapContainer.addView(mapViewManager.getMapViewContainer());

        // The map gets the same app-wide RecordManager whose state onLocationChanged checks.
        mapViewManager.setRecordManager(app.getRecordManager());

        ExtendedLocation lastKnownLocation = app.getMapViewManager().getPositionManager().getLastKnownLocation();

        // Without a last known fix the map keeps its initial centre until the first location
        // arrives.
        if (lastKnownLocation != null) {
            mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(lastKnownLocation.getPositionWGS(), app.getMapViewManager().getBaseLayerManager().getMapView().getScale());
        }
    }

    // =================================================================================================================
    // ===== Plots  ====================================================================================================
    // =================================================================================================================

    private void updatePlots(){

        // Both data sets are rebuilt from all recorded tracks on every call, and onLocationChanged
        // calls this for every fix.
        RouteTracks tracks = TopoGPSApp.getInstance(this).getRecordManager().getTracks();

        PlotDataFactory plotDataFactory = new PlotDataFactory(tracks, formatter);
        PlotData speedData = plotDataFactory.create(new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.MEASURED_SPEED));
        PlotData altitudeData = plotDataFactory.create(new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.ALTITUDE));

        Plot heightPlot = findViewById(R.id.record_activity_height_plot);
        heightPlot.setPlotData(altitudeData);

        Plot speedPlot = findViewById(R.id.record_activity_speed_plot);
        speedPlot.setPlotData(speedData);
    }

    // =================================================================================================================
    // ===== Lyfe Cycle methods  =======================================================================================
    // =================================================================================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The up arrow behaves like the back button. The method returns true for every item, so no
        // item is passed on to the superclass.
        if (itemID == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    private LocationServiceConnector locationServiceConnector = null;

    @Override
    protected void onStart() {
        super.onStart();

        if (locationServiceConnector != null) {
            locationServiceConnector.activate();
        }

        // The title is refreshed here because the recording state may have changed while the
        // activity was stopped and not listening.
        updateRecordButtonTitle();
        // Paired with the removal in onStop, so the RecordManager holds this activity only while
        // it is started.
        TopoGPSApp.getInstance(this).getRecordManager().addRecordingStateListener(this);

        if (mapViewManager != null) {
            // Keeps the map following the current position each time the screen becomes visible.
            mapViewManager.getPositionManager().setAutoCenterOnLocation(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (locationServiceConnector != null) {
            locationServiceConnector.deactivate();
        }

        // Without this removal, the RecordManager would keep calling a stopped activity.
        TopoGPSApp.getInstance(this).getRecordManager().removeRecordingStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // =================================================================================================================
    // ===== Location listener ==========================================================================================
    // =================================================================================================================


    @Override
    public void onLocationChanged(ExtendedLocation location) {
        // Plots are redrawn for every fix, whatever the recording state.
        updatePlots();
        if (mapViewManager != null) {
            RecordingState recordState = TopoGPSApp.getInstance(this).getRecordManager().getState();
            // Points are only added to the drawn path in the RECORDING state; in PAUSED or STOPPED
            // the map still recentres but the path stays as it is.
            if (recordState == RecordingState.RECORDING) {
                RecordPathManager recordPathManager = mapViewManager.getRecordPathManager();
                if (recordPathManager != null) {
                    recordPathManager.addPoint(location.getPositionWGS());
                }
            }

            // Unlike the initial centring in setupMapViewManager, no scale is passed here.
            mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(location.getPositionWGS());
        }
    }

    // ===============================================================================================================
    // ===== Events ==================================================================================================
    // ===============================================================================================================

    private RecordManagerInterface recordManagerInterface;

    /**
     * Asks for location permission if it is needed, then lets a new RecordManagerInterface change
     * the shared recording state. That interface is allowed to finish this activity when it
     * decides that is appropriate. The button title is updated at once, and again through
     * didUpdateRecordingState when the manager reports the change.
     */
    private void recordButtonPushed(View view){

        TopoGPSApp app = TopoGPSApp.getInstance(this);

        LocationPermissionsManager.requestLocationPermissionIfNecessary(this);

        recordManagerInterface = new RecordManagerInterface(app.getRecordManager());
        recordManagerInterface.setFinishActivityIfAppropriate(true);
        recordManagerInterface.changeRecordManagerState(this, false);
        updateRecordButtonTitle();
    }

    // ===============================================================================================================
    // ===== To be done when route tracks change (route recording sesssion changes) ==================================
    // ===============================================================================================================

    private void updateRecordButtonTitle(){
        MaterialButton recordButton = getRecordButton();
        if (recordButton!= null) {
            recordButton.setText(getRecordTitleResourceID());
        }
    }

    private MaterialButton getRecordButton(){
        return findViewById(R.id.record_activity_record_button);
    }

    /**
     * Maps the state to the button label: STOPPED gives "start", RECORDING gives "stop" and PAUSED
     * gives "restart"; any other state returns 0.
     */
    private int getRecordTitleResourceID(){
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        switch (app.getRecordManager().getState()) {
            case STOPPED:
                return R.string.routeTable_start_recording_route;
            case RECORDING:
                return R.string.routeTable_stop_recording;
            case PAUSED:
                return R.string.routeTable_restart_recording;
            default:
                return 0;
        }
    }

    // ===== Record manager listener: make sure the buttons still reflect the state ==================

    @Override
    public void didUpdateRecordingState(RecordingState recordingState) {
        // Called by the RecordManager while this activity is registered between onStart and
        // onStop.
        updateRecordButtonTitle();
    }
}
