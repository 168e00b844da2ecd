/*
 * Receives a map's selected tile count and base tiles per tile at a level.
 */
package nl.teltevex.topogps.mapviewmanager.layers.purchase;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

public interface TilePurchaseLayerListener {

    void tilePurchaseLayerDidUpdate(MapID mapID, int numberOfSelectedTiles, int numberOfTiles);

}
