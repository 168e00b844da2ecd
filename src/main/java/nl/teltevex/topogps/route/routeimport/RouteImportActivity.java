/*
 * Lists routes fetched in the background by an ImportRouteListTask, lets the user narrow and sort
 * them with a route filter, and imports the chosen route, a picked file or a URL into the main
 * screen. Starting parameters come from the saved state, then the launching intent, then defaults,
 * and onSaveInstanceState writes the current state back under the same key. refreshAllRows builds
 * a RouteFilter from the current UI state, cancels the previous task and submits a new one. The
 * task reports to didImportRouteList or didFailImportingRouteList, which rebuild the rows and the
 * filter bar. Row ids are positions in the routes list, which is how clicks find their metadata.
 */
package nl.teltevex.topogps.route.routeimport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import java.net.URL;
import java.text.DateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dataimpexp.importing.DataImportManager;
import nl.teltevex.topogps.folder.FilterListActivity;
import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.edit.RouteFilterEditActivity;
import nl.teltevex.topogps.folder.filter.impl.RouteFilter;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.misc.formatter.TimeFormat;
import nl.teltevex.topogps.misc.formatter.TimeFormatter;
import nl.teltevex.topogps.route.list.RouteListActivityParameters;
import nl.teltevex.topogps.route.routeimport.toporoutedetails.TopoRouteDetailsActivityParameters;
import nl.teltevex.topogps.table.old.TitleSubTitleAboutRow;
import nl.teltevex.topogps.table.old.TitleSubTitleRow;
import nl.teltevex.topogps.tools.ActivityTools;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteImportActivity extends FilterListActivity<RouteFilter> implements ImportRouteListListener {
    /**
     * Request code for the file picker started by didPressImportFileButton; onActivityResult
     * matches it to import the returned Uri.
     */
    public static int IMPORT_FILE_ACTIVITY_ID = 32;
    /**
     * Request code for the filter editor, whose result carries new RouteFilterParameters under the
     * extra "result".
     */
    private static final int FILTER_EDIT_REQUEST_ID = 1245;
    /**
     * Key used both for the launching intent's extra and for the saved-state bundle, so
     * getInitialParameters can read either source with it.
     */
    private static final String INTENT_KEY_PARAMETERS = "pars";

    /**
     * Last list delivered by the task; each row's item id is an index into this list, so it must
     * be replaced together with rows.
     */
    private FList<TopoRouteMetaData> routes = new FList<>();
    /**
     * Filter settings edited by the user; getCurrentFilter deep-copies them only when the filter
     * state is ENABLED.
     */
    private RouteFilterParameters    routeFilterParameters = new RouteFilterParameters();
    private RouteListActivityParameters initialParameters = new RouteListActivityParameters();
    /**
     * A single thread runs submitted list tasks one at a time in submission order; it is shut down
     * in onDestroy.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Most recently submitted task, kept so it can be cancelled when a newer refresh replaces it
     * or the activity is destroyed.
     */
    private ImportRouteListTask routeListTask = null;

    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);


    /**
     * initialParameters and routeFilterParameters are assigned before super.onCreate, so any
     * override the base class calls during its setup, such as getInitialSortType, reads resolved
     * values instead of field defaults.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        initialParameters = getInitialParameters(savedInstanceState);
        routeFilterParameters = new RouteFilterParameters(initialParameters.filterParameters);

        super.onCreate(savedInstanceState);


        // Either import button may be absent from the layout, so a listener is attached only when
        // the view exists.
        final View importFileButton = findViewById(R.id.route_import_file_button);
        if (importFileButton != null) {
            importFileButton.setOnClickListener(this::didPressImportFileButton);
        }
        final View importURLButton = findViewById(R.id.route_import_url_button);
        if (importURLButton != null) {
            importURLButton.setOnClickListener(this::didPressImportURLButton);
        }
    }
    @Override
    protected FilterSortType getInitialSortType() {
        return initialParameters.filterParameters.sortType;
    }

    /**
     * Offers eight sort orders for imported routes; a new list is built on every call.
     */
    @Override
    protected FList<FilterSortType> getAllowedSortTypes() {
        FList<FilterSortType> allowedSortTypes = new FList<>();

        allowedSortTypes.add(FilterSortType.LOCATION_NEAREST);
        allowedSortTypes.add(FilterSortType.CREATION_DATE_DESCENDING);
        allowedSortTypes.add(FilterSortType.LENGTH_ASCENDING);
        allowedSortTypes.add(FilterSortType.LENGTH_DESCENDING);
        allowedSortTypes.add(FilterSortType.CREATION_DATE_ASCENDING);
        allowedSortTypes.add(FilterSortType.MODIFICATION_DATE_DESCENDING);
        allowedSortTypes.add(FilterSortType.MODIFICATION_DATE_ASCENDING);
        allowedSortTypes.add(FilterSortType.ALPHABETICALLY);

        return allowedSortTypes;
    }

    /**
     * Cancels the pending list task and stops the executor with shutdownNow, which interrupts a
     * running task; the executor rejects any later submit, so no refresh may run after this.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (routeListTask != null) {
            routeListTask.cancel();
        }
        executorService.shutdownNow();
    }

    /**
     * Lookup order is saved state first, then the intent extra, then fresh defaults, so a
     * recreated activity resumes its own state rather than its original launch arguments.
     */
    private RouteListActivityParameters getInitialParameters(Bundle state) {
        // first, try to get parameters from the state
        if (state != null) {
            RouteListActivityParameters parameters = state.getParcelable(INTENT_KEY_PARAMETERS);
            if (parameters != null) {
                return parameters;
            }
        }

        // second, try to get parameters from the intent
        Intent intent = getIntent();
        if (intent != null) {
            RouteListActivityParameters parameters = intent.getParcelableExtra(INTENT_KEY_PARAMETERS);
            if (parameters != null) {
                return parameters;
            }
        }

        // third, create parameters and return
        return new RouteListActivityParameters();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Starts from a copy of the initial parameters and overlays the live filter state, search
        // query and sort type. The filter parameters are copied before sortType is set, so the
        // live routeFilterParameters is left unchanged.
        final RouteListActivityParameters parameters = new RouteListActivityParameters(initialParameters);
        parameters.initialFilterState = getFilterState();
        parameters.initialSearchQuery = getSearchQuery();
        parameters.filterParameters   = new RouteFilterParameters(routeFilterParameters);
        parameters.filterParameters.sortType = getCurrentFilterSortType();
        outState.putParcelable(INTENT_KEY_PARAMETERS, parameters);
    }

    @Override
    protected FormatSystemOfMeasurement getSystemOfMeasurement() {
        return TopoGPSApp.getInstance(this).getPreferences().getSystemOfMeasurement();
    }

    @Override
    protected String getInitialSearchQuery() {
        return initialParameters.initialSearchQuery;
    }

    @Override
    protected FilterState getInitialFilterState() {
        return initialParameters.initialFilterState;
    }

    /**
     * May return null; callers check before using it.
     */
    protected MapViewManager getMapViewManager() {
        return TopoGPSApp.getInstance(this).getMapViewManager();
    }

    @Override protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            // The id is the itemID given in didImportRouteList, which equals the route's index in
            // routes.
            TopoRouteMetaData routeMetaData = routes.get((int) id);
            URL routeURL = ImportURLBuilder.makeRouteURLWithUID(routeMetaData.uid);
            // A null URL from the uid means the click does nothing.
            if (routeURL==null) {
                return;
            }
            // The main screen is started before the URL is handed to the import manager. Any
            // exception, for example an index outside routes, is caught and the click is ignored.
            MainActivity.startFromSourceActivity(this);
            DataImportManager.getInstance().importURL(routeURL);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Each call cancels the previous task before submitting a new one built from the current
     * filter; on the single-thread executor the new task waits behind any task still running.
     */
    @Override protected void refreshAllRows() { // refresh list in background thread
        final RouteFilter filter = getCurrentFilter();

        if (routeListTask!=null) {
            routeListTask.cancel();
        }
        routeListTask = new ImportRouteListTask(filter, TopoGPSApp.getInstance(this));
        routeListTask.setListener(this);

        executorService.submit(routeListTask);
    }

    @Override
    protected RouteFilter getCurrentFilter() {
        // ENABLED uses a deep copy of the user's parameters, DISABLED a default filter with
        // folderLID cleared, and any other state a default filter. In every case the query, map
        // bounds, position and sort type are then set from the current UI.
        RouteFilter RouteFilter;
        switch (getFilterState()) {
            case ENABLED: {
                RouteFilter = new RouteFilter(routeFilterParameters, CopyMode.DEEP_COPY);
            }
            break;
            case DISABLED: {
                RouteFilter = new RouteFilter();
                RouteFilter.folderLID = null;
            }
            break;
            default:
                RouteFilter = new RouteFilter();
                break;
        }

        RouteFilter.query = getSearchQuery();
        RouteFilter.mapWGSBounds = getMapWGSBounds();
        RouteFilter.currentPositionWGS = getCurrentPositionWGS();
        RouteFilter.parameters.sortType = getCurrentFilterSortType();
        return RouteFilter;
    }

    @Override protected void didClickFilterNavigationBarButtonWithTag(int tag) {
        // The tag is not used; the filter editor always opens with the current parameters, and its
        // result returns through onActivityResult.
        RouteFilterEditActivity.startFromActivity(this, FILTER_EDIT_REQUEST_ID, routeFilterParameters);
    }

    @Override
    public void didClickOnAboutButtonWithID(long id) {
        try {
            // The id is an index into routes; the whole current list is passed to the details
            // screen along with the selected route.
            TopoRouteMetaData routeMetaData = routes.get((int) id);

            TopoRouteDetailsActivityParameters parameters
                    = new TopoRouteDetailsActivityParameters(routeMetaData, routes);

            startActivity(parameters.createStartIntent(this));
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void didImportRouteList(FList<TopoRouteMetaData> routes, RouteFilter filter) {
        // Rows are rebuilt from scratch, and itemID counts up from 0, so row i carries id i. For
        // example, the third route gets id 2, and onListItemClick's routes.get(2) finds it again.
        rows.clear();
        this.routes = routes;
        int itemID = 0;
        for (TopoRouteMetaData routeMetaData : routes) {
            // Subtitles and the filter bar use the filter the task ran with, which may differ from
            // the current UI state if the user changed it in the meantime.
            String routeSubTitle = makeSubTitle(routeMetaData, filter, getSystemOfMeasurementFormatter());
            TitleSubTitleAboutRow listRow = new TitleSubTitleAboutRow(routeMetaData.title, routeSubTitle, this, itemID);
            rows.add(listRow);
            itemID++;
        }
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
        updateFilterNavigationBar(filter);
    }

    @Override
    public void didFailImportingRouteList(int errorCode) {
        // Both lists are cleared and a single message row is shown. Its id is -1, which matches no
        // index in routes.
        rows.clear();
        routes.clear();
        String title = gs(R.string.folderItemError_noResults);
        String subTitle;
        // ERROR_NO_INTERNET and ERROR_QUERY get their own messages, and any other code shows the
        // generic error.
        switch (errorCode) {
            case ImportRouteListTask.ERROR_NO_INTERNET:
                subTitle = gs(R.string.general_no_internet);
                break;
            case ImportRouteListTask.ERROR_QUERY:
                subTitle = gs(R.string.folderItemError_filterQuery);
                break;
            default:
                subTitle = gs(R.string.general_UnknownError);
                break;
        }

        TitleSubTitleRow listRow = new TitleSubTitleRow(title, subTitle, -1);
        rows.add(listRow);
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
        // No filter comes back with a failure, so the bar is built from a freshly made current
        // filter.
        updateFilterNavigationBar(getCurrentFilter());
    }

    private void updateFilterNavigationBar(RouteFilter filter) {

        // ENABLED shows the filter's description in the button color, DISABLED shows the
        // all-routes title, and any other state throws.
        switch (getFilterState()) {
            case ENABLED: {
                setFilterNavigationBarWithFilterDescription(filter.getDescription(r, getSystemOfMeasurementFormatter()), R.color.button);
            }
            break;
            case DISABLED: {
                setFilterNavigationBarWithText(r.getString(R.string.folder_title_all_routes));
            }
            break;
            default: {
                throw new RuntimeException("unknown value");
            }
        }
    }

    @Override
    protected boolean didPressMenuItem(MenuItem item) {
        return super.didPressMenuItem(item);
    }

    @Override
    protected int getMenuResourceID() {
        return R.menu.route_import_activity_default;
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.route_import_activity;
    }

    @Override
    protected int getBottomMenuResourceID() {
        return R.menu.route_import_activity_default;
    }

    @Override
    protected void updateMenuItems(Menu menu) {
    }

    /**
     * Opens the file picker under IMPORT_FILE_ACTIVITY_ID.
     */
    public void didPressImportFileButton(View view) {
        ActivityTools.startImportFileActivity(this, IMPORT_FILE_ACTIVITY_ID);
    }

    public void didPressImportURLButton(View view) {
        startActivity(new Intent(this, URLImportActivity.class));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // For a picked file, the main screen is started and this activity finished before the Uri
        // is passed to the import manager. A null Uri is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == IMPORT_FILE_ACTIVITY_ID) {
            Uri fileUri = data.getData();
            if (fileUri != null) {
                MainActivity.startFromSourceActivity(this);
                finish();
                DataImportManager.getInstance().importUri(fileUri);
            }
        }
        // A non-null result from the filter editor replaces the user's filter parameters and
        // triggers a refresh; a null result changes nothing.
        if (requestCode==FILTER_EDIT_REQUEST_ID && resultCode==RESULT_OK) {
            RouteFilterParameters pars = data.getParcelableExtra("result");
            if (pars!=null) {
                this.routeFilterParameters = pars;
                refreshAllRows();
            }
        }
    }


    private String makeSubTitle(TopoRouteMetaData routeMetaData, RouteFilter filter, SystemOfMeasurementFormatter measurementFormatter) {

        FList<String> elements = new FList<>();
        // The type is shown only when the filter does not already fix one. The creation date is
        // hidden when the list is sorted by modification date.
        boolean showType = filter.parameters.routeType == null;
        boolean showDate = filter.getSortType() != FilterSortType.MODIFICATION_DATE_ASCENDING
                &&
                filter.getSortType() != FilterSortType.MODIFICATION_DATE_DESCENDING;

        // Pieces are appended as type, creation date, length, time and location, and joined with "
        // - ". For example, with no route type filter, no creation date, a length of 12 km and a
        // time of 0, only type, length and location appear.
        if (showType) { elements.addIfNotNull(routeMetaData.type.getName(r)); }
        if (showDate) {
            if (routeMetaData.creationDate != null) {
                elements.addIfNotNull(dateFormat.format(routeMetaData.creationDate));
            }
        }
        // Length is skipped only when NaN, so a length of 0 is still shown.
        if (!Double.isNaN(routeMetaData.lengthInKM)) {
            elements.add(measurementFormatter.formatLength(routeMetaData.lengthInKM).getDescription());
        }

        double timeSeconds = routeMetaData.timeInSeconds;
        // Time is shown only when it is a number above zero.
        if (!Double.isNaN(timeSeconds) && timeSeconds > 0.0) {
            elements.add(TimeFormatter.formatTimeRounded(timeSeconds, TimeFormat.HOURS_MINUTES, false));
        }

        elements.addIfNotNull(getLocationString(routeMetaData, filter, measurementFormatter));
        return elements.collapse(" - ");
    }


    private String getLocationString(TopoRouteMetaData routeMetaData, RouteFilter filter, SystemOfMeasurementFormatter measurementFormatter) {
        // The filter decides the location text from the route's distance function. The result may
        // be null, which addIfNotNull skips.
        return filter.getLocationSubTitle(getResources(), routeMetaData::distanceToStartOrFinishFromWGS, measurementFormatter);
    }

    /**
     * @return lat-lon coordinaat van huidige locatie, null als niet beschikbaar
     */

    protected DBPoint getCurrentPositionWGS() {
        // Prefers the position manager's last known location, and falls back to the position
        // stored in preferences when the map view manager or its location is missing.
        MapViewManager mapViewManager = getMapViewManager();
        if (mapViewManager!=null) {
            ExtendedLocation lastKnownLocation = mapViewManager.getPositionManager().getLastKnownLocation();
            if (lastKnownLocation!=null) {
                return lastKnownLocation.getPositionWGS();
            }
        }

        return TopoGPSApp.getInstance(this).getPreferences().getLastKnownPositionWGS();
    }

    protected WGSBounds getMapWGSBounds() {
        MapViewManager mapViewManager = getMapViewManager();
        // Returns null when there is no map view manager, so the filter then has no map bounds.
        return mapViewManager == null ? null : mapViewManager.getBaseLayerManager().getMapView().getWGSBounds();
    }

    public static void startFromActivity(Activity activity, RouteListActivityParameters parameters) {
        final Intent intent = new Intent(activity, RouteImportActivity.class);
        // The parameters go under the same key that getInitialParameters reads from the intent.
        intent.putExtra(INTENT_KEY_PARAMETERS, parameters);
        activity.startActivity(intent);
    }
}
