/*
 * Builds and runs the app's main settings screen as a list of section headers, switch rows, value
 * rows and navigation rows, all created in onActivityCreated from the current Preferences and
 * handed to a TableAdapter. Switch rows either call back into didChangeSwitchState, which
 * dispatches on the row id, or carry their own lambda that saves the new value and pushes it into
 * the live map managers so the map changes at once. Tapping a navigation row starts a separate
 * settings activity. Those activities edit Preferences, so onStart reloads the displayed values
 * each time the screen returns. onStart depends on the rows that onActivityCreated built earlier
 * in the lifecycle.
 */
package nl.teltevex.topogps.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.record.BackgroundBatteryDialogLoader;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.positionsearch.DisplayCoordinateTypeSettingsActivity;
import nl.teltevex.topogps.table.old.KeyValueMoreRow;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.SectionFooterRow;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.SwitchRowListener;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleLineViewHorizontalRow;
import nl.teltevex.topogps.table.old.TitlePositionMarkerRow;
import nl.teltevex.topogps.table.old.TitleRow;
import nl.teltevex.topogps.table.old.TitleSpinnerRow;
import nl.teltevex.topogps.table.old.TitleSwitchRow;
import nl.teltevex.topogps.tools.ResourcesTools;

public class SettingsFragment extends ListFragment implements SwitchRowListener {

    /**
     * Row ids are passed to each row and later matched in didChangeSwitchState and
     * onListItemClick, so each value must differ from every other row id in this list.
     */
    private static final int SCREEN_LOCK_ROW_ID = 4;
    private static final int TILE_WIFI_ROW_ID = 5;
    private static final int RECORD_LINE_ROW_ID = 7;
    private static final int PLAN_LINE_ROW_ID = 8;
    private static final int ADDRESS_ROW_ID = 9;
    private static final int SAVE_AS_WAYPOINT_ROW_ID = 10;
    private static final int CACHE_DIRECTORY_ROW_ID = 11;
    private static final int DISPLAY_LOCK = 12;
    private static final int UNIT_SETTINGS_ROW_ID = 13;
    private static final int DISPLAYED_COORDINATE_TYPES_ROW_ID = 14;
    private static final int ANGLE_FORMAT_ROW_ID = 15;
    private static final int ANDROID_SETTINGS_ROW_ID = 16;
    private static final int ANDROID_POWERMANAGER_SETTINGS_ROW_ID = 17;
    private static final int POSITION_MARKER_ROW_ID = 18;
    private static final int PHOTO_SIZE_ROW_ID = 19;

    /**
     * Also matched in onListItemClick like the ids above; its value only has to stay distinct from
     * theirs.
     */
    private static final int ROUTE_LINE_ROW_ID = 6321;

    private Resources r;
    private DisplayProperties displayProperties;
    /**
     * Kept from onActivityCreated so onStart can scale stored line widths into pixels.
     */
    private float pixelDensity;
    private TopoGPSApp app;
    private Preferences preferences;

    private TitleSwitchRow lockScreenRow;
    private TitleSwitchRow automaticAddressRow;
    private TitleSwitchRow searchResultSaveAsWaypointRow;
    private TitleSwitchRow tileDownloadRow;
    private SectionFooterRow displayInfoRow;
    private TitleSwitchRow displayLockRow;
    private TitleLineViewHorizontalRow recordLineRow;
    private TitleLineViewHorizontalRow planLineRow;
    private KeyValueMoreRow cacheDirectoryRow;
    private TitleLineViewHorizontalRow routeLineRow;
    private TitleRow unitSettingsRow;
    private TitleRow displayedCoordinateTypesRow;
    private KeyValueRow angleFormatRow;
    private TitleRow exportSettingsRow;
    private TitleRow androidSettingsRow;
    private TitleRow androidPowerManagerSettingsRow;
    private TitleSwitchRow locationAccuracyRow;
    private TitleSwitchRow trueNorthRow;
    private TitleSwitchRow routeDistanceMarkersRow;
    private TitleSwitchRow routeCourseMarkersRow;
    private KeyValueRow photoSizeRow;
    private TitleSpinnerRow fileExportModusRow;
    private TitlePositionMarkerRow positionMarkerRow;

    private List<TableRow> items;
    private TableAdapter adapter;

    /**
     * Created in onActivityCreated and used there to decide whether a battery row exists, then
     * again on click to build the intents it launches.
     */
    private BackgroundBatteryDialogLoader backgroundBatteryDialogLoader = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built before any row, because the Android section near the end asks it whether a power
        // manager intent can be called.
        backgroundBatteryDialogLoader = new BackgroundBatteryDialogLoader(getContext());
        items = new ArrayList<>();

        Context context = getContext();
        // Without a context no row is built and the list stays empty; items is already assigned,
        // so later code sees an empty list rather than null.
        if (context == null) return;
        app = TopoGPSApp.getInstance(context);
        preferences = app.getPreferences();
        // This local instance supplies the point-to-pixel conversion and sizing for the rows built
        // below.
        DisplayProperties displayProperties = new DisplayProperties(getResources());

        pixelDensity = displayProperties.getPixelDensity();
        r = getResources();

        //--------------------------------------------------------------
        // screen lock
        items.add(new SectionHeaderRow(r.getString(R.string.settings_Display_orientation)));

        // The switch opens in the stored state, so turning it on or off in didChangeSwitchState
        // always starts from what Preferences holds.
        boolean screenIsLocked = preferences.isDisplayOrientationLocked();
        lockScreenRow = new TitleSwitchRow(r.getString(R.string.settings_Lock), screenIsLocked, SCREEN_LOCK_ROW_ID);
        lockScreenRow.setSwitchRowListener(this);
        items.add(lockScreenRow);

        // auto display off
        items.add(new SectionHeaderRow(r.getString(R.string.settings_displaySwitchOff)));

        boolean shouldAutomaticallyLock = preferences.shouldAutoLockDisplay();
        displayLockRow = new TitleSwitchRow(r.getString(R.string.settings_displayAutomaticLock), shouldAutomaticallyLock, DISPLAY_LOCK);
        displayLockRow.setSwitchRowListener(this);
        items.add(displayLockRow);
        // The footer starts with an empty description and is filled straight away by
        // updateDisplayInfoText, which writes into this field; the same call runs again whenever
        // the auto-lock switch changes.
        displayInfoRow = new SectionFooterRow("");
        updateDisplayInfoText();
        items.add(displayInfoRow);


        // download
        items.add(new SectionHeaderRow(r.getString(R.string.settings_Map_tiles)));
        boolean allowCellularTileDownload = preferences.getAllowCellularTileDownload();
        tileDownloadRow = new TitleSwitchRow(r.getString(R.string.cache_use_cellular_network), allowCellularTileDownload, TILE_WIFI_ROW_ID);
        tileDownloadRow.setSwitchRowListener(this);
        items.add(tileDownloadRow);

        items.add(new SectionHeaderRow(r.getString(R.string.cache_StorageLocationMaps)));
        // Shows the current cache directory description as the value; onStart replaces it after
        // CacheDirectoryActivity may have changed it.
        cacheDirectoryRow = new KeyValueMoreRow(displayProperties, r.getString(R.string.cache_StorageLocation),
                app.getCacheDirectoriesManager().getCurrentCacheDirectoryDescription(), CACHE_DIRECTORY_ROW_ID);
        items.add(cacheDirectoryRow);


        //--------------------------------------------------------------
        // styles
        items.add(new SectionHeaderRow(r.getString(R.string.settings_Styles)));

        // record line
        recordLineRow = new TitleLineViewHorizontalRow(displayProperties, r.getString(R.string.lineSetter_record), RECORD_LINE_ROW_ID);
        items.add(recordLineRow);

        // plan line
        planLineRow = new TitleLineViewHorizontalRow(displayProperties, r.getString(R.string.lineSetter_plan), PLAN_LINE_ROW_ID);
        items.add(planLineRow);
        // route line
        routeLineRow = new TitleLineViewHorizontalRow(displayProperties, r.getString(R.string.lineSetter_route), ROUTE_LINE_ROW_ID);
        items.add(routeLineRow);

        // position marker
        positionMarkerRow = new TitlePositionMarkerRow(displayProperties, r.getString(R.string.settings_Position), 10, POSITION_MARKER_ROW_ID);
        // Seeded here and set again in onStart after PositionMarkerPickerActivity may have changed
        // it.
        positionMarkerRow.setPositionMarkerColor(preferences.getPositionMarkerColor());
        items.add(positionMarkerRow);

        // Called while the style rows are the last entries in items, before the later sections are
        // appended.
        KeyValueRow.alignLastKeyRows(items, displayProperties.pointsToPixels(5), 4);

        items.add(new SectionHeaderRow(r.getString(R.string.settings_map_add_on_title)));
        // The id -1 matches no constant, so neither didChangeSwitchState nor onListItemClick acts
        // on it; these add-on rows use their own lambda listeners instead.
        locationAccuracyRow = new TitleSwitchRow(r.getString(R.string.settings_location_accuracy), preferences.getShowLocationAccuracy(), -1);
        // Saves the choice and also updates the live position manager, so the accuracy view on the
        // map changes without a restart.
        locationAccuracyRow.setSwitchRowListener((isChecked, id) -> {
            preferences.setShowLocationAccuracy(isChecked);
            app.getMapViewManager().getPositionManager().setShowAccuracyView(isChecked);
        });
        items.add(locationAccuracyRow);
        trueNorthRow = new TitleSwitchRow(r.getString(R.string.compass_True_North), preferences.getShowTrueNorthArrow(), -1);
        // Only the stored preference changes here; no live map object is updated by this listener.
        trueNorthRow.setSwitchRowListener((isChecked, id) -> preferences.setShowTrueNorthArrow(isChecked));
        items.add(trueNorthRow);
        routeDistanceMarkersRow = new TitleSwitchRow(r.getString(R.string.settings_routeDistances), preferences.getShowRouteDistanceMarkers(), -1);
        // Both the route manager and the route planner receive the flag, so displayed routes and
        // planned routes show distance markers the same way.
        routeDistanceMarkersRow.setSwitchRowListener((isChecked, id) -> {
            preferences.setShowRouteDistanceMarkers(isChecked);
            app.getMapViewManager().getRouteManager().setShowDistanceMarkers(isChecked);
            app.getMapViewManager().getRoutePlanner().setShowDistanceMarkers(isChecked);
        });
        items.add(routeDistanceMarkersRow);
        routeCourseMarkersRow = new TitleSwitchRow(r.getString(R.string.settings_routeCourseMarkers), preferences.getShowRouteCourseMarkers(), -1);
        routeCourseMarkersRow.setSwitchRowListener((isChecked, id) -> {
            preferences.setShowRouteCourseMarkers(isChecked);
            app.getMapViewManager().getRouteManager().setShowCourseMarkers(isChecked);
            app.getMapViewManager().getRoutePlanner().setShowCourseMarkers(isChecked);
        });
        items.add(routeCourseMarkersRow);

        //--------------------------------------------------------------
        // units
        items.add(new SectionHeaderRow(r.getString(R.string.som_title)));
        // The title is the system's name with its units; onStart rebuilds it after
        // UnitSettingsActivity changes the system.
        unitSettingsRow = new TitleRow(preferences.getSystemOfMeasurement().getNameWithUnitDescription(getResources()), UNIT_SETTINGS_ROW_ID);
        items.add(unitSettingsRow);

        // angle format
        angleFormatRow = new KeyValueRow(displayProperties, r.getString(R.string.general_Angle), "", ANGLE_FORMAT_ROW_ID);
        // Widens the key column 10 points beyond the row's own suggestion.
        angleFormatRow.setKeyWidth(angleFormatRow.getSuggestedKeyWidth() + displayProperties.pointsToPixels(10));
        items.add(angleFormatRow);

        // display coordinates
        items.add(new SectionHeaderRow(r.getString(R.string.general_Coordinates)));
        displayedCoordinateTypesRow = new TitleRow(r.getString(R.string.settings_DisplayedCoordinateTypes), DISPLAYED_COORDINATE_TYPES_ROW_ID);
        items.add(displayedCoordinateTypesRow);


        //--------------------------------------------------------------
        // search results
        items.add(new SectionHeaderRow(r.getString(R.string.settings_searchResults)));
        searchResultSaveAsWaypointRow = new TitleSwitchRow(r.getString(R.string.settings_searchSaveWaypoint), preferences.getSaveSearchResultsAsWaypoint(), SAVE_AS_WAYPOINT_ROW_ID);
        searchResultSaveAsWaypointRow.setSwitchRowListener(this);
        items.add(searchResultSaveAsWaypointRow);

        //--------------------------------------------------------------
        // address search
        items.add(new SectionHeaderRow(r.getString(R.string.settings_addressTitle)));
        automaticAddressRow = new TitleSwitchRow(r.getString(R.string.settings_addressSetting), preferences.getFindAddressesAutomatically(), ADDRESS_ROW_ID);
        automaticAddressRow.setSwitchRowListener(this);
        items.add(automaticAddressRow);


        //--------------------------------------------------------------
        // camera

        items.add(new SectionHeaderRow(r.getString(R.string.menu_camera)));
        photoSizeRow = new KeyValueRow(displayProperties, r.getString(R.string.settings_photoSize), preferences.getPhotoSize().getTitle(getResources()), PHOTO_SIZE_ROW_ID);
        items.add(photoSizeRow);

        //--------------------------------------------------------------
        // Android settings

        items.add(new SectionHeaderRow("Android"));
        androidSettingsRow = new TitleRow(r.getString(R.string.settings_device), ANDROID_SETTINGS_ROW_ID);
        items.add(androidSettingsRow);
        // The battery row is only added when the loader can find a callable power manager intent;
        // onListItemClick asks for the intent again at tap time.
        if (backgroundBatteryDialogLoader != null && backgroundBatteryDialogLoader.firstCallablePowerManagerIntent() != null) {
            androidPowerManagerSettingsRow = new TitleRow(r.getString(R.string.settings_battery), ANDROID_POWERMANAGER_SETTINGS_ROW_ID);
            items.add(androidPowerManagerSettingsRow);
        }
        items.add(new SectionFooterRow(r.getString(R.string.android_recordingBatteryBackground)));

        items.add(new SectionHeaderRow(""));

        // The adapter is built only after every row is in items, so the list shows the complete
        // set of sections at once.
        adapter = new TableAdapter(getActivity(), items);
        adapter.setAllEnabled(true);

        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The default list view from ListFragment is kept and only its background is recolored to
        // the table background.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            int backgroundColor = ResourcesTools.getColor(getResources(), R.color.table_background);
            view.setBackgroundColor(backgroundColor);
        }
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, including a return from any settings activity opened by this
        // screen, so values edited there are shown here.
        super.onStart();

        // refresh the displayed values, in case they changed.

        recordLineRow.setColor(preferences.getRecordLineColor());
        // Stored widths are scaled by pixel density; for example a width of 3 at density 2.0 is
        // drawn 6 pixels wide.
        recordLineRow.setWidth(preferences.getRecordLineWidth() * pixelDensity);
        planLineRow.setColor(preferences.getPlanLineColor());
        planLineRow.setWidth(preferences.getPlanLineWidth() * pixelDensity);
        // Index 0 is passed for the route line, so the row shows the color and width stored under
        // index 0.
        routeLineRow.setColor(preferences.getRouteLineColor(0));
        routeLineRow.setWidth(preferences.getRouteLineWidth(0) * pixelDensity);
        cacheDirectoryRow.setValue(app.getCacheDirectoriesManager().getCurrentCacheDirectoryDescription());
        unitSettingsRow.setTitle(preferences.getSystemOfMeasurement().getNameWithUnitDescription(getResources()));
        angleFormatRow.setValue(preferences.getAngleFormat().getLabel(r));
        positionMarkerRow.setPositionMarkerColor(preferences.getPositionMarkerColor());
        photoSizeRow.setValue(preferences.getPhotoSize().getTitle(getResources()));
        // Redraws the list so the values set above become visible.
        adapter.notifyDataSetChanged();
    }


    //----------------------------------------------------------------------------------------------
    // Boolean row switch listener
    //----------------------------------------------------------------------------------------------

    @Override
    public void didChangeSwitchState(boolean value, long rowId) {

        // Only rows registered with this fragment as listener reach here; rows with id -1 use
        // their own lambdas.
        switch ((int) rowId) {

            // Turning the lock on stores the orientation the screen has right now, so the display
            // stays as it is; turning it off stores SCREEN_ORIENTATION_USER. The stored value is
            // then applied to the activity if one is attached.
            case SCREEN_LOCK_ROW_ID:
                Activity activity = getActivity();
                if (value) {
                    preferences.setDisplayOrientation(getScreenOrientation());
                } else {
                    preferences.setDisplayOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                if (activity != null) activity.setRequestedOrientation(preferences.getDisplayOrientation());
                break;

            case TILE_WIFI_ROW_ID:
                // This setting goes through the app object rather than straight to Preferences.
                app.setAllowCellularTileDownloading(value);
                break;

            case ADDRESS_ROW_ID:
                preferences.setFindAddressesAutomatically(value);
                break;

            case SAVE_AS_WAYPOINT_ROW_ID:
                preferences.setSaveSearchResultsAsWaypoint(value);
                break;

            case DISPLAY_LOCK:
                preferences.setShouldAutoLockDisplay(value);
                // The footer text depends on the stored value, so it must be refreshed after the
                // setter above has run.
                updateDisplayInfoText();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the stored preference rather than the switch, so callers must save the new state
     * first; the text is set on displayInfoRow, which must already exist.
     */
    private void updateDisplayInfoText() {
        if (preferences.shouldAutoLockDisplay()) {
            displayInfoRow.setDescription(r.getString(R.string.settings_lockExplanation));
        } else {
            displayInfoRow.setDescription(r.getString(R.string.settings_screenExplanation));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    //----------------------------------------------------------------------------------------------
    // events
    //----------------------------------------------------------------------------------------------


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Logs the tapped position and row id to help trace which row was hit.
        TL.v(this, "POS:" + position + " ID: " + id);

        int rowId = (int) id;

        // The checks below are independent, but since row ids are distinct at most one matches;
        // any exception thrown while building or starting an intent is caught and ignored, leaving
        // the user on this screen.
        try {

            // click on tableview
            if (rowId == RECORD_LINE_ROW_ID) {
                Intent intent = new Intent(getActivity(), RouteLineActivity.class);
                // RouteLineActivity receives -1 for the record line here and -2 for the plan line
                // below, and that value selects which line it edits.
                intent.putExtra("lineIndexKey", -1);
                startActivity(intent);
            }

            if (rowId == PLAN_LINE_ROW_ID) {
                Intent intent = new Intent(getActivity(), RouteLineActivity.class);
                intent.putExtra("lineIndexKey", -2);
                startActivity(intent);
            }

            if (rowId == ROUTE_LINE_ROW_ID) {
                // The route line opens a picker rather than RouteLineActivity directly.
                startActivity(new Intent(getActivity(), RouteLinePickerActivity.class));
            }

            if (rowId == CACHE_DIRECTORY_ROW_ID) {
                startActivity(new Intent(getActivity(), CacheDirectoryActivity.class));
            }

            if (rowId == UNIT_SETTINGS_ROW_ID) {
                startActivity(new Intent(getActivity(), UnitSettingsActivity.class));
            }

            if (rowId == DISPLAYED_COORDINATE_TYPES_ROW_ID) {
                startActivity(new Intent(getActivity(), DisplayCoordinateTypeSettingsActivity.class));
            }

            if (rowId == ANGLE_FORMAT_ROW_ID) {
                startActivity(new Intent(getActivity(), AngleUnitSettingsActivity.class));
            }

            if (rowId == ANDROID_POWERMANAGER_SETTINGS_ROW_ID) {
                if (backgroundBatteryDialogLoader != null) {
                    // The intent is fetched again at tap time; if none is callable now, nothing is
                    // started.
                    Intent powerManagerIntent = backgroundBatteryDialogLoader.firstCallablePowerManagerIntent();
                    if (powerManagerIntent != null) {
                        startActivity(powerManagerIntent);
                    }
                }
            }

            if (rowId == POSITION_MARKER_ROW_ID) {
                startActivity(new Intent(getActivity(), PositionMarkerPickerActivity.class));
            }

            if (rowId == PHOTO_SIZE_ROW_ID) {
                startActivity(new Intent(getActivity(), PhotoSizeActivity.class));
            }

            if (rowId == ANDROID_SETTINGS_ROW_ID) {
                if (backgroundBatteryDialogLoader != null) {
                    // A null settings intent means the tap does nothing.
                    Intent intent = backgroundBatteryDialogLoader.getSettingsIntent();
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }

        } catch (Exception ex) {
            //
        }

    }

    /**
     * Returns an ActivityInfo orientation that matches how the screen is turned now, for storing
     * as the locked orientation. It first works out the device's natural orientation from the
     * current rotation and pixel size, then maps the rotation to a screen orientation based on it.
     */
    private int getScreenOrientation() {

        Activity activity = getActivity();

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int defaultDeviceOrientation;
        // At rotation 0 or 180 a screen taller than wide is naturally portrait; at 90 or 270 the
        // sides are swapped, so wider than tall also means naturally portrait. For example a phone
        // turned sideways at ROTATION_90 with 2000 by 1000 pixels counts as naturally portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)){
            defaultDeviceOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            defaultDeviceOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = defaultDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            // Continuing that example, a naturally portrait device at ROTATION_90 gets
            // SCREEN_ORIENTATION_LANDSCAPE, while a naturally landscape device at the same
            // rotation gets portrait.
            case Surface.ROTATION_90:
                orientation = defaultDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            // A half turn gives the reverse form of the natural orientation: reverse landscape for
            // a naturally landscape device, reverse portrait otherwise.
            case Surface.ROTATION_180:
                orientation = defaultDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE ?
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                orientation = defaultDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE ?
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            // An unrecognized rotation is treated like ROTATION_0.
            default:
                orientation = defaultDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }

        return orientation;
    }

}
