/*
 * Shows the user's waypoints and waypoint folders as a filterable, sortable list, and lets the
 * user put chosen waypoints on a map, take them off, or delete them. The map manager is handed
 * over through a static field by startFromActivity before the activity starts. Every map operation
 * reads it back through getMapViewManager and returns false when it is null. Launch parameters
 * come from saved state first, then the intent, then defaults. onCreate copies their filter
 * parameters into a working copy that the filter edit screen can replace and that
 * onSaveInstanceState and onDestroy write back. The waypoint cache created in initFolderItemCache
 * serves all loading, folder changes and deletions.
 */
package nl.teltevex.topogps.waypoint.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.FolderItemListActivity;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.edit.WaypointFilterEditActivity;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilter;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilterParameters;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.positionsearch.AddWaypointPositionSearchActivity;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.SelectWaypointFolderActivity;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointFolderDetailsActivity;
import nl.teltevex.topogps.waypoint.WaypointIdentifier;
import nl.teltevex.topogps.waypoint.WaypointManager;
import nl.teltevex.topogps.waypoint.WaypointType;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivityParametersLID;

public class WaypointListActivity extends FolderItemListActivity<Waypoint, WaypointFilter> {

    /**
     * Replaced in onCreate by the parameters from saved state or the intent; this default instance
     * only serves calls made before that.
     */
    private WaypointListActivityParameters initialParameters = new WaypointListActivityParameters();

    private final static String INTENT_KEY_PARS = "pars";

    /**
     * Request code that onActivityResult matches to recognise the filter edit screen's reply.
     */
    private final static int FILTER_EDIT_REQUEST_ID = 12345;

    /**
     * Static so startFromActivity can set it before the new instance exists, which means every
     * instance shares it. It is cleared in onDestroy once the activity is finishing, so an
     * instance started without startFromActivity sees null and its map actions return false.
     */
    private static MapViewManager mapViewManager;
    /**
     * Assigned only in initFolderItemCache. onSaveInstanceState and remove check it for null,
     * while the other methods use it directly.
     */
    private WaypointCache waypointCache;
    /**
     * Used when building identifiers in unloadCollection and remove; it is never reassigned here,
     * so it stays NORMAL.
     */
    private WaypointType waypointType = WaypointType.NORMAL;

    /**
     * Working filter settings. They are copied from the launch parameters in onCreate, swapped for
     * the filter edit screen's result, and written back with the current sort type on save or
     * destroy.
     */
    private WaypointFilterParameters waypointFilterParameters = new WaypointFilterParameters();

    // Open the filter edit screen for a result
    @Override
    protected void pushFilterEditActivity() {
        // The edited copy comes back under the extra key "result" and is applied in
        // onActivityResult.
        WaypointFilterEditActivity.startFromActivity(this, FILTER_EDIT_REQUEST_ID, waypointFilterParameters);
    }

    @Override
    protected MapViewManager getMapViewManager() {
        return mapViewManager;
    }

    @Override
    protected FilterState getInitialFilterState() {
        return this.initialParameters.initialFilterState;
    }

    @Override
    protected String getInitialSearchQuery() { return this.initialParameters.initialSearchQuery; }

    @Override
    protected FormatSystemOfMeasurement getSystemOfMeasurement() {
        // Read from the app preferences on each call rather than cached in the activity.
        Preferences prefs = TopoGPSApp.getInstance(this).getPreferences();
        return prefs.getSystemOfMeasurement();
    }

    @Override
    protected String getRootFolderTitle() {
        return getResources().getString(R.string.folder_title_all_waypoints);
    }

    @Override
    protected FilterSortType getInitialSortType() {
        return this.initialParameters.filterParameters.sortType;
    }

    @Override
    protected FList<FilterSortType> getAllowedSortTypes() {
        FList<FilterSortType> sortTypes = new FList<>();
        sortTypes.add(FilterSortType.ORDER);
        sortTypes.add(FilterSortType.LOCATION_NEAREST);
        sortTypes.add(FilterSortType.CREATION_DATE_DESCENDING);
        sortTypes.add(FilterSortType.CREATION_DATE_ASCENDING);
        sortTypes.add(FilterSortType.MODIFICATION_DATE_DESCENDING);
        sortTypes.add(FilterSortType.MODIFICATION_DATE_ASCENDING);
        sortTypes.add(FilterSortType.ALPHABETICALLY);
        return sortTypes;
    }

    @Override
    protected void updateMenuItems(Menu menu) {

    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // Done before super.onCreate so the getInitial overrides return these values, not the
        // field defaults, if the base class reads them during its own setup.
        this.initialParameters = getInitialParameters(saveInstanceState);
        // A separate object from initialParameters.filterParameters, so replacing or editing the
        // working copy leaves the launch parameters as they were.
        this.waypointFilterParameters = new WaypointFilterParameters(this.initialParameters.filterParameters);
        super.onCreate(saveInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when the launcher asked for it. The filter state and the filter parameters, with
        // the sort type currently chosen in the list, are written to preferences.
        if (this.initialParameters.shouldSaveFilterState) {
            Preferences preferences = TopoGPSApp.getInstance(this).getPreferences();
            preferences.setFilterState(getFilterState(), "waypointFilterState");
            this.waypointFilterParameters.sortType = getCurrentFilterSortType();
            preferences.setWaypointFilterParameters(this.waypointFilterParameters);
        }
        // isFinishing is false when the activity is only being recreated, for example after a
        // rotation. The static map manager is therefore kept for the new instance and dropped only
        // when the list really closes.
        if (isFinishing()) {
            mapViewManager = null;
        }
    }

    /**
     * Priority order: saved instance state, so a recreated activity resumes its own last state;
     * then the extra put in by startFromActivity; then defaults (filter disabled, no query, folder
     * 0, nothing persisted).
     */
    private WaypointListActivityParameters getInitialParameters(Bundle savedInstanceState) {

        WaypointListActivityParameters pars;

        if (savedInstanceState != null) {
            pars = savedInstanceState.getParcelable(INTENT_KEY_PARS);
            if (pars != null) {
                return pars;
            }
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            pars = intent.getParcelableExtra(INTENT_KEY_PARS);
            if (pars != null) {
                return pars;
            }
        }

        return new WaypointListActivityParameters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Starts from a copy of the launch parameters, keeping shouldSaveFilterState, and
        // overwrites the live values. A recreated instance then gets the filter state, query,
        // folder and sort order the user had, not those it was launched with.
        WaypointListActivityParameters pars = new WaypointListActivityParameters(this.initialParameters);

        pars.initialFilterState = getFilterState();
        pars.initialSearchQuery = getSearchQuery();
        // If the cache does not exist yet, initialFolderLID keeps the launch value.
        if (waypointCache != null) {
            pars.initialFolderLID = waypointCache.getCurrentFolderLID();
        }
        // A copy, so the sort type set on the next line does not touch the working parameters.
        pars.filterParameters = new WaypointFilterParameters(this.waypointFilterParameters);
        pars.filterParameters.sortType = getCurrentFilterSortType();

        outState.putParcelable(INTENT_KEY_PARS, pars);
    }


    @Override
    protected WaypointCache initFolderItemCache() {
        // Opens at the folder the app keeps as current, which setCurrentFolder updates whenever
        // the user changes folder.
        waypointCache = new WaypointCache(this, TopoGPSApp.getInstance(this).getCurrentFolder().waypointFolderLID);
        return waypointCache;
    }

    protected Activity getActivityInstance() {
        return this;
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.folderitemlist_fab;
    }

    @Override
    protected int getMenuResourceID() {
        return R.menu.waypoint_list_activity_default;
    }

    @Override
    protected boolean allowMultipleSelection() {
        return true;
    }

    @Override
    protected boolean allowSelectionMode() {
        return true;
    }

    @Override
    protected MapElementType getMapElementType() {
        return MapElementType.NORMAL_WAYPOINT;
    }

    @Override
    protected boolean isLoaded(int lid) {

        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }

        // False when there is no map manager; otherwise asks the waypoint manager whether the
        // normal waypoint with this LID is shown.
        return mapViewManager.getWaypointManager().isAdded(WaypointType.NORMAL, lid);
    }

    @Override
    protected boolean load(int lid) {
        // Returns false without touching the map when there is no map manager, or the LID is
        // unknown, a folder, or has no position. Otherwise it adds the waypoint and switches to
        // the best map for its position. On success it zooms there and closes the list to reveal
        // the map. If that map is not available, it opens the purchase screen for the suggested
        // map. Any other result leaves the list open. All these outcomes return true.
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        WaypointManager waypointManager = mapViewManager.getWaypointManager();
        Waypoint waypoint = waypointCache.loadItemWithLID(lid);

        if (waypoint == null) {
            return false;
        }

        if (waypoint.isFolder()) {
            return false;
        }

        if (waypoint.getPositionWGS() == null) {
            return false;
        }

        // Added before the map switch, so the waypoint is on the map whatever the switch result.
        waypointManager.addWaypoint(waypoint, true, true);

        BestMapResult bestMapResult = mapViewManager.getBaseLayerManager().changeToBestMap(waypoint.getPositionWGS());
        switch (bestMapResult.getType()) {
            case COULD_OPEN_BEST_MAP:
                mapViewManager.getBaseLayerManager().getMapView().zoomToWaypoint(waypoint);
                finish();
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                MapBuyActivity.startWithWaypoint(WaypointListActivity.this, bestMapResult.getSuggestedMapID(), waypoint);
                break;
        }
        return true;
    }

    @Override
    protected boolean loadCollection(FList<Integer> lids) {
        // Unknown LIDs and folders are skipped silently; if none remain, it returns true with
        // nothing changed. Example: lids [3, 7, 9] with 7 a folder puts 3 and 9 on the map and
        // picks one best map covering both.
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        final FList<Waypoint> waypointList = new FList<>(lids.size());

        for (int lid : lids) {
            Waypoint waypoint = waypointCache.loadItemWithLID(lid);
            if ((waypoint == null) || (waypoint.isFolder())) {
                continue;
            }
            waypointList.add(waypoint);
        }
        if (waypointList.size() == 0) {
            return true;
        }
        // Unlike load, the map is chosen from all the waypoints before they are added.
        BestMapResult bestMapResult = mapViewManager.getBaseLayerManager().changeToBestMapForWaypoints(waypointList);
        mapViewManager.getWaypointManager().addWaypoints(waypointList, true);
        switch (bestMapResult.getType()) {
            case COULD_OPEN_BEST_MAP:
                mapViewManager.getBaseLayerManager().getMapView().zoomToWaypoints(waypointList);
                finish();
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                MapBuyActivity.startWithWaypoints(WaypointListActivity.this, bestMapResult.getSuggestedMapID(), waypointList);
                break;
        }
        return true;
    }

    @Override
    protected boolean unload(int lid) {
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        WaypointIdentifier waypointIdentifier = new WaypointIdentifier(WaypointType.NORMAL, lid);
        // A single removal passes true. unloadCollection passes false per item and updates the
        // marker minimum scales once after its loop.
        mapViewManager.getWaypointManager().removeWaypoint(waypointIdentifier, true);
        return true;
    }

    @Override
    protected boolean unloadCollection(FList<Integer> lids) {
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        for (int lid : lids) {
            WaypointIdentifier waypointIdentifier = new WaypointIdentifier(waypointType, lid);
            mapViewManager.getWaypointManager().removeWaypoint(waypointIdentifier, false);
        }
        // Done once for the whole batch, to make up for the false flag passed on each removal
        // above.
        mapViewManager.getWaypointManager().updateMarkerManagerMinimumScales();
        return true;
    }

    @Override
    protected boolean unloadAll() {
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        // Clears waypoints from the manager in one call; returns false only when there is no map
        // manager.
        mapViewManager.getWaypointManager().removeAllNonRouteWaypoints();
        return true;
    }

    @Override
    protected void didPressFloatingActionButton(View view) {
        // Start add waypoint screen
        WaypointListActivity.this.startActivity(new Intent(WaypointListActivity.this, AddWaypointPositionSearchActivity.class));
    }

    @Override
    protected Class<?> selectFolderClass() {
        return SelectWaypointFolderActivity.class;
    }

    @Override
    protected boolean createNewFolderWithName(String name) {
        // A folder is a Waypoint built with true; the result is whatever saveItem reports.
        Waypoint newFolder = new Waypoint(true);
        newFolder.setTitle(name);
        return waypointCache.saveItem(newFolder);
    }

    @Override
    protected FolderItem setCurrentFolder(int folderLID) {

        FolderItem newFolder = waypointCache.setCurrentFolder(folderLID);

        // The app-wide current folder changes only when the cache accepted the new folder. A
        // failed change keeps the old folder for the next initFolderItemCache.
        if (newFolder != null) {
            app.getCurrentFolder().waypointFolderLID = folderLID;
        }

        return newFolder;
    }

    @Override
    protected Intent getDetailsIntentForLID(int lid) {
        // Returns null for an unknown LID. A folder opens its own details screen with the LID as
        // "folderLID". A waypoint's screen also gets the LIDs of every non-folder item in the
        // current list, in list order. Example: items [folder 2, waypoint 5, waypoint 8] with lid
        // 8 passes [5, 8].
        WaypointDetailsActivityParametersLID detailsIntentParameters;
        Waypoint waypoint = waypointCache.loadItemWithLID(lid);
        if (waypoint == null) {
            return null;
        }
        if (waypoint.isFolder()) {
            return new Intent(this, WaypointFolderDetailsActivity.class).putExtra("folderLID", lid);
        }
        FList<Integer> waypointLIDs = new FList<>(items.size());
        for (FolderItem item : items) {
            if (item.isFolder()) {
                continue;
            }
            waypointLIDs.add(item.getLID());
        }
        detailsIntentParameters = new WaypointDetailsActivityParametersLID(lid, waypointLIDs, WaypointType.NORMAL);
        return detailsIntentParameters.createStartIntent(this);
    }


    @Override
    public String getShareTitle(boolean multiple) {
        if (multiple) {
            return getResources().getString(R.string.share_waypoints_title);
        } else {
            return getResources().getString(R.string.share_waypoint_title);
        }
    }

    /**
     * With the filter enabled, the user's parameters are deep-copied, so setting the sort type
     * below never changes waypointFilterParameters. With it disabled, the list is limited to the
     * current folder, and a search to it and its subfolders. Query, map bounds, position and sort
     * apply in both cases. Any other state throws.
     */
    @Override
    protected WaypointFilter getCurrentFilter() {
        WaypointFilter filter;
        switch (getFilterState()) {
            case ENABLED:
                filter = new WaypointFilter(waypointFilterParameters, CopyMode.DEEP_COPY);
                break;
            case DISABLED:
                filter = new WaypointFilter();
                filter.folderLID = waypointCache.getCurrentFolderLID();
                filter.folderTreeLIDs = waypointCache.getDescendantFolderLIDs(filter.folderLID, true);
                break;
            default:
                throw new RuntimeException("invalid value");
        }
        filter.query = getSearchQuery();
        filter.mapWGSBounds = getMapWGSBounds();
        filter.currentPositionWGS = getCurrentPositionWGS();
        filter.parameters.sortType = getCurrentFilterSortType();
        return filter;
    }

    @Override
    protected boolean remove(int lid, boolean isFolder) {
        // Returns false with no map manager or cache, an unknown LID, null descendants, or when
        // isFolder is true but the record is not a folder. For a folder it walks the folders from
        // getDescendantFolderLIDs. It removes each contained waypoint from the map and the cache,
        // then the folder record. For a single waypoint the cache removal comes first, and the map
        // is touched only if that succeeded.
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        if (waypointCache == null) {
            return false;
        }
        WaypointManager waypointManager = mapViewManager.getWaypointManager();

        if (isFolder) {
            Waypoint folder = waypointCache.loadItemWithLID(lid);
            if (folder == null) {
                return false;
            }

            // When the caller claims a folder but the record is an ordinary waypoint, nothing is
            // deleted and the method falls through to false.
            if (folder.isFolder()) {
                ArrayList<Integer> descendantFolders = waypointCache.getDescendantFolderLIDs(lid, true);
                if (descendantFolders == null) {
                    return false;
                }

                for (int folderLID : descendantFolders) {
                    ArrayList<Integer> waypointLIDs = waypointCache.getLIDsInFolder(folderLID);
                    for (int waypointLID : waypointLIDs) {
                        WaypointIdentifier waypointIdentifier = new WaypointIdentifier(this.waypointType, waypointLID);
                        // Map removals pass false here; didFinishRemoving refreshes the marker
                        // minimum scales once afterwards.
                        waypointManager.removeWaypoint(waypointIdentifier, false);
                        waypointCache.removeItemWithLID(waypointLID, true);
                    }
                    // Waypoints are removed with true and folder records with false, so folders
                    // are deleted only after their contents.
                    waypointCache.removeItemWithLID(folderLID, false);
                }
                return true;
            }
        } else {
            if (waypointCache.removeItemWithLID(lid, true)) {
                WaypointIdentifier waypointIdentifier = new WaypointIdentifier(this.waypointType, lid);
                waypointManager.removeWaypoint(waypointIdentifier, false);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void didFinishRemoving() {
        MapViewManager mapManager = getMapViewManager();
        if (mapManager == null) {
            return;
        }

        // Refreshes marker minimum scales once after removals that each passed false.
        mapManager.getBaseLayerManager().getMapView().getMarkerManager().updateMinimumScales();
    }

    @Override
    protected Waypoint getRootItemForExportingAllItems(final String title) {
        // A folder built only in memory, with LID 0 (the same value as the default initial folder)
        // and the caller's title; it is not saved to the cache.
        Waypoint rootFolder = new Waypoint(true);
        rootFolder.setTitle(title);
        rootFolder.setLID(0);
        return rootFolder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Super runs first; other request codes and cancelled edits change nothing here.
        if ((requestCode == FILTER_EDIT_REQUEST_ID) && (resultCode == Activity.RESULT_OK)) {

            // A missing extra leaves the current parameters and rows unchanged.
            WaypointFilterParameters result = data.getParcelableExtra("result");
            if (result != null) {
                this.waypointFilterParameters = result;
                refreshAllRows();
            }
        }
    }

    public static void startFromActivity(Activity activity, MapViewManager mapViewManager, WaypointListActivityParameters pars) {

        Intent intent = new Intent(activity, WaypointListActivity.class);

        // The map manager travels through the static field rather than the intent, and replaces
        // the one any open instance uses; only pars goes into the intent for getInitialParameters.
        WaypointListActivity.mapViewManager = mapViewManager;

        intent.putExtra(INTENT_KEY_PARS, pars);

        activity.startActivity(intent);
    }
}
