/*
 * Identifies one row of the layer list as either a grid folder item or an app layer. Each private
 * constructor sets one field and nulls the other, so an instance refers to at most one; the static
 * factories are the only way to build one.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity;

import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderItemID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;

public class LayerFolderItemID {
    private final GridFolderItemID gridFolderItemID;
    private final AppLayerID appLayerID;

    private LayerFolderItemID(GridFolderItemID gridFolderItemID){
        this.gridFolderItemID = gridFolderItemID;
        appLayerID = null;
    }

    private LayerFolderItemID(AppLayerID appLayerID) {
        this.appLayerID = appLayerID;
        gridFolderItemID = null;
    }

    public GridFolderItemID getGridFolderItemID() {
        return gridFolderItemID;
    }

    /**
     * Passing null to a factory gives an ID for which both refersTo checks are false.
     */
    public boolean refersToGridFolderItem() {
        return gridFolderItemID != null;
    }

    public AppLayerID getAppLayerID() {
        return appLayerID;
    }

    public boolean refersToAppLayer() {
        return appLayerID != null;
    }

    public static LayerFolderItemID createWithGridFolderItemID(GridFolderItemID gridFolderItemID){
        return new LayerFolderItemID(gridFolderItemID);
    }

    public static LayerFolderItemID createWithAppLayerID(AppLayerID appLayerID) {
        return new LayerFolderItemID(appLayerID);
    }
}
