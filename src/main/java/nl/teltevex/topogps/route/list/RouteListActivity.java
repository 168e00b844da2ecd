/*
 * Lists routes and route folders and puts the chosen routes on the map owned by a MapViewManager.
 * The generic folder list base class gets the cache, filter, layout, menu and sort hooks from this
 * activity. startFromActivity must store that manager in a static field before the activity
 * starts, because every load, unload and remove step reads it from there and gives up when it is
 * null. Selected routes go onto a better base map when one can be opened; otherwise the map
 * purchase screen is started, and when the route planner is active the user chooses between
 * joining the planner and a normal load. A record button tracks the record manager's state, and
 * the edited filter is saved to preferences on destroy according to the save modus in the start
 * parameters.
 */
package nl.teltevex.topogps.route.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.RouteDataIO;
import nl.teltevex.topogps.dialog.OptionsDialog;
import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.FolderItemListActivity;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.edit.RouteFilterEditActivity;
import nl.teltevex.topogps.folder.filter.impl.RouteFilter;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.location.provider.LocationPermissionsManager;
import nl.teltevex.topogps.location.record.RecordManager;
import nl.teltevex.topogps.location.record.RecordManagerInterface;
import nl.teltevex.topogps.location.record.RecordingState;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteFolderDetailsActivity;
import nl.teltevex.topogps.route.SelectRouteFolderActivity;
import nl.teltevex.topogps.route.details.RouteDetailsActivityParameters;
import nl.teltevex.topogps.route.routeimport.RouteImportActivity;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteListActivity extends FolderItemListActivity<Route, RouteFilter> implements RecordManager.RecordingStateListener {

    /**
     * Static so it can be handed over from startFromActivity; all instances share it, and it is
     * cleared only when an instance is destroyed while finishing.
     */
    private static         MapViewManager             __mapViewManager;
    /**
     * Holds defaults only until onCreate replaces it with the saved-state, intent or default
     * parameters.
     */
    private                RouteListActivityParameters initialParameters          = new RouteListActivityParameters();
    /**
     * The same key is used for the start intent extra and for the saved-instance bundle, so
     * getInitialParameters reads both the same way.
     */
    private static final String                        INTENT_KEY_PARAMETERS      = "pars";
    private static final int                           FILTER_EDIT_REQUEST_ID     = 12345;
    /**
     * A new one is made on each record button press; onDestroy destroys the last one.
     */
    private              RecordManagerInterface        recordManagerInterface;
    /**
     * Set only in initFolderItemCache, so code that runs before it checks for null.
     */
    private              RouteCache                    routeCache;
    /**
     * The filter being edited. The filter edit result replaces it, onSaveInstanceState copies it
     * and saveFilterState persists it.
     */
    private              RouteFilterParameters         routeFilterParameters      = new RouteFilterParameters();

    @Override
    protected RouteCache initFolderItemCache() {
        // Opens the cache at the folder given by the start parameters or by the restored state.
        routeCache = new RouteCache(this, initialParameters.initialFolderLID);
        return routeCache;
    }

    @Override
    protected MapElementType getMapElementType() { return MapElementType.ROUTE; }

    @Override
    protected boolean allowMultipleSelection() { return initialParameters.allowMultipleSelection; }

    @Override
    protected boolean allowSelectionMode() { return initialParameters.allowSelectionMode; }

    @Override
    protected FilterSortType getInitialSortType() {
        return initialParameters.filterParameters.sortType;
    }

    @Override
    protected FList<FilterSortType> getAllowedSortTypes() {
        FList<FilterSortType> allowedTypes = new FList<>();
        allowedTypes.add(FilterSortType.ORDER);
        allowedTypes.add(FilterSortType.LOCATION_NEAREST);
        allowedTypes.add(FilterSortType.CREATION_DATE_DESCENDING);
        allowedTypes.add(FilterSortType.LENGTH_ASCENDING);
        allowedTypes.add(FilterSortType.LENGTH_DESCENDING);
        allowedTypes.add(FilterSortType.CREATION_DATE_ASCENDING);
        allowedTypes.add(FilterSortType.MODIFICATION_DATE_DESCENDING);
        allowedTypes.add(FilterSortType.MODIFICATION_DATE_ASCENDING);
        allowedTypes.add(FilterSortType.ALPHABETICALLY);
        return allowedTypes;
    }

    @Override
    protected int getLayoutResourceID(){
        // Only the bottom-bar layout may hold the record button; every lookup of that button
        // checks for null, so the plain layout works too.
        return initialParameters.showBottomBar ? R.layout.route_list_activity : R.layout.folderitemlist;
    }

    @Override
    protected RouteFilter getCurrentFilter() {
        RouteFilter filter;
        // ENABLED applies a deep copy of the edited filter parameters. DISABLED only limits the
        // list to the current folder, and a search to it and its subfolders. Query, map bounds,
        // position and sort type are always overwritten below, whatever the state.
        switch (this.getFilterState()){
            case ENABLED:
                filter = new RouteFilter(routeFilterParameters, CopyMode.DEEP_COPY);
                break;
            case DISABLED:{
                filter = new RouteFilter();
                if (routeCache != null) {
                    // With no cache yet, the DISABLED filter has no folder limit at all.
                    filter.folderLID = routeCache.getCurrentFolderLID();
                    filter.folderTreeLIDs = routeCache.getDescendantFolderLIDs(filter.folderLID, true);
                }
                break;
            }
            default:
                filter = new RouteFilter();
                break;
        }
        filter.query              = this.getSearchQuery();
        filter.mapWGSBounds       = this.getMapWGSBounds();
        filter.currentPositionWGS = this.getCurrentPositionWGS();
        filter.parameters.sortType = getCurrentFilterSortType();
        return filter;
    }

    @Override
    protected String getInitialSearchQuery() {
        return initialParameters.initialSearchQuery;
    }

    @Override
    protected FilterState getInitialFilterState() {
        return initialParameters.initialFilterState;
    }

    @Override
    protected MapViewManager getMapViewManager() {
        return __mapViewManager;
    }

    @Override
    protected FormatSystemOfMeasurement getSystemOfMeasurement() {
        Preferences preferences = TopoGPSApp.getInstance(this).getPreferences();
        return preferences.getSystemOfMeasurement();
    }

    @Override
    protected String getRootFolderTitle() { return getResources().getString(R.string.folder_title_all_routes); }

    @Override
    protected void onResume(){
        super.onResume();
        updateRecordButtonTitle();
    }

    /**
     * Saved state comes first, then the start intent, then defaults. A recreated activity thus
     * resumes its last folder, query and filter instead of the ones it was started with.
     */
    private RouteListActivityParameters getInitialParameters(@Nullable Bundle savedInstanceState){
        if (savedInstanceState != null){
            RouteListActivityParameters parameters = savedInstanceState.getParcelable(INTENT_KEY_PARAMETERS);
            if (parameters != null){
                return parameters;
            }
        }
        Intent intent = getIntent();
        if (intent != null){
            RouteListActivityParameters parameters = intent.getParcelableExtra(INTENT_KEY_PARAMETERS);
            if (parameters != null){
                return parameters;
            }
        }
        return new RouteListActivityParameters();
    }

    @Override
    protected void pushFilterEditActivity(){
        // The result comes back through onActivityResult under FILTER_EDIT_REQUEST_ID.
        RouteFilterEditActivity.startFromActivity(this, FILTER_EDIT_REQUEST_ID, routeFilterParameters);
    }

    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState){
        // Resolved before super.onCreate so that any overridden hook called from it, such as the
        // layout or cache hooks, already sees the real parameters.
        initialParameters = getInitialParameters(savedInstanceState);
        // A separate object is built here, so assigning a new routeFilterParameters later leaves
        // initialParameters untouched.
        routeFilterParameters = new RouteFilterParameters(initialParameters.filterParameters);

        super.onCreate(savedInstanceState);

        // Absent in the plain layout, hence the null check.
        View recordButton = findViewById(R.id.route_list_record_button);
        if ( recordButton != null){
            recordButton.setOnClickListener(this::recordButtonPushed);
        }
    }

    /**
     * The listener is added in onStart and removed in onStop, so title updates arrive only while
     * the activity is visible. onResume refreshes the title to catch changes made while it was
     * stopped.
     */
    @Override
    public void onStart(){
        super.onStart();
        // listen record manager
        TopoGPSApp.getInstance(this).getRecordManager().addRecordingStateListener(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        TopoGPSApp.getInstance(this).getRecordManager().removeRecordingStateListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState){
        super.onSaveInstanceState(outState);
        // Starts from the start parameters so that fixed flags such as selection mode, bottom bar
        // and save modus survive recreation. Only the parts the user can change are overwritten.
        RouteListActivityParameters params = new RouteListActivityParameters(initialParameters);
        params.initialFilterState   = this.getFilterState();
        params.initialSearchQuery   = this.getSearchQuery();

        if (routeCache != null) {
            // With no cache, the folder stays the one from the start parameters.
            params.initialFolderLID    = routeCache.getCurrentFolderLID();
        }

        params.filterParameters   = new RouteFilterParameters(routeFilterParameters);
        // The base class tracks the active sort type apart from routeFilterParameters, so it is
        // copied in explicitly.
        params.filterParameters.sortType = this.getCurrentFilterSortType();
        outState.putParcelable(INTENT_KEY_PARAMETERS, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a filter edit with RESULT_OK is handled, and data is read only then; a cancelled
        // edit keeps the current filter.
        switch (requestCode){
            case FILTER_EDIT_REQUEST_ID:
                switch (resultCode){
                    case RESULT_OK:
                        RouteFilterParameters parameters = data.getParcelableExtra("result");
                        if (parameters != null) {
                            routeFilterParameters = parameters;
                            refreshAllRows(); // route filter parameters have changed: refresh rows
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected boolean isLoaded(int lid) {
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null){
            return false;
        }
        // A route counts as loaded when the map's route manager already has its LID.
        return mapViewManager.getRouteManager().isAddedLID(lid);
    }

    @Nullable
    private Route loadRoute(int lid){
        // Returns null for an unknown LID and for a folder. Otherwise the route is returned with
        // its tracks imported, ready to be drawn.
        Route route = routeCache.loadItemWithLID(lid);
        if (route == null){
            return null;
        }
        if (route.isFolder()){
            return null;
        }
        RouteDataIO dataIO = new RouteDataIO(this);
        dataIO.importTracks(route);
        return route;
    }

    @Override
    protected boolean load(int lid) {

        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }

        FList<Route> loadedRoutes = new FList<>();

        Route route = loadRoute(lid);
        if (route == null){
            return false;
        }

        loadedRoutes.add(route);

        // If the best map opens and the planner is active, the dialog decides and also finishes
        // the activity. Without the planner, the route is loaded, zoomed to and the activity
        // finishes. If the best map cannot open, the route is loaded unzoomed and the purchase
        // screen starts while this activity stays open. Other result types do nothing, yet true is
        // still returned.
        BestMapResult bestMapResult = mapViewManager.getBaseLayerManager().changeToBestMapForRoute(route);
        switch (bestMapResult.getType()) {
            case COULD_OPEN_BEST_MAP:
                if (mapViewManager.getRoutePlanner().isActive()){
                    this.showLoadOptionsDialog(loadedRoutes);
                }
                else {
                    loadNormally(loadedRoutes, true);
                    super.finish(); // also calls parent finish
                }
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                loadNormally(loadedRoutes, false); // no need to zoom - while MapBuy window will be shown
                MapBuyActivity.startWithRouteLID(this, bestMapResult.getSuggestedMapID(), lid);
                break;
        }
        return true;
    }

    /**
     * Each route is added to the map first, then one zoom covers all their LIDs together.
     */
    private void loadNormally(FList<Route> loadedRoutes, boolean zoomToRoute){
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return;
        }
        ArrayList<Integer> loadedLIDs = new ArrayList<>();
        for (Route route : loadedRoutes) {
            mapViewManager.getRouteManager().addRoute(route);
            loadedLIDs.add(route.getLID());
        }
        if (zoomToRoute) {
            mapViewManager.getRouteManager().zoomToRoutesWithLIDs(loadedLIDs);
        }
    }

    /**
     * Joins every route into the planner, then zooms once to the planner's route.
     */
    private void joinToPlanner(FList<Route> routes){
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return;
        }
        for (Route route : routes){
            mapViewManager.getRoutePlanner().join(route);
        }
        mapViewManager.getRoutePlanner().zoomToRoute();
    }

    @Override
    protected boolean unload(int lid) {
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        // unloadCollection passes false here and instead updates the minimum scales once after its
        // loop.
        mapViewManager.getRouteManager().removeRouteWithLID(lid, true);
        return true;
    }

    @Override
    protected boolean unloadAll() {
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        mapViewManager.getRouteManager().removeAllRoutes();
        return true;
    }

    @Override
    protected void didPressFloatingActionButton(View view){
        super.didPressFloatingActionButton(view);
        startImportRouteActivity();
    }

    private void startImportRouteActivity() {
        // The import screen starts at root folder 0 with the current query and filter state. It
        // saves nothing on destroy and receives this same routeFilterParameters object.
        RouteListActivityParameters parameters = new RouteListActivityParameters();
        parameters.initialSearchQuery = this.getSearchQuery();
        parameters.initialFolderLID = 0;
        parameters.initialFilterState = this.getFilterState();
        parameters.filterSaveModus = RouteFilterSaveModus.DO_NOT_SAVE;
        parameters.filterParameters = routeFilterParameters;
        RouteImportActivity.startFromActivity(this, parameters);
    }

    @Override
    protected Class<?> selectFolderClass(){
        return SelectRouteFolderActivity.class;
    }

    @Override
    protected boolean createNewFolderWithName(String folderTitle){
        Route route = new Route(true);
        route.setTitle(folderTitle);
        // The result is the cache's save result, so a failed save reports false to the base class.
        return routeCache.saveItem(route);
    }

    @Override
    protected FolderItem setCurrentFolder(int folderLID){
        // The app's remembered route folder changes only when the cache accepts the folder.
        FolderItem newFolder = routeCache.setCurrentFolder(folderLID);
        if (newFolder != null){
            // remember the current route folder in the app
            app.getCurrentFolder().routeFolderLID = folderLID;
        }
        return newFolder;
    }

    @Override
    protected Intent getDetailsIntentForLID(int lid){
        Route item = routeCache.loadItemWithLID(lid);
        // A folder opens its folder details, with its LID under "folderLID".
        if (item.isFolder()){
            Intent intent = new Intent(this, RouteFolderDetailsActivity.class);
            intent.putExtra("folderLID", lid);
            return intent;
        }
        else {
            // A route opens its details together with the LIDs of all non-folder items in the
            // current list, in list order. For items [folder 3, route 7, route 9] that list is [7,
            // 9].
            FList<Integer> routeLIDs = new FList<>(items.size());
            for (FolderItem folderItem : items){
                if (folderItem.isFolder()){
                    continue;
                }
                routeLIDs.add(folderItem.getLID());
            }
            RouteDetailsActivityParameters parameters = new RouteDetailsActivityParameters(lid, routeLIDs);
            return parameters.createStartIntent(this);
        }
    }

    @Override
    protected Route getRootItemForExportingAllItems(String exportTitle) {
        // A stand-alone item with LID 0 and the export title, which the base class uses as the
        // root when it exports every item.
        Route rootRoute = new Route(true);
        rootRoute.setTitle(exportTitle);
        rootRoute.setLID(0);
        return rootRoute;
    }

    @Override
    protected void updateMenuItems(Menu menu) {

    }

    @Override
    public String getShareTitle(boolean severalRoutes){
        // Plural title when several routes are shared, singular title otherwise.
        return severalRoutes ? r.getString(R.string.routeSharePopup_routes) : r.getString(R.string.routeSharePopup_title);
    }

    @Override
    protected int getMenuResourceID() {
        // Menu resource chosen by whether selection mode is allowed.
        return allowSelectionMode() ? R.menu.route_list_activity_default : R.menu.route_list_activity_no_selection;
    }

    private void updateRecordButtonTitle() {
        MaterialButton recordButton = getRecordButton();
        if (recordButton != null){
            recordButton.setText(this.getRecordTitleResourceID());
        }
    }

    private MaterialButton getRecordButton() {
        return this.findViewById(R.id.route_list_record_button);
    }

    /**
     * Maps RECORDING, PAUSED and STOPPED to their button strings; any other state gives 0.
     */
    private int getRecordTitleResourceID(){
        switch (app.getRecordManager().getState()){
            case RECORDING: return R.string.routeTable_stop_recording;
            case PAUSED:    return R.string.routeTable_restart_recording;
            case STOPPED:   return R.string.routeTable_start_recording_route;
        }
        return 0;
    }

    /**
     * Asks for location permission if needed, then lets a fresh RecordManagerInterface change the
     * record state, and updates the title at once without waiting for the listener.
     */
    private void recordButtonPushed(View ignore){
        LocationPermissionsManager.requestLocationPermissionIfNecessary(this);
        recordManagerInterface = new RecordManagerInterface(app.getRecordManager());
        recordManagerInterface.setFinishActivityIfAppropriate(true);
        recordManagerInterface.changeRecordManagerState(this, false);
        updateRecordButtonTitle();
    }

    /**
     * Identifier handed to OptionsDialog.newInstance for the load choice dialog.
     */
    private static final int LOAD_ROUTE_DIALOG_ID = 32;

    private void showLoadOptionsDialog(FList<Route> routes) {
        // Strings for alert dialog
        ArrayList<String> optionTitles = new ArrayList<>();
        optionTitles.add(r.getString(R.string.routeView_joinPlanner));
        optionTitles.add(r.getString(R.string.routeView_loadNormal));

        OptionsDialog optionsDialog = OptionsDialog.newInstance(r.getString(R.string.general_Load), optionTitles, false, LOAD_ROUTE_DIALOG_ID);
        // Index 0 is the first title, join the planner; index 1 loads normally and zooms. Both
        // finish the activity, and any other index does nothing.
        optionsDialog.setListener((optionIndex, ignore) -> {
            if (optionIndex == 0) {
                // join routes into the route planner
                joinToPlanner(routes);
                super.finish(); // also calls parent finish
            }
            if (optionIndex == 1) {
                // load routes normally and zoom to them
                loadNormally(routes, true);
                super.finish(); // also calls parent finish
            }
        });
        optionsDialog.showIfPossible(getSupportFragmentManager(), "loadOptions");
        // Further action is defined in the alertdialog listener
    }

    @Override
    protected boolean loadCollection(FList<Integer> lids){
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        try {
            FList<Route> loadedRoutes = new FList<>(lids.size());
            for (int lid : lids){
                Route route = loadRoute(lid);
                if (route == null){
                    continue;
                }
                loadedRoutes.add(route);
            }

            BestMapResult bestMapResult = mapViewManager.getBaseLayerManager().changeToBestMapForRoutes(loadedRoutes);
            switch (bestMapResult.getType()) {
                case COULD_OPEN_BEST_MAP:
                    if (mapViewManager.getRoutePlanner().isActive()){
                        this.showLoadOptionsDialog(loadedRoutes);
                    }
                    else {
                        loadNormally(loadedRoutes, true);
                        super.finish(); // also calls parent finish
                    }
                    break;
                case COULD_NOT_OPEN_BEST_MAP:
                    if (loadedRoutes.size() > 0) {
                        // Unlike load, the purchase screen is started before the routes are added
                        // to the map.
                        MapBuyActivity.startWithRouteLIDs(this, bestMapResult.getSuggestedMapID(), lids);
                        loadNormally(loadedRoutes, false); // no need to zoom - while MapBuy window will be shown
                    }
                    break;
            }
        }
        catch (Exception ignore){
            return false;

        }
        return true;
    }

    @Override
    protected boolean unloadCollection(FList<Integer> lids){
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return false;
        }
        for (int lid : lids){
            // Passing false for each route is paired with the single scale update after the loop.
            mapViewManager.getRouteManager().removeRouteWithLID(lid, false);
        }
        // after removal of all routes, update the marker manager's minimum scale levels:
        mapViewManager.getWaypointManager().updateMarkerManagerMinimumScales();
        return true;
    }

    @Override
    protected String getNoResultDescription() {
        return gs(R.string.folderItemError_noLocalRoutes);
    }

    @Override
    protected boolean remove(int lid, boolean recursively) {
        MapViewManager mapViewManager = getMapViewManager();
        // Both the cache and the map manager are needed, since every branch removes from both.
        if (routeCache == null) {
            return false;
        }
        if (mapViewManager == null) {
            return false;
        }

        if (recursively) {
            Route route = routeCache.loadItemWithLID(lid);
            if (route == null) {
                return false;
            }
            // For a folder, each LID from getDescendantFolderLIDs with true is visited in turn.
            // Its items are taken off the map and out of the cache, then that folder is removed.
            // The result is true as long as the list could be fetched, whatever the single
            // removals return.
            if (route.isFolder()) {
                ArrayList<Integer> descendantsFolderLIDs = routeCache.getDescendantFolderLIDs(lid, true);
                if (descendantsFolderLIDs == null) {
                    return false;
                }
                for (int descendantFolderLID : descendantsFolderLIDs) {
                    // remove all items in this folder
                    ArrayList<Integer> lidsToDelete = routeCache.getLIDsInFolder(descendantFolderLID);
                    //noinspection Java8ListForEach
                    for (int itemLID : lidsToDelete) {
                        mapViewManager.getRouteManager().removeRouteWithLID(itemLID, true);
                        routeCache.removeItemWithLID(itemLID, true);
                    }
                    // remove the folder itself
                    routeCache.removeItemWithLID(descendantFolderLID, false);
                }
                return true;
            }
            else {
                // remove route itself
                mapViewManager.getRouteManager().removeRouteWithLID(lid, true);
                // A non-folder gets the same removal as the non-recursive branch below.
                return routeCache.removeItemWithLID(lid, true);
            }
        }
        else {
            // remove route itself
            mapViewManager.getRouteManager().removeRouteWithLID(lid, true);
            return routeCache.removeItemWithLID(lid, true);
        }
    }

    @Override
    protected void didFinishRemoving(){
        // Runs once after a batch of removals, so the scale update is not repeated for every item.
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager == null) {
            return;
        }
        // after removal of all routes, update the marker manager's minimum scale levels:
        mapViewManager.getBaseLayerManager().getMapView().getMarkerManager().updateMinimumScales();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Filter state is saved on every destroy, including recreation. The shared map manager is
        // dropped only when the activity is really finishing, so a recreated instance can still
        // use it.
        if (recordManagerInterface != null){
            recordManagerInterface.destroy();
        }
        saveFilterState(initialParameters.filterSaveModus);
        if (isFinishing()){
            __mapViewManager = null;
        }
    }

    private void saveFilterState(RouteFilterSaveModus saveModus) {
        Preferences preferences = app.getPreferences();
        // The active sort type is copied in first, so it is saved with the other filter
        // parameters.
        routeFilterParameters.sortType = this.getCurrentFilterSortType();
        switch (saveModus) {
            case DO_NOT_SAVE:
                // do nothing
                break;
            // Route list and import screen use separate preference keys, so their stored filters
            // do not overwrite each other.
            case SAVE_AS_ROUTES:
                preferences.setFilterState(this.getFilterState(), "routeFilterState");
                preferences.setRouteFilterParameters(routeFilterParameters, "routeFilterPars");
                break;
            case SAVE_AS_IMPORT:
                preferences.setFilterState(this.getFilterState(), "routeImportFilterState");
                preferences.setRouteFilterParameters(routeFilterParameters, "importFilterPars");
                break;
            default : throw new RuntimeException("unknown value" + saveModus);
        }
    }

    // RECORD STATE LISTENER
    @Override
    public void didUpdateRecordingState(RecordingState newState){
        // Called by the record manager only between onStart and onStop, when this activity is
        // registered.
        updateRecordButtonTitle();
    }

    // MODIFY COLORS
    @Override
    protected void setNormalColors() {
        super.setNormalColors();
        // The record button's text color follows the switch between normal and action mode colors.
        setRecordButtonColor(R.color.button);
    }

    @Override
    protected void setActionModeColors() {
        super.setActionModeColors();
        setRecordButtonColor(R.color.actionModeButtonColor);
    }

    private void setRecordButtonColor(int colorResourceID){
        Button button = findViewById(R.id.route_list_record_button);
        if (button == null){
            return;
        }
        button.setTextColor(v_getColor(colorResourceID));
    }

    /**
     * The map manager must be stored before the intent is started, since the new activity reads it
     * only through the static field. The parameters travel as a parcelable extra under
     * INTENT_KEY_PARAMETERS.
     */
    public static void startFromActivity(Activity parentActivity, MapViewManager mapViewManager, RouteListActivityParameters initialParameters){
        __mapViewManager = mapViewManager;
        Intent intent = new Intent(parentActivity, RouteListActivity.class);
        intent.putExtra(INTENT_KEY_PARAMETERS, initialParameters);
        parentActivity.startActivity(intent);
    }
}
