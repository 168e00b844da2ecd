/*
 * Turns typed text into position search results and lets the user put them on the map. Each text
 * change goes to an AddressCoordinateParser, whose success or failure callbacks feed updateList,
 * which rebuilds the results list and the table rows shown in the list view. Submitting the search
 * or tapping a row passes result items to procesResult or processResults, which save or mark the
 * waypoints, load them and finish the parent activity. When multiple selection is allowed, the
 * list runs in modal multi-choice mode, and selectedItems holds result indices that match the row
 * IDs assigned in updateList. updateMenu must run before the search view exists; the other methods
 * check searchView for null until then.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Collection;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.positionsearch.AddressCoordinateParser;
import nl.teltevex.topogps.positionsearch.AddressCoordinateParserListener;
import nl.teltevex.topogps.positionsearch.AddressParserError;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.table.old.OnAboutClickListener;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleAboutRow;
import nl.teltevex.topogps.table.old.TitleRow;
import nl.teltevex.topogps.table.old.TitleSubTitleAboutRow;
import nl.teltevex.topogps.table.old.TitleSubTitleRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivity;

/**
 * One instance serves as the search view's close and query listener, the parser's listener, the
 * about-button listener and the multi-choice action mode listener.
 */
public class PositionSearchAddressTab
        extends PositionListViewSearchTab
        implements
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        AddressCoordinateParserListener,
        OnAboutClickListener,
        AbsListView.MultiChoiceModeListener
{

    /**
     * Bundle key under which onSaveInstanceState stores the search text and the constructor reads
     * it back.
     */
    private static final String QUERY_KEY    = "queryKey";
    /**
     * Captured once in the constructor, so later map moves do not change the bounds passed to
     * every parse.
     */
    private final WGSBounds wgsBounds;
    private       boolean   showSearchHistory = false;
    /**
     * Must be set before open(), which applies the choice mode; it also makes a submit process all
     * results instead of only the first.
     */
    private       boolean   allowMultipleSelection = false;
    /**
     * Chooses between saveWaypoint and markAsSearchWaypoint when results are processed.
     */
    private       boolean   saveAsWaypoint = false;

    private AddressCoordinateParser addressCoordinateParser;
    private SearchView              searchView;
    private String                  searchQuery;
    /**
     * Latest text from the search view; null or blank means the default result types are shown and
     * late parser results are dropped.
     */
    private String                  query;
    /**
     * Holds every result, including those whose null title means they get no row, so an index here
     * equals the ID of its row.
     */
    private ArrayList<PositionSearchResultItem> results;
    private String    initialQuery;
    private ArrayList<Integer> defaultPositionSearchResultTypes;

    /**
     * Holds result indices (row IDs), not list positions, as boxed Integers, so removal must go by
     * value.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();

    private ActionMode currentActionMode;

    /**
     * Semi-transparent ARGB colour for checked rows; DEFAULT_COLOR restores plain white.
     */
    public static final int SELECTED_COLOR = 0x6633B5E5;
    public static final int DEFAULT_COLOR = Color.rgb(255,255,255);


    public PositionSearchAddressTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState, final String initialQuery) {
        super(context,displayProperties,savedInstanceState);
        // Candidates are added in order: the map's projection ID, the map centre, then the last
        // known WGS position if there is one; preferredRDProjectionIDs turns them into the
        // projection list the parser uses.
        FList<Object> preferredProjectionIDs = new FList<>();
        preferredProjectionIDs.add(app.getMapViewManager().getBaseLayerManager().getMapView().getCoordinate().getProjection().getProjectionID());
        preferredProjectionIDs.add(app.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter());
        ExtendedLocation lastKnownLocation = app.getMapViewManager().getPositionManager().getLastKnownLocation();
        if (lastKnownLocation != null) {
            // addIfNotNull is used because a location can exist without a WGS position.
            preferredProjectionIDs.addIfNotNull(lastKnownLocation.getPositionWGS());
        }
        DisplayCoordinates displayCoordinates = DisplayCoordinates.getInstance();
        FList<ProjectionID> projectionIDs = displayCoordinates.preferredRDProjectionIDs(preferredProjectionIDs);
        addressCoordinateParser = new AddressCoordinateParser(context, projectionIDs, NetworkConnection.getInstance(context), displayCoordinates);
        // Parse results arrive through the did... callbacks below; destroy() clears this listener
        // again.
        addressCoordinateParser.setListener(this);
        this.wgsBounds = app.getMapViewManager().getBaseLayerManager().getMapView().getWGSBounds();
        // Every row is clickable, including error and default rows; tapping one of those only
        // finishes the activity through procesResult.
        adapter.setAllEnabled(true);
        this.defaultPositionSearchResultTypes = new ArrayList<>();
        // A saved query overrides the constructor argument; a missing key yields an empty string.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            this.initialQuery  = savedInstanceState.getString(QUERY_KEY, "");
        } else {
            this.initialQuery = initialQuery;
        }
        // Created last; updateList and the process methods expect it to be non-null.
        this.results = new ArrayList<>();
    }

    public void setShowSearchHistory(boolean showSearchHistory) {
        this.showSearchHistory = showSearchHistory;
    }

    public void setAllowMultipleSelection(boolean allowMultipleSelection) {
        this.allowMultipleSelection = allowMultipleSelection;

    }

    public void setSaveAsWaypoint(boolean saveAsWaypoint) {
        this.saveAsWaypoint = saveAsWaypoint;

    }

    public void addDefaultPositionSearchResultType(int positionSearchResultType) {
        this.defaultPositionSearchResultTypes.add(positionSearchResultType);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The query is only saved once updateMenu has created the search view; otherwise the key
        // stays absent.
        if (searchView != null && searchView.getQuery() != null) {
            savedInstanceState.putString(QUERY_KEY, searchView.getQuery().toString());
        }
    }

    @Override
    public void open(LinearLayout container) {
        container.addView(this.listView);
        // The choice mode set here is undone in close(), so the tab does not keep acting as
        // listener after it closes.
        if (this.allowMultipleSelection) {
            this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            this.listView.setMultiChoiceModeListener(this);
        }

        // Whether or not an initial query exists, the list is reset to the default result types
        // only while no query has been typed; a non-blank query keeps its current rows.
        if ( initialQuery != null && ! initialQuery.trim().isEmpty()) {
            if (this.query == null || this.query.trim().isEmpty()) {
                updateList(new ArrayList<PositionSearchResultItem>());
            }
        } else {
            if (this.query == null || this.query.trim().isEmpty()) {
                updateList(new ArrayList<PositionSearchResultItem>());
            }
        }
    }

    @Override
    public void didOpen() {
    }

    @Override
    public void close() {
        if (this.allowMultipleSelection) {
            this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            this.listView.setMultiChoiceModeListener(null);
        }
        if ( this.searchView != null) {
            // Takes focus off the search field when the tab closes.
            this.searchView.clearFocus();
        }
    }

    @Override
    public String getTabTitle() {
        return r.getString(R.string.addCoordinate_address);
    }

    @Override
    public boolean onClose() {
        TL.v(this, "SEARCHVIEW CLOSE");
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) { // user clicked search button

        // No new parse starts here; submission acts on the results of the last completed parse.
        this.query = query;
        TL.v(this, query);

        if (this.allowMultipleSelection) {
            // With multiple selection every waypoint result is loaded; otherwise only the first
            // result, which may also be an error row.
            processAllResults();
        } else {
            processFirstResult();
        }

        return true;
    }

    public void processFirstResult() {
        // With an empty list nothing happens and the activity stays open.
        if (this.results.size() > 0) {
            procesResult(this.results.get(0));
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        TL.v(this, newText);
        this.query = newText;
        // Non-blank text starts a parse limited to the map bounds taken at construction; blank
        // text shows the defaults immediately without asking the parser.
        if (newText != null && ( ! newText.trim().isEmpty())) {
            addressCoordinateParser.parse(newText, wgsBounds);
        } else {
            updateList(new ArrayList<PositionSearchResultItem>());
        }
        return true;
    }


    @Override
    public void didCancelParsing(final String sessionID) {
    }

    @Override
    public void didParseSuccessfully(final String query, final FList<Waypoint> waypoints) {
        // A result that arrives after the field was cleared is ignored, so the default list stays.
        if (this.query == null || this.query.trim().isEmpty()) {
            return;
        }
        // Each parsed waypoint becomes a PositionSearchResultItem, and the resulting collection
        // replaces the whole list.
        updateList(waypoints.compactMap(PositionSearchResultItem::new));
    }

    @Override
    public void didFailParsing(String query, AddressParserError error) {
        // A failure for a blank query leaves the list as it is.
        if (query != null && ( ! query.trim().isEmpty())) {
            ArrayList<PositionSearchResultItem> results = new ArrayList<>();
            String subtitle = r.getString(R.string.positionSearch_NoResult);
            String title;
            // Each known error gets its own title with a shared "no result" subtitle; for example
            // NO_INTERNET gives one error row titled with the no-internet text. Any other error
            // value returns without touching the list.
            switch(error) {
                case UNKNOWN:
                    title = r.getString(R.string.general_UnknownError);
                    break;
                case NO_INTERNET:
                    title = r.getString(R.string.general_no_internet);
                    break;
                case NO_RESULTS_FOUND:
                    title = r.getString(R.string.general_address_unknown);
                    break;
                default:
                    return;
            }
            // The constructor takes the subtitle before the title.
            PositionSearchResultItem item = new PositionSearchResultItem(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_ERROR, subtitle,title);
            results.add(item);

            updateList(results);
        }
    }

    protected void fillDefaultTable() {
    }

    /**
     * Items are built from each stored type and the resources, in insertion order; a type added
     * twice gives two rows.
     */
    protected void addDefaultSearchResultTypes() {
        for (Integer recentSearchResultType : this.defaultPositionSearchResultTypes) {
           PositionSearchResultItem recentSearchResult = new PositionSearchResultItem(recentSearchResultType,r);
            this.results.add(recentSearchResult);
        }
    }

    /**
     * Rebuilds results and rows from scratch: default types first when no query is set, then the
     * given items. idx counts every result, even those without a row, so a row's ID stays equal to
     * its results index. For example [A with null title, B] gives one row, B, with ID 1, and
     * results.get(1) is B.
     */
    public void updateList(Collection<PositionSearchResultItem> results) {
        // title == null means: do not add this item.
        items.clear();
        this.results.clear();
        if (this.query == null || this.query.trim().isEmpty()) { // no query --> add the default. Then add all other results at the end
            addDefaultSearchResultTypes();
        }
        for (PositionSearchResultItem searchResultItem : results) {
            this.results.add(searchResultItem);
        }
        int idx = 0;
        for (PositionSearchResultItem searchResultItem : this.results) {
            TableRow convertedRow = makeRowWithPositionSearchResult(searchResultItem, idx);
            if (convertedRow != null) {
                items.add(convertedRow);
            }
            idx++;
        }
        // The adapter reads items, so it is told to redraw only after the rows are complete.
        adapter.notifyDataSetChanged();
    }

    private TableRow makeRowWithPositionSearchResult(PositionSearchResultItem positionSearchResultRow, int idx) {
        if (positionSearchResultRow.getTitle() == null) { // title == null -> means: do not append this row
            return null;
        }
        // An empty subtitle counts as none and picks the title-only row layout.
        boolean hasSubtitle = positionSearchResultRow.getSubtitle() != null && positionSearchResultRow.getSubtitle().length() != 0;
        // type 0 rows carry a waypoint and get an about button
        if (positionSearchResultRow.getType() == PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_WAYPOINT) {
            if (hasSubtitle) {
                // Waypoint rows pass this tab and idx, so the about button reports idx back to
                // didClickOnAboutButtonWithID.
                return new TitleSubTitleAboutRow(positionSearchResultRow.getTitle(),positionSearchResultRow.getSubtitle(),this,idx);
            }
            return new TitleAboutRow(positionSearchResultRow.getTitle(),this,idx);
        }
        if (hasSubtitle) {
            return new TitleSubTitleRow(positionSearchResultRow.getTitle(),positionSearchResultRow.getSubtitle(),idx);
        }
        return new TitleRow(positionSearchResultRow.getTitle(),idx);
    }

    @Override
    public void updateMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the options menu from XML
        menuInflater.inflate(R.menu.position_search_activity, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // searchView is first assigned here; onSaveInstanceState and close() check it for null
        // because they can run before this.
        searchView = (SearchView) menu.findItem(R.id.position_search_action_search).getActionView();
        searchView.setOnCloseListener(this);

        // Assumes current activity is the searchable activity
        if (searchManager != null && parentActivity != null) {
            // Searchable configuration is only applied when a parent activity is known.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(parentActivity.getComponentName()));
        }
        // These three calls keep the search field expanded and ready for input instead of showing
        // only an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        // The keyboard's action button becomes a search button that triggers onQueryTextSubmit,
        // and the full-screen extract editor is kept off.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchView.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT |
                        android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        );
        // Lets the search field fill the whole width of the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(r.getString(R.string.positionSearch_placeholder));
        searchView.setOnQueryTextListener(this);
        // The query listener is registered on the previous line, so setting the initial query
        // reaches onQueryTextChange and starts a parse at once; false keeps it from being
        // submitted.
        searchView.setQuery(this.initialQuery,false);
    }



    protected void processAllResults() {
        processResults(this.results);
    }

    protected void processSelectedResults() {
        ArrayList<PositionSearchResultItem> selectedResults = new ArrayList<>();
        // An index that no longer exists in results throws and is skipped by the empty catch, so
        // only valid selections are processed.
        for (int selectedIndex : this.selectedItems) {
            try {
                selectedResults.add(this.results.get(selectedIndex));
            } catch (Exception e) {

            }
        }
        processResults(selectedResults);
    }

    /**
     * Only waypoint-type items are handled; the others are skipped. The waypoints are loaded
     * together, and the activity finishes even when none were found.
     */
    protected void processResults(ArrayList<PositionSearchResultItem> results) {
        FList<Waypoint> waypoints = new FList<>();

        for (PositionSearchResultItem recentSearchResult : results) {
            if (recentSearchResult.getType() == PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_WAYPOINT) {
                Waypoint waypoint = recentSearchResult.getWaypoint();
                if (this.saveAsWaypoint) {
                    saveWaypoint(waypoint);
                } else {
                    markAsSearchWaypoint(waypoint);
                }
                waypoints.add(waypoint);
            }
        }
        if (waypoints.size() >= 1) {
            loadWaypoints(waypoints);
        }
        if (parentActivity != null) {
            parentActivity.finish();
        }
    }

    protected void procesResult(PositionSearchResultItem result) {
        // A non-waypoint result, such as an error or default row, loads nothing but still finishes
        // the activity.
        if (result.getType() == PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_WAYPOINT) {
            Waypoint waypoint = result.getWaypoint();
            if (this.saveAsWaypoint) {
                saveWaypoint(waypoint);
            } else {
                markAsSearchWaypoint(waypoint);
            }
            loadWaypoint(waypoint);
        }
        if (parentActivity != null) {
            parentActivity.finish();
        }
    }

    // Unsaved results are SEARCH waypoints with their own LID, as in the coordinate tab, so each
    // gets its own marker and "unload all" removes them.
    private void markAsSearchWaypoint(Waypoint waypoint) {
        waypoint.waypointType = WaypointType.SEARCH;
        // Each call draws a fresh random LID, so repeated searches for the same place give
        // separate markers.
        waypoint.setLID(new java.util.Random().nextInt());
    }

    @Override
    public void didClickOnAboutButtonWithID(long ID) {
        if (parentActivity == null) {
            return;
        }
        try {
            // The ID is the idx given to the row in updateList, which is the index into results.
            int resultListItemIndex = (int) ID;
            PositionSearchResultItem tableItem = this.results.get(resultListItemIndex);
            Waypoint waypoint = tableItem.getWaypoint();
            // A result without a waypoint opens no details screen.
            if (waypoint == null) {
                return;
            }
            TL.v(this, "WAYPOINT: " + waypoint.getTitle());

            WaypointDetailsActivity.start(parentActivity, waypoint);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        // An empty string is still stored; only a null query is skipped.
        if (this.query != null) {
            app.getPreferences().setPositionSearchQuery(this.query);
        }
    }


    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // An id of -1 only refreshes the selected count in the title.
        if (id == -1) { // update title
            mode.setTitle(Integer.toString(this.selectedItems.size()));
            return;
        }
        try {
            // position indexes the visible rows and is used for colouring; id is the results index
            // and is what gets stored in selectedItems.
            int selectedPosition = (int) id;
            if (checked) {
                setBackgroundColorOfRowAtPosition(position, SELECTED_COLOR);
                this.selectedItems.add(selectedPosition);
            } else {
                setBackgroundColorOfRowAtPosition(position,DEFAULT_COLOR);
                // Integer.valueOf makes remove act on the value instead of treating it as a list
                // index.
                this.selectedItems.remove(Integer.valueOf(selectedPosition));
            }
        } catch (Exception e) {

        } finally {
            // Runs in finally so the title matches the selection count even when colouring throws.
            mode.setTitle(Integer.toString(this.selectedItems.size()));
        }
    }



    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the map action is handled; it processes the selected results and finishes the
        // activity.
        if (item.getItemId() == R.id.address_action_map) {
            processSelectedResults();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.address_tab_activity, menu);
        TL.v(this, "ON CREATE ACTION MODE");
        // setStatusBarColor exists from Lollipop on; the colour is restored to primary_dark in
        // onDestroyActionMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && parentActivity != null) {
            Window window = parentActivity.getWindow();
            int color = ContextCompat.getColor(context, R.color.actionModeStatusBarColor);
            window.setStatusBarColor(color);
        }
        this.currentActionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        TL.v(this, "ON DESTROY ACTION MODE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && parentActivity != null) {
            Window window = parentActivity.getWindow();
            int primaryDark = ContextCompat.getColor(context, R.color.primary_dark);
            window.setStatusBarColor(primaryDark);
        }
        // Ending the action mode drops all checks, stored indices and row colours, so a new action
        // mode starts empty.
        clearSelection();
        this.currentActionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        TL.v(this, "ON PREPARE ACTION MODE");
        // Row IDs are result indices, so the stored selection can be matched directly against the
        // rows to reapply the selected colour.
        for (TableRow row : this.items) {
            int selectedItem = (int) row.getID();
            if (this.selectedItems.contains(selectedItem)) {
                row.setBackgroundColor(SELECTED_COLOR);
            }
        }
        return true;
    }

    private void clearSelection() {
        this.listView.clearChoices();
        this.selectedItems.clear();
        updateBackgroundColorOfAllRows();
        if (this.currentActionMode != null) {
            // The title shows the selection count, which is now zero.
            this.currentActionMode.setTitle("0");
        }
    }

    private void updateBackgroundColorOfAllRows() {
        for (TableRow row : this.items) {
            row.setBackgroundColor(DEFAULT_COLOR);
        }
    }

    protected void setBackgroundColorOfRowAtPosition(int position, int color) {
        // position indexes items, the visible rows, not results.
        this.items.get(position).setBackgroundColor(color);
    }

    @Override
    protected void onListItemClick(int selectedListItemNumber,long id) {

        try {
            // id is the results index of the tapped row; an index that no longer exists is caught
            // and ignored.
            int resultListItemIndex = (int) id;
            PositionSearchResultItem selectedRow = this.results.get(resultListItemIndex);
            procesResult(selectedRow);
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(final int itemID) {
        if (itemID == R.id.position_search_action_select) {
            // In multiple-modal choice mode, checking the first row starts the action mode with
            // one item selected.
            this.listView.setItemChecked(0, true); // if no items are selected, show the context toolbar
            return true;
        } else if (itemID == R.id.position_search_action_unload_all) {
            // Removes every SEARCH waypoint, which includes all the unsaved results loaded through
            // markAsSearchWaypoint.
            app.getMapViewManager().getWaypointManager().removeWaypoints(WaypointType.SEARCH);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // The listener is cleared before destroying the parser, so callbacks that are still
        // pending do not reach this tab.
        this.addressCoordinateParser.setListener(null);
        this.addressCoordinateParser.destroy();
    }

}
