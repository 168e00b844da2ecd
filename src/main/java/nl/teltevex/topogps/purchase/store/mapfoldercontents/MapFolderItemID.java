/*
 * Identifies one entry in a map folder, which points either to a map or to a subfolder. Each
 * static factory sets one id and leaves the other null, so an id built by createWithMapID never
 * refersToFolder and one built by createWithFolderID never refersToMap.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

public final class MapFolderItemID {

    private final MapID mapID;
    private final MapFolderID folderID;

    private MapFolderItemID(MapID mapID, MapFolderID folderID) {
        this.mapID = mapID;
        this.folderID = folderID;
    }

    public static MapFolderItemID createWithMapID(MapID mapID) {
        return new MapFolderItemID(mapID, null);
    }

    public static MapFolderItemID createWithFolderID(MapFolderID folderID) {
        return new MapFolderItemID(null, folderID);
    }

    public MapID getMapID() {
        return mapID;
    }

    public MapFolderID getFolderID() {
        return folderID;
    }

    public boolean refersToFolder() {
        return this.folderID != null;
    }

    public boolean refersToMap() {
        return this.mapID != null;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        MapFolderItemID that = (MapFolderItemID) object;

        // Both ids are compared by reference, so two ids are equal only when they hold the very
        // same MapID and MapFolderID objects, or null in the same places.
        if (this.mapID != that.mapID || this.folderID != that.folderID) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null id contributes 0, so the hash stays consistent with equals treating two null ids
        // as matching.
        int result = mapID != null ? mapID.hashCode() : 0;
        result = 31 * result + (folderID != null ? folderID.hashCode() : 0);
        return result;
    }
}
