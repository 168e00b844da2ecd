package nl.teltevex.topogps.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.tools.functional.Performer;

/**
 * Class to manage getting and updating CacheSizeInfo
 *
 * Results are delivered using the Handler in CacheSizeInfoFetcher
 */

public class CacheSizeInfoManager {
    private final MapID mapID;
    private final String baseCacheDirectory;
    private final String databaseDirectory;
    /**
     * One worker thread, so fetches run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private CacheSizeInfo sizeInfo;
    private double estimatedMeanTileSizeInMB = 0;

    public CacheSizeInfoManager(CacheDirectoriesInterface cacheDirectoriesInterface, MapID mapID, double estimatedMeanTileSizeInMB) {
        this.mapID = mapID;
        this.baseCacheDirectory = cacheDirectoriesInterface.getBaseCacheDirectory();
        this.databaseDirectory = cacheDirectoriesInterface.getDatabaseDirectory();
        this.estimatedMeanTileSizeInMB = estimatedMeanTileSizeInMB;
        this.sizeInfo = new CacheSizeInfo(mapID, estimatedMeanTileSizeInMB);
    }

    /**
     * Requests actual info in the background
     *
     * use getSizeInfo for the currently cached information
     *
     * @param resultListener {@link Performer} instance that will be called when actual information is available.
     *                                   It will be called on the thread that called this method.
     */
    public void fetchSizeInfo(Performer<CacheSizeInfo> resultListener) {
        // Built on the calling thread so its Handler delivers the result to that thread, as
        // promised above.
        CacheSizeInfoFetcher fetcher = new CacheSizeInfoFetcher(mapID,
                this.estimatedMeanTileSizeInMB,this.baseCacheDirectory, this.databaseDirectory);
        fetcher.setResultListener(cacheSizeInfo -> {
            // Stored before the listener runs, so getSizeInfo already returns the new info inside
            // the callback.
            this.sizeInfo = cacheSizeInfo;
            if (resultListener != null) resultListener.perform(cacheSizeInfo);
        });
        executor.submit(fetcher);
    }

    /**
     * Returns immediately with currently cached size information
     *
     * @return Currently cached size information
     */
    public CacheSizeInfo getSizeInfo() {
        return sizeInfo;
    }

    /**
     * Keeps the figures in step without a new fetch: free space shrinks and sizes grow by the
     * tile's file size; figures that are -1 stay -1.
     */
    public void didDownloadTile(Tile tile) {
        int tileSize = tile.getFileSize();
        this.sizeInfo.addToFreeDiskSpaceIfAllowed(-tileSize);
        this.sizeInfo.addToSizeOfAllMapsIfAllowed(tileSize);
        if (tile.getMapID() == this.mapID) {
            this.sizeInfo.addToSizeOfCurrentMapIfAllowed(tileSize);
        }
    }

    /**
     * Mirror of didDownloadTile: free space grows and sizes shrink by the tile's file size.
     */
    public void didRemoveTile(Tile tile) {
        int tileSize = tile.getFileSize();
        this.sizeInfo.addToFreeDiskSpaceIfAllowed(tileSize);
        this.sizeInfo.addToSizeOfAllMapsIfAllowed(-tileSize);
        if (tile.getMapID() == this.mapID) {
            this.sizeInfo.addToSizeOfCurrentMapIfAllowed(-tileSize);
        }
    }
}
