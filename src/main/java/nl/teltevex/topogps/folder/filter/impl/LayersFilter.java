/*
 * Holds three optional criteria for listing layers: a folder ID, a map element type and a search
 * query.
 */
package nl.teltevex.topogps.folder.filter.impl;

import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderID;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;

public class LayersFilter {

    // nullable
    public String uniqueFolderID = null;

    // nullable
    public MapElementType mapElementType = null;

    // nullable
    public String searchQuery = null;

    /**
     * Returns null unless the element type is GRID_LAYER and a folder ID is set.
     */
    public GridFolderID getGridFolderID(){
        if(mapElementType == MapElementType.GRID_LAYER && uniqueFolderID != null) {
            return GridFolderID.createWithRawValue(uniqueFolderID);
        }
        return null;
    }
}
