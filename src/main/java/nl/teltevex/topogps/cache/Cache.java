/*
 * Tracks in memory which tiles of one map are cached and which are marked for update, and runs
 * bulk download, refresh and removal jobs over a rectangle or a list of tiles. All background work
 * (table filling, populate, refresh and remove tasks, min/max date fetching) goes to one
 * single-thread executor, so those jobs run one at a time in submission order. The tasks report
 * back through the listener callbacks, which switch tiles on or off in the tables, update progress
 * and size counters, and buffer downloaded tiles for the database update service. setupForBulk
 * must run after the tables are filled and before the start methods, because they read the bulk
 * target it sets.
 */
package nl.teltevex.topogps.cache;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.cache.database.updateService.TileCacheUpdateServiceStarter;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.TileBoundary;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterer;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.Ordering;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;

/**
 * The Cache is the update listener of every task it starts, so the callbacks further down are
 * where the tables, counters and listener get updated.
 */
public class Cache implements CacheUpdateListener, CacheTableFillListener
{

    // The Cache keeps a CacheTable and a CacheToBeUpdatedTable in memory.
    // - cache lookups are done through these tables.
    // - reloadTileCache re-creates the tables from the database.
    // - downloaded tiles are collected in toBeUpdatedTiles and flushed to the database
    //   through the TileCacheUpdateServiceStarter.
    //
    // Bulks:
    // - setupForBulk either sets a rectangle (bulk_xyRect) or a list of tiles (bulkTiles); the other one is cleared.
    // - populate, refresh and remove tasks work on copies of the tables.
    // - the listener is notified when the cache changes and when a bulk operation is completed.

    private static final int TILE_FLUSH_CACHE_MAX_SIZE = 50;

    /**
     * A single worker thread, so a newly submitted task waits for the running one to finish. After
     * destroy has shut it down, a further submit throws RejectedExecutionException.
     */
    private final ExecutorService excecutor;

    private final Context context;

    private final BaseMapAccess mapAccess;

    private final BaseMap map;

    private final NetworkConnection networkConnection;

    private final CacheDirectoriesInterface cacheDirectories;

    private final MapUsageRegisterer mapUsageRegisterer;

    /**
     * Taken from the map and passed to the populate task and to the table-based refresh task.
     */
    private final Ordering populateLevelOrdering;

    /**
     * Built from the app assets for this map. It counts the tiles in a col/row rectangle and
     * filters bulk tile lists.
     */
    private final TileBoundary tileBoundary;

    /**
     * Each of the three flags is set by its start method and cleared by its stop method or by the
     * matching didFinish callback.
     */
    private boolean isPopulating = false;

    private boolean isRefreshing = false;

    private boolean isRemoving = false;

    /**
     * When false, flushToBeUpdatedTiles runs the database update synchronously through
     * testServiceSync instead of starting the service.
     */
    private boolean updateTileCacheAsynchronously = true;

    /**
     * Stays false until didFillCacheTable runs; until then the bulk setup methods do not set a
     * bulk target.
     */
    private boolean hasFilledCacheTable = false;

    private boolean allowCellularDownload = false;

    private CacheTable cacheTable;

    private CacheToBeUpdatedTable cacheToBeUpdatedTable;

    private CacheSizeInfoManager sizeInfoManager;

    /**
     * Replaced by each setupForBulk call and holds the progress counters that the callbacks below
     * update.
     */
    private CacheInfo cacheInfo = new CacheInfo();

    private CacheListener listener;

    private DBRect bulk_xyRect;

    private FList<Tile> bulkTiles;

    private DownloadTilesTask refreshTask;

    private DownloadTilesTask populateTask;

    private RemoveTask removeTask;

    private CacheTableFillTask cacheTableFillTask;

    /**
     * Downloaded tiles not yet handed to the update service; addToBeUpdatedTile flushes them once
     * the list exceeds TILE_FLUSH_CACHE_MAX_SIZE.
     */
    private final FList<Tile> toBeUpdatedTiles = new FList<>();

    /**
     * Every listener here is notified each time a fill task delivers new tables.
     */
    private final FList<CacheFilledListener> cacheFilledListeners = new FList<>();

    public Cache(Context context, MapID mapID, BaseMapAccess mapAccess, CacheDirectoriesInterface cacheDirectories, MapUsageRegisterer mapUsageRegisterer)
    {
        Context applicationContext;
        // The executor is created first because the constructor ends by submitting the fill task
        // to it.
        this.excecutor = Executors.newSingleThreadExecutor();
        this.cacheDirectories = cacheDirectories;
        // The application context is stored rather than the context passed in, so the Cache does
        // not keep a shorter-lived context alive.
        applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.networkConnection = NetworkConnection.getInstance(context);
        this.mapAccess = mapAccess;
        this.map = MapSelector.getMapWithID(mapID);
        // These tables serve lookups only until didFillCacheTable swaps in the ones loaded by the
        // fill task.
        this.cacheTable = new CacheTable(this.map);
        this.cacheToBeUpdatedTable = new CacheToBeUpdatedTable(this.map);
        this.tileBoundary = new TileBoundary(applicationContext.getAssets(), mapID);

        this.sizeInfoManager = new CacheSizeInfoManager(cacheDirectories, this.map.getMapID(), this.map.meanTileSizeInMB);
        this.mapUsageRegisterer = mapUsageRegisterer;

        this.populateLevelOrdering = map.getCachePopulateLevelOrdering();

        // initiate cacheTable filling
        hasFilledCacheTable = false;
        cacheTableFillTask = new CacheTableFillTask(mapID, cacheDirectories, mapAccess);
        cacheTableFillTask.setCacheTableFillListener(this);
        // Submitted here, so the fill task runs before any task submitted later.
        excecutor.submit(cacheTableFillTask);
    }


    /**
     * Cancels the tasks first; shutdownNow then interrupts the worker thread and drops any queued
     * tasks, including the fill task.
     */
    public void destroy()
    {
        stopPopulating();
        stopRefreshing();
        stopRemoving();
        cacheTableFillTask.cancel();
        excecutor.shutdownNow();
    }

    public void setAllowCellularDownload(boolean allowCellularDownload)
    {
        this.allowCellularDownload = allowCellularDownload;
    }

    public void setListener(CacheListener listener)
    {
        this.listener = listener;
    }

    public boolean getAllowCellularDownload()
    {
        return allowCellularDownload;
    }

    public void setUpdateTileCacheAsynchronously(boolean updateTileCacheAsynchronously)
    {
        this.updateTileCacheAsynchronously = updateTileCacheAsynchronously;
    }

    public CacheInfo getCacheInfo()
    {
        return cacheInfo;
    }

    public CacheSizeInfo getCacheSizeInfo()
    {
        return sizeInfoManager.getSizeInfo();
    }

    public CacheSizeInfoManager getSizeInfoManager()
    {
        return sizeInfoManager;
    }

    public void reloadTileCache()
    {
        // Buffered downloads are handed to the update service before the tables are rebuilt from
        // the database.
        flushToBeUpdatedTiles(); // flush first
        // then start the task
        if (cacheTableFillTask != null)
            cacheTableFillTask.cancel();
        // A new fill task is needed because the old one was cancelled; it is queued behind any
        // running task.
        cacheTableFillTask = new CacheTableFillTask(map.getMapID(), cacheDirectories, mapAccess);
        cacheTableFillTask.setCacheTableFillListener(this);
        excecutor.submit(cacheTableFillTask);
    }

    public void addCacheFilledListener(CacheFilledListener cacheFilledListener)
    {
        // A listener that is already registered is ignored, so each one is notified at most once
        // per fill.
        if (cacheFilledListeners.contains(cacheFilledListener))
            return;
        cacheFilledListeners.add(cacheFilledListener);
    }

    public void removeCacheFilledListener(CacheFilledListener cacheFilledListener)
    {
        cacheFilledListeners.remove(cacheFilledListener);
    }


    @Override
    public void didFillCacheTable(CacheTable newCacheTable, CacheToBeUpdatedTable newCacheToBeUpdatedTable)
    {
        // The flag is set before the listeners run, so they already see hasFilledCacheTable()
        // return true. Both tables are replaced together.
        hasFilledCacheTable = true;
        cacheTable = newCacheTable;
        cacheToBeUpdatedTable = newCacheToBeUpdatedTable;
        for (CacheFilledListener l : cacheFilledListeners)
        {
            l.cacheIsFilled();
        }
    }

    public boolean hasFilledCacheTable()
    {
        return hasFilledCacheTable;
    }

    /**
     * Returns a fraction from 0 to 1, not a percentage: 30 cached of 120 tiles gives 0.25. An area
     * with no tiles in the boundary reports 1, and the min caps the result at 1 if the cached
     * count exceeds the boundary count.
     */
    public float percentageCachedInXYrect(DBRect rect_xy)
    {
        DBRect rect_colRow = xyRect2ColRowRect(rect_xy);
        int cachedNumber = cacheTable.numberOfCachedTilesInRect(rect_colRow);
        int totalNumber = tileBoundary.totalNumberOfTilesInColRowRect(rect_colRow);
        TL.v(this, "CachedNumber" + (cachedNumber));
        TL.v(this, "TotalNumber" + (totalNumber));
        if (totalNumber == 0)
            return 1;
        return Math.min(((float) cachedNumber) / ((float) totalNumber), 1);
    }

    // conversion: tile_row = y / tileHeight, tile_col = x / tileWidth
    public DBRect xyRect2ColRowRect(DBRect rect_xy)
    {
        double tileHeight = map.getLayerParameters().tileHeight;
        double tileWidth = map.getLayerParameters().tileWidth;
        // The results are not rounded: with 256-pixel tiles, x from 512 to 1000 gives columns 2.0
        // to about 3.9.
        return new DBRect(rect_xy.left / tileWidth, rect_xy.top / tileHeight, rect_xy.right / tileWidth, rect_xy.bottom / tileHeight);
    }

    public void setupForBulk(DBRect rect_xy, int currentLevel)
    {
        // Before the tables are filled, only a blank CacheInfo is set. The previous bulk target is
        // kept and running tasks are not stopped.
        if (!hasFilledCacheTable)
            cacheInfo = new CacheInfo();
        else
        {
            // Running bulk tasks are cancelled before the bulk target and CacheInfo are replaced.
            stopPopulating();
            stopRefreshing();
            stopRemoving();

            bulkTiles = null;  // only one of the bulkTiles and bulk_xyRect is set at a time
            bulk_xyRect = new DBRect(rect_xy);
            DBRect rect_colRow = xyRect2ColRowRect(bulk_xyRect);

            InitialCacheState icState = new InitialCacheState();

            // the Initial Cache State
            icState.cachedNumberOfTiles = cacheTable.numberOfCachedTilesInRect(rect_colRow);
            icState.totalNumberOfTiles = tileBoundary.totalNumberOfTilesInColRowRect(rect_colRow);
            // Without update information, every cached tile in the rectangle is counted as needing
            // an update.
            if (map.hasTileUpdateInformation)
                icState.toBeUpdatedNumberOfTiles = cacheToBeUpdatedTable.numberOfCachedTilesInRect(rect_colRow);
            else
                icState.toBeUpdatedNumberOfTiles = icState.cachedNumberOfTiles;
            icState.currentLevel = currentLevel;
            icState.cachedNumberOfTilesThroughCurrentLevel = cacheTable.numberOfCachedTilesInRectThroughLevel(rect_colRow, currentLevel);

            // The predicate accepts every tile, while the tile-list variant accepts only the tiles
            // it will download.
            cacheInfo = new CacheInfo(icState, sizeInfoManager.getSizeInfo().getMeanTileSizeInMB(), tile -> true);
        }
    }

    // A tile is downloaded in a bulk when it is missing or has to be updated.
    private boolean shouldBulkDownloadTile(Tile tile)
    {
        return (!cacheTable.isSwitchedOnTile(tile)) || cacheToBeUpdatedTable.isSwitchedOnTile(tile);
    }

    public void setupForBulk(FList<Tile> bulkTilesArray)
    {
        // Unlike the rectangle variant, this returns without touching cacheInfo when the tables
        // are not filled yet.
        if (!hasFilledCacheTable)
            return;

        stopPopulating();
        stopRefreshing();
        stopRemoving();

        // Tiles outside the map boundary are dropped, so they count neither in the totals nor
        // among the downloads.
        FList<Tile> bulkTiles_inBoundary = bulkTilesArray.filter((tile) -> tileBoundary.containsTile(tile));

        // Only missing or outdated tiles are kept for download, while the counts below use the
        // whole in-boundary list. For example, 10 tiles with 2 outside the boundary and 5 cached,
        // 1 of them outdated, give a total of 8, 5 cached and 4 to download.
        FList<Tile> undownloadedBulkTiles = bulkTiles_inBoundary.filter(this::shouldBulkDownloadTile);

        bulk_xyRect = null; // only one of the bulkTiles and bulk_xyRect is set at a time
        bulkTiles = undownloadedBulkTiles.shallowCopy();

        InitialCacheState icState = new InitialCacheState();
        icState.cachedNumberOfTiles = cacheTable.countSwitchedOnTiles(bulkTiles_inBoundary);
        if (map.hasTileUpdateInformation)
            icState.toBeUpdatedNumberOfTiles = cacheToBeUpdatedTable.countSwitchedOnTiles(bulkTiles_inBoundary);
        else
            icState.toBeUpdatedNumberOfTiles = 0;
        icState.totalNumberOfTiles = bulkTiles_inBoundary.size();
        cacheInfo = new CacheInfo(icState, sizeInfoManager.getSizeInfo().getMeanTileSizeInMB(), tile -> undownloadedBulkTiles.contains(tile));
    }

    public boolean isRemoving()
    {
        return isRemoving;
    }

    public boolean isPopulating()
    {
        return isPopulating;
    }

    public boolean isRefreshing()
    {
        return isRefreshing;
    }

    public void startPopulating()
    {
        // Returns silently when downloading is not allowed on the current connection, leaving
        // isPopulating unchanged.
        if (!networkConnection.canDownload(allowCellularDownload))
            return;

        if (populateTask != null)
            populateTask.cancel();


        // setupForBulk sets only one of the two targets, so at most one of these branches runs.
        // With no target, nothing starts and isPopulating keeps its old value.
        if (bulk_xyRect != null)
        {
            // based on cacheTable: execute bulkDownload
            CacheTable cacheTableCopy = new CacheTable(cacheTable);
            DBRect rect_colRow = xyRect2ColRowRect(bulk_xyRect);
            populateTask = new PopulateWithCacheTableTask(cacheTableCopy, mapAccess, cacheDirectories, rect_colRow, context.getAssets(), networkConnection, allowCellularDownload, populateLevelOrdering);
            populateTask.setCacheUpdateListener(this);
            excecutor.submit(populateTask);
            isPopulating = true;
        }

        if (bulkTiles != null)
        {
            // based on bulkTiles: execute bulkDownload
            populateTask = new PopulateWithTileArrayTask(this.bulkTiles, map.getMapID(), mapAccess, cacheDirectories, context.getAssets(), networkConnection, allowCellularDownload);
            populateTask.setCacheUpdateListener(this);
            excecutor.submit(populateTask);
            isPopulating = true;
        }

    }

    public void stopPopulating()
    {
        isPopulating = false;
        if (populateTask != null)
            populateTask.cancel();
    }

    public void startRemoving()
    {
        // Removing only works on a rectangle target; with a tile list, nothing is started and
        // isRemoving becomes false. No network check is needed because nothing is downloaded.
        isRemoving = bulk_xyRect != null;
        if (removeTask != null)
            removeTask.cancel();
        if (bulk_xyRect != null)
        {
            DBRect rect_colRow = xyRect2ColRowRect(bulk_xyRect);
            CacheTable cacheTableCopy = new CacheTable(cacheTable);
            // Removal uses the level stored in cacheInfo, which the rectangle setupForBulk set
            // from its currentLevel argument.
            removeTask = new RemoveTask(cacheTableCopy, cacheDirectories, rect_colRow, cacheInfo.getCurrentLevel());
            removeTask.setCacheUpdateListener(this);
            excecutor.submit(removeTask);
        }
    }

    public void stopRemoving()
    {
        isRemoving = false;
        if (removeTask != null)
            removeTask.cancel();
    }

    public void startRefreshing()
    {
        if (!networkConnection.canDownload(allowCellularDownload))
            return;
        if (refreshTask != null)
            refreshTask.cancel();
        // Refreshing, like removing, only applies to a rectangle target.
        isRefreshing = bulk_xyRect != null;
        if (bulk_xyRect != null)
        {
            DBRect rect_colRow = xyRect2ColRowRect(bulk_xyRect);
            if (map.hasTileUpdateInformation)
            {
                // The to-be-updated table is wrapped as a CacheTable, so the refresh task walks
                // only tiles marked as outdated.
                CacheTable toBeUpdatedTableCopy = new CacheTable(cacheToBeUpdatedTable);
                refreshTask = new RefreshWithCacheTableTask(toBeUpdatedTableCopy, rect_colRow, mapAccess, cacheDirectories, context.getAssets(), networkConnection, allowCellularDownload, populateLevelOrdering);
                refreshTask.setCacheUpdateListener(this);
                excecutor.submit(refreshTask);
            } else
            {  // when a map has no tile update information
                // Without update information, the task gets the map ID and rectangle instead of an
                // in-memory table.
                refreshTask = new RefreshWithTileCacheTask(map.getMapID(), rect_colRow, mapAccess, cacheDirectories, context.getAssets(), networkConnection, allowCellularDownload);
                refreshTask.setCacheUpdateListener(this);
                excecutor.submit(refreshTask);
            }
        }
    }

    public void stopRefreshing()
    {
        if (refreshTask != null)
            refreshTask.cancel();
        isRefreshing = false;
    }


    ///////////////////////
    //  CacheUpdateListener
    //////////////////////

    @Override
    public void didDownloadTile(Tile tile)
    {
         if (tile == null)
             return;
        // The tile is buffered for the database before the map check, so tiles of another map
        // still reach the update service. Only this map's tiles change the tables, counters and
        // listener.
        addToBeUpdatedTile(tile);

        if (tile.getMapID() != map.getMapID())
            return;

        // notify usage registerer.
        if (mapUsageRegisterer != null)
            mapUsageRegisterer.registerDownload(tile);

        // A tile that is already cached is a re-download, so the size info is not grown again.
        // setUpToDateDate is true when the tile was marked outdated, or always when the map has no
        // update information.
        if (cacheTable.isSwitchedOnTile(tile))
        {
            boolean setUpToDateDate;
            if (map.hasTileUpdateInformation)
                setUpToDateDate = cacheToBeUpdatedTable.isSwitchedOnTile(tile);
            else
                setUpToDateDate = true;

            cacheInfo.didDownloadTile(tile, setUpToDateDate);

        } else
        {
            sizeInfoManager.didDownloadTile(tile);
            cacheInfo.didDownloadTile(tile, false);
        }
        // From here on the tile counts as cached and current, so a repeated callback for it takes
        // the first branch.
        cacheTable.switchOnTile(tile);
        cacheToBeUpdatedTable.switchOffTile(tile);

        if (listener != null)
            listener.didUpdateCache();
    }

    @Override
    public void didRefreshTile(Tile tile)
    {
        // A refreshed tile goes through the same bookkeeping as a downloaded one.
        didDownloadTile(tile);
    }

    private void addToBeUpdatedTile(Tile tile)
    {
        toBeUpdatedTiles.add(tile);
        // The check is strictly greater, so the 51st tile triggers the flush and each batch holds
        // up to 51 tiles.
        if (toBeUpdatedTiles.size() > TILE_FLUSH_CACHE_MAX_SIZE)
            flushToBeUpdatedTiles();
    }


    public void flushToBeUpdatedTiles()
    {
        // An empty buffer returns early, so no service is started for nothing.
        if (toBeUpdatedTiles.size() == 0)
            return;

        if (updateTileCacheAsynchronously)
            TileCacheUpdateServiceStarter.startService(context, toBeUpdatedTiles, cacheDirectories.getDatabaseDirectory());
        else
            TileCacheUpdateServiceStarter.testServiceSync(context, toBeUpdatedTiles, cacheDirectories.getDatabaseDirectory());
        // Clearing after the hand-off makes the next batch start empty.
        toBeUpdatedTiles.clear();
    }



    @Override
    public void didRemoveTile(Tile tile)
    {
        if (tile == null)
            return;
        // Both tables are switched off, so a removed tile is neither cached nor marked outdated;
        // removals are not buffered for the update service.
        cacheTable.switchOffTile(tile);
        cacheToBeUpdatedTable.switchOffTile(tile);
        cacheInfo.didRemoveTile(tile, false);
        sizeInfoManager.didRemoveTile(tile);

        if (listener != null)
            listener.didUpdateCache();
    }

    public void updateMinMaxDate()
    {
        // Only applies to maps without tile update information and to a rectangle bulk target.
        if (map.hasTileUpdateInformation) return; // only for maps without tile update information

        if (bulk_xyRect == null)
            return;

        DBRect rect_colRow = xyRect2ColRowRect(bulk_xyRect);

        MinMaxDateFetcher fetcher = new MinMaxDateFetcher(cacheDirectories.getDatabaseDirectory(), map.getMapID(), rect_colRow);
        // runs on the executor
        fetcher.setListener(minMaxDates -> {
            cacheInfo.setMinDate(minMaxDates.first);
            cacheInfo.setMaxDate(minMaxDates.second);
            if (listener != null)
                listener.didUpdateCache();
        });

        // The fetcher is queued behind any running task, so its result arrives after that task has
        // finished.
        excecutor.submit(fetcher);
    }

    @Override
    public void didFinishPopulateTask(boolean failed)
    {
        isPopulating = false;
        // The flush happens before updateMinMaxDate queues its date fetch.
        flushToBeUpdatedTiles(); // directly flush the updates to the database
        updateMinMaxDate();
        if (listener != null)
            listener.didCompleteBulkOperation();
    }

    @Override
    public void didFinishRefreshTask(boolean failed)
    {
        isRefreshing = false;
        flushToBeUpdatedTiles();  // directly flush the updates to the database
        updateMinMaxDate();
        if (listener != null)
            listener.didCompleteBulkOperation();
    }

    @Override
    public void didFinishRemoveTask(boolean failed)
    {
        isRemoving = false;
        // No flush is needed here, because didRemoveTile adds nothing to the buffer.
        updateMinMaxDate();
        if (listener != null)
            listener.didCompleteBulkOperation();
    }

    public boolean shouldUpdateTile(Tile tile)
    {
        // a tile of another map is not updated
        if (tile == null)
            return false;
        // Tiles of another map are rejected before the table lookup.
        if (tile.getMapID() != map.getMapID())
            return false;
        // when the cachedUpdateTable has this tile for update. Then do it.
        if (cacheToBeUpdatedTable.isSwitchedOnTile(tile))
        {
            TL.v(this, "SHOULD UPDATE: " + tile);
            return true;
        } else
            return false;
    }

    public boolean hasTileUpdateInformation()
    {
        return map.hasTileUpdateInformation;
    }

}
