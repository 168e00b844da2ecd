/*
 * Reads a database directory and a list of tiles from an intent and writes those tiles into the
 * tile cache stored there; both update services share this code. It tries one batch update first
 * and, if that call reports failure, updates the tiles one at a time. Once the cache is opened, it
 * is closed on every exit path, and exceptions end the work without a result.
 */
package nl.teltevex.topogps.cache.database.updateService;

import android.content.Intent;

import java.util.ArrayList;

import nl.teltevex.topogps.cache.database.TileCache;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public class TileCacheUpdateServiceCore {

    public static final String INTENT_KEY_DATABASE_DIRECTORY = "dbdir";
    public static final String INTENT_KEY_TILES              = "tiles";

    protected void processIntent(Intent intent) {

        String databaseBaseDirectory = intent.getStringExtra(INTENT_KEY_DATABASE_DIRECTORY);
        TileCache cache = null;

        if (databaseBaseDirectory == null) {
            return;
        }

        try {
            ArrayList<Tile> tiles = intent.getParcelableArrayListExtra(INTENT_KEY_TILES);
            if (tiles == null) {
                return;
            }

            cache = new TileCache(databaseBaseDirectory);
            if (!cache.updateTiles(tiles)) {
                for (Tile tile : tiles) {
                    cache.updateTile(tile);
                }
            }
        } catch (Exception e) {
            // Fail silently: nothing can be done about an unreadable intent
        } finally {
            if (cache != null) {
                cache.close();
            }
        }
    }

}
