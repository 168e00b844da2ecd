/*
 * Grid position of a tile, together with the map that owns it.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

public interface MapTileInterface extends TileInterface {

    MapID getMapID();

}
