/*
 * Callbacks from AppProductProvider after access to a map, app layer or map subscription has been
 * granted.
 */
package nl.teltevex.topogps.purchase.inapp.provider;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public interface AppProductProviderListener {
    void didProvideMap(MapID mapID);
    void didProvideAppLayer(AppLayerID appLayerID);
    void didProvideSubscription(MapID mapID);
}
