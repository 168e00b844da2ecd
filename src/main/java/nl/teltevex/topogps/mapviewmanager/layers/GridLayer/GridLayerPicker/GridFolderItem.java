/*
 * Immutable row of the grid picker: a title, an ID naming a grid or subfolder, optional geographic
 * bounds, an optional preferred-map list and a priority. A null preferred list counts as "no
 * preference": it never contains a map, yet it accepts every map, which is what lets general grids
 * and folder entries pass map filtering.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.table.sectionlist.TextualSectionListItem;
import nl.teltevex.topogps.tools.functional.FList;

public class GridFolderItem {

    private final String title;
    private final GridFolderItemID id;
    private final WGSBounds bounds;
    private final FList<MapID> preferredMapIDs;
    private final int priority;

    public GridFolderItem(
            GridFolderItemID id,
            String title,
            WGSBounds bounds,
            FList<MapID> preferredMapIDs,
            int priority) {
        this.id = id;
        this.title = title;
        this.bounds = bounds;
        this.preferredMapIDs = preferredMapIDs;
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public GridFolderItemID getId() {
        return id;
    }

    public WGSBounds getBounds() {
        return bounds;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Null list gives false, so items without preferences are never matched by map alone.
     */
    public boolean preferredMapIDsContains(MapID mapID) {
        if(preferredMapIDs == null) return false;
        return preferredMapIDs.contains(mapID);
    }

    /**
     * Null list accepts any map; otherwise one match among the arguments is enough, and an empty
     * list or no arguments gives false.
     */
    public boolean acceptsMapIDs(MapID... mapIDs) {
        if(preferredMapIDs == null) return true;
        for(MapID mapID : mapIDs) {
            if(preferredMapIDs.contains(mapID)) return true;
        }
        return false;
    }

    /**
     * Wraps the item as a title row whose payload is its ID, so a tap can tell a grid from a
     * folder.
     */
    public TextualSectionListItem<GridFolderItemID> getSectionListItem()
    {
        return TextualSectionListItem.createTitle(title, id);
    }
}
