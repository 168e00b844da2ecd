/*
 * Holds one entry of a map-selector folder: a title, an optional subtitle, the map or folder it
 * opens, the folder it sits in and a sorting priority. It turns that entry into a section-list
 * row; map rows get a drawable icon when one exists and folder rows a folder icon.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.table.sectionlist.SectionListImageItem;
import nl.teltevex.topogps.table.sectionlist.SectionListItem;
import nl.teltevex.topogps.table.sectionlist.TextualSectionListItem;

public class MapFolderItem {
    private String title;
    private String subTitle;
    private final MapFolderItemID id;
    /**
     * The folder this item is placed in, as opposed to id.getFolderID(), the folder it opens;
     * getMapFolderItemsContainingWGSPoints filters on this field.
     */
    private final MapFolderID folderID;
    /**
     * In MapFolderContentsMaker, higher values sort earlier among purchased items of the same
     * kind.
     */
    private final int priority;

    public MapFolderItemID getID() {
        return id;
    }
    public MapFolderID getFolderID() { return folderID; }
    public String getTitle() {
        return title;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getPriority() {
        return priority;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public MapFolderItem(String title, MapFolderItemID id, MapFolderID folderID, int priority){
        this.title = title;
        this.folderID = folderID;
        this.id = id;
        this.priority = priority;
    }

    public SectionListItem<MapFolderItemID> getSectionListItem(Resources resources, String packageName){
        if (this.id.getMapID() != null) {
            MapID mapID = this.id.getMapID();
            // Locale.US keeps the digits ASCII whatever the device locale, so a raw value of 12
            // always looks up "map_12".
            String imageResourceName = String.format(Locale.US, "map_%d", mapID.getRawValue());
            int imageResourceID = resources.getIdentifier(imageResourceName, "drawable", packageName);
            // getIdentifier returns 0 when no such drawable exists, and the row is then text only.
            if (imageResourceID != 0) {
                SectionListImageItem imageItem = new SectionListImageItem(imageResourceID, false, true);
                return TextualSectionListItem.createIconTitleSubTitleOrTitleAbout(this.title, this.subTitle, this.id, imageItem);
            } else {
                return TextualSectionListItem.createTitleSubTitleOrTitleAbout(this.title, this.subTitle, this.id);
            }
        } else if (id.refersToFolder()){
            // Folder rows show only the title; any subtitle is dropped.
            SectionListImageItem imageItem = new SectionListImageItem(R.drawable.vic_folder_open_24dp, true, false);
            return TextualSectionListItem.createIconTitle(this.title, this.id, imageItem);
        } else {
            return TextualSectionListItem.createTitle(this.title, this.id);
        }
    }
}
