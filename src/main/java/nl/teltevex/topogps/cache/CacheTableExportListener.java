/*
 * Callback receiving one tile at a time from a cache table export.
 */
package nl.teltevex.topogps.cache;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public interface CacheTableExportListener {
    void exportFromCacheTable(Tile tile);
}
