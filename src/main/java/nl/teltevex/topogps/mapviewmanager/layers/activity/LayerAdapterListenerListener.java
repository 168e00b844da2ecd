/*
 * Callbacks by which LayerAdapterListener asks its activity to open a grid folder or to close.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity;

import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderID;

public interface LayerAdapterListenerListener {
    void destroyActivity();
    void openFolder(GridFolderID gridFolderID);
}
