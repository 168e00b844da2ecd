/*
 * Downloads a stream of map tiles in the background. run() calls setup(), then pulls tiles from
 * getNextTile() until it returns null, and filters each tile through the map's tile boundary and
 * access table. Tiles that pass go to a three-thread pool as DownloadTask jobs. Each job gets the
 * handler and a TileDownloadFinishTask wrapping this task, and results reach
 * didFinishDownloadingTile through that wrapper. Subclasses supply the tiles and may override
 * setup(), finish() and the result callback. cancel() may be called from any thread and stops both
 * the loop and the pool.
 */
package nl.teltevex.topogps.cache;

import android.content.res.AssetManager;
import android.os.Handler;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.TileBoundary;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.DownloadTask;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.TileDownloadFinishListener;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.TileDownloadFinishTask;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;
import nl.teltevex.topogps.tools.ThreadTools;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;

/*

This DownloadTilesTask handles the downloading of single or multiple tiles.
Subclasses supply the tiles through getNextTile(); each tile is downloaded by a DownloadTask
on a small thread pool, and the results are reported through didFinishDownloadingTile().

*/

public class DownloadTilesTask implements Runnable, TileDownloadFinishListener {

    protected CacheUpdateListener cacheUpdateListener;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the task. Posted callbacks run on that thread, not on the pool threads, so the task must be
     * constructed on a thread that has a looper.
     */
    protected final Handler handler                     = new Handler();
    private   final TileBoundary tileBoundary;
    private   final BaseMap     map;
    private   final SecretKey secretKey;
    private   final NetworkConnectionInterface          networkConnection;
    private   final String tileBaseDirectory;
    private   final boolean                 allowCellularDownload;
    private   final boolean                 doNotDownloadIfTileExistsLocally;
    private   final TileAccessTable tileAccessTable;

    public DownloadTilesTask(MapID mapID,
                             BaseMapAccess baseMapAccess,
                             CacheDirectoriesInterface cacheDirectoriesInterface,
                             AssetManager assetManager,
                             NetworkConnectionInterface networkConnectionInterface,
                             boolean allowCellularDownload,
                             boolean doNotDownloadIfTileExistsLocally){
        this.tileBoundary = new TileBoundary(assetManager, mapID);
        this.map = MapSelector.getMapWithID(mapID);
        this.secretKey = this.map.getSecretKeyForSavingDownloads();
        this.networkConnection = networkConnectionInterface;
        this.tileBaseDirectory = cacheDirectoriesInterface.getTileBaseDirectory();
        this.allowCellularDownload = allowCellularDownload;
        this.doNotDownloadIfTileExistsLocally = doNotDownloadIfTileExistsLocally;
        // This may be null, and downloadIfWithinBoundaries then gives every tile a null version.
        this.tileAccessTable = baseMapAccess.tileAccessTable(mapID);
    }

    public final void setCacheUpdateListener(CacheUpdateListener cacheUpdateListener){
        this.cacheUpdateListener = cacheUpdateListener;
    }

    // Cancelling the task
    private boolean __isCancelled = false; // never set this property directly. Use cancel()
    /**
     * Both methods are synchronized, so a flag set on one thread is seen by the run loop on
     * another.
     */
    public final synchronized void cancel(){
        __isCancelled = true;
    }

    public final synchronized boolean isCancelled(){
        return __isCancelled;
    }

    @Override
    public final void run() {
        // Note: this runs in a background thread.
        //       Use handler.post() to address UI objects

        // Start the process
        setup();

        // Both pool sizes are 3 and the queue is unbounded, so at most three DownloadTasks run at
        // once. The keep-alive has no effect because no threads exist beyond the core size.
        int poolSize = 3; // Number of simultaneous downloads
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(poolSize, poolSize,Long.MAX_VALUE, TimeUnit.NANOSECONDS,queue);

        while (true) {
            // This throttles the producer. A new tile is pulled only while fewer than 20 jobs wait
            // in the queue; otherwise the loop sleeps 10 ms, so a large tile source is not queued
            // all at once.
            if (threadPool.getQueue().size() < 20){
                MapTileInterface mapTile = getNextTile();

                if (mapTile == null) { break; } // No tile found: finished downloads. Exit loop.

                downloadIfWithinBoundaries(mapTile, threadPool);

                // Cancellation is checked after each tile is handed off. shutdownNow drops queued
                // jobs and interrupts running ones, and the wait loop below ends at once because
                // it sees the flag again.
                if (isCancelled()){
                    threadPool.shutdownNow();
                    break;
                }
            } else {
                ThreadTools.sleep(10);
            }
        }

        // On a normal exit the queued downloads still run to completion, and polling every 10 ms
        // lets a late cancel() abort them.
        threadPool.shutdown();
        while (!threadPool.isTerminated()){
            if (isCancelled()){ threadPool.shutdownNow(); break;}
            ThreadTools.sleep(10);
        }

        // This runs on the background thread once the pool has terminated or been told to stop, so
        // after a cancel, interrupted downloads may still report after finish().
        finish();
    }

    private void downloadIfWithinBoundaries(MapTileInterface mapTile, Executor executor){
        if (!tileBoundary.containsTile(mapTile)) { return; } // ignore tiles that out of bounds

        Tile tile;

        // Example: with maxCoveredUnboughtLevel 12, a level-13 tile skips the table and gets a
        // null version. A level-12 tile must have an accessible version, or it is dropped.
        if (tileAccessTable == null || mapTile.getLevel() > this.map.maxCoveredUnboughtLevel){
            // No access table applies to this tile: download without a specific version
            tile = new Tile(
                    mapTile.getCol(),
                    mapTile.getRow(),
                    mapTile.getLevel(),
                    null, // no specific version
                    this.map,
                    true // update existing
            );
        } else {
            Integer  version = this.tileAccessTable.highestAccessiblePartlySwitchedOnVersion(mapTile);
            if (version == null){return;} // no level on or -version found for this tile: out of bounds
            tile = new Tile(
                    mapTile.getCol(),
                    mapTile.getRow(),
                    mapTile.getLevel(),
                    version,
                    this.map,
                    true // update existing
            );
        }

        // A tile whose file already exists counts as downloaded. Its result is posted with
        // didDownloadTile true and no network request is made.
        if (this.doNotDownloadIfTileExistsLocally && doesTileExistsLocally(tile)){
            postDidFinishDownloadingTile(tile);
            return;
        }
        startDownloadOperation(tile, executor); // download or update tile
    }


    /*  --------- OPTIONAL OVERRIDES ----------- */

    protected void setup(){
        // optional setup
    }

    protected void finish(){
        // optional cleanup
    }

    /*  --------- SOURCES FOR SUBCLASSES ----------- */

    protected MapTileInterface getNextTile(){
        return null;
    }



    /*  -------- PROCESSING FOR SUBCLASSES --------- */
    // is this tile already downloaded?
    private boolean doesTileExistsLocally(Tile tile) {

        File file = new File(tile.getLocalFileName(this.tileBaseDirectory));

        if (file.exists()){
            // The existing file's size is recorded on the tile, with the length cast to int.
            tile.setFileSize((int) file.length());
            return true;
        }
        return false;
    }

    private void startDownloadOperation(Tile tile, Executor executor){
        // Each tile gets its own finish listener wrapping this task. The job runs on the pool
        // passed in from run().
        TileDownloadFinishTask finishListener = new TileDownloadFinishTask(this);

        DownloadTask downloadTask = new DownloadTask(tile,
                this.tileBaseDirectory,
                this.secretKey,
                this.handler,
                finishListener,
                this.networkConnection,
                this.allowCellularDownload);

        executor.execute(downloadTask);
    }



    /*  -------- HANDLING DOWNLOAD RESULTS --------- */
    @Override
    public void didFinishDownloadingTile(Tile tile, boolean didDownloadTile) {// OVERRIDE to handle an individual downloaded tile
        // Tiles that were not downloaded are not reported. A subclass that overrides this method
        // replaces the listener call.
        if (didDownloadTile && this.cacheUpdateListener != null){
            this.cacheUpdateListener.didDownloadTile(tile);
        }
    }


    public void postDidFinishDownloadingTile(Tile tile){
        // The posted callback receives the copy. It runs later on the handler's thread, always
        // with didDownloadTile true.
        Tile tileCopy = new Tile(tile);
        this.handler.post(() -> didFinishDownloadingTile(tileCopy, true));
    }
}
