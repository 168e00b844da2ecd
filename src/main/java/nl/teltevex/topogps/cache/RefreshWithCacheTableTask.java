/*
 * Re-downloads the tiles that a CacheTable exports for a column/row rectangle, whether or not they
 * already exist on disk. It follows the populate task's flow, but reports each fetched tile as a
 * refresh and the end of the run as a finished refresh task. Both reports are made on the
 * handler's thread, and the listener is detached at the end.
 */
package nl.teltevex.topogps.cache;

import android.content.res.AssetManager;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.Ordering;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;

public class RefreshWithCacheTableTask extends DownloadTilesTask {

    private final CacheTable exportTable;

    public RefreshWithCacheTableTask(CacheTable exportTable,
                                     DBRect colRowRect,
                                     BaseMapAccess baseMapAccess,
                                     CacheDirectoriesInterface cacheDirectoriesInterface,
                                     AssetManager assetManager,
                                     NetworkConnectionInterface networkConnectionInterface,
                                     boolean allowCellularDownload,
                                     Ordering ordering){
        super(exportTable.getMap().getMapID(),
                baseMapAccess,
                cacheDirectoriesInterface,
                assetManager,
                networkConnectionInterface,
                allowCellularDownload,
                false); // also download tiles that already exist locally
        this.exportTable = exportTable;
        // This passes true where the populate task passes false.
        this.exportTable.setupExportTilesInRect(colRowRect, true, ordering);
    }

    @Override
    protected MapTile getNextTile() {
        return this.exportTable.exportNextTile();
    }

    /**
     * This replaces the base report: fetched tiles go to didRefreshTile, not didDownloadTile.
     * Existing files are not skipped here, so no tile is reported without a download attempt.
     */
    @Override
    public void didFinishDownloadingTile(Tile tile, boolean didDownloadTile) {
        if (didDownloadTile && this.cacheUpdateListener != null){
            this.cacheUpdateListener.didRefreshTile(tile);
        }
    }

    @Override
    protected void finish() {
        // The listener is cleared inside the posted runnable, after the final call, so later
        // results from interrupted downloads do not reach it.
        this.handler.post(() -> {
            if (this.cacheUpdateListener != null){
                this.cacheUpdateListener.didFinishRefreshTask(isCancelled());
            }
            setCacheUpdateListener(null);
        });
    }
}
