/*
 * Lets a tile subview report its map tile and detach itself.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;

public interface SubTileView {

    MapTile getTile();

    void removeFromParent();
}
