/*
 * Callbacks from AppLayerManager for adds and removals, plus a press handler whose true return
 * stops later listeners from receiving the tap.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;

public interface AppLayerManagerListener {
    void appLayerManagerDidAdd(AppLayerID appLayerID);
    void appLayerManagerDidRemove(AppLayerID appLayerID);
    boolean appLayerManagerDidPress(MarkerIconView tappedMarkerIconView, AppLayerID appLayerID);
}
