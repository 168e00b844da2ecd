/*
 * Declares the store of boolean access flags for each map, each map subscription and each app
 * layer, which MapAccess reads when it is built and writes when access is granted or cleared.
 */
package nl.teltevex.topogps.purchase.MapAccess;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public interface MapAccessPreferences{

    public void setAccessOfMapWithID(MapID mapID, boolean access);
    public void setSubscriptionAccessOfMapWithID(MapID mapID, boolean access);
    public void setAccessOfAppLayerWithID(AppLayerID appLayerID, boolean access);

    public boolean getAccessOfMapWithID(MapID mapID);
    public boolean getSubscriptionAccessOfMapWithID(MapID mapID);
    public boolean getAccessOfAppLayerWithID(AppLayerID appLayerID);

    public void saveChanges();

    /**
     * MapAccess switches saving off around a batch of clears, then switches it on and calls
     * saveChanges once.
     */
    public boolean canSaveChanges();
    public void setCanSaveChanges(boolean canSaveChanges);
}
