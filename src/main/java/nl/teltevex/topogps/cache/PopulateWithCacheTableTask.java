/*
 * Downloads the tiles that a CacheTable exports for a column/row rectangle, skipping tiles already
 * on disk. The constructor prepares the table, and each getNextTile call then takes one tile from
 * it. When the run ends, the listener is told on the handler's thread whether the run was
 * cancelled, and is then detached.
 */
package nl.teltevex.topogps.cache;

import android.content.res.AssetManager;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.Ordering;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;

public class PopulateWithCacheTableTask extends DownloadTilesTask {

    private final CacheTable exportTable;

    public PopulateWithCacheTableTask(CacheTable exportTable,
                                      BaseMapAccess baseMapAccess,
                                      CacheDirectoriesInterface cacheDirectoriesInterface,
                                      DBRect colRowRect,
                                      AssetManager assetManager,
                                      NetworkConnectionInterface networkConnectionInterface,
                                      boolean allowCellularDownload,
                                      Ordering ordering){
        // Passing true makes tiles that already have a local file count as downloaded instead of
        // being fetched again.
        super(exportTable.getMap().getMapID(),
                baseMapAccess,
                cacheDirectoriesInterface,
                assetManager,
                networkConnectionInterface,
                allowCellularDownload,
                true);
        this.exportTable = exportTable;
        // This passes false where RefreshWithCacheTableTask passes true.
        this.exportTable.setupExportTilesInRect(colRowRect, false, ordering);
    }

    @Override
    protected MapTile getNextTile() {
        return this.exportTable.exportNextTile();
    }

    @Override
    protected void finish() {
        // The listener is cleared after the final call, so a result still posted by an interrupted
        // download is not forwarded.
        this.handler.post(() -> {
            if (this.cacheUpdateListener != null){
                this.cacheUpdateListener.didFinishPopulateTask(isCancelled());
            }
            setCacheUpdateListener(null);
        });
    }
}
