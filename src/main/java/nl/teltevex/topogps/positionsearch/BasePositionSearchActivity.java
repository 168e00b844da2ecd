/*
 * Base activity for position search screens that shows one or more subclass-supplied tabs. It
 * hosts the active tab's view in a container, with a row of tab buttons when there are several
 * tabs. onCreate builds the tabs, picks a layout from their count, wires each tab to this
 * activity, then opens the tab remembered in preferences. Lifecycle, menu, activity-result and
 * permission callbacks are forwarded to the tabs. The active tab index is saved to preferences on
 * pause under the subclass's key, which may be null to disable persistence.
 */
package nl.teltevex.topogps.positionsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchCoordinateTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTab;
import nl.teltevex.topogps.positionsearch.tab.PositionSearchTabListener;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class BasePositionSearchActivity extends AppCompatActivity implements PositionSearchTabListener {

    //--- Fields ---
    private DisplayProperties displayProperties;
    /**
     * Tab IDs are indices into this list; activeTabID and the stored preference refer to these
     * positions.
     */
    private final FList<PositionSearchTab> positionSearchTabs = new FList<>();
    private PositionSearchTab activeTab;
    private int activeTabID;

    //--- Activity life cycle methods ---
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        TopoGPSApp app = TopoGPSApp.getInstance(this);
        displayProperties = new DisplayProperties(this);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // request orientation
        setRequestedOrientation(app.getPreferences().getDisplayOrientation());

        // create tabs
        positionSearchTabs.clear();
        // Tabs are created before setContentView because getLayoutResourceID chooses the layout
        // from how many tabs exist.
        positionSearchTabs.addAll(createTabs(savedInstanceState, displayProperties, app));

        // set layout and toolbar
        int layoutID = getLayoutResourceID();
        setContentView(layoutID);

        // initialize tabs
        for(PositionSearchTab tab : this.positionSearchTabs){
            tab.setParentActivity(this);
            tab.setListener(this);
        }

        // set active tab
        setActiveTab(getInitialActiveTab());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Every tab writes into the same bundle, which subclasses pass back to the tab
        // constructors in createTabs after recreation, so the tabs' keys must not collide.
        for (int i = 0; i < positionSearchTabs.size(); i++) {
            PositionSearchTab tab = positionSearchTabs.get(i);
            tab.onSaveInstanceState(outState);
        }
    }

    protected abstract  FList<PositionSearchTab> createTabs(Bundle savedInstanceState, DisplayProperties dp, TopoGPSApp topoGPSApp);

    @Override
    public void hideTabToolbar() {
        LinearLayout toolbar = findViewById(R.id.position_search_toolbar);
        if(toolbar == null){
            return;
        }
        // Zero-size layout params plus INVISIBLE make the toolbar take no space; INVISIBLE alone
        // would keep its area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        toolbar.setLayoutParams(params);
        toolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTabToolbar() {
        LinearLayout toolbar = findViewById(R.id.position_search_toolbar);
        if(toolbar == null){
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.setLayoutParams(params);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        for(PositionSearchTab tab : this.positionSearchTabs){
            tab.destroy();
            tab.setParentActivity(null);
            tab.setListener(null);
        }
    }

    protected abstract String getPreferencesTabKey();
    /**
     * Reads the saved index under the subclass key, or returns 0 when the key is null; an
     * out-of-range stored value is clamped later by setActiveTab.
     */
    public int getInitialActiveTab(){
        String tabKey = getPreferencesTabKey();
        if(tabKey != null){
            TopoGPSApp app = TopoGPSApp.getInstance(this);
            return app.getPreferences().getInt(tabKey);
        } else {
            return 0;
        }
    }

    private int getLayoutResourceID(){
        if(positionSearchTabs.size() > 1){
            return R.layout.position_search;
        } else {
            return R.layout.position_search_no_tabs;
        }

    }

    private LinearLayout getContainerView(){
        return findViewById(R.id.position_search_container);
    }

    //--- Lifecycle methods ---
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // save current opened tab to preferences
        saveCurrentOpenedTab();

        // onPause each tabID
        for(int i = 0; i < positionSearchTabs.size(); i++){
            PositionSearchTab tab = positionSearchTabs.get(i);
            tab.onPause();
        }
    }

    /**
     * Save current opened tabID to Preferences
     */
    private void saveCurrentOpenedTab(){
        String tabKey = getPreferencesTabKey();
        if(tabKey != null){
            TopoGPSApp app = TopoGPSApp.getInstance(this);
            app.getPreferences().setInt(tabKey, activeTabID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activeTab stays null only if setActiveTab returned early, as with an empty tab list.
        if(activeTab != null) {
            activeTab.onResume();
        }
    }

    //--- Toolbar methods ---
    private void setTabbarButtons(int activeTabID){

        LinearLayout toolbar = findViewById(R.id.position_search_toolbar);
        if(toolbar == null){
            return;
        }
        toolbar.removeAllViews();

        if (positionSearchTabs.size() > 1) {
            for (int i = 0; i < positionSearchTabs.size(); i++) {
                PositionSearchTab tab = positionSearchTabs.get(i);
                addToolbarButtonWithTitleAndID(tab.getTabTitle(), i, i == activeTabID);
            }
        }
    }

    private void setActiveTab(int tabID){
        // last resort: ID <  size
        if(tabID >= positionSearchTabs.size()){
            tabID = positionSearchTabs.size() - 1;
        }
        // still problem: ID < 0 ==> skip
        if(tabID < 0){
            return;
        }

        // Buttons are refreshed before the same-tab check, so reselecting the current tab still
        // redraws the row without reopening the tab.
        setTabbarButtons(tabID);

        PositionSearchTab tab = positionSearchTabs.get(tabID);
        if(tab == this.activeTab){
            return;
        }

        if(this.activeTab != null){
            this.activeTab.close();
        }

        // The old tab is closed and its views removed before the new tab opens into the emptied
        // container.
        LinearLayout containerView = getContainerView();
        containerView.removeAllViews();

        this.activeTab = tab;
        this.activeTabID = tabID;

        tab.open(containerView);

        // Invalidating makes the system call onPrepareOptionsMenu, which asks the newly active tab
        // to rebuild the menu.
        invalidateOptionsMenu();

        tab.didOpen();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(tab.getActionBarTitle());
        }

        if(tab instanceof PositionSearchCoordinateTab){
            PositionSearchCoordinateTab coordinateTab = (PositionSearchCoordinateTab) tab;
            // The coordinate tab's activateFirstResponder runs 1000 ms after the tab opens, on
            // this thread's Looper.
            Handler handler = new Handler();
            handler.postDelayed(coordinateTab::activateFirstResponder, 1000);
        }

        updateBackgroundColorOfToolBarButtons();
    }

    //--- Options Menu methods ---
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // get clicked menu id
        int itemId = item.getItemId();
        // is the back-button pressed?
        if(itemId == android.R.id.home){
            // Same as back button pressed
            onBackPressed();
            return true;
        }

        // delegate
        if(activeTab != null && activeTab.onOptionsItemSelected(itemId)){
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both onCreateOptionsMenu and onPrepareOptionsMenu delegate to the active tab's updateMenu,
     * so a tab must cope with being called again on a menu it has already filled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        TL.v(this, "ON CREATE OPTIONS MENU");
        MenuInflater menuInflater = getMenuInflater();
        if(activeTab != null) {
            activeTab.updateMenu(menu, menuInflater);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
        TL.v(this, "ON PREPARE OPTIONS MENU");
        MenuInflater menuInflater = getMenuInflater();
        if(activeTab != null) {
            activeTab.updateMenu(menu, menuInflater);
        }
        return true;
    }

    private void updateBackgroundColorOfToolBarButtons(){
    }

    /**
     * Each button's weight is its title length plus 10, so "Address" (7) and "Coordinate" (10)
     * share the row about 17 to 20. Margins are 5 points converted to pixels. Clicking a button
     * calls setActiveTab with that button's list index.
     */
    public void addToolbarButtonWithTitleAndID(String title, int index, boolean isActive){

        LinearLayout toolbar = findViewById(R.id.position_search_toolbar);

        final int layoutID;
        if(isActive) {
            layoutID = R.layout.position_search_toolbar_button_active;
        } else {
            layoutID = R.layout.position_search_toolbar_button_inactive;
        }

        MaterialButton button = (MaterialButton) getLayoutInflater().inflate(layoutID, null);
        if(button == null){
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = title.length() + 10;
        // set margins from points to pixels
        if(displayProperties != null) {
            int marginPX = displayProperties.pointsToPixels(5.0f);
            params.topMargin = marginPX;
            params.bottomMargin = marginPX;
            params.leftMargin = marginPX;
            params.rightMargin = marginPX;
        }

        // set text and click listener
        button.setText(title);
        button.setOnClickListener((View view) -> setActiveTab(index));
        toolbar.addView(button, params);
    }

    //--- Activity result handling ---
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Results go to every tab, not only the active one, so each tab has to check the request
        // code itself.
        for(PositionSearchTab tab : this.positionSearchTabs){
            tab.onActivityResult(requestCode, resultCode, resultData);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for(PositionSearchTab tab : this.positionSearchTabs){
            tab.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
