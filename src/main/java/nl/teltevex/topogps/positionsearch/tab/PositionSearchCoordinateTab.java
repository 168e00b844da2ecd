/*
 * Lets the user type a coordinate in one of several projections, turns it into a waypoint and
 * collects waypoints until the screen is left. The type spinner picks a projection, and
 * setCurrentCoordinateInputRows builds matching input rows, seeding them from the initial waypoint
 * or the start position. setupRows then refills the list adapter from the type row, the input
 * rows, the title and an optional description. Save reads the WGS position back through
 * getWaypoint, then either stores it in the waypoint cache or marks it as a search result, and
 * either clears the inputs for another entry or finishes the activity. Cancel adds the collected
 * waypoints to the map and zooms to them before finishing.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import fr.rdzl.topo.gps.R;

import java.util.Date;
import java.util.Random;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.CoordinatesListView;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.BaseCoordinateInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.DecimalInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.DegreeMinutesInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.DegreeMinutesSecondsInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.EastingNorthingInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.MGRSInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.OSNGInputRows;
import nl.teltevex.topogps.positionsearch.coordinateinputrows.UTMInputRows;
import nl.teltevex.topogps.table.newtable.NKeyRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.table.newtable.NTitleLongEditRow;
import nl.teltevex.topogps.table.newtable.NTitleSpinnerRow;
import nl.teltevex.topogps.table.old.SpinnerRowListener;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

public class PositionSearchCoordinateTab
        extends PositionNewListViewSearchTab
        implements CancelOkActionBarListener, SpinnerRowListener {
    /**
     * Created in setupActionBar, which didOpen calls; updateActionBar writes the waypoint count
     * into it.
     */
    private CancelOkActionBar cancelOkActionBar;
    /**
     * Replaced with a new instance on every type change, so it only ever holds the values typed
     * for the current projection.
     */
    private BaseCoordinateInputRows currentCoordinateInputRows;
    /**
     * When true, Save clears the inputs and stays open for another coordinate; when false, Save
     * finishes the parent activity after one waypoint.
     */
    protected boolean allowMultipleCoordinateInput = true;
    /**
     * Read by process: true saves NORMAL waypoints into the current folder's cache, false keeps
     * SEARCH waypoints only in memory with a random local id.
     */
    protected boolean saveResultsIntoWaypointCache = true;
    protected boolean useFirstResponderInEditMode = false;
    /**
     * When true, each type change is written back as the default input projection, which the
     * shorter constructor reads the next time the tab is built.
     */
    protected boolean saveInputCoordinateTypeIntoPreferences = true;
    private final DisplayCoordinates displayCoordinates = DisplayCoordinates.getInstance();
    /**
     * Filled once by setCoordinateTitles; a projection without any description has no entry here,
     * and setupTypeRow shows "?" for it.
     */
    private final FMap<ProjectionID, String> coordinateTitles = new FMap<>();
    /**
     * Waypoints accepted by Save in this session; Cancel puts them on the map and the action bar
     * shows how many there are.
     */
    private FList<Waypoint> waypoints = new FList<>();
    /**
     * setCurrentCoordinateInputRows only ever assigns a member of supportedCoordinateTypes, so its
     * spinner index stays valid.
     */
    private ProjectionID currentCoordinateType = ProjectionID.WGS84;
    private Waypoint initialWaypoint = null;
    /**
     * Seeds new input rows when there is no initial waypoint: the map centre at construction, then
     * the position of each waypoint accepted by Save.
     */
    private DBPoint currentStartPositionWGS = null;

    private final boolean showDescriptionTextView;
    private final FList<ProjectionID> supportedCoordinateTypes;
    /**
     * The title, description and type rows are built once and reused by every adapter rebuild, so
     * their inputs survive type changes.
     */
    private final NTitleEditRow titleRow;
    private final NTitleLongEditRow descriptionRow;
    private final NTitleSpinnerRow typeRow;

    public PositionSearchCoordinateTab(
            Context context,
            DisplayProperties displayProperties,
            Bundle savedInstanceState,
            boolean showDescriptionTextView
    ){
        // Uses the input projection stored in the preferences as the starting type.
        this(context,  displayProperties, savedInstanceState, TopoGPSApp.getInstance(context).getPreferences().getDefaultCoordinateInputProjectionID(), showDescriptionTextView);
    }

    public PositionSearchCoordinateTab(
            Context context,
            DisplayProperties displayProperties,
            Bundle savedInstanceState,
            ProjectionID defaultCoordinateType,
            boolean showDescriptionTextView
    ) {
        super(context, displayProperties, savedInstanceState);
        this.showDescriptionTextView = showDescriptionTextView;
        // The supported list must exist before titles, spinner items and the type check in
        // setCurrentCoordinateInputRows are built from it.
        supportedCoordinateTypes = getSupportedCoordinateTypes();

        // Rijen
        final String titleTitle = r.getString(R.string.general_Title);
        titleRow = new NTitleEditRow(context, titleTitle, 1L);
        final String descriptionTitle = r.getString(R.string.general_Description);
        descriptionRow = new NTitleLongEditRow(context, descriptionTitle, 2L);

        final String typeTitle = r.getString(R.string.addWaypoint_type);
        // Starts empty; setupTypeRow fills the items once the titles are known.
        typeRow = new NTitleSpinnerRow(context, typeTitle, new FList<>(), 0, 3L);
        typeRow.setSpinnerRowListener(this);

        // Init
        setCoordinateTitles();
        // Must follow setCoordinateTitles, because the spinner labels are read from
        // coordinateTitles.
        setupTypeRow();
        // Read before the input rows are made so that, without an initial waypoint, they start at
        // the map centre.
        currentStartPositionWGS = getWGSCenter();
        setCurrentCoordinateInputRows(defaultCoordinateType);
        // Uses the type actually chosen, which is the first supported entry when the default is
        // not in the list.
        typeRow.setSpinnerItemPosition(getCurrentCoordinateTypeIndex());
        if (savedInstanceState != null){
            // Applied after the rows for the default type exist, so restored values land in those
            // rows.
            currentCoordinateInputRows.applySavedInstanceState(savedInstanceState);
        }
        // false: the adapter is filled before the list is shown, so no change notification is
        // sent.
        setupRows(false);
    }

    private void setupTypeRow(){
        // Labels keep the order of supportedCoordinateTypes, so a spinner position is directly an
        // index into that list.
        FList<String> typeTitles = supportedCoordinateTypes.map(id -> NT.nonNull(coordinateTitles.get(id), "?"));
        typeRow.setItems(typeTitles);
        typeRow.getKeyTextView().setTextColor(ResourcesTools.getColor(r, R.color.description));
    }

    /**
     * Centre of the base map view, in WGS84.
     */
    private DBPoint getWGSCenter(){
        return app.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
    }

    /**
     * With a true position whose projection's rows accept it, the exact projected values are
     * restored; otherwise the title and WGS position are used to fill the fields.
     */
    public void setInitialWaypoint(Waypoint initialWaypoint){
        this.initialWaypoint = initialWaypoint;
        if (this.initialWaypoint == null){
            return;
        }
        GPoint truePosition = this.initialWaypoint.getTruePosition();
        if (truePosition != null){
            // Selects the projection the point was stored in; if that projection is unsupported,
            // the first supported type is used and the check below applies to its rows.
            setCurrentCoordinateInputRows(truePosition.srsID);
            if (currentCoordinateInputRows.supportsTruePosition()){
                // Rechtstreeks naar ware waarden
                currentCoordinateInputRows.setTruePosition(truePosition);
                String title = this.initialWaypoint.getTitle();
                if (title != null ) {
                    // A title that displayCoordinates attributes to this same projection is not
                    // copied into the title field.
                    if (displayCoordinates.projectionID(title) != truePosition.srsID){
                        titleRow.setInput(title);
                    }
                }
                if (showDescriptionTextView){
                    String description = initialWaypoint.getDescription();
                    if (description != null) {
                        descriptionRow.setInput(description);
                    }
                }
                typeRow.setSpinnerItemPosition(getCurrentCoordinateTypeIndex());
                setupRows(true);
                return;
            }
        }
        // Geen ware waarden. Afrommelen uit beschikbare velden
        String title = this.initialWaypoint.getTitle();
        // Cleared first; a title recognised as a coordinate of some projection selects that
        // projection instead of becoming the title.
        titleRow.setInput("");
        if (title != null) {
            ProjectionID coordType = displayCoordinates.projectionID(title);
            if (coordType != null) {
                // The new rows are already seeded from the waypoint's WGS position inside
                // setCurrentCoordinateInputRows; the call below sets it again only when it is
                // valid.
                setCurrentCoordinateInputRows(coordType);
            } else {
                titleRow.setInput(title);
            }
        }
        DBPoint positionWGS = this.initialWaypoint.getPositionWGS();
        if (WGSPoint.isValid(positionWGS)) {
            currentCoordinateInputRows.setWGS(positionWGS, false);
        }
        if (showDescriptionTextView){
            String description = initialWaypoint.getDescription();
            if (description != null) {
                descriptionRow.setInput(description);
            }
        }
        typeRow.setSpinnerItemPosition(getCurrentCoordinateTypeIndex());
        // true because the list may already be on screen and the adapter must redraw.
        setupRows(true);
    }

    /**
     * Spinner order: five worldwide formats always first, then the regional list with the default
     * map's country projections and its own projection moved to the front.
     */
    private static FList<ProjectionID> getSupportedCoordinateTypes(){
        FList<ProjectionID> list = new FList<>();
        FList<ProjectionID> regionalList = getRDProjectionIDs();

        // Wereldwijde coords
        list.add(ProjectionID.WGS84);
        list.add(ProjectionID.WGS84_DEGREE_MINUTES);
        list.add(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS);
        list.add(ProjectionID.UTM_WORLD);
        list.add(ProjectionID.MGRS_WORLD);

        BaseMap defaultMap =  MapSelector.getMapWithID(App.getDefaultMapID());
        // Zweden als default, dan eerst SWEREF99 en dan RT90, en daarna de rest
        if (App.getDefaultMapID() == MapID.SE_TOPO) {
            // Each moveToFrontIfExists puts its item first, so calls run in reverse of the wanted
            // order; here the list ends up starting SWEREF99TM, SWEREF99TM_REVERSED,
            // RT90_2D5_GON_V.
            regionalList.moveToFrontIfExists(ProjectionID.RT90_2D5_GON_V);
            regionalList.moveToFrontIfExists(ProjectionID.SWEREF99TM_REVERSED);
            regionalList.moveToFrontIfExists(ProjectionID.SWEREF99TM);
        }
        // NZ als default, dan eerst NZTM2000, en daarna de rest
        if (App.getDefaultMapID() == MapID.NZ_TOPO) {
            regionalList.moveToFrontIfExists(ProjectionID.NZTM2000_REVERSED);
            regionalList.moveToFrontIfExists(ProjectionID.NZTM2000);
        }
        // CH als default, LV95/LV03, en daarna de rest
        if (App.getDefaultMapID() == MapID.CH_TOPO) {
            regionalList.moveToFrontIfExists(ProjectionID.SWITZERLAND_LV03);
            regionalList.moveToFrontIfExists(ProjectionID.SWITZERLAND_LV95);
        }
        // DE als default, UTM/GK3, en daarna de rest
        if (App.getDefaultMapID() == MapID.DE_TOPO) {
            regionalList.moveToFrontIfExists(ProjectionID.GK3_DHDN_MERGED_INPUT);
            regionalList.moveToFrontIfExists(ProjectionID.UTM_GERMANY);
        }

        // Default projection als eerste
        ProjectionID defaultProjectionID = defaultMap.getProjectionParameters().projectionID;
        regionalList.moveToFrontIfExists(defaultProjectionID);
        // Voeg de regionale coördinaten toe
        FList<ProjectionID> policyList = new FList<>();
        policyList.addAll(list);
        policyList.addAll(regionalList);
        return policyList;
    }

    /**
     * Builds a new list on each call, so getSupportedCoordinateTypes can reorder its copy without
     * affecting other callers.
     */
    public static FList<ProjectionID> getRDProjectionIDs(){
        FList<ProjectionID> regionalList = new FList<>();
        regionalList.add(ProjectionID.RD);
        regionalList.add(ProjectionID.LAMBERT93);
        regionalList.add(ProjectionID.LAMBERT2008);
        regionalList.add(ProjectionID.SWEREF99TM);
        regionalList.add(ProjectionID.SWEREF99TM_REVERSED);
        regionalList.add(ProjectionID.UTM_DENMARK);
        regionalList.add(ProjectionID.UTM_NORWAY);
        regionalList.add(ProjectionID.UTM_FINLAND);
        regionalList.add(ProjectionID.UTM_GERMANY);
        regionalList.add(ProjectionID.LUXEMBOURG1930);
        regionalList.add(ProjectionID.OSNG);
        regionalList.add(ProjectionID.NZTM2000);
        regionalList.add(ProjectionID.NZTM2000_REVERSED);
        regionalList.add(ProjectionID.SWITZERLAND_LV95);
        regionalList.add(ProjectionID.SWITZERLAND_LV03);
        regionalList.add(ProjectionID.GK3_DHDN_MERGED_INPUT);
        regionalList.add(ProjectionID.RT90_2D5_GON_V);
        return regionalList;
    }

    // Titels van alle ondersteunde coördinaattypen
    private void setCoordinateTitles(){
        for (ProjectionID projectionID : supportedCoordinateTypes){
            // Prefers the description from displayCoordinates and falls back to the projection's
            // own description resolved with the resources.
            String  title = displayCoordinates.veryLongDescription(projectionID);
            if (title == null){
                ProjectionDescription projectionDescription = ProjectionSelector.getProjection(projectionID)
                        .getProjectionDescription();
                if (projectionDescription != null){
                    title = projectionDescription.veryLongDescription(r);
                }
            }
            if (title != null) {
                coordinateTitles.put(projectionID, title);
            }
        }
    }

    /**
     * The WGS84 formats, UTM, MGRS and OSNG have dedicated input rows; every other projection,
     * including all other regional ones, gets generic easting/northing rows for its id.
     */
    private BaseCoordinateInputRows coordinateInputRows(ProjectionID projectionID){
        switch (projectionID){
            case WGS84:
                return new DecimalInputRows(context);
            case WGS84_DEGREE_MINUTES:
                return new DegreeMinutesInputRows(context);
            case WGS84_DEGREE_MINUTES_SECONDS:
                return new DegreeMinutesSecondsInputRows(context);
            case UTM_WORLD:
                return new UTMInputRows(context);
            case MGRS_WORLD:
                return new MGRSInputRows(context);
            case OSNG:
                return new OSNGInputRows(context);
            default:
                return new EastingNorthingInputRows(context, projectionID);
        }
    }

    private void setCurrentCoordinateInputRows(ProjectionID projectionID){
        // Unsupported ids fall back to the first supported type, which is WGS84 given the order
        // built by getSupportedCoordinateTypes.
        if (supportedCoordinateTypes.contains(projectionID)){
            currentCoordinateType = projectionID;
        } else {
            currentCoordinateType = supportedCoordinateTypes.get(0);
        }
        if (saveInputCoordinateTypeIntoPreferences){
            app.getPreferences().setDefaultCoordinateInputProjectionID(currentCoordinateType);
        }
        // Rijen maken
        currentCoordinateInputRows = coordinateInputRows(currentCoordinateType);
        currentCoordinateInputRows.setTitleEditRow(titleRow);
        // Waarden instellen
        if (initialWaypoint != null){
            DBPoint positionWGS = initialWaypoint.getPositionWGS();
            if (positionWGS != null) {
                currentCoordinateInputRows.setWGS(positionWGS, false);
            }
        } else if (WGSPoint.isValid(currentStartPositionWGS)){
            currentCoordinateInputRows.setWGS(currentStartPositionWGS, true);
        }
    }

    /**
     * Returns -1 only if currentCoordinateType were outside the list, which
     * setCurrentCoordinateInputRows prevents.
     */
    private int getCurrentCoordinateTypeIndex(){
        return supportedCoordinateTypes.indexOf(currentCoordinateType);
    }

    private void setCurrentCoordinateInputRows(int typeIndex){
        // Positions outside the list are ignored rather than falling back to the first type.
        if (typeIndex < 0) return;
        if (typeIndex >= supportedCoordinateTypes.size()) return;
        setCurrentCoordinateInputRows(supportedCoordinateTypes.get(typeIndex));
    }

    @Override
    public String getTabTitle() {
        return r.getString(R.string.general_Coordinate);
    }

    @Override
    public void updateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.empty_menu, menu);
    }

    @Override
    public void open(LinearLayout containerView){
        containerView.addView(listView);
    }

    @Override
    public void didOpen() {
        setupActionBar();
        activateFirstResponder();
    }

    private void setupActionBar() {
        cancelOkActionBar = new CancelOkActionBar(this);
        final String right = r.getString(R.string.general_Cancel);
        final String left = r.getString(R.string.general_Save);
        // The bar is only attached to the support action bar when the parent is an
        // AppCompatActivity.
        if (parentActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) parentActivity).getSupportActionBar();
            cancelOkActionBar.setup(actionBar, parentActivity, right, left);
        }
    }

    @Override
    public void close(){
        resetActionBar();
    }

    ////////////////////
    // Cancel, Ok
    ////////////////////
    @Override
    public void didPressCancel() {
        try {
            if (waypoints.size() > 0) {
                app.getMapViewManager().getBaseLayerManager().changeToBestMapForWaypoints(waypoints);
                app.getMapViewManager().getWaypointManager().addWaypoints(new FList<>(waypoints), true);
                app.getMapViewManager().getBaseLayerManager().getMapView().zoomToWaypoints(waypoints);
            }

        } catch (Exception e) { // Ignore
        }
        finishParentActivity();
    }

    @Override
    public void didPressOk() {
        Waypoint waypoint = getWaypoint();
        if (waypoint == null){
            showInvalidCoordinateMessage();
            return;
        }
        currentStartPositionWGS = waypoint.getPositionWGS();
        process(waypoint);
        if (allowMultipleCoordinateInput){
            titleRow.setInput("");
            if (showDescriptionTextView){
                descriptionRow.setInput("");
            }
            // After truncating the inputs, the action bar is updated to show the new waypoint
            // count.
            currentCoordinateInputRows.truncate();
            updateActionBar();
            currentCoordinateInputRows.requestFocus();
        } else {
            finishParentActivity();
        }
    }

    /**
     * Returns null when the rows' WGS position is not valid; otherwise the waypoint gets the true
     * position when supported, the title, the optional description, and one shared timestamp for
     * creation and update.
     */
    protected Waypoint getWaypoint(){
        DBPoint positionWGS = currentCoordinateInputRows.getWGS();
        if (!WGSPoint.isValid(positionWGS)){
            return null;
        }
        Waypoint waypoint = new Waypoint(positionWGS);
        if (currentCoordinateInputRows.supportsTruePosition()){
            waypoint.setTruePosition(currentCoordinateInputRows.getTruePosition());
        }
        waypoint.setTitle(getCurrentTitle());
        if (showDescriptionTextView){
            waypoint.setDescription(descriptionRow.getInput());
        }
        Date now = new Date();
        waypoint.setCreationDate(now);
        waypoint.setUpdatedDate(now);
        return waypoint;
    }

    protected String getCurrentTitle() {
        // An empty or null input falls back to the edit text's hint text.
        String title = titleRow.getInput();
        if (title == null || title.isEmpty()) {
            title = titleRow.getInputEditText().getHint().toString();
        }
        return title;
    }

    /**
     * When saving to the cache fails, the waypoint is dropped: it is neither counted nor put on
     * the map by Cancel.
     */
    private void process(Waypoint waypoint) {
        if (saveResultsIntoWaypointCache) {
            waypoint.waypointType = WaypointType.NORMAL;
            if (!saveWaypointIntoCache(waypoint)) return;
        } else {
            waypoint.waypointType = WaypointType.SEARCH;
            waypoint.setLID(new Random().nextInt());
        }
        waypoints.add(waypoint);
    }

    /**
     * The cache is closed in finally even if saving throws; any exception, including one while
     * opening, yields false.
     */
    protected boolean saveWaypointIntoCache(Waypoint waypoint) {
        boolean saved = false;
        try {
            WaypointCache waypointCache = new WaypointCache(context, app.getCurrentFolder().waypointFolderLID);
            try {
                saved = waypointCache.saveItem(waypoint);
            } finally {
                waypointCache.close();
            }
        } catch (Exception ignore) {
        }
        return saved;
    }

    /**
     * Only changes the bar once there is at least one waypoint; after three accepted waypoints the
     * Cancel button reads " Map (3)" with a map icon.
     */
    public void updateActionBar() {
        final String map = r.getString(R.string.general_Map);
        if (waypoints.size() > 0) {
            cancelOkActionBar.setCancelText(" " + map + " (" + waypoints.size() + ")");
            cancelOkActionBar.setCancelIcon(R.drawable.vic_map_24dp);
        }
    }

    ////////////////////
    // Toast
    ////////////////////
    protected void showInvalidCoordinateMessage() {
        String message = r.getString(R.string.addWaypoint_invalid_coordinate);
        showToast(message);
    }

    public void showToast(String text) {
        // Skipped when there is no parent activity; the snackbar is anchored to the list view.
        if (parentActivity == null) return;
        Snackbar.make(listView, text, Snackbar.LENGTH_SHORT).show();
    }

    ////////////////////
    // Rijenlogica
    ////////////////////
    @Override
    protected void onListItemClick(int position, long id) {
        // No-op
    }

    @Override
    public void didSelectSpinnerItemPosition(int position, long id) {
        // Re-selecting the current type does nothing, so rows and their typed values are only
        // rebuilt on a real change.
        if (position == getCurrentCoordinateTypeIndex()) {
            return;
        }
        setCurrentCoordinateInputRows(position);
        setupRows(true);
    }

    /**
     * Rebuilds the list in a fixed order: type spinner, the current type's input rows, title, then
     * the description if shown; with the description shown, Next on the title moves focus to it.
     */
    public void setupRows(boolean notifyAdapter){
        adapter.getItems().clear();
        adapter.getItems().add(typeRow);
        adapter.getItems().addAll(currentCoordinateInputRows.getTableRows());

        adapter.getItems().add(titleRow);
        if (showDescriptionTextView){
            adapter.getItems().add(descriptionRow);

            titleRow.setNextButtonListener(row -> {
                descriptionRow.getInputEditText().requestFocus();
            });
        }
        // Aligns the key columns of all rows, using 5 points converted to pixels.
        NKeyRow.alignKeyRows(adapter.getItems(), displayProperties.pointsToPixelsF(5f));

        currentCoordinateInputRows.updatePlaceHolder();
        if (notifyAdapter) {
            adapter.notifyDataSetChanged();
        }
        currentCoordinateInputRows.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Only the coordinate input rows write state here; the constructor restores it into the
        // rows of the default type.
        currentCoordinateInputRows.onSaveInstanceState(savedInstanceState);
    }

    public void activateFirstResponder(){
        currentCoordinateInputRows.requestFocus();
    }

    @Override
    protected ListView createListView(Context context) {
        return new CoordinatesListView(context);
    }
}
