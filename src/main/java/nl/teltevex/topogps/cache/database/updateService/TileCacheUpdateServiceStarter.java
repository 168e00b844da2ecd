/*
 * Builds the intent that carries tiles and a database directory to the tile cache update and
 * delivers it. startService sends it as background work, and testServiceSync runs the core on the
 * calling thread. Both entry points do nothing when the list is null or empty or the directory is
 * null.
 */
package nl.teltevex.topogps.cache.database.updateService;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.JobIntentServiceJobID;

public class TileCacheUpdateServiceStarter {

    public static void startService(Context context, ArrayList<Tile> tiles, String databaseBaseDirectory) {
        if (tiles == null) return;
        if (tiles.size() == 0) return;
        if (databaseBaseDirectory == null) return;

        Intent serviceIntent = getIntent(tiles, databaseBaseDirectory);
        // From Android O onward the work is enqueued through JobIntentService under a fixed job
        // id; older versions start the plain IntentService directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TileCacheUpdateJobService.enqueueWork(context, TileCacheUpdateJobService.class, JobIntentServiceJobID.TILE_CACHE_UPDATE_SERVICE.getJobID(), serviceIntent);
        } else {
            serviceIntent.setClass(context, TileCacheUpdateService.class);
            context.startService(serviceIntent);
        }
    }

    public static void testServiceSync(Context context, ArrayList<Tile> tiles, String databaseBaseDirectory) {
        if (tiles == null) return;
        if (tiles.size() == 0) return;
        if (databaseBaseDirectory == null) return;

        Intent serviceIntent = getIntent(tiles, databaseBaseDirectory);
        (new TileCacheUpdateServiceCore()).processIntent(serviceIntent);
    }

    private static Intent getIntent(ArrayList<Tile> tiles, String databaseBaseDirectory) {

        // The service receives copies of the tiles, not the original tile objects
        ArrayList<Tile> newTileList = new ArrayList<>();
        for (Tile oldTile : tiles) {
            newTileList.add(new Tile(oldTile));
        }

        Intent serviceIntent = new Intent();
        serviceIntent.putExtra(TileCacheUpdateServiceCore.INTENT_KEY_DATABASE_DIRECTORY, databaseBaseDirectory);
        serviceIntent.putExtra(TileCacheUpdateServiceCore.INTENT_KEY_TILES, newTileList);
        return serviceIntent;
    }
}
