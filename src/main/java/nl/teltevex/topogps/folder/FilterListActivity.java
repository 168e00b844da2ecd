/*
 * Base screen for a searchable, filterable, sortable list. onCreate wires a filter toggle button,
 * a sort button that opens SortMethodPickerActivity, an optional bottom bar and a floating button.
 * The search view is wired from the options menu. The shared state is filterState, filterSortType
 * and the search text, and subclasses read these when they rebuild their rows in refreshAllRows.
 * That method is called on start, on every query change, on each filter toggle and after a sort
 * type is picked. A breadcrumb bar of TextViews can be filled from a folder path, and clicks on it
 * come back through didClickFilterNavigationBarButtonWithTag.
 */
package nl.teltevex.topogps.folder;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.table.old.OnAboutClickListener;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class FilterListActivity<F extends Filter> extends TableRowActivity implements
        OnAboutClickListener,
        SearchView.OnQueryTextListener, AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * onActivityResult matches this request code to recognise the sort picker's reply.
     */
    protected final static int SORT_METHOD_PICKER_REQUEST_ID = 932;

    protected SearchView searchView;
    private MaterialButton enabledFilterButton;
    private MaterialButton disabledFilterButton;
    private MaterialButton sortMethodButton;
    /**
     * Metric is used only until onCreate replaces it with the subclass's getSystemOfMeasurement.
     */
    private SystemOfMeasurementFormatter systemOfMeasurementFormatter = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);
    private FilterState filterState = FilterState.DISABLED;
    private FilterSortType filterSortType = FilterSortType.ORDER;

    protected LinearLayout filterNavigationBar;
    protected ProgressBar progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ListView listView = this.getListView();
        // Without a list view, all the remaining setup is skipped, so the buttons and bars stay
        // unwired.
        if (listView == null) return;
        listView.setOnScrollListener(this);

        systemOfMeasurementFormatter = Formatter.createSystemOfMeasureFormatter(getSystemOfMeasurement());

        progressBar = findViewById(R.id.folder_item_list_progress_bar);
        // Progress values are on a 0 to 10000 scale, and the bar stays hidden until a subclass
        // shows it.
        progressBar.setMax(10000);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = getLayoutInflater();

        // Both filter buttons are kept as fields, but showActiveFilterButton places only one of
        // them in the container, chosen by filterState.
        enabledFilterButton = (MaterialButton) inflater.inflate(R.layout.filter_button_enabled,this.filterNavigationBar);
        disabledFilterButton = (MaterialButton) inflater.inflate(R.layout.filter_button_disabled,this.filterNavigationBar);
        // Button / text view setup
        sortMethodButton = findViewById(R.id.folder_item_list_sort_button);
        // The picker receives the current and allowed sort types, and its choice comes back
        // through onActivityResult.
        sortMethodButton.setOnClickListener(view -> {SortMethodPickerActivity.startFromActivity(
                FilterListActivity.this,
                getCurrentFilterSortType(),
                getAllowedSortTypes(),
                SORT_METHOD_PICKER_REQUEST_ID);});


        if (enabledFilterButton != null) {
            enabledFilterButton.setOnClickListener(this);
        }
        if (disabledFilterButton != null) {
            disabledFilterButton.setOnClickListener(this);
        }

        // The first allowed type is applied first, so it remains in place when getInitialSortType
        // is not in the allowed list, because setCurrentFilterSortType ignores disallowed types.
        FilterSortType firstSortType = getAllowedSortTypes().getFirst();
        if (firstSortType != null) {
            setCurrentFilterSortType(firstSortType);
        }

        this.setCurrentFilterSortType(getInitialSortType());
        this.filterState = getInitialFilterState();
        showActiveFilterButton();
        filterNavigationBar = findViewById(R.id.folder_item_list_navigation_bar);


        BottomAppBar bottomAppBar = getBottomAppBar();
        if (bottomAppBar != null) {
            // A bottom menu is installed only when a subclass returns a nonzero ID. Its items go
            // through didPressMenuItem, the same handler as the top options menu.
            if (getBottomMenuResourceID() != 0) {
                bottomAppBar.replaceMenu(getBottomMenuResourceID());
                bottomAppBar.setOnMenuItemClickListener(this::didPressMenuItem);
            }
        }

        View fab = getFloatingActionButton();
        if (fab != null) {
            fab.setOnClickListener(this::didPressFloatingActionButton);
        }
    }
    /**
     * Types outside getAllowedSortTypes are silently ignored. The button label is updated only
     * once the button has been found in onCreate.
     */
    public void setCurrentFilterSortType(FilterSortType filterSortType) {
        if (getAllowedSortTypes().contains(filterSortType)) {
            this.filterSortType = filterSortType;
            if (sortMethodButton != null) {
                sortMethodButton.setText(filterSortType.getDescription(getResources()));
            }
        }
    }
    public FilterSortType getCurrentFilterSortType() {
        return filterSortType;
    }
    private void showActiveFilterButton() {
        ViewGroup buttonContainer = findViewById(R.id.folder_item_list_filter_button_container);
        // Clearing first keeps exactly one filter button in the container after each state change.
        buttonContainer.removeAllViews();
        switch (this.filterState) {
            case ENABLED:
                buttonContainer.addView(enabledFilterButton);
                break;
            case DISABLED:
                buttonContainer.addView(disabledFilterButton);
                break;
        }
    }

    public FilterState getFilterState() {
        return filterState;
    }
    public SystemOfMeasurementFormatter getSystemOfMeasurementFormatter() {
        return systemOfMeasurementFormatter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must be inflated before setupSearchView can find the search item. Subclasses
        // then adjust the items in updateMenuItems.
        getMenuInflater().inflate(getMenuResourceID(), menu);
        setupSearchView(menu);
        updateMenuItems(menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (didPressMenuItem(item)) return true;
        return super.onOptionsItemSelected(item);
    }
    protected boolean didPressMenuItem(MenuItem menuItem) {
        TL.v(this,"DID PRESS MENU ITEM: " + menuItem.getItemId());
        // The toolbar's home (up) item behaves like the back button.
        if (menuItem.getItemId()==android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return false;
    }
    protected BottomAppBar getBottomAppBar() {
        return findViewById(R.id.filter_list_bottom_bar);
    }
    public View getFloatingActionButton() {
        return findViewById(R.id.filter_list_fab);
    }
    protected void hideBottomAppBar() {
        BottomAppBar bab = getBottomAppBar();
        if (bab == null) return;
        bab.setVisibility(View.INVISIBLE);
    }

    protected void hideFloatingActionButton() {
        View fab = getFloatingActionButton();
        if (fab == null) return;
        fab.setVisibility(View.INVISIBLE);
    }
    protected void showBottomAppBar() {
        BottomAppBar bab = getBottomAppBar();
        if (bab == null) return;
        bab.setVisibility(View.VISIBLE);
    }
    protected void showFloatingActionButton() {
        View fab = getFloatingActionButton();
        if (fab == null) return;
        fab.setVisibility(View.VISIBLE);
    }
    /**
     * If the search item is missing or its action view is not a SearchView, searchView stays null
     * and getSearchQuery returns null.
     */
    protected void setupSearchView(final Menu menu) {
        final MenuItem searchItem = menu.findItem(getSearchViewMenuResourceID());
        if (searchItem == null) return;
        final View actionView = searchItem.getActionView();
        if (!(actionView instanceof SearchView)) return;
        searchView = (SearchView)actionView;
        setupSearchView(searchView, searchItem);
    }
    private void setupSearchView(final SearchView searchView, final MenuItem searchItem) {
        // Closing the search collapses the item, and the collapse handler below clears the query
        // and focus so the list is no longer narrowed.
        searchView.setOnCloseListener(() -> {
            searchItem.collapseActionView();
            return true;
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setIconified(false);
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setQuery("", true);
                searchView.clearFocus();
                return true;
            }
        });
        searchView.setQueryHint(getResources().getString(R.string.folderItem_searchPlaceholder));
        // Without this, the expanded search field is limited to the SearchView's default maximum
        // width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_SEARCH);
        searchView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        String initialQuery = getInitialSearchQuery();
        // The query listener is attached only at the end of this method, so setting the initial
        // query does not trigger onQueryTextChange. The rows are therefore refreshed explicitly
        // here. The query is set both before and after expanding the item.
        if (initialQuery!=null && initialQuery.length()>0) {
            searchView.setQuery(initialQuery, false);
            searchItem.expandActionView();
            searchView.setQuery(initialQuery, false);
            refreshAllRows();
        }
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows are rebuilt each time the activity becomes visible, so they reflect changes made
        // while it was stopped.
        refreshAllRows();
    }

    @Override
    public boolean onQueryTextChange(String query){
        refreshAllRows();
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query){
        // Filtering already happened as the text changed, so submit only takes focus off the
        // search field.
        searchView.clearFocus();
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state takes focus off the search field.
        TL.v(this,"ON SCROLL STATE CHANGED");
        if (searchView!=null) {
            searchView.clearFocus();
        }
    }

    /**
     * The order matters: the swapped button shows first, the rows are rebuilt with the new state,
     * and then the subclass hook is told.
     */
    private void toggleFilterState() {
        if (filterState == FilterState.ENABLED) {
            filterState = FilterState.DISABLED;
        } else {
            filterState = FilterState.ENABLED;
        }
        showActiveFilterButton();
        refreshAllRows();
        didUpdateFilterState(filterState);
    }

    @Override
    public void onClick(View v) {
        // Null views are ignored. The filter buttons are compared by identity, and any other
        // TextView with an Integer tag is a breadcrumb button.
        if (v == null) {

        } else if (v == enabledFilterButton || v == disabledFilterButton) {
            TL.v(this,"ON CLICK FILTER BUTTON");
            toggleFilterState();
        } else if (v instanceof TextView) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                this.didClickFilterNavigationBarButtonWithTag((int)tag);
            }
        }
    }

    protected void clearFilterNavigationBar() {
        filterNavigationBar.removeAllViews();
    }
    /**
     * For the tree [Root, A, B], the bar shows clickable "Root", ">", clickable "A", ">", then
     * plain "B". Clickable entries are tagged with the item's LID, and an empty list leaves the
     * bar empty.
     */
    protected void setFilterNavigationBarWithFolderItemTree(ArrayList<FolderItem> folderItemTree, int buttonFontColorResourceID) {
        clearFilterNavigationBar();
        final int navColor = ResourcesTools.getColor(getResources(), R.color.table_navigation_text);
        for (int index=0; index<folderItemTree.size(); index++){
            FolderItem item = folderItemTree.get(index);
            // Omit last folder item
            if (index != folderItemTree.size()-1) {
                String title = item.getTitle();
                addTextViewButtonToFilterNavigationBar(title, item.getLID(), buttonFontColorResourceID);
                addTextToFilterNavigationBar(">", navColor);
            } else {
                addTextToFilterNavigationBar(item.getTitle(), navColor);
            }
        }
    }
    protected void addTextToFilterNavigationBar(String text, int color){
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Each entry gets a right margin of 3 points, converted to pixels, to separate it from the
        // next one.
        params.setMargins(0, 0, displayProperties.pointsToPixels(3), 0);
        tv.setLayoutParams(params);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        tv.setTextColor(color);
        tv.setText(text);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        filterNavigationBar.addView(tv);
    }
    protected void addTextViewButtonToFilterNavigationBar(String text, int tag, int colorResourceID) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0, displayProperties.pointsToPixels(3), 0);
        tv.setLayoutParams(params);
        tv.setText(text.trim());
        // The tag plus `this` as the click listener route taps to onClick and then to
        // didClickFilterNavigationBarButtonWithTag.
        tv.setTag(tag);
        tv.setOnClickListener(this);
        tv.setTextColor(ResourcesTools.getColor(getResources(), colorResourceID));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        filterNavigationBar.addView(tv);
    }
    /**
     * Replaces the bar with a single non-clickable line that fills the bar.
     */
    protected void setFilterNavigationBarWithText(String text){
        int navColor = ResourcesTools.getColor(getResources(), R.color.table_navigation_text);
        clearFilterNavigationBar();
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(params);
        tv.setMaxLines(1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        tv.setTextColor(navColor);
        filterNavigationBar.addView(tv);
        tv.setText(text);
    }
    protected void setFilterNavigationBarWithFilterDescription(String filterDescription, int navColorResourceID) {
        clearFilterNavigationBar();
        // The description is clickable, and a tap reports tag 0 to
        // didClickFilterNavigationBarButtonWithTag.
        addTextViewButtonToFilterNavigationBar(filterDescription,0,navColorResourceID);
    }
    /**
     * No search view, a null query and an empty query all yield null, so an empty field means "no
     * search".
     */
    protected String getSearchQuery() {
        if (searchView == null) return null;
        CharSequence q = searchView.getQuery();
        if (q == null) return null;
        if (q.length() == 0) return null;
        return q.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extra yields -1, and an unknown raw value yields null, which is ignored. A
        // recognised type that is not allowed still triggers a refresh but leaves the sort type
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SORT_METHOD_PICKER_REQUEST_ID) {
                if (data != null) {
                    FilterSortType filterSortType = FilterSortType.createWithRawValue(data.getIntExtra("sortTypeRaw",-1));
                    if (filterSortType!=null) {
                        setCurrentFilterSortType(filterSortType);
                        refreshAllRows();
                    }
                }
            }
        }
    }

    protected int getSearchViewMenuResourceID() {
        return R.id.folder_item_list_action_search;
    }

    @Override
    public void didClickOnAboutButtonWithID(long rowDataLID) {}

    /**
     * Hook called after a toggle, once the rows have been refreshed. It does nothing by default.
     */
    protected void didUpdateFilterState(FilterState filterState) {
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.folderitemlist;
    }
    @Override
    protected int getListID() {
        return R.id.filter_list_list;
    }


    /**
     * Rebuild the list from the current search query, filter state and sort type.
     */
    protected abstract void refreshAllRows();
    protected abstract String getInitialSearchQuery();
    protected abstract int getMenuResourceID();
    protected abstract void updateMenuItems(Menu menu);
    /**
     * Zero means there is no bottom menu, and onCreate then leaves the bottom bar's menu
     * untouched.
     */
    protected int getBottomMenuResourceID() {
        return 0;
    }
    protected void didPressFloatingActionButton(View view) {

    }
    /**
     * Receives the Integer tag of a clicked breadcrumb button, which is the item LID or 0 for a
     * filter description.
     */
    protected void didClickFilterNavigationBarButtonWithTag(int templateTag) {

    }

    protected abstract FilterSortType getInitialSortType();
    protected abstract FilterState getInitialFilterState();
    protected abstract FormatSystemOfMeasurement getSystemOfMeasurement();
    /**
     * onCreate takes the first element as the default sort type, and setCurrentFilterSortType
     * rejects any type not contained here.
     */
    protected abstract FList<FilterSortType> getAllowedSortTypes();
    protected void setFilterButtonColor(int colorInt) {

    }
    protected abstract F getCurrentFilter();
}
