package nl.teltevex.topogps.cache;

import android.os.Handler;

import java.util.Calendar;
import java.util.Date;

import nl.teltevex.topogps.cache.database.TileCache;
import nl.teltevex.topogps.cache.database.TileCacheImportListener;
import nl.teltevex.topogps.cache.database.TileEntity;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.misc.TopoGPSException;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

/**
 * Worker that fills the cacheTable with all tiles of the map, and fills the tilesToBeUpdatedTable
 * with all cachedTiles that are ready for update
 *
 * Communicates with the creating thread (using handler)
 *
 */

public class CacheTableFillTask implements Runnable, TileCacheImportListener {
    private final BaseMap map;
    /**
     * Bound to the creating thread's looper; the fill listener is called there.
     */
    private final Handler handler = new Handler();
    private final String databaseDirectory;
    private final CacheTable cacheTable; //Table that marks all tiles that are possibly cached
    private final CacheToBeUpdatedTable toBeUpdatedTable; //Table that marks all tiles that are cached and should be updated
    private final boolean hasFreeUpdates;
    private final TileAccessTable tileAccessTable;
    private final Date updateTilesDownloadedBeforeDate;
    /**
     * Written from the creating thread and read on the worker, hence the synchronized accessors.
     */
    private boolean __isCancelled = false;

    private CacheTableFillListener cacheTableFillListener;

    public CacheTableFillTask(MapID mapID, CacheDirectoriesInterface cacheDirectoryInterface, BaseMapAccess bma){
        map = MapSelector.getMapWithID(mapID);
        databaseDirectory = cacheDirectoryInterface.getDatabaseDirectory();

        cacheTable = new CacheTable(map); //Marks all tiles that are cached
        toBeUpdatedTable = new CacheToBeUpdatedTable(map); //Is filled while filling the cacheTable: marks all tiles that are cached and should be updated
        tileAccessTable = bma.tileAccessTable(mapID);

        hasFreeUpdates = map.hasFreeUpdates();

        if (map.hasTileUpdateInformation){
            //If map has tile update information, updateTilesDownloadedBeforeDate is not needed
            updateTilesDownloadedBeforeDate = null;
        } else {
            //Without tile update information, tiles downloaded more than a year ago are marked to be updated
            Calendar calendar = java.util.Calendar.getInstance();
            calendar.add(Calendar.YEAR, -1);
            updateTilesDownloadedBeforeDate = calendar.getTime();
        }
    }

    public void setCacheTableFillListener(CacheTableFillListener listener){
        cacheTableFillListener = listener;
    }

    public synchronized boolean isCancelled() {
        return __isCancelled;
    }

    public synchronized void cancel() {
        __isCancelled = true;
    }

    @Override
    public void run() {
        TileCache tileCache = null;
        try {
            tileCache = new TileCache(this.databaseDirectory);
            tileCache.setTileCacheImportListener(this);
            boolean filterByDownloadDate = updateTilesDownloadedBeforeDate != null;
            //cancellation is checked before each level
            for (int level = 0; level < map.getLayerParameters().numberOfZoomLevels && !isCancelled(); ++level) {
                tileCache.importAllTilesOfMapAtLevel(map, level, filterByDownloadDate);
            }
            tileCache.setTileCacheImportListener(null);
        } catch(Exception e) {
            //dismiss error
        } finally {
            if (tileCache != null) tileCache.close();
        }

        // Posted even after an error, with whatever the tables hold by then; a cancel made before
        // this block runs still suppresses the callback.
        handler.post(() -> {
            if (!isCancelled() && cacheTableFillListener != null){
                cacheTableFillListener.didFillCacheTable(cacheTable, toBeUpdatedTable);
            }
            // Cleared so the listener is called at most once and is not held after the task ends.
            cacheTableFillListener = null;
        });
    }

    @Override
    public void importColRowLevel(int col, int row, int level, int kaartVersion, int updatePriority, Date downloadDate) {
        //This is run on the worker thread, see TileCache.importAllTilesOfMapAtLevel

        if (this.shouldAddToCacheTable(col,row,level,kaartVersion)) {
            this.cacheTable.switchOn(col,row,level);
        }
        // A nonzero update priority marks the tile regardless of its date; the date cutoff applies
        // only to maps without tile update information.
        if (updatePriority != 0){
            this.toBeUpdatedTable.switchOn(col, row, level);
        } else if (downloadDate != null && updateTilesDownloadedBeforeDate != null && downloadDate.before(updateTilesDownloadedBeforeDate)){
            this.toBeUpdatedTable.switchOn(col, row, level);
        }
    }

    @Override
    public void importTileEntity(TileEntity tileEntity) throws TopoGPSException {
        //No need to do anything with tileEntity
    }

    /**
     * Decides whether a cached tile of this version is valid under the user's access, and so
     * belongs in the cache table.
     */
    private boolean shouldAddToCacheTable(int col, int row, int level, int version){
        // Maps with free updates accept every version.
        if (this.hasFreeUpdates) return true;
        if (this.tileAccessTable == null) return true; //all tiles available => will be shown and added to cacheTable
        // Below the freely accessible level, the accepted version depends on the highest
        // accessible version for this tile.
        if (level < map.minFreelyAccesibleLevel){
            Integer minimumVersion = tileAccessTable.highestAccessiblePartlySwitchedOnVersion(new MapTile(col, row, level, map.getMapID()));
            if (minimumVersion == null) return false; //Tiles not available => will not be shown nor added to cacheTable
            if (minimumVersion == 1){
                //version 1: accessible tiles of version 0 and 1 are valid
                return (version == 1 || version == 0);
            } else {
                // Any other accessible version must match exactly; e.g. 3 accepts only version 3.
                return minimumVersion == version;
            }
        } else {
            //tiles at freely accessible levels should have the most recent tile version of the map
            return (version == map.mostRecentTileVersion);
        }
    }
}
