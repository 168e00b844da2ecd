/*
 * Lets the user pick photos to attach to a map feedback item, then passes the feedback on to the
 * description step. The feedback arrives through the static mapFeedback, which startFromActivity
 * sets before launching; the zoom scale travels as an intent extra and is passed on unchanged. On
 * creation, and after each photo imported from the gallery, findPhotos searches stored images
 * asynchronously and processPhotoFinderResult rebuilds the grid: user imports come first, then
 * found photos near the point ordered by distance. The selection is read from the current
 * photoAdapter only when the next button is pressed. Imported copies are kept in a temporary
 * directory that cleanBaseTemporaryDirectory deletes.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import nl.teltevex.topogps.RequestID;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilter;
import nl.teltevex.topogps.images.ImageImporter;
import nl.teltevex.topogps.images.photofinder.PhotoFinder;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedback;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedbackSettings;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.functional.FList;

public class MapFeedbackPhotoPickerActivity extends AppCompatActivity {

    /**
     * Shared by every instance and replaced by startFromActivity before launch, so the default
     * only holds if the activity is started some other way. Because it is static, it is not part
     * of the saved instance state.
     */
    private static MapFeedback mapFeedback = new MapFeedback(MapID.NL_TOPO, new GPoint(new DBPoint(155000, 463000), ProjectionID.RD));
    private static final String INTENT_KEY_SCALE = "scale";
    private static final String INTENT_KEY_USER_ADDED_PHOTO_PATHS = "photoPaths";

    /**
     * The newest import is inserted at index 0. The list is saved in onSaveInstanceState and
     * restored in onCreate, so imports survive recreation.
     */
    private ArrayList<String> userAddedPhotoPaths = new ArrayList<>(); // Paths to photos imported by the user.
    /**
     * Metric until onCreate replaces it with the user's preferred system of measurement; it
     * formats the distance shown under each found photo.
     */
    private SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);
    /**
     * An empty adapter gives getMapFeedback something to read before the first non-empty setPhotos
     * call, which swaps in a new adapter each time.
     */
    private PhotoAdapter photoAdapter = new PhotoAdapter(new FList<>(), null, 1000);
    private final DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        formatter = Formatter.createSystemOfMeasureFormatter(TopoGPSApp.getInstance(this).getPreferences().getSystemOfMeasurement());

        setContentView(R.layout.mapfeedback_photo_picker);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // From savedInstanceState
        if (savedInstanceState != null) {
            // If the key is missing, the empty list initialised on the field is kept.
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList(INTENT_KEY_USER_ADDED_PHOTO_PATHS);
            if (savedPaths != null)
                userAddedPhotoPaths = savedPaths;
        }

        setDescriptionText();
        setNextButtonHandler();

        // Shows the no-photos message right away; the grid fills in once the asynchronous search
        // calls back.
        setPhotos(new FList<>());
        findPhotos();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(INTENT_KEY_USER_ADDED_PHOTO_PATHS, userAddedPhotoPaths);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_feedback_photo_picker_activity, menu);
        return true;
    }

    private void setDescriptionText() {
        TextView descriptionTV = findViewById(R.id.map_feedback_description);
        // The map's photo limit fills the integer placeholder of the localized format string.
        int maximumN = MapFeedbackSettings.maximumNumberOfPhotos(mapFeedback.mapID);
        String text = String.format(
                Locale.getDefault(),
                getResources().getString(R.string.mapFeedback_addPhotos),
                maximumN);
        descriptionTV.setText(text);
    }

    private void setNextButtonHandler() {
        MaterialButton nextButton = findViewById(R.id.map_feedback_next_button);
        // The feedback is built at click time, so it carries the selection made so far.
        nextButton.setOnClickListener((View v) -> MapFeedbackDescriptionActivity.startFromActivity(MapFeedbackPhotoPickerActivity.this, getMapFeedback(), getInitialScale()));
    }

    private double getInitialScale() {
        Intent intent = getIntent();
        if (intent == null) {
            // Falls back to 0.3 when there is no intent or it has no scale extra.
            return 0.3;
        } else {
            return intent.getDoubleExtra(INTENT_KEY_SCALE, 0.3);
        }
    }

    private MapFeedback getMapFeedback() {
        // Builds a new MapFeedback from the static one and sets photoItems on that new object
        // only, leaving the static instance's field as it was.
        MapFeedback feedback = new MapFeedback(mapFeedback);
        feedback.photoItems = photoAdapter.getSelectedItems();
        return feedback;
    }

    //----------------------------------------------------------------------------------------------
    // PHOTO FINDER

    private void findPhotos() {
        PhotoFinder photoFinder = new PhotoFinder(this);
        WaypointFilter waypointFilter = new WaypointFilter();
        // The search covers waypoint images within 1 km of the feedback point, oldest first.
        // processPhotoFinderResult then narrows this to 0.1 km and re-sorts by distance.
        waypointFilter.parameters.sortType = FilterSortType.CREATION_DATE_ASCENDING;
        waypointFilter.parameters.locationFilterProperties.type = LocationFilterType.FIXED_POSITION;
        waypointFilter.parameters.locationFilterProperties.positionWGS = mapFeedback.getWGS();
        waypointFilter.parameters.locationFilterProperties.radiusInKM = 1;
        photoFinder.findPhotosAsynchronously(waypointFilter, this::processPhotoFinderResult);
    }

    private void processPhotoFinderResult(FList<ImageItem> result) {
        // compactMap drops the nulls returned for missing files, missing positions or distances
        // over 0.1 km; for example, a photo 0.25 km away is dropped.
        FList<FPair<PhotoItem, Double>> items = result.compactMap((ImageItem item) -> getPhotoItemWithDistance(item, 0.1));
        // Ascending distance, so the closest found photo comes first.
        items.fsort((FPair<PhotoItem, Double> v1, FPair<PhotoItem, Double> v2) -> Double.compare(v1.second, v2.second));

        // Map userAddedPhotoPaths to PhotoItems. These are added first
        FList<PhotoItem> updatedPhotoItems = new FList<>();
        // Imported photos get no description and no position, because they are never
        // distance-checked.
        for (String userAddedPhotoPath : userAddedPhotoPaths) {
            PhotoItem item = new PhotoItem(userAddedPhotoPath, null, null);
            updatedPhotoItems.add(item);
        }

        // Add other photos (found by PhotoFinder)
        updatedPhotoItems.addAll(items.map((FPair<PhotoItem, Double> fPair) -> fPair.first));

        // Update UI
        setPhotos(updatedPhotoItems);
    }

    // Returns photo item and distance for photos within maxDistance and if the file exists.
    // Description includes distance and date created.
    private FPair<PhotoItem, Double> getPhotoItemWithDistance(ImageItem item, double maxDistanceKM) {

        // Check if distance to feedback point is less than maxDistanceKM.
        String path = item.getPath();
        // Each failed check returns null, so compactMap skips the image.
        if (path == null)
            return null;
        File file = new File(path);
        if (!file.exists())
            return null;
        DBPoint positionWGS = item.getPositionWGS();
        if (positionWGS == null)
            return null;
        // The distance is in kilometres; a value exactly equal to maxDistanceKM is still kept.
        double distanceKM = mapFeedback.distance(positionWGS);
        if (distanceKM > maxDistanceKM)
            return null;

        // Build description
        StringBuilder sb = new StringBuilder();
        String distanceLabel = getResources().getString(R.string.general_Distance);
        // formatLength is given the kilometre value; its output follows the system of measurement
        // chosen in onCreate.
        String distanceValue = formatter.formatLength(distanceKM).getDescription();
        sb.append(distanceLabel).append(": ").append(distanceValue);
        Date date = item.getCreationDate();
        // The date line is added only when the image has a creation date.
        if ( date != null)
            sb.append("\n").append(dateFormatter.format(date));
        String description = sb.toString();

        return new FPair<>(new PhotoItem(path, description, positionWGS), distanceKM);
    }

    //----------------------------------------------------------------------------------------------
    // DISPLAY

    private void setNoPhotosMessageVisibility(boolean visible) {

        // INVISIBLE rather than GONE, so the message keeps its layout space when hidden.
        int visibility = View.INVISIBLE;
        if (visible)
            visibility = View.VISIBLE;

        View noPhotosTV = findViewById(R.id.map_feedback_no_photos_message);
        noPhotosTV.setVisibility(visibility);

    }

    private void setPhotos(FList<PhotoItem> photoList) {

        boolean noPhotos = (photoList.size() == 0);
        setNoPhotosMessageVisibility(noPhotos);

        // With no photos, the method returns before touching the RecyclerView or photoAdapter.
        if (noPhotos)
            return;

        // Number of columns follows from the screen width in density-independent pixels
        DisplayProperties displayProperties = new DisplayProperties(getResources());
        float desiredPhotoWidthDP = 200;
        int containerWidthPixels = displayProperties.getScreenWidth();
        float pixelDensity = displayProperties.getPixelDensity();
        // Columns are the screen width in dp divided by 200 and rounded, at least 1. For example,
        // 1080 px at density 2.625 is 411.4 dp, and 411.4 / 200 = 2.06 rounds to 2 columns. A
        // screen under 100 dp would round to 0, so the max keeps it at 1.
        int nPhotosInRow = Math.max(1, (int) Math.round((containerWidthPixels / pixelDensity) / desiredPhotoWidthDP));

        RecyclerView recyclerView = findViewById(R.id.map_feedback_recyclerView);

        // The adapter gets the map's photo limit and each column's width in pixels, e.g. 1080 / 2
        // = 540 px.
        photoAdapter = new PhotoAdapter(photoList, MapFeedbackSettings.maximumNumberOfPhotos(mapFeedback.mapID), containerWidthPixels / nPhotosInRow);
        recyclerView.setAdapter(photoAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, nPhotosInRow);
        recyclerView.setLayoutManager(layoutManager);

    }

    //----------------------------------------------------------------------------------------------
    // ACTIVITY RESULT (FROM PHOTO LIBRARY)

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        // Selected photo from library: copy it to the temporary directory and add it
        if (requestCode == RequestID.PHOTO_LIBRARY.ordinal()) {
            try {
                ImageImporter imageImporter = new ImageImporter(this);

                // Photo from uri
                Uri photoUri = intent.getData();
                if (photoUri == null)
                    return;

                // Passed to the importer as its pixel limit for the saved copy.
                int maxPixels = 1536;

                File baseDirectory = getBaseTemporaryDirectory(this);
                // The directory may have been deleted by cleanBaseTemporaryDirectory, so it is
                // created again if needed.
                FilesTools.checkIfExistsOrCreateDirectory(baseDirectory);

                // Names follow the import count, so the third import is image_3.jpg. Any file left
                // with that name from an earlier flow is deleted first.
                File file = new File(baseDirectory, "image_" + (userAddedPhotoPaths.size() + 1) + ".jpg");
                FilesTools.deleteIfExists(file);

                boolean result = imageImporter.importImageUriFromMediaStoreToFile(photoUri, maxPixels, file);
                if (result) {
                    // Inserted at the front so the latest import shows first; the search then
                    // reruns to rebuild the whole grid.
                    userAddedPhotoPaths.add(0, file.getAbsolutePath());
                    findPhotos();
                }
            } catch (Exception e) {
                // Any exception from directory setup or import is shown as a long toast with the
                // exception text.
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // MENU

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if(item.getItemId() == R.id.map_feedback_photo_picker_action_photo_library) {
            // Opens the gallery picker; the result comes back to onActivityResult under the
            // PHOTO_LIBRARY request code.
            Intent photoLibraryIntent = new Intent(Intent.ACTION_PICK);
            photoLibraryIntent.setType("image/*");
            startActivityForResult(photoLibraryIntent, RequestID.PHOTO_LIBRARY.ordinal());
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
    // Open activity

    public static void startFromActivity(Activity activity, MapFeedback newMapFeedback, double scale) {
        Intent intent = new Intent(activity, MapFeedbackPhotoPickerActivity.class);
        // The feedback travels through the static field rather than the intent, so it has to be
        // set before startActivity.
        mapFeedback = new MapFeedback(newMapFeedback);
        intent.putExtra(INTENT_KEY_SCALE, scale);
        activity.startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    // CACHE DIRECTORY MANAGEMENT

    public static File getBaseTemporaryDirectory(Context context) {
        // Sits inside app-private file storage; the point selector clears it at the start of each
        // feedback flow.
        return new File(context.getFilesDir(), "tempfeedback");
    }

    public static void cleanBaseTemporaryDirectory(Context context) {

        // Exceptions are swallowed, so a failed cleanup never interrupts the caller.
        try {
            File baseDirectory = getBaseTemporaryDirectory(context);
            FilesTools.deleteRecursively(baseDirectory);
        } catch (Exception e) {
        }

    }

}
