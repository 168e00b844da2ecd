/*
 * Notified by the reader each time a tile download succeeds.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public interface TileReaderListener {
    void tileReaderDidDownloadTile(Tile tile);
}
