package nl.teltevex.topogps.purchase.MapAccess;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

/**
 * Manages the access to maps, layers and subscriptions
 */
public class BaseMapAccess {
    /**
     * Maps are added and removed together with their connected maps (see giveAccess), so this set
     * can hold maps that were never granted directly.
     */
    final protected Set<MapID> accessibleMaps = new HashSet<>();
    /**
     * Every entry here must also be in accessibleMaps; giveAccess, revokeAccess and
     * clearAccessibleMaps update both sets together.
     */
    final protected Set<MapID> accessibleDetailedMaps = new HashSet<>(); // accessibleDetailedMaps are in accessibleMaps as well.
    final protected Set<MapID> validSubscriptionMaps = new HashSet<>();
    final protected Set<AppLayerID> accessibleAppLayers = new HashSet<>();

    final protected TileAccessManager tileAccessManager;

    public BaseMapAccess(Context context) {
        tileAccessManager = new TileAccessManager(context.getFilesDir());
    }

    public BaseMapAccess(File filesDir) {
        tileAccessManager = new TileAccessManager(filesDir);
    }

    public TileAccessManager getTileAccessManager() {
        return tileAccessManager;
    }

    /*
     * Public queries: maps
     */
    /**
     * Test whether the given map is accessible.
     *
     * @param mapID   Map identifier
     * @return True if mapID is in the accessible maps set.
     */
    public boolean hasAccess(MapID mapID)
    {
        if (accessibleMaps.contains(mapID)) return true;
        return false;
    }

    /**
     * If this is true, the map is bought. Here, this is the same as hasAccess.
     * @param mapID  Map identifier
     * @return True if the map has been purchased.
     */
    public boolean hasPurchased(MapID mapID)
    {
        return hasAccess(mapID);
    }

    /**
     * Get the first of the accessible maps
     *
     * @return mapID, null if none is present.
     */
    public MapID getFirstAccessibleMapID()
    {
        // HashSet iteration order is unspecified, so "first" is any accessible map, not the
        // earliest one granted.
        for (MapID mapID : accessibleMaps)
            return mapID;

        return null;
    }

    /**
     * Give access to the given map
     *
     * @param mapID Map to be added to the accessible maps set
     * @return True if mapID is successfully added
     */
    public boolean giveAccess(MapID mapID)
    {
        // Add all connected maps to the accessible maps set.

        Set<MapID> connectedMaps = MapSets.connectedMaps.get(mapID);
        // Connected maps are granted before the map itself, and each connected map pulls in its
        // own connected maps in turn.
        if (connectedMaps != null){
            for (MapID connectedMapID : connectedMaps){
                giveAccess(connectedMapID);
            }
        }

        // Add the given map itself to the accessible maps set.

        accessibleMaps.add(mapID);

        // Add detailed maps to accessibleDetailedMaps

        if (mapID.isDetailedMap() && !accessibleDetailedMaps.contains(mapID)) accessibleDetailedMaps.add(mapID);

        // The result covers only mapID itself, not whether its connected maps were added.
        return (accessibleMaps.contains(mapID));
    }

    /**
     * Revoke the access to the given map
     * @return True if mapID is successfully removed
     */
    public boolean revokeAccess(MapID mapID)
    {
        // Revoke the access to all connected maps

        Set<MapID> connectedMaps = MapSets.connectedMaps.get(mapID);
        // Revoking mirrors giveAccess: connected maps lose access too, even when they were also
        // granted on their own.
        if (connectedMaps != null){
            for (MapID connectedMapID : connectedMaps){
                revokeAccess(connectedMapID);
            }
        }

        // Revoke the access to the given map itself

        if (accessibleMaps.contains(mapID)) accessibleMaps.remove(mapID);

        // Revoke the access to detailed maps in accessibleDetailedMaps

        if (mapID.isDetailedMap() && accessibleDetailedMaps.contains(mapID)) accessibleDetailedMaps.remove(mapID);

        return (!accessibleMaps.contains(mapID));
    }

    /**
     * Clear accessible maps
     */
    public void clearAccessibleMaps()
    {
        accessibleMaps.clear();
        accessibleDetailedMaps.clear();
    }

    public void clearValidSubscriptions()
    {
        validSubscriptionMaps.clear();
    }

    public void clearAccessibleLayers()
    {
        accessibleAppLayers.clear();
    }

    public boolean hasValidSubscription(MapID mapID)
    {
        if (validSubscriptionMaps.contains(mapID)) return true;
        return false;
    }

    public boolean addValidSubscription(MapID mapID)
    {
        // Maps without subscription buy possibility are refused and false is returned, except
        // AT_TOPO, which is always accepted.
        if (!mapID.hasSubscriptionBuyPossibility() && (mapID != MapID.AT_TOPO)) return false;
        if (!validSubscriptionMaps.contains(mapID)) validSubscriptionMaps.add(mapID);
        return hasValidSubscription(mapID);
    }

    /*
     * Public queries: layers
     */
    public boolean hasAccess(AppLayerID appLayerID)
    {
        if (accessibleAppLayers.contains(appLayerID)) return true;
        return false;
    }

    public boolean giveAccess(AppLayerID appLayerID)
    {
        if (!accessibleAppLayers.contains(appLayerID)) accessibleAppLayers.add(appLayerID);
        return accessibleAppLayers.contains(appLayerID);
    }

    public boolean revokeAccess(AppLayerID appLayerID)
    {
        if (accessibleAppLayers.contains(appLayerID)) accessibleAppLayers.remove(appLayerID);
        return !accessibleAppLayers.contains(appLayerID);
    }


    /*
     * Public queries: other
     */
    /**
     * Check if the user has access to the world map.
     * @return True if the OSM map is accessible.
     */
    public boolean hasAccessToWorldMap()
    {
        return hasAccess(MapID.OSM);
    }

    /**
     * Returns the default world map.
     * @return MapID.OSM
     */
    public MapID getLastAccessedWorldMapID()
    {
        return MapID.OSM;
    }

    /**
     * Returns a copy of the set of detailed maps to which the access is given
     *
     * @return  Set of MapIDs
     */
    public Set<MapID> getAccessibleDetailedMapIDs()
    {
        Set<MapID> set = new HashSet<>(accessibleDetailedMaps);
        return set;
    }

    /**
     * Returns the table with paid tiles if mapID is a tile paid map, null otherwise.
     * @return  paid tile table of mapID
     */
    public TileAccessTable tileAccessTable(MapID mapID)
    {
        // Maps that cannot be bought per tile get null, so callers must handle null.
        if (mapID.hasTileBuyPossibility())
            return tileAccessTableOfTileBuyMap(mapID);
        else
            return null;
    }

    /**
     * Returns the table with paid tiles if mapID is a tile paid map without a valid subscription, null otherwise.
     * @return  paid tile table of mapID
     */
    final public TileAccessTable tileAccessTableOfTileBuyMap(MapID mapID)
    {
        // This method is final, so subclasses change the result only through
        // purchasedTileAccessTableOfTileBuyMap.
        if (!mapID.hasTileBuyPossibility()) return null;
        // A valid subscription also gives null, the same case in which shouldPayPerTile is false.
        if (hasValidSubscription(mapID)) return null;
        return purchasedTileAccessTableOfTileBuyMap(mapID);
    }

    /**
     * Returns the table with paid tiles of mapID.
     * Overridden in MapAccess, FullMapAccess, MapPreviewMapAccess and ScreenshotMapAccess.
     * @return  paid tile table of mapID
     */
    public TileAccessTable purchasedTileAccessTableOfTileBuyMap(MapID mapID)
    {
        // The default is an empty table for mapID; subclasses that know the purchases return the
        // stored one.
        return new TileAccessTable(mapID);
    }

    /**
     * Determines if the user pays per tile for the given map.
     * @return  true if mapID is a tile buy map and no subscription is valid for it
     */
    final public boolean shouldPayPerTile(final MapID mapID)
    {
        if (!mapID.hasTileBuyPossibility()) return false;
        if (hasValidSubscription(mapID)) return false;
        return true;
    }

}
