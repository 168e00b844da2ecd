/*
 * Holds a folder's items as two lists, purchased and for sale, and turns them into section-list
 * rows or a flat list of map IDs. getSectionListItems puts a header before each non-empty group,
 * purchases first and then the store. Each item builds its own row through
 * MapFolderItem.getSectionListItem, run by the lists' compactMap. getForSaleSectionListItems gives
 * only the store rows, without a header.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.table.sectionlist.SectionListItem;
import nl.teltevex.topogps.table.sectionlist.TextualSectionListItem;
import nl.teltevex.topogps.tools.functional.FList;

public class MapFolderContents {

    private FList<MapFolderItem> purchasedItems;
    private FList<MapFolderItem> forSaleItems;

    public MapFolderContents(FList<MapFolderItem> purchasedItems, FList<MapFolderItem> forSaleItems){
        this.purchasedItems = purchasedItems;
        this.forSaleItems = forSaleItems;
    }

    public FList<MapFolderItem> getForSaleItems(){ return this.forSaleItems; }
    public FList<MapFolderItem> getPurchasedItems(){ return this.purchasedItems; }

    /**
     * Example: 2 purchased items and 0 for sale give the purchases header plus 2 rows and no store
     * header. Two empty lists give an empty result.
     */
    public FList<SectionListItem<MapFolderItemID>> getSectionListItems(Resources r, String appPackageName){
        FList<SectionListItem<MapFolderItemID>> sectionListItems = new FList<>();
        if(purchasedItems.size()>0) {
            sectionListItems.add(TextualSectionListItem.createHeader(r.getString(R.string.mapSelector_purchases)));
            sectionListItems.addAll(getSectionListItems(purchasedItems, r, appPackageName));
        }
        if(forSaleItems.size()>0) {
            sectionListItems.add(TextualSectionListItem.createHeader(r.getString(R.string.mapSelector_store)));
            sectionListItems.addAll(getSectionListItems(forSaleItems, r, appPackageName));
        }
        return sectionListItems;
    }

    /**
     * Leaves out the header and every purchased item, returning the for-sale rows alone.
     */
    public FList<SectionListItem<MapFolderItemID>> getForSaleSectionListItems(Resources r, String appPackageName){
        FList<SectionListItem<MapFolderItemID>> sectionListItems = new FList<>();
        sectionListItems.addAll(getSectionListItems(forSaleItems, r, appPackageName));
        return sectionListItems;
    }

    /**
     * Capacity is set to the combined item count; purchased maps come before for-sale maps, the
     * same order as the sections. Each item's ID gives its map ID through compactMap.
     */
    public FList<MapID> getMapIDs(){
        FList<MapID> result = new FList<>(purchasedItems.size() + forSaleItems.size());
        result.addAll(purchasedItems.compactMap(e -> e.getID().getMapID()));
        result.addAll(forSaleItems.compactMap(e -> e.getID().getMapID()));
        return result;
    }

    /**
     * Maps each item to its row with compactMap, keeping the list order.
     */
    private FList<SectionListItem<MapFolderItemID>> getSectionListItems(FList<MapFolderItem> list, Resources r, String appPackageName){
        return list.compactMap(e -> getSectionListItem(e, r, appPackageName));
    }

    private SectionListItem<MapFolderItemID> getSectionListItem(MapFolderItem item, Resources r, String appPackageName){
        return item.getSectionListItem(r, appPackageName);
    }
}
