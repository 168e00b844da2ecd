/*
 * Queues downloads of every tile covered by a set of purchased base tiles, on one background
 * thread. downloadAllTilesBelowBaseLevel expands each base tile into its tiles at every level from
 * payPerTileBaseLevel down to 0. It wraps them in a PopulateWithTileArrayTask that skips files
 * already on disk. Each tile reported as downloaded goes to the caller's Performer.
 */
package nl.teltevex.topogps.cache;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class PurchasedTileDownloader {

    /**
     * With a single thread, each populate task runs to its end before the next submitted task
     * starts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AssetManager assetManager;
    private final BaseMapAccess mapAccess;
    private final CacheDirectoriesManager cacheDirectoriesManager;
    private final NetworkConnection networkConnection;

    public PurchasedTileDownloader(Context context, BaseMapAccess mapAccess, CacheDirectoriesManager cacheDirectoriesManager){

        this.assetManager = context.getAssets();
        this.mapAccess = mapAccess;
        this.cacheDirectoriesManager = cacheDirectoriesManager;
        this.networkConnection = NetworkConnection.getInstance(context);
    }

    public void downloadAllTilesBelowBaseLevel(FList<Tile> baseTiles,
                                               MapID mapID, boolean allowCellularDownload, Performer<Tile> didDownloadTile){

        // For an empty list, nothing is queued and the callback is never called.
        if (baseTiles.size() == 0){
            return;
        }

        BaseMap map = MapSelector.getMapWithID(mapID);

        // Lower levels are added first; the task processes the list in reverse, so the highest level is downloaded first
        FList<Tile> downloadTiles = new FList<>(baseTiles.size() * (1 << map.payPerTileBaseLevel+1));

        for (int level = 0; level <= map.payPerTileBaseLevel; level++){
            // A base tile spans 2^(L-level) columns and rows at each level. Example with L = 2 and
            // base tile (3,5): level 2 gives (3,5), level 1 gives cols 6–7 and rows 10–11, and
            // level 0 gives cols 12–15 and rows 20–23.
            int tilesPerColumnOrRow = 1 << (map.payPerTileBaseLevel-level);
            for (Tile baseTile: baseTiles){
                for (int lowerCol = 0; lowerCol < tilesPerColumnOrRow; lowerCol++) {
                    int col = baseTile.getCol() * tilesPerColumnOrRow + lowerCol;
                    for (int lowerRow = 0; lowerRow < tilesPerColumnOrRow; lowerRow++){
                        int row = baseTile.getRow() * tilesPerColumnOrRow + lowerRow;
                        // The task builds its own Tile from col, row and level and takes the
                        // version from the access table, so this null version is not carried into
                        // the download.
                        downloadTiles.add(new Tile(col, row, level, null, map, true));
                    }
                }
            }
        }

        CacheDirectories cacheDirectories = this.cacheDirectoriesManager.getCacheDirectories();

        // The task is created on the caller's thread, so its handler, and with it didDownloadTile,
        // runs on that thread's looper.
        PopulateWithTileArrayTask populateTask = new PopulateWithTileArrayTask(downloadTiles, mapID, mapAccess, cacheDirectories, assetManager, networkConnection, allowCellularDownload);
        // Only didDownloadTile is forwarded. Tiles already on disk are reported too, because the
        // task treats an existing file as downloaded.
        populateTask.setCacheUpdateListener(new CacheUpdateListener() {
            @Override
            public void didDownloadTile(Tile tile) {
                didDownloadTile.perform(tile);
            }

            @Override
            public void didFinishPopulateTask(boolean wasCancelled) {

            }

            @Override
            public void didRefreshTile(Tile tile) {

            }

            @Override
            public void didFinishRefreshTask(boolean wasCancelled) {

            }

            @Override
            public void didRemoveTile(Tile tile) {

            }

            @Override
            public void didFinishRemoveTask(boolean wasCancelled) {

            }
        });

        executor.execute(populateTask);
    }


}
