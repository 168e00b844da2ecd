/*
 * Runs a back-camera preview with an image analyzer on one background thread and, when the
 * analyzer reports coordinates, stops the camera and shows them as waypoints on a separate map
 * next to the captured frame. The tab swaps three layouts in the host container: camera,
 * no-permission and map. OK saves the scanned waypoints, moves them into the saved list and
 * returns to the camera; Cancel loads any saved waypoints onto the app's main map and finishes the
 * activity. Both lists survive in the instance state, so open shows the map again while scanned
 * results remain. setParentActivity must be called before open, because startCamera returns false
 * without an activity.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dialog.OkDialog;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.positionsearch.tab.coordinatesscanner.CoScannerImageAnalyzer;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.tools.YuvImageTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

public class PositionSearchCoordinatesScannerTab extends PositionSearchTab implements CoScannerImageAnalyzer.Listener, CancelOkActionBarListener {

    /**
     * The listener is set to this tab while scanning. It is cleared in close, in destroy and after
     * a result, and set again each time scanning restarts.
     */
    private final CoScannerImageAnalyzer analyzer;
    /**
     * A separate instance built by createMapViewManager, used only for the result map in the map
     * layout and destroyed in destroy.
     */
    private final MapViewManager mapViewManager;

    /**
     * Set to true before the camera provider has loaded, so a stop during loading makes the
     * pending listener return without binding.
     */
    private boolean didStartCamera = false;
    /**
     * A single thread, so frames are analyzed one at a time off the main thread. It is shut down
     * in destroy, after which it accepts no new analysis work.
     */
    private final ExecutorService imageAnalysisExecutor = Executors.newSingleThreadExecutor();

    /**
     * Hides the base class field of the same name. setParentActivity sets both copies and destroy
     * clears both. This class reads its own copy, while inherited helpers such as
     * finishParentActivity read the base one.
     */
    private Activity parentActivity;
    private LinearLayout container;
    private ViewGroup cameraLayout;
    private ViewGroup mapLayout;
    private ProcessCameraProvider cameraProvider;
    private CancelOkActionBar cancelOkActionBar;

    /**
     * Waypoints already saved during this session. Entries are only added, and a non-empty list
     * turns the Cancel button into a map button with a count.
     */
    private final FList<Waypoint> savedWaypoints = new FList<>();
    /**
     * Results of the latest scan that are waiting for OK. While this list is non-empty, open shows
     * the map layout instead of the camera.
     */
    private FList<Waypoint> scannedWaypoints = new FList<>();

    /**
     * Matched in onRequestPermissionsResult to recognise the camera request made by
     * requestCameraPermission.
     */
    private static final int CAMERA_PERMISSION_REQUEST_ID = 102;


    /* **********************************************
       Creation and App Lifecycle
    ********************************************** */

    public PositionSearchCoordinatesScannerTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState) {
        super(context, displayProperties, savedInstanceState);

        // Derived from the main app map's current state and handed to the analyzer once, at
        // construction.
        final FList<ProjectionID> preferredProjectionIDs = getPreferredProjectionIDs(context);
        analyzer = new CoScannerImageAnalyzer(preferredProjectionIDs);
        analyzer.setListener(this);

        // Create a MapViewManager in order to add Waypoints to a map view
        mapViewManager = createMapViewManager(context);

        // Restore instance state
        if (savedInstanceState != null){
            // Restored entries are appended to the fresh lists. A missing key leaves that list
            // empty.
            final ArrayList<Waypoint> restoredSavedWaypoints  = savedInstanceState.getParcelableArrayList(KEY_SAVED_WAYPOINTS);
            final ArrayList<Waypoint> restoredScannedWaypoints = savedInstanceState.getParcelableArrayList(KEY_SCANNED_WAYPOINTS);
            if (restoredSavedWaypoints != null) savedWaypoints.addAll(restoredSavedWaypoints);
            if (restoredScannedWaypoints != null) scannedWaypoints.addAll(restoredScannedWaypoints);
        }
    }

    /**
     * Declared after the constructor, but instance initializers run before the constructor body,
     * so both keys are already set when state is restored.
     */
    private final String KEY_SAVED_WAYPOINTS = "saved_waypoints";
    private final String KEY_SCANNED_WAYPOINTS = "scanned_waypoints";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // FList is passed directly where an ArrayList is required.
        savedInstanceState.putParcelableArrayList(KEY_SAVED_WAYPOINTS, savedWaypoints);
        savedInstanceState.putParcelableArrayList(KEY_SCANNED_WAYPOINTS, scannedWaypoints);
    }


    /**
     * Collects the projection of the main map, the map view's WGS center and, when known, the last
     * location. DisplayCoordinates then derives the preferred RD projection IDs from these
     * objects.
     */
    private static FList<ProjectionID> getPreferredProjectionIDs(Context context) {
        final MapViewManager mapViewManager = TopoGPSApp.getInstance(context).getMapViewManager();
        final DisplayCoordinates displayCoordinates = DisplayCoordinates.getInstance();

        final FList<Object> objects = new FList<>();
        objects.add(mapViewManager.getBaseLayerManager().getMap().getProjectionParameters().projectionID);
        objects.add(mapViewManager.getBaseLayerManager().getMapView().getWGSCenter());
        final ExtendedLocation lastKnownLocation = mapViewManager.getPositionManager().getLastKnownLocation();
        if (lastKnownLocation != null) {
            objects.add(lastKnownLocation.getPositionWGS());
        }

        return displayCoordinates.preferredRDProjectionIDs(objects);
    }

    /**
     * Builds a map manager that is independent of the main one. It is sized for the full display
     * width and half its height. Cache management and the purchase layer are off and downloading
     * is on. It starts on the same base layer map as the main map.
     */
    private static MapViewManager createMapViewManager(Context context){
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);

        FullMapAccess mapAccess = new FullMapAccess(context, topoGPSApp.getMapAccess());

        // MapViewManager parameters.
        DisplayProperties displayProperties = new DisplayProperties(context.getResources());
        BaseLayerManagerParameters mapViewParameters = new BaseLayerManagerParameters();
        mapViewParameters.pixelDensity = displayProperties.getPixelDensity();
        mapViewParameters.manageCache = false;
        mapViewParameters.allowDownloading = true;
        mapViewParameters.addPurchaseLayer = false;
        mapViewParameters.estimatedContainerHeightInPixels = displayProperties.getDisplayHeight() / 2;
        mapViewParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();

        return new MapViewManager(
                context,
                mapAccess,
                topoGPSApp.getMapBoundaries(),
                topoGPSApp.getMapViewManager().getBaseLayerManager().getBaseLayerMapID(),
                topoGPSApp.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context),
                topoGPSApp.getMapUsageRegisterers(),
                topoGPSApp.getPreferences(),
                mapViewParameters,
                true
        );
    }

    @Override
    public void setParentActivity(Activity parentActivity) {
        super.setParentActivity(parentActivity);
        // Also kept locally, because startCamera and the permission code read this class's own
        // field.
        this.parentActivity = parentActivity;
        mapViewManager.setParentActivity(parentActivity);
    }

    /**
     * Stops the camera and detaches the analyzer but keeps both waypoint lists, so reopening
     * restores the same state.
     */
    @Override
    public void close() {
        stopCamera();
        analyzer.setListener(null);

        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * When waypoints have already been saved, the action bar appears with OK hidden and Cancel
     * showing the map count. Scanned results take precedence over the camera.
     */
    @Override
    public void open(LinearLayout container) {

        this.container = container;
        if (savedWaypoints.size() > 0) {
            setupActionBar(false);

            // Hide tab bar
            if (listener != null) listener.hideTabToolbar();
        }

        if (scannedWaypoints.size() > 0) {
            // No frame image is passed, because the captured frame is not part of the saved state.
            setMapLayout(scannedWaypoints, null,0);

            // Hide tab bar
            if (listener != null) listener.hideTabToolbar();

        } else {
            // The camera layout is added only when startCamera succeeds. When permission is
            // missing, startCamera shows the no-permission layout instead. Binding happens later
            // on the main thread, so cameraLayout already exists when bindPreview looks for the
            // PreviewView.
            if (startCamera()) {
                analyzer.setListener(this);
                setCameraLayout();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On a grant, the layout is added before starting, so the asynchronous bind can attach the
     * preview surface. On a refusal, the settings layout is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_ID) {
            if (hasCameraPermission()) {
                setCameraLayout();
                if (startCamera()) {
                    analyzer.setListener(this);
                }
            } else {
                // The user didn't allow access
                setNoPermissionsLayout();
            }
        }
    }

    /**
     * Releases the camera, the analyzer listener, the views and the private map manager, and shuts
     * down the analysis thread.
     */
    @Override
    public void destroy() {
        super.destroy();

        stopCamera();

        parentActivity = null;
        analyzer.setListener(null);

        if (container != null) {
            container.removeAllViews();
        }

        mapViewManager.destroy();

        imageAnalysisExecutor.shutdown();
    }

    @Override
    public String getTabTitle() {
        // A fixed literal, unlike the action bar title, which comes from resources.
        return "CAMERA";
    }

    @Override
    public void updateMenu(Menu menu, MenuInflater inflater) {}

    @Override
    public String getActionBarTitle() {
        return r.getString(R.string.coScanner_title);
    }


    /* **********************************************
       Camera
    ********************************************** */

    private void stopCamera() {

        // Unbinding releases both the preview and the analysis use cases. The provider is kept for
        // the next bind.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        didStartCamera = false;
    }

    /**
     * Returns true only once a bind has been scheduled. It returns false without an activity,
     * while already running, or when permission is missing, in which case it also requests the
     * permission.
     */
    private boolean startCamera() {

        if (parentActivity == null) {
            return false;
        }

        // Do not start when already running
        if (didStartCamera) {
            return false;
        }

        // Check permissions
        if (!hasCameraPermission()) {
            requestCameraPermission();
            return false;
        }

        // Set before the asynchronous load, so a second call during loading returns false.
        didStartCamera = true;

        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(parentActivity);
        // The callback runs on the main thread, where binding and view access take place.
        cameraProviderFuture.addListener(() -> {
            try {
                // Stopped or destroyed while the provider was loading.
                if (!didStartCamera || parentActivity == null) {
                    return;
                }
                // The future has completed when the listener runs, so get returns at once. Any
                // failure is swallowed.
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider, parentActivity);
            } catch (Exception ignored) {
            }
        }, ContextCompat.getMainExecutor(parentActivity));

        return true;
    }

    /**
     * Unbinds everything and then binds the preview and the analysis together to the activity's
     * lifecycle. The activity is cast to LifecycleOwner, and any failure, including a failed cast,
     * is only logged.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider, final Activity activity) {

        this.cameraProvider = cameraProvider;

        Preview preview = new Preview.Builder()
                .build();

        try {
            cameraProvider.unbindAll();

            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

            // Asks for a 512x512 target resolution. KEEP_ONLY_LATEST drops frames that arrive
            // while the analyzer is still busy.
            final ImageAnalysis imageAnalysis =
                    new ImageAnalysis.Builder()
                            .setTargetResolution(new Size(512,512))
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST) // decouple the frame rate of the camera from the frame rate of the algorithm
                            .build();

            imageAnalysis.setAnalyzer(imageAnalysisExecutor, analyzer);

            cameraProvider.bindToLifecycle(
                    (LifecycleOwner) activity,
                    cameraSelector,
                    preview,
                    imageAnalysis);

            // The preview is shown only when the camera layout has been inflated; otherwise frames
            // are still analyzed but nothing is displayed.
            if (cameraLayout != null) {
                PreviewView previewView = cameraLayout.findViewById(R.id.coordinatesScannerPreviewView);
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
            }

        } catch (Exception e) {
            TL.v(this, "Execption: " + e);
        }
    }


    /**
     * Called by the analyzer with the found waypoints and the frame they came from. The camera is
     * stopped first so that no further frames are delivered.
     */
    @Override
    public void didFoundCoordinates(FList<Waypoint> waypoints, Image image, int rotationInDegrees) {

        stopCamera();
        analyzer.setListener(null);

        setMapLayout(waypoints, image, rotationInDegrees);
        // Replaces the list by reference rather than copying into it.
        scannedWaypoints = waypoints;
    }


    /* **********************************************
       Layouts
     ********************************************** */

    private void setCameraLayout() {
        // Inflated once and reused, then re-added after the container is cleared.
        if (container == null) {
            return;
        }
        container.removeAllViews();

        if (cameraLayout == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cameraLayout = (ViewGroup) inflater.inflate(R.layout.coordinates_scanner_camera, container, false);
        }
        container.addView(cameraLayout);

        // Restores the map-count Cancel button after returning from a save.
        if (savedWaypoints.size() > 0) {
            setupActionBar(false);
        }
    }

    /**
     * Inflated anew on every call. The button opens this package's app details settings page so
     * the user can grant camera access manually.
     */
    private void setNoPermissionsLayout() {

        if (container == null) {
            return;
        }
        container.removeAllViews();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.coordinates_scanner_no_permission, container, false);

        MaterialButton settingsButton = layout.findViewById(R.id.coScanner_settingsButton);
        settingsButton.setOnClickListener(v -> {
            if (parentActivity == null) {
                return;
            }
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.fromParts("package", context.getPackageName(), null));
            parentActivity.startActivity(i);
        });

        container.addView(layout);
    }

    /**
     * The map layout is inflated once and the map view container is attached only then, so the
     * same view is never added twice. The previous scan's waypoints are removed before the new
     * ones are shown.
     */
    private void setMapLayout(FList<Waypoint> waypoints, Image image, int rotationInDegrees) {

        if (container == null) {
            return;
        }
        container.removeAllViews();

        // Hide tab bar
        if (listener != null) listener.hideTabToolbar();

        if (mapLayout == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mapLayout = (ViewGroup) inflater.inflate(R.layout.coordinates_scanner_map, container, false);
            ViewGroup mapViewFrame = mapLayout.findViewById(R.id.coordinatesScannerMap);
            mapViewFrame.addView(mapViewManager.getMapViewContainer());
        }
        container.addView(mapLayout);

        mapViewManager.getWaypointManager().removeAllWaypoints();
        mapViewManager.getBaseLayerManager().changeToBestMapForWaypoints(waypoints);
        // Shown as SEARCH copies with their own LID, as the coordinate tab does, so one does not
        // replace another on the map. Saving works on the originals.
        mapViewManager.getWaypointManager().addWaypoints(waypoints.map(waypoint -> {
            Waypoint copy = new Waypoint(waypoint);
            copy.waypointType = WaypointType.SEARCH;
            copy.setLID(new Random().nextInt());
            return copy;
        }), true);
        // Zooms to the originals, which have the same positions as the displayed copies.
        mapViewManager.getBaseLayerManager().getMapView().zoomToWaypoints(waypoints, 0.3);

        // Convert Image to Bitmap and set on ImageView
        if (image != null) {
            try {
                // Converted at quality 100 with the analyzer's rotation. Failures are ignored and
                // leave the reused image view unchanged.
                final Bitmap bitmap = YuvImageTools.convertYuvImageToBitmap(image, 100, rotationInDegrees);
                ImageView imageView = mapLayout.findViewById(R.id.coordinatesScannerImageView);
                imageView.setImageBitmap(bitmap);
            } catch (Exception ignored) {
            }
        }

        // Shows OK so the scan can be saved.
        setupActionBar(true);
    }


    /* **********************************************
     Action Bar
    ********************************************** */

    private void setupActionBar(boolean visible) {

        if (cancelOkActionBar == null) {
            cancelOkActionBar = new CancelOkActionBar(this);

            final String cancelTitle = this.r.getString(R.string.general_Cancel);
            final String okTitle = this.r.getString(R.string.general_Save);

            if (parentActivity instanceof AppCompatActivity) {

                ActionBar supportActionBar = ((AppCompatActivity) parentActivity).getSupportActionBar();
                cancelOkActionBar.setup(supportActionBar, parentActivity, cancelTitle, okTitle);
            }
        }

        cancelOkActionBar.setOKVisiblity(visible);
        updateActionBar(savedWaypoints.size());
    }

    /**
     * With 3 saved waypoints, Cancel reads " Map (3)" with a map icon. With none, Cancel keeps its
     * default title.
     */
    public void updateActionBar(int nWaypoints) {
        final String map = r.getString(R.string.general_Map);
        if (nWaypoints > 0 && cancelOkActionBar != null) {
            cancelOkActionBar.setCancelText(" " + map + " (" + nWaypoints + ")");
            cancelOkActionBar.setCancelIcon(R.drawable.vic_map_24dp);
        }
    }

    /**
     * Loads the saved waypoints onto the app's main map, which may open the purchase screen, then
     * finishes. Scanned waypoints that were not saved are discarded.
     */
    @Override
    public void didPressCancel() {

        if (savedWaypoints.size() > 0) {
            loadWaypoints(savedWaypoints);
        }
        finishParentActivity();
    }

    /**
     * Saves the original scanned waypoints, not the SEARCH copies shown on the map, into the
     * current folder's cache.
     */
    @Override
    public void didPressOk() {

        // Save scanned waypoints
        for (Waypoint waypoint : scannedWaypoints) {
            saveWaypoint(waypoint);
        }

        // Remember the saved waypoints
        savedWaypoints.addAll(scannedWaypoints);
        scannedWaypoints.clear();

        // Return to camera
        if (startCamera()) {
            setCameraLayout();
            analyzer.setListener(this);
        }
    }

    /* **********************************************
       Runtime Permission
    ********************************************** */

    private boolean hasCameraPermission() {
        // Checks the permission against the tab's context, so no activity is needed.
        return ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The no-permission layout is shown first, so it is in place however the user answers. The
     * answer arrives in onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (this.parentActivity == null) {
            return;
        }
        setNoPermissionsLayout();

        // When a rationale is due, the request is made only after OK is tapped in the dialog. That
        // dialog is shown only for an AppCompatActivity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.parentActivity, Manifest.permission.CAMERA)) {

            final String message = context.getResources().getString(R.string.coScanner_cameraAccess);
            final String okButton = context.getString(R.string.general_Ok);
            final OkDialog okDialog = OkDialog.newInstance(message, okButton, 0x20);
            okDialog.setListener(okDialog1 ->
                    ActivityCompat.requestPermissions(PositionSearchCoordinatesScannerTab.this.parentActivity,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_REQUEST_ID));
            if (this.parentActivity instanceof AppCompatActivity) {
                okDialog.show(((AppCompatActivity) this.parentActivity).getSupportFragmentManager(), "");
            }
        } else {
            // No rationale needed.
            ActivityCompat.requestPermissions(this.parentActivity,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_ID);
        }
    }
}
