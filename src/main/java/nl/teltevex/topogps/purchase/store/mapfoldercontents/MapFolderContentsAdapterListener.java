/*
 * Handles taps in the map folder list. A map item opens the map if it is purchased and its store
 * page if not; a folder item opens a nested map selector. The accessory button on a map always
 * opens its store page. Every screen launch needs setActivity first and otherwise does nothing,
 * though openMap still switches the base layer.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.app.Activity;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.purchase.store.MapSelectorActivity;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapterListener;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;

public class MapFolderContentsAdapterListener implements SectionListAdapterListener<MapFolderItemID> {

    /**
     * Null until setActivity is called; each navigation method checks it before launching
     * anything.
     */
    private Activity activity = null;
    private MapViewManager mapViewManager;
    private final BaseMapAccess mapAccess;
    /**
     * Passed unchanged to MapBuyActivity whenever a map's info page is opened.
     */
    private final FList<MapID> mapIDs;
    private Performer<MapID> openMapFinishHandler;

    public MapFolderContentsAdapterListener(MapViewManager mapViewManager, BaseMapAccess mapAccess, FList<MapID> mapIDs){
        this.mapViewManager = mapViewManager;
        this.mapAccess = mapAccess;
        this.mapIDs = mapIDs;
    }

    /**
     * The purchase check decides between showing the map itself and its store page.
     */
    private void openMapOrShowInfo(MapID mapID){
        if(mapID == null){return;}
        if(mapAccess.hasPurchased(mapID)){ openMap(mapID); }
        else{ openMapInfo(mapID); }
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }
    private void openMap(MapID mapID){
        if(mapID == null){return;}
        if(mapViewManager == null){return;}
        // The base layer is set before the activity finishes, so MainActivity, started from the
        // finishing activity, opens on the chosen map.
        mapViewManager.getBaseLayerManager().setBaseLayer(mapID, true);
        if(activity != null){
            activity.finish();
            MainActivity.startFromSourceActivity(activity);
        }
    }
    private void openMapFolder(MapFolderID mapFolderID){
        if(mapFolderID == null){ return; }
        if(activity == null){ return; }
        MapSelectorActivity.start(activity, mapFolderID, null, null);
    }
    private void openMapInfo(MapID mapID){
        if(mapID == null){ return; }
        if(activity == null){return; }
        MapBuyActivity.start(activity, mapID, mapIDs, mapViewManager);
    }

    /**
     * Items that refer to neither a map nor a folder are ignored.
     */
    @Override
    public void didSelectItem(MapFolderItemID item) {
        if(item.refersToMap()){
            openMapOrShowInfo(item.getMapID());
        }
        else if(item.refersToFolder()){
            openMapFolder(item.getFolderID());
        }
    }

    /**
     * Skips the purchase check, so even a purchased map opens its info page; folder items do
     * nothing here.
     */
    @Override
    public void didPressAccessoryButton(MapFolderItemID item, FList<MapFolderItemID> selection) {
        if(item.refersToMap()) {
            openMapInfo(item.getMapID());
        }
    }
}
