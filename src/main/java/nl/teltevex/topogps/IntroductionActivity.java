/*
 * Shows a first-run screen with a tour button and a list of maps suggested for the device locale.
 * Tapping an entry opens either the buy screen for that map or the general map selector. The list
 * is built by MapFolderContentsMaker from the current store details and is rebuilt whenever the
 * store details manager reports an update, which the activity listens for between onCreate and
 * onDestroy. The last for-sale entry becomes a "more maps" entry and its map ID is remembered, so
 * taps on it go to the selector instead.
 */
package nl.teltevex.topogps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.main.tour.TourActivity;
import nl.teltevex.topogps.mapviewmanager.map.LocaleMapSuggestor;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.mapviewmanager.map.MapType;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.purchase.store.MapSelectorActivity;
import nl.teltevex.topogps.purchase.store.mapfoldercontents.MapFolderContentsMaker;
import nl.teltevex.topogps.purchase.store.mapfoldercontents.MapFolderItem;
import nl.teltevex.topogps.purchase.store.mapfoldercontents.MapFolderItemID;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapter;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapterListener;
import nl.teltevex.topogps.tools.functional.FList;

public class IntroductionActivity extends AppCompatActivity implements StoreDetailsListener, SectionListAdapterListener<MapFolderItemID>
{
    /**
     * Map ID of the entry shown as "more maps"; taps on an item with this ID open the map
     * selector. It starts as DE_TOPO and is replaced each time the list is built with a last item
     * that has a map ID.
     */
    private MapID       moreMapsMapID   = MapID.DE_TOPO;
    private FList<MapID> mapIDs = new FList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction_activity);
        findViewById(R.id.introduction_tour_button).setOnClickListener(v->TourActivity.startFromActivity(this, App.getDefaultMapID()));
        // The listener is registered before details are requested, so a reply that arrives later
        // triggers didUpdateStoreDetails. onDestroy removes the listener again.
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().addListener(this);
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().requestDetailsIfNecessary();
        setupRecyclerView();
        updateMapList();
    }

    @Override
    protected void onDestroy() {
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().removeListener(this);
        super.onDestroy();
    }

    private void setupRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.introduction_maps_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setRecyclerViewContents(FList<MapID> mapIDs) {
        this.mapIDs = mapIDs;
        RecyclerView recyclerView = findViewById(R.id.introduction_maps_list);
        SectionListAdapter sectionListAdapter = new SectionListAdapter(this.getResources(), this.getPackageName());
        FList<MapFolderItem> mapFolderItems = this.getContentsMaker().getContents(mapIDs).getForSaleItems();
        // When there is a last for-sale item with a map ID, it is relabelled as the "more maps"
        // entry. Its subtitle is filled with that map's name and the number of high-detail
        // topographic maps.
        MapFolderItem moreMapsItem = mapFolderItems.getLast();
        if (moreMapsItem != null) {
            MapID moreMapsMapID = moreMapsItem.getID().getMapID();
            if (moreMapsMapID != null) {
                this.moreMapsMapID = moreMapsMapID;
                moreMapsItem.setTitle(this.getResources().getString(R.string.general_moreMaps));
                int nrOfTopographicMaps = this.countTopographicMaps();
                moreMapsItem.setSubTitle(String.format(this.getResources().getString(R.string.intro_moreMapsSubtitle),
                        moreMapsMapID.getName(this.getResources()),
                        nrOfTopographicMaps));
            }
        }
        // A new adapter is made on each rebuild, so the earlier item list is replaced rather than
        // updated.
        sectionListAdapter.setItems(mapFolderItems.map(f -> f.getSectionListItem(this.getResources(), this.getPackageName())));
        sectionListAdapter.setListener(this);
        recyclerView.setAdapter(sectionListAdapter);
    }

    private void updateMapList(){
        LocaleMapSuggestor localeMapSuggestor = new LocaleMapSuggestor();
        FList<MapID> mapIDs = localeMapSuggestor.getSuggestedMapIDs();
        // Fewer than three locale suggestions get OSM appended, so two suggestions give a list of
        // three. The list returned by the suggestor is changed in place.
        if (mapIDs.size()<3){
            mapIDs.add(MapID.OSM);
        }
        this.setRecyclerViewContents(mapIDs);
    }

    public static void startFromActivity(Activity activity){
        Intent i = new Intent(activity, IntroductionActivity.class);
        activity.startActivity(i);
    }

    /**
     * A new maker is created on each rebuild so that it sees the latest store details and map
     * access.
     */
    private MapFolderContentsMaker getContentsMaker(){
        TopoGPSApp app = TopoGPSApp.getInstance(this);
        return new MapFolderContentsMaker(App.getDefaultMapID(),
                app.getMapAccess(),
                app.getMapViewManager().getBaseLayerManager().getMapSuggestor().getMapBoundaries(),
                app.getPurchaseManager().getAppProductFinder(),
                app.getPurchaseManager().getStoreDetailsManager().getStoreDetails(),
                this.getResources(),
                null, null);
    }

    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails) {
        this.updateMapList();
    }

    private int countTopographicMaps(){
        int retval=0;
        // Counts the high-detail topographic maps among MapSets.detailedMaps on every call; the
        // result feeds the "more maps" subtitle.
        for (MapID id : MapSets.detailedMaps){
            if (id.getType() == MapType.TOPOGRAPHIC_HIGH_DETAIL){
                retval++;
            }
        }
        return retval;
    }

    @Override
    public void didSelectItem(MapFolderItemID mapFolderItemID) {
        MapID mapID = mapFolderItemID.getMapID();
        if (mapID == null){
            MapSelectorActivity.start(this, null, null);
            return;
        }
        if (mapID == this.moreMapsMapID){
            MapSelectorActivity.start(this, null, null);
            return;
        }
        MapBuyActivity.start(this, mapID, this.mapIDs, TopoGPSApp.getInstance(this).getMapViewManager());
    }

    @Override
    public void didPressAccessoryButton(MapFolderItemID mapFolderItemID, FList<MapFolderItemID> allItems) {
        MapID mapID = mapFolderItemID.getMapID();
        if (mapID == null){
            MapSelectorActivity.start(this, null, null);
            return;
        }
        if (mapID == this.moreMapsMapID){
            MapSelectorActivity.start(this, null, null);
            return;
        }
        MapBuyActivity.start(this, mapID, this.mapIDs, TopoGPSApp.getInstance(this).getMapViewManager());
    }
}
