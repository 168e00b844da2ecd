/*
 * Collects the items listed in one map folder, each either a map or a subfolder with a display
 * title and a priority. Every add overload ends in one of the two three-argument addItemWithTitle
 * methods. On the way, resource ids and map names are turned into titles through the Resources
 * given to the constructor. When no priority is passed, defaultPriority is used. Items keep the
 * order in which they were added.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;

public class MapFolderItems {

    private Resources r;
    private final FList<MapFolderItem> items = new FList<>();
    private MapFolderID folderID;
    private final int defaultPriority;

    public MapFolderItems(MapFolderID folderID, Resources r, int defaultPriority) {
        this.folderID = folderID;
        this.r = r;
        this.defaultPriority = defaultPriority;
    }

    public FList<MapFolderItem> getItems() {
        return this.items.shallowCopy();
    }

    public void addItemWithResourceID(int titleResourceID, MapID mapID) {
        addItemWithResourceID(titleResourceID, mapID, this.defaultPriority);
    }

    public void addItemWithTitle(String title, MapID mapID) {
        addItemWithTitle(title, mapID, this.defaultPriority);
    }

    public void addItemWithResourceID(int titleResourceID, MapFolderID folderID) {
        addItemWithResourceID(titleResourceID, folderID, this.defaultPriority);
    }

    public void addItemWithTitle(String title, MapFolderID mapFolderID) {
        addItemWithTitle(title, mapFolderID, this.defaultPriority);
    }

    public void addItemWithResourceID(int titleResourceID, MapID mapID, int priority) {
        addItemWithTitle(r.getString(titleResourceID), mapID, priority);
    }

    public void addItemWithMapID(MapID mapID) {
        addItemWithMapID(mapID, this.defaultPriority);
    }

    public void addItemWithMapID(MapID mapID, int priority) {
        // The title is the map's own name as resolved by MapID.getName with these resources.
        addItemWithTitle(mapID.getName(r), mapID, priority);
    }

    public void addItemWithTitle(String title, MapID mapID, int priority) {
        MapFolderItemID mapFolderItemID = MapFolderItemID.createWithMapID(mapID);
        // A map item records the id of this folder, the one that lists it, as its folder.
        MapFolderItem item = new MapFolderItem(title, mapFolderItemID, this.folderID, priority);
        this.items.add(item);
    }

    public void addItemWithResourceID(int titleResourceID, MapFolderID folderID, int priority) {
        addItemWithTitle(r.getString(titleResourceID), folderID, priority);
    }

    public void addItemWithTitle(String title, MapFolderID mapFolderID, int priority) {
        MapFolderItemID mapFolderItemID = MapFolderItemID.createWithFolderID(mapFolderID);
        // A subfolder item passes the subfolder's own id as the folder argument, not the id of the
        // folder that lists it.
        MapFolderItem item = new MapFolderItem(title, mapFolderItemID, mapFolderID, priority);
        this.items.add(item);

    }
}
