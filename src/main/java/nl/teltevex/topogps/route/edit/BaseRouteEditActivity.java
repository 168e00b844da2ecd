/*
 * Provides the shared edit screen for a route's title, author, type, description and waypoint
 * inclusion, while subclasses supply the route and a RouteEditParameters that picks the save
 * method, the finish action and the optional steps. onCreate reads the parameters and the route,
 * optionally compresses the tracks, and then builds the rows. Save runs prepareForSave to copy the
 * row input into the route, and save then sends it to updateMetadata or saveAsNew. Compression,
 * waypoint filtering and database work all share one single-thread executor, so they run in the
 * order they were queued. Their results come back to the main thread through the handler, where
 * saveData calls didSaveRoute and performs the finish action.
 */
package nl.teltevex.topogps.route.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.newfolder.RouteMetadataCache;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.details.RouteDetailsActivity;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.route.track.RouteTracksTitleSuggestor;
import nl.teltevex.topogps.table.old.KeyValueMoreRow;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.SpinnerRowListener;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleEditRow;
import nl.teltevex.topogps.table.old.TitleLongEditRow;
import nl.teltevex.topogps.table.old.TitleSpinnerRow;
import nl.teltevex.topogps.tools.DateTools;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;
import nl.teltevex.topogps.waypoint.Waypoint;

public abstract class BaseRouteEditActivity extends TableRowActivity
        implements CancelOkActionBarListener, CancelOkDialogListener, SpinnerRowListener
{
    /**
     * Protected so that a subclass overriding didPressOk(int) can recognise the
     * discard-confirmation dialog.
     */
    protected static final int CANCEL_NOT_SAVE_DIALOG_ID = 1;

    /**
     * Bundle keys for the three free-text inputs that onSaveInstanceState stores and onCreate
     * restores.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_DESCRIPTION = "description";

    private static final String KEY_ROUTE_TYPE = "routetype";

    /**
     * Row ids reach onListItemClick as the item id; only WAYPOINTS_INCLUDE_ROW_ID is acted on
     * there.
     */
    private static final int TITLE_ROW_ID = 1;
    private static final int AUTHOR_ROW_ID = 2;
    private static final int DESCRIPTION_ROW_ID = 3;
    private static final int WAYPOINTS_INCLUDE_ROW_ID = 4;

    protected Preferences preferences;

    /**
     * Replaced in onCreate by the subclass's getParameters; this default instance only holds until
     * then.
     */
    private RouteEditParameters parameters = new RouteEditParameters();
    /**
     * Replaced in onCreate by the subclass's route, and replaced again by the stored copy once
     * saveAsNew completes.
     */
    private Route route = new Route();

    private TitleEditRow titleRow;
    private TitleEditRow authorRow;
    private TitleLongEditRow descriptionRow;
    private KeyValueMoreRow waypointsIncludeRow;
    private TitleSpinnerRow typeRow;

    /**
     * Null until the title suggestor's listener fires; while it is null or empty, the hint falls
     * back to the route's own suggested title.
     */
    private String suggestedTitle = null;

    /**
     * A single worker thread means compression, waypoint filtering and saves run strictly in queue
     * order, and saveAsNew depends on this to see the compressed tracks.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Created while the activity is constructed on the main thread, so every posted runnable
     * touches the route and the rows on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Blocks a second save while one is in flight; the completion callback clears it whether the
     * save succeeded or failed.
     */
    private boolean isSaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        preferences = new Preferences(this);

        // Must be set before getRoute and everything after it, because compression, row setup and
        // saving all read these parameters.
        parameters = getParameters();
        Route currentRoute = getRoute();
        // Without a route there is nothing to edit, so the activity closes and returns before any
        // rows are built.
        if (currentRoute==null) {
            finish();
            return;
        }
        route = currentRoute;

        if (parameters.compressTracks) {
            compressTracks();
        }

        setupRows();
        // The rows are first filled from the route, and any text saved before recreation then
        // overwrites them.
        if (savedInstanceState!=null) {
            String str = savedInstanceState.getString(KEY_TITLE);
            if (str!=null) titleRow.setInput(str);
            str = savedInstanceState.getString(KEY_AUTHOR);
            if (str!=null) authorRow.setInput(str);
            str = savedInstanceState.getString(KEY_DESCRIPTION);
            if (str!=null) descriptionRow.setInput(str);

        }
    }

    /**
     * Compresses a copy off the main thread, so the live route keeps its original tracks until the
     * result is posted back; a save queued later on the same executor runs after this work.
     */
    private void compressTracks() {
        final RouteTracks tracksCopy = new RouteTracks(route.getTracks());
        executor.execute(() -> {
            final RouteTracks compressedTracks = tracksCopy.compress();
            handler.post(() -> route.setTracks(compressedTracks));
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, titleRow.getInput());
        outState.putString(KEY_AUTHOR, authorRow.getInput());
        outState.putString(KEY_DESCRIPTION, descriptionRow.getInput());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so a method changed on another screen is
        // shown with a fresh count.
        updateWaypointsIncludeRowValue();
    }

    /**
     * Adds the rows in display order: title, author, the optional waypoint row, type and
     * description. The title hint is also what getDesiredTitle saves when the title input is left
     * empty.
     */
    private void setupRows(){
        titleRow = new TitleEditRow(displayProperties, r.getString(R.string.general_Title), "", true, TITLE_ROW_ID);
        titleRow.setInput(route.getTitle());
        // Sets a hint from the route straight away; fetchSuggestedTitle may replace it later, when
        // its listener fires.
        updateTitlePlaceHolder();
        fetchSuggestedTitle();
        rows.add(titleRow);

        authorRow = new TitleEditRow(displayProperties, r.getString(R.string.general_Author), r.getString(R.string.general_Name), false, AUTHOR_ROW_ID);
        authorRow.setInput(route.getAuthor());
        rows.add(authorRow);
        KeyValueRow.alignKeyRows(rows, displayProperties.pointsToPixels(5));

        // The row is built even when it is not shown, so onStart and
        // updateWaypointsIncludeRowValue can set its value without a null check.
        waypointsIncludeRow = new KeyValueMoreRow(displayProperties, r.getString(R.string.routeFinish_include_waypoints), "", WAYPOINTS_INCLUDE_ROW_ID);
        waypointsIncludeRow.setKeyColor(ResourcesTools.getColor(getResources(), R.color.description));
        if (parameters.canAddWaypoints) {
            rows.add(waypointsIncludeRow);
            KeyValueRow.alignLastKeyRows(rows, displayProperties.pointsToPixelsF(5), 1 );
            updateWaypointsIncludeRowValue();
        }

        setupRouteTypeRow();

        descriptionRow = new TitleLongEditRow(r.getString(R.string.general_Description), "", false, DESCRIPTION_ROW_ID);
        descriptionRow.setInput(route.getDescription());
        rows.add(descriptionRow);
    }

    /**
     * Fills the spinner with every RouteType in enum order, so a spinner position maps straight
     * back to RouteType.values()[position] in updateRouteType. If the route's type matches none of
     * them, position 0 is preselected.
     */
    private void setupRouteTypeRow() {
        final ArrayAdapter<String> routeTypeListAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        routeTypeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        RouteType[] routeTypes = RouteType.values();
        int index=0;
        for (int i=0; i<routeTypes.length; i++) {
            RouteType rt = routeTypes[i];
            if (route.getType()==rt) index = i;
            routeTypeListAdapter.add(routeTypes[i].getName(r));
        }
        String typeTitle = r.getString(R.string.routeType_type);
        typeRow = new TitleSpinnerRow(displayProperties, typeTitle, routeTypeListAdapter, index, this);
        typeRow.setTitleColor(ResourcesTools.getColor(getResources(), R.color.description));

        rows.add(typeRow);
    }

    private void fetchSuggestedTitle() {
        // Runs only when automatic address lookup is enabled; otherwise the hint stays at the
        // route's own suggestion.
        if (!preferences.getFindAddressesAutomatically()) return;
        RouteTracksTitleSuggestor titleSuggestor = new RouteTracksTitleSuggestor(this);
        titleSuggestor.setListener(this::setSuggestedTitle);
        titleSuggestor.fetchSuggestedTitle(route.getTracks());
    }

    private void setSuggestedTitle (String suggestedTitle){
        this.suggestedTitle = suggestedTitle;
        updateTitlePlaceHolder();
    }

    private void updateTitlePlaceHolder() {
        if (titleRow==null) return;
        titleRow.setHint(getCurrentSuggestedTitle());
    }

    private String getCurrentSuggestedTitle() {
        // A fetched title wins; when it is null or empty, the route builds its own suggestion from
        // a medium date format and the user's system of measurement.
        if(!StringTools.isNullOrEmpty(suggestedTitle)) return suggestedTitle;
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        SystemOfMeasurementFormatter systemOfMeasurementFormatter = Formatter.createSystemOfMeasureFormatter(preferences.getSystemOfMeasurement());
        return route.suggestedTitle(r, systemOfMeasurementFormatter, dateFormat);
    }

    private String getDesiredTitle() {
        // An empty input means the user accepted the hint, so the hint becomes the saved title.
        if (StringTools.isNullOrEmpty(titleRow.getInput())) {
            return titleRow.getHint();
        } else {
            return titleRow.getInput();
        }
    }
    /**
     * Runs first in onCreate; subclasses can change the button labels by overriding the two title
     * getters below.
     */
    private void setupActionBar() {
        // Setup action bar
        CancelOkActionBar cancelOkActionBar = new CancelOkActionBar(this);
        cancelOkActionBar.setup(getDelegate().getSupportActionBar(), this, getActionBarCancelTitle(), getActionBarOkTitle());

    }

    protected String getActionBarCancelTitle(){
        return r.getString(R.string.general_Cancel);
    }

    protected String getActionBarOkTitle() {
        return r.getString(R.string.general_Save);
    }

    @Override
    public void didPressCancel() {
        // With the warning enabled, leaving goes through a confirmation dialog, and only its OK
        // button closes the screen.
        if (parameters.showCancelWarning) {
            showCancelWarningDialog();
        } else {
            finish();
        }
    }

    @Override
    public void didPressOk() {
        saveData();
    }

    private void showCancelWarningDialog() {
        CancelOkDialog dialog = CancelOkDialog.newInstance(
                r.getString(R.string.routeFinish_do_not_save_question),
                r.getString(R.string.general_Cancel),
                r.getString(R.string.routeFinish_do_not_save),
                CANCEL_NOT_SAVE_DIALOG_ID);
        dialog.showIfPossible(getSupportFragmentManager(), "cancel_not_save");
    }

    @Override
    public void didPressCancel(int id) {
        switch (id) {
            case CANCEL_NOT_SAVE_DIALOG_ID:
                setResult(Activity.RESULT_CANCELED);
                break;
        }
    }

    @Override
    public void didPressOk(int id) {
        switch (id){
            case CANCEL_NOT_SAVE_DIALOG_ID:
                finish();
                break;
        }
    }

    /**
     * Copies the row input into the route and saves it; on success it calls didSaveRoute and then
     * performs parameters.finishAction. On failure the screen stays open, and isSaving is reset so
     * the user can retry.
     */
    private void saveData() {
        if (isSaving) return;
        isSaving = true;
        prepareForSave();

        save((routeWasSaved) -> {
            if (routeWasSaved) {
                didSaveRoute(route);
                // For SAVE_AS_NEW, route already refers to the stored copy, which was assigned
                // just before this callback runs.
                int newRouteLID = route.getLID();
                switch (parameters.finishAction){
                    case LOAD_DETAILS:
                        loadRouteDetails(newRouteLID, false);
                        finish();
                        break;
                    case FINISH_ACTIVITY:
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case LOAD_DETAILS_WITH_SHARE_OPTIONS_POPUP:
                        loadRouteDetails(newRouteLID, true);
                        finish();
                        break;
                }
            }
            isSaving = false;
        });
    }

    private void loadRouteDetails(int lid, boolean showShareOptions){
        RouteDetailsActivity.start(this, lid, showShareOptions);
    }

    /**
     * Every path calls the listener once, on the main thread, with whether the save succeeded.
     */
    private void save(Performer<Boolean> onCompletionListener){
        switch (parameters.saveMethod){
            case UPDATE_METADATA:
                updateMetadata(onCompletionListener);
                break;
            case SAVE_AS_NEW:
                saveAsNew(onCompletionListener);
                break;
            default:
                onCompletionListener.perform(false);
                break;
        }
    }

    private void saveAsNew(Performer<Boolean> onCompletionListener){
        // Runs after any queued compression has posted its tracks back to the main thread.
        executor.execute(() -> handler.post(() -> {
            // Prepare to create new route:
            route.clearWaypoints();

            // Copied after clearing, so the new route starts without waypoints and gets only those
            // chosen by the include method.
            final Route newRoute = new Route(route);
            TopoGPSApp app = TopoGPSApp.getInstance(this);
            // The target folder is read on the main thread, before the saving work starts.
            int routeFolderLID = app.getCurrentFolder().routeFolderLID;
            if (parameters.canAddWaypoints) {
                // getWaypoints answers either at once or after filtering on the executor; in both
                // cases the save is queued from its callback on the main thread.
                getWaypoints(getWaypointsIncludeMethod(), route, waypoints -> {
                    newRoute.addWaypoints(waypoints);
                    saveAsNew(newRoute, routeFolderLID, onCompletionListener);
                });
            } else {
                saveAsNew(newRoute, routeFolderLID, onCompletionListener);
            }
        }));
    }

    /**
     * Clears the id, folder and unique ids so the cache stores the route as a new item in
     * routeFolderLID, and stamps the creation and update dates with the same instant.
     */
    private void saveAsNew(final Route newRoute, int routeFolderLID, Performer<Boolean> onCompletionListener){
        newRoute.setLID(-1);
        newRoute.setFolderLID(-1);
        newRoute.setUniqueID(null);
        newRoute.setUniqueParentID(null);
        Date now = new Date();
        newRoute.setCreationDate(now);
        newRoute.setUpdatedDate(now);
        newRoute.setTopoGPSversion("6.2.0");

        // Set author and copyright if necessary:
        if (StringTools.isNullOrEmpty(newRoute.getCopyrightHolder())) {
            // The fallback is the author, which prepareForSave has just taken from the author row.
            newRoute.setCopyrightHolder(newRoute.getAuthor());
        }
        try{
            newRoute.setCopyrightYear(DateTools.getYearAsInt(now));
        } catch (Exception e) {
        }

        // Do actual route saving in the background:
        executor.execute(() -> {
            RouteCache cache = null;
            boolean routeWasSaved = false;
            try {
                // Any exception leaves routeWasSaved false, and the finally block closes the cache
                // whenever it was opened.
                cache = new RouteCache(this);
                cache.setCurrentFolder(routeFolderLID);
                cache.setSaveWaypoints(true);
                cache.setSaveTracks(true);
                routeWasSaved = cache.saveItem(newRoute);

            } catch (Exception ignored) {
            } finally {
                if (cache!=null) cache.close();
            }

            final boolean finalRouteWasSaved = routeWasSaved;
            handler.post(() -> {
                // From here on the activity holds the stored copy, so saveData reads its LID and
                // didSaveRoute receives it.
                route = newRoute;
                onCompletionListener.perform(finalRouteWasSaved);
            });
        });
    }

    /**
     * Stamps the update time first and then gives the worker a new Route built from the current
     * one, rather than the live field.
     */
    private void updateMetadata(Performer<Boolean> onCompletionListener){
        route.setUpdatedDate(new Date());
        final Route routeCopy =  new Route(route);

        // Save metadata on background thread:
        executor.execute(() -> {
            RouteMetadataCache cache = null;
            boolean routeWasSaved = false;
            try {
                cache = new RouteMetadataCache(this);
                routeWasSaved = cache.saveItem(routeCopy);
            } catch (Exception ignored) {
            } finally {
                if (cache!=null) cache.close();
            }
            final boolean finalRouteWasSaved = routeWasSaved;
            handler.post(() -> onCompletionListener.perform(finalRouteWasSaved));
        });
    }

    private WaypointsIncludeMethod getWaypointsIncludeMethod() {
        return preferences.getWaypointsIncludeMethod();
    }

    /**
     * Shows the method description with -1 as the count first, then again with the real number of
     * waypoints once getWaypoints answers; for the distance method that answer comes later from
     * the executor.
     */
    private void updateWaypointsIncludeRowValue() {
        WaypointsIncludeMethod method = getWaypointsIncludeMethod();
        waypointsIncludeRow.setValue(method.getDescription(r, -1));

        getWaypoints(method, route, waypoints -> waypointsIncludeRow.setValue(method.getDescription(r, waypoints.size())));
    }

    /**
     * Must run before save, because both save paths build a new Route from the route field and see
     * only the values written here.
     */
    private void prepareForSave() {
        route.setTitle(getDesiredTitle());
        route.setAuthor(authorRow.getInput());
        route.setDescription(descriptionRow.getInput());
        updateRouteType();

        if (parameters.insertAuthorPreferencesIfNecessary) {
            preferences.setDefaultAuthorName(route.getAuthor());
            preferences.setDefaultAuthorEmail(route.getAuthorEmail());
            preferences.setDefaultAuthorURL(route.getAuthorUrl());
            preferences.setDefaultCopyrightHolder(route.getCopyrightHolder());
            preferences.setDefaultCopyrightLicense(route.getCopyrightLicense());
        }
    }

    /**
     * Called on the main thread after a successful save and before the finish action runs.
     */
    protected void didSaveRoute(Route route) {
        // Subclasses may override this to act on a saved route.
    }

    /**
     * Called once from onCreate, before getRoute.
     */
    protected abstract RouteEditParameters getParameters();

    /**
     * Returning null makes onCreate finish the activity at once.
     */
    protected abstract Route getRoute();

    @Override
    public void didSelectSpinnerItemPosition(int position, long rowId) {
        // Writes the new type into the route before the hint is refreshed, so the hint is
        // recomputed from the updated route.
        updateRouteType();
        updateTitlePlaceHolder();
    }

    private void updateRouteType() {
        int index = typeRow.getSelectedSpinnerItemPosition();
        RouteType[] routeTypes = RouteType.values();
        // A position outside RouteType.values(), such as -1 or values().length, leaves the route's
        // type unchanged.
        if (!IntTools.inClosedRange(index, 0, routeTypes.length-1)) return;
        route.setType(routeTypes[index]);
    }

    /**
     * ALL_LOADED answers synchronously with the list from getDeepCopiedWaypoints.
     * LOADED_WITHIN_DISTANCE filters that list on the executor and posts the result to the main
     * thread. Any other type answers at once with an empty list.
     */
    private void getWaypoints(WaypointsIncludeMethod method, Route route, Performer<FList<Waypoint>> onCompletionListener) {
        TopoGPSApp app = TopoGPSApp.getInstance(this);

        switch (method.type) {
            case ALL_LOADED:
                FList<Waypoint> allWaypoints = app.getMapViewManager().getWaypointManager().getDeepCopiedWaypoints();
                onCompletionListener.perform(allWaypoints);
                break;
            case LOADED_WITHIN_DISTANCE:
                final FList<Waypoint> deepCopiedFilteredWaypoints = app.getMapViewManager().getWaypointManager().getDeepCopiedWaypoints();
                final RouteTracks routeTracksCopy = route.getTracks();

                executor.execute(() -> {
                    final FList<Waypoint> filteredWaypoints = deepCopiedFilteredWaypoints.filter(wpt -> {
                        DBPoint wgsPoint = wpt.getPositionWGS();
                        // Waypoints without a WGS position are dropped instead of being measured.
                        if (wgsPoint==null) return false;
                        // The test is inclusive: with a limit of 1.0 km, a waypoint measured at
                        // 1.0 is kept and one at 1.01 is dropped.
                        return routeTracksCopy.distanceInKMToWGS(wgsPoint) <= method.getDistanceInKM();
                    });

                    handler.post(() -> onCompletionListener.perform(filteredWaypoints));
                });
                break;
            default:
                onCompletionListener.perform(new FList<>());
                break;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The item id is the row id, so only the waypoint row reacts; onStart re-reads the method
        // from preferences when this screen becomes visible again.
        switch ((int) id) {
            case WAYPOINTS_INCLUDE_ROW_ID:
                startActivity(new Intent(BaseRouteEditActivity.this, WaypointsIncludeMethodActivity.class));
                break;
        }
    }


}
