/*
 * Package-private callbacks for tile download, refresh and removal, and for the end of populate,
 * refresh and remove tasks, each reporting whether background work was needed.
 */
package nl.teltevex.topogps.cache;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

interface CacheUpdateListener {
    void didDownloadTile(Tile tile);
    void didRefreshTile(Tile tile);
    void didRemoveTile(Tile tile);
    void didFinishPopulateTask(boolean backgroundTaskWasNeeded);
    void didFinishRefreshTask(boolean backgroundTaskWasNeeded);
    void didFinishRemoveTask(boolean backgroundTaskWasNeeded);
}
