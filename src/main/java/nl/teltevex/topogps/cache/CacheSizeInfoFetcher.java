/*
 * Measures free disk space of the base cache directory and, from the tile database, the total
 * cache size, the size of one map and its average tile size, packing them into a CacheSizeInfo.
 * run is meant for a worker thread, while the result is posted through a Handler created with the
 * fetcher, so the listener runs on that creating thread. If the database step fails, its fields
 * stay -1 and the estimated mean tile size is kept, but the result is still delivered.
 */
package nl.teltevex.topogps.cache;

import android.os.Build;
import android.os.Handler;

import java.io.File;

import nl.teltevex.topogps.cache.database.TileCache;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.Performer;

/**
 * Worker class to fetch cache information like size of cache and free disk space
 *
 * Calls resultListener.perform(...) through a handler on the thread that created this fetcher
 */

public class CacheSizeInfoFetcher implements Runnable{
    private final MapID mapID;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the fetcher must
     * be created on a thread that has one.
     */
    private final Handler handler = new Handler();
    private final String baseCacheDirectory;
    private final String databaseDirectory;
    private Performer<CacheSizeInfo> resultListener;
    private final double estimatedMeanTileSizeInMB;

    public CacheSizeInfoFetcher(MapID mapID,
                         double estimatedMeanTileSizeInMB,
                         String baseCacheDirectory,
                         String databaseDirectory)
    {
        this.baseCacheDirectory = baseCacheDirectory;
        this.databaseDirectory = databaseDirectory;
        this.mapID = mapID;
        this.estimatedMeanTileSizeInMB = estimatedMeanTileSizeInMB;
    }

    public void setResultListener(Performer<CacheSizeInfo> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void run(){
        CacheSizeInfo result = new CacheSizeInfo(mapID, estimatedMeanTileSizeInMB);
        TileCache tileCache = null;
        // Free space is measured before opening the database, so it is filled in even when the
        // database step throws.
        result.setFreeDiskSpace(getAvailableDiskSpace());

        try {
            tileCache = new TileCache(databaseDirectory);
            result.setSizeAllMaps(tileCache.currentCacheSize());
            result.setSizeCurrentMap(tileCache.fileSizeSum(mapID));
            result.setAverageTileSize(tileCache.fileSizeAverage(mapID));
            //Update estimatedMeanTileSizeInMB only if current map has more than 1 MB
            if (result.getSizeCurrentMap() > 1000000) {
                // Average tile bytes are converted to MB; for example an average of 25,000 bytes
                // on a newer device gives 25,000 / 1,000,000 = 0.025 MB.
                result.setMeanTileSizeInMB((double) result.getAverageTileSize() / getNumberOfBytesInMB());
            }
        } catch (Exception e){
            //do nothing
        } finally {
            // Closing in finally releases the database whether the queries succeeded or threw.
            if (tileCache != null) tileCache.close();
        }

        // The listener field is read when the posted code runs, so a listener set after run
        // started still receives the result.
        handler.post(() -> {
            if (resultListener != null) resultListener.perform(result);
        });
    }

    private long getNumberOfBytesInMB(){
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) ? 1000000 : 1048576;
    }

    private long getAvailableDiskSpace(){
        File path = new File(this.baseCacheDirectory);
        // getUsableSpace returns 0 when the path does not name a partition, so a missing directory
        // reports no free space instead of failing.
        return path.getUsableSpace();
    }
}
