/*
 * Callback that receives a finished tile and whether its download succeeded.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public interface TileDownloadFinishListener {
    void didFinishDownloadingTile(Tile tile, boolean isDownloaded);
}
