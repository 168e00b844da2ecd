/*
 * Shows a two-level picker for map layers: a root list with a grid folder and the app layer
 * collections the user may use, and the contents of a grid folder built by
 * GridFolderContentsMaker. The LayersFilter decides which of the two lists setItems draws, and
 * setTree rebuilds a breadcrumb bar whose tapped entries rewrite that filter. Taps in the list go
 * to LayerAdapterListener, which changes layers on the app's MapViewManager and calls back
 * openFolder or destroyActivity. The list is redrawn in onStart, after a folder or breadcrumb is
 * chosen, after unloading all layers and whenever store prices arrive, which is why price
 * listening is bound to onStart and onStop.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.folder.filter.impl.LayersFilter;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderContentsMaker;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderItem;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderItemID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerSelector;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerDescription;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.mapviewmanager.mapelement.TitledMapItem;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.purchase.inapp.products.LayerProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapter;
import nl.teltevex.topogps.table.sectionlist.SectionListImageItem;
import nl.teltevex.topogps.table.sectionlist.SectionListItem;
import nl.teltevex.topogps.table.sectionlist.TextualSectionListItem;
import nl.teltevex.topogps.tools.functional.FList;

public class LayerActivity extends AppCompatActivity implements LayerAdapterListenerListener, View.OnClickListener, StoreDetailsListener {
    /**
     * Items are keyed by LayerFolderItemID, so one list can mix grid folder entries and app layer
     * entries.
     */
    private SectionListAdapter<LayerFolderItemID> adapter;
    /**
     * Receives list taps and holds references back to this activity, which onDestroy clears.
     */
    LayerAdapterListener adapterListener;

    RecyclerView rv;
    /**
     * Holds the breadcrumb views; setFilterNavigationBarWithTree empties and refills it on every
     * setItems.
     */
    private LinearLayout filterNavigationBar;

    /**
     * Replaced in onCreate by the filter held by TopoGPSApp, so this initial instance is used only
     * until then.
     */
    private LayersFilter filter = new LayersFilter();
    private GridFolderContentsMaker gridFolderContentsMaker;
    /**
     * Folder path shown in the breadcrumb, without the leading "All" entry; entry i here belongs
     * to the breadcrumb button tagged i + 1, which onClick relies on.
     */
    private FList<TitledMapItem> navigationTree = new FList<>();

    private DisplayProperties displayProperties;

    /**
     * Stays null if TopoGPSApp has no MapViewManager; the methods below check for this and then
     * show nothing, skip selection marks or do nothing.
     */
    private MapViewManager parentMapViewManager = null;

    /**
     * Extra keys written by start and read back by getWGSPoint; the latitude keys carry DBPoint.x
     * and the longitude keys DBPoint.y.
     */
    private static final String INTENT_KEY_POS_LAT = "plat";
    private static final String INTENT_KEY_POS_LON = "plon";
    private static final String INTENT_KEY_MAP_CENTER_LAT = "clat";
    private static final String INTENT_KEY_MAP_CENTER_LON = "clon";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayProperties = new DisplayProperties(this);
        adapter = new SectionListAdapter<>(getResources(),getPackageName());
        // Enable the back button.
        setupBackButton();

        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(this);
        parentMapViewManager = topoGPSApp.getMapViewManager();
        // Must be set before onStart, which draws the list from this filter.
        filter = topoGPSApp.getLayersFilter();

        // Create a layout.
        setContentView(R.layout.filter_section_list);

        // Find the navigation bar and section list view.
        filterNavigationBar =  findViewById(R.id.filter_section_list_navigation_bar);
        rv = findViewById(R.id.filter_section_list_recycler_view);

        // A fixed size lets RecyclerView skip measuring the view itself again when the adapter
        // content changes.
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                rv.getContext(),
                layoutManager.getOrientation());
        rv.addItemDecoration(dividerItemDecoration);

        rv.setLayoutManager(layoutManager);

        gridFolderContentsMaker = new GridFolderContentsMaker(getResources());

        // Wiring runs adapter to adapterListener to this activity; setParentActivity also lets the
        // listener start LayerDetailsActivity from here.
        adapterListener = new LayerAdapterListener(parentMapViewManager);

        adapter.setListener(adapterListener);
        adapterListener.setListener(this);
        adapterListener.setParentActivity(this);

        rv.setAdapter(adapter);
    }

    /**
     * Returns the grid layer currently on the map, or null without a MapViewManager;
     * sectionListItem compares against it to mark the active grid.
     */
    private GridID getCurrentGridID() {
        if (parentMapViewManager == null) {
            return null;
        }
        return parentMapViewManager.getBaseLayerManager().getMapView().getGridLayerGridID();
    }

    /**
     * A non-null grid folder ID in the filter shows that folder's contents, otherwise the root
     * list; the breadcrumb is rebuilt in both cases.
     */
    private void setItems(LayersFilter filter) {
        GridFolderID gridFolderID = filter.getGridFolderID();
        if (gridFolderID != null) {
            // View the contents of a folder
            setGridFolderItems(gridFolderID);
        } else {
            // View sections
            setBaseFolderItems();
        }
        setTree(filter);
    }

    /**
     * navigationTree is cleared first so no stale path entry survives a switch; at the root it
     * stays empty and the bar shows only "All". Example: a folder tree of A then B yields the
     * titles All, A, B.
     */
    private void setTree(LayersFilter filter) {
        navigationTree.clear();
        GridFolderID gridFolderID = filter.getGridFolderID();
        if (gridFolderID != null) {
            FList<GridFolderItem> folderGroups = gridFolderContentsMaker.getFolderTree(gridFolderID);
            FList<TitledMapItem> items = folderGroups.compactMap(
                    (GridFolderItem item) -> {
                        // Each path entry keeps the folder's raw ID and the GRID_LAYER type so
                        // onClick can put both straight back into the filter.
                        return new TitledMapItem(item.getId().getFolderID().getRawValue(), MapElementType.GRID_LAYER, item.getTitle());
                    }
            );
            navigationTree.addAll(items);
        }
        FList<String> titleTree = navigationTree.compactMap(TitledMapItem::getTitle);
        String allTitle = getResources().getString(R.string.layers_All);
        // "All" sits at index 0, which is why breadcrumb tags are one ahead of navigationTree
        // indexes.
        titleTree.add(0, allTitle);
        setFilterNavigationBarWithTree(titleTree);
    }

    // Let the user pick from the top level folders: the base layer ("grid"), and the app layer collections.
    private void setBaseFolderItems() {

        FList<SectionListItem<LayerFolderItemID>> sectionListItems = new FList<>();

        // Base layer: grid layers.
        String folderGridTitle = getResources().getString(R.string.layers_Grid);
        int folderImageID = R.drawable.vic_folder_open_24dp;
        SectionListImageItem sectionListImageItem = new SectionListImageItem(folderImageID, true, false);
        SectionListItem<LayerFolderItemID> baseLayerSectionListItem =
                TextualSectionListItem.createIconTitle
                        (
                                folderGridTitle,
                                LayerFolderItemID.createWithGridFolderItemID(GridFolderItemID.createWithFolderID(GridFolderID.BASE)),
                                sectionListImageItem
                        );
        sectionListItems.add(baseLayerSectionListItem);

        // Only these four collections are offered, in this order, after the grid folder.
        AppLayerID[] appLayerCollectionIDs = new AppLayerID[]{
                AppLayerID.BICYCLE_NODE_NETWORK,
                AppLayerID.HIKING_NODE_NETWORK,
                AppLayerID.MOUNTAINBIKE_ROUTES,
                AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES,
        };
        MapAccess mapAccess = TopoGPSApp.getInstance(this).getMapAccess();
        for (AppLayerID appLayerID : appLayerCollectionIDs) {
            AppLayerDescription appLayerDescription = AppLayerSelector.getLayer(appLayerID);
            // A collection is listed if the user owns a compatible map or has access to the layer
            // itself; otherwise it is left out of the list.
            if (hasPurchasedCompatibleMapIDs(appLayerDescription) || mapAccess.hasAccess(appLayerID)) {
                LayerFolderItemID layerFolderItemID = LayerFolderItemID.createWithAppLayerID(appLayerID);
                SectionListItem<LayerFolderItemID> sectionListItem = TextualSectionListItem.createTitleAbout(
                        appLayerDescription.getTitle(getResources()),
                        layerFolderItemID);
                // Without access to the layer the entry shows the store price as subtitle when one
                // is known, and keeps the plain title when getFormattedPrice returns null.
                if (!mapAccess.hasAccess(appLayerID)) {
                    String formattedPrice = getFormattedPrice(appLayerID);
                    if (formattedPrice != null) {
                        sectionListItem = TextualSectionListItem.createTitleSubTitleAbout(
                                appLayerDescription.getTitle(getResources()),
                                formattedPrice,
                                layerFolderItemID
                        );
                    }
                }
                // The selection mark tells whether the layer is loaded on the map; without a
                // MapViewManager no entry is marked.
                if (parentMapViewManager != null) {
                    sectionListItem.setSelected(parentMapViewManager.getAppLayerManager().isLoaded(appLayerID));
                }
                sectionListItems.add(sectionListItem);
            }
        }

        adapter.setItems(sectionListItems);
    }

    /**
     * Returns the store's formatted price for the layer's product, or null when there is no
     * product, no price, or any exception while reading store details; didUpdateStoreDetails
     * redraws once prices arrive.
     */
    private String getFormattedPrice(AppLayerID appLayerID) {
        PurchaseManager purchaseManager = TopoGPSApp.getInstance(this).getPurchaseManager();
        LayerProduct layerProduct = purchaseManager.getAppProductFinder().getLayerProduct(appLayerID);
        if (layerProduct == null) {
            return null;
        }
        try {
            StoreDetails storeDetails = purchaseManager.getStoreDetailsManager().getStoreDetails();
            Price price = storeDetails.getPrice(layerProduct);
            if (price != null) {
                return price.getFormattedPrice();
            }
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Show current grid
        setItems(filter);

        PurchaseManager purchaseManager = TopoGPSApp.getInstance(this).getPurchaseManager();
        purchaseManager.getStoreDetailsManager().addListener(this); // Get notified when the store has info on prices.
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the addListener in onStart, so price updates no longer redraw this activity
        // while it is stopped.
        PurchaseManager purchaseManager = TopoGPSApp.getInstance(this).getPurchaseManager();
        purchaseManager.getStoreDetailsManager().removeListener(this); // Stop listening for info on prices.
    }

    /**
     * True when the layer lists no compatible maps at all, or when any listed map is purchased; an
     * empty list or a missing MapViewManager gives false.
     */
    private boolean hasPurchasedCompatibleMapIDs(AppLayerDescription appLayerDescription) {
        FList<MapID> mapIDs = appLayerDescription.getCompatibleMapIDs();
        if (mapIDs == null) {
            // No requirements
            return true;
        }
        if (parentMapViewManager == null) {
            return false;
        }
        for (MapID mapID: mapIDs){
            if(parentMapViewManager.getBaseLayerManager().getMapAccess().hasPurchased(mapID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both points come from the starting intent and may be null; with no MapViewManager, or no
     * contents for the folder, the adapter keeps its previous items.
     */
    private void setGridFolderItems(GridFolderID folderID) {
        DBPoint positionPoint = getWGSPoint(getIntent(), INTENT_KEY_POS_LAT, INTENT_KEY_POS_LON);
        DBPoint wgsCenterPoint = getWGSPoint(getIntent(), INTENT_KEY_MAP_CENTER_LAT, INTENT_KEY_MAP_CENTER_LON);

        if (parentMapViewManager == null) {
            //Strange situation...
            return;
        }
        // The current base map, the app's default map and both points go to
        // GridFolderContentsMaker, which decides the folder's entries.
        FList<GridFolderItem> gridFolderContents = gridFolderContentsMaker.getItems(folderID,
                parentMapViewManager.getBaseLayerManager().getBaseLayerMapID(),
                App.getDefaultMapID(),
                positionPoint, wgsCenterPoint);
        if (gridFolderContents == null) { return;}
        FList<SectionListItem<LayerFolderItemID>> sectionListItems = gridFolderContents.compactMap(this::sectionListItem);
        adapter.setItems (sectionListItems);
    }

    /**
     * Folders get the folder icon and leaf grids a plain title; an entry is marked when its grid
     * equals the grid on the map, and the null check leaves entries without a grid unmarked.
     */
    private SectionListItem<LayerFolderItemID> sectionListItem(GridFolderItem gridFolderItem) {
        SectionListItem<LayerFolderItemID> sectionListItem;
        if (gridFolderItem.getId().refersToFolder()) {
            int folderImageID = R.drawable.vic_folder_open_24dp;
            SectionListImageItem sectionListImageItem = new SectionListImageItem(folderImageID, true, false);
             sectionListItem = TextualSectionListItem.createIconTitle
                            (gridFolderItem.getTitle(),
                                    LayerFolderItemID.createWithGridFolderItemID(gridFolderItem.getId()),
                                    sectionListImageItem);
        } else {
            sectionListItem = TextualSectionListItem.createTitle(
                    gridFolderItem.getTitle(),
                    LayerFolderItemID.createWithGridFolderItemID(gridFolderItem.getId()));
        }
        GridID gridID = gridFolderItem.getId().getGridID();
        if (gridID != null && gridID.equals(getCurrentGridID())){
            sectionListItem.setSelected(true);
        }
        return sectionListItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener's links to this activity, so later callbacks neither start
        // activities from it nor finish it.
        if (adapterListener != null){
            adapterListener.setParentActivity(null);
            adapterListener.setListener(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.layer_activity_default, menu);
        return true;
    }

    private void setupBackButton() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.layer_list_action_unload_all) {
            // Removes the grid layer and every app layer, then redraws so no entry stays marked.
            if (parentMapViewManager == null) {return true;}
            parentMapViewManager.getBaseLayerManager().getMapView().removeGridLayer();
            parentMapViewManager.getAppLayerManager().removeAll();

            setItems(filter);
            return true;
        }
        return true;
    }

    /**
     * Entry point for other activities; a null position or map center is not written, and
     * getWGSPoint then yields null for it.
     */
    public static void start(Activity srcActivity, DBPoint position, DBPoint mapCenter){
        // Prepare an intent with position and map center.

        Intent intent = new Intent(srcActivity, LayerActivity.class);
        if (position != null) {
            intent.putExtra(INTENT_KEY_POS_LAT, position.x);
            intent.putExtra(INTENT_KEY_POS_LON, position.y);
        }
        if (mapCenter != null) {
            intent.putExtra(INTENT_KEY_MAP_CENTER_LAT, mapCenter.x);
            intent.putExtra(INTENT_KEY_MAP_CENTER_LON, mapCenter.y);
        }

        // Start this activity
        srcActivity.startActivity(intent);
    }

    /**
     * Returns null for a null intent. A missing extra reads as 10000.0, and the point is returned
     * only if WGSPoint.isValid accepts it, otherwise null.
     */
    private static DBPoint getWGSPoint(Intent intent, String latKey, String lonKey) {
        if (intent == null) {
            return null;
        }
        double latitude = intent.getDoubleExtra(latKey, 10000.0);
        double longitude = intent.getDoubleExtra(lonKey, 10000.0);
        DBPoint wgsPoint = new DBPoint(latitude, longitude);
        if (WGSPoint.isValid(wgsPoint)) {
            return wgsPoint;
        } else {
            return null;
        }
    }

    /**
     * Called by LayerAdapterListener after a grid layer was toggled or an app layer was added,
     * closing the picker.
     */
    @Override
    public void destroyActivity() {
        finish();
    }

    @Override
    public void openFolder(GridFolderID selectedGridFolderID) {
        filter.mapElementType = MapElementType.GRID_LAYER;
        filter.uniqueFolderID = selectedGridFolderID.getRawValue();
        setItems(filter);
    }

    // Horizontal "list"
    protected void clearFilterNavigationBar(){
        if (filterNavigationBar!=null){
            filterNavigationBar.removeAllViews();
        }
    }

    /**
     * Every title but the last becomes a tappable button followed by ">", and the last is plain
     * text for the current place. Example: All, A, B gives buttons All (tag 0) and A (tag 1), then
     * B as text; at the root the single title All is plain text.
     */
    protected void setFilterNavigationBarWithTree(FList<String> navigationTitles) {
        clearFilterNavigationBar();
        int colorArgb = ContextCompat.getColor(this,R.color.table_navigation_text);
        String navigationItemDelimiter = ">";
        for (int i = 0; i < navigationTitles.size(); i++) {
            String title = navigationTitles.get(i);
            if (i == navigationTitles.size() -1) {
                addTextToFilterNavigationBar(title, colorArgb);
            } else {
                addTextViewButtonToFilterNavigationBar(title, i);
                addTextToFilterNavigationBar(navigationItemDelimiter, colorArgb);
            }
        }
    }

    /**
     * The tag carries the title's breadcrumb index for onClick; the title is trimmed and kept to
     * one line with an ellipsis.
     */
    protected  void addTextViewButtonToFilterNavigationBar(String title, int index){
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, displayProperties.pointsToPixels(3), 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(title.trim());
        textView.setTag(index);
        textView.setOnClickListener(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.button));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (filterNavigationBar !=null) {
            filterNavigationBar.addView(textView);
        }
    }

    /**
     * Plain breadcrumb text, used for the ">" delimiters and for the current folder's title.
     */
    protected void addTextToFilterNavigationBar(String title, int colorArgb){
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, displayProperties.pointsToPixels(3), 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(colorArgb);
        textView.setText(title);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        filterNavigationBar.addView(textView);
    }

    /**
     * Replaces the whole bar with one line of text instead of a path.
     */
    protected void setFilterNavigationBarWithText(String text){
        clearFilterNavigationBar();
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(ContextCompat.getColor(this,R.color.table_navigation_text));
        filterNavigationBar.addView(textView);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only breadcrumb buttons carry an Integer tag. Tag i maps to navigationTree entry i - 1
        // because tag 0 is "All". Example: tapping A (tag 1) reads entry 0 and reopens folder A;
        // tapping All reads index -1, and when that yields null the filter is reset to the root
        // list.
        if (v.getTag() instanceof Integer) {
            int selectedItem = (Integer) v.getTag();
            TitledMapItem navigationTreeItem = navigationTree.getSafe(selectedItem-1);
            if (navigationTreeItem != null) {
                filter.mapElementType = navigationTreeItem.getMapElementType();
                filter.uniqueFolderID = navigationTreeItem.getUniqueID(); // null = ALL
            } else {
                filter.mapElementType = null;
                filter.uniqueFolderID = null; // null = ALL
            }
            setItems(filter);
        }
    }

    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails) {
        setItems(filter);
    }
}
