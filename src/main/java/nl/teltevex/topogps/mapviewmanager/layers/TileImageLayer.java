/*
 * Loads bitmaps for map tiles into image subviews, either on the calling thread or on a
 * single-thread executor whose results are posted back through a Handler. A TileReader supplies
 * the bitmaps and calls this layer back as a listener. When a tile finishes downloading it is
 * rendered again, and when the tile set changes the pending loads are dropped. When a
 * TileAccessTable is set, each read asks for a purchase check and the highest accessible partly
 * switched-on version. An active-load counter holds back the removal of unused views at other
 * levels while asynchronous loads are pending.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jalralio.tileview.detail.DetailManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.TileReader;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.TileReaderListener;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

public class TileImageLayer extends BaseTiledLayer<ImageSubTileView> implements TileReaderListener {

    /**
     * One worker thread with an unbounded queue, so loads run one at a time in the order they were
     * submitted.
     */
    private static ThreadPoolExecutor getExecutor() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the layer, so posted
     * results run on that thread.
     */
    private final Handler handler = new Handler();
    private ThreadPoolExecutor executor = getExecutor();
    private TileAccessTable tileAccessTable = null;
    private TileReader tileReader = null;
    private boolean threadedModus = true;

    private int maxCoveredUnboughtLevel = 0;
    /**
     * Goes up when an async load is queued and down when its result is posted back; it is reset to
     * zero whenever the executor is replaced.
     */
    private int activeCount = 0;
    private final Resources resources;

    public TileImageLayer(Context context, DetailManager detailManager) {
        super(context, detailManager);
        resources = context.getResources();
    }

    /* MAP TILE DOWNLOAD AND ACCESS */

    public void setTileReader(TileReader tileReader) {
        this.tileReader = tileReader;
        // Read once here; tileReaderDidDownloadTile compares the levels of downloaded tiles
        // against it.
        maxCoveredUnboughtLevel = tileReader.getMaxCoveredUnboughtLevel();
        tileReader.addListener(this);
    }

    public void destroy() {
        if (tileReader != null) {
            tileReader.removeListener(this);
        }
        // Loads already queued still run after shutdown, but no new ones are accepted.
        executor.shutdown();
    }

    public void setThreadedModus(boolean enable) {
        threadedModus = enable;
    }


    public void setTileAccessTable(TileAccessTable tileAccessTable) {
        this.tileAccessTable = tileAccessTable;
    }

    public TileAccessTable getTileAccessTable() {
        return tileAccessTable;
    }

    public TileReader getTileReader() {
        return tileReader;
    }

    public void cancelRender() {
        restartExecutorService();
    }

    private void restartExecutorService() {
        // shutdownNow drops queued loads and interrupts the running one, so the counter is zeroed.
        // A new executor is needed because a shut-down one rejects tasks, and a late callback does
        // no harm because the count never drops below zero.
        executor.shutdownNow();
        activeCount = 0;
        executor = getExecutor();
    }

    @Override
    public void didUpdateTileSet() {
        // Pending loads for the old tile set are thrown away before the reader resets its own
        // operations.
        cancelRender();
        if (tileReader != null) {
            tileReader.resetAllOperations();
        }
    }

    @Override
    protected ImageSubTileView createSubTileView(Context context, MapTile tile) {
        // create a new TileView and immediately start loading its bitmap
        TL.v(this, "CREATE SUBTILE VIEW: " + tile);
        ImageSubTileView subTileView = new ImageSubTileView(context, tile);
        loadBitmap(tile, subTileView);
        return subTileView;
    }


    @Override
    protected void performRenderingOfTile(MapTile tile, ImageSubTileView view, boolean shouldReadCache) {
        // the shouldReadCache flag is not used here
        loadBitmap(tile, view);
    }

    public void loadBitmap(final MapTile tile, final ImageSubTileView subTileView) {

        if (tileAccessTable == null) {
            if (threadedModus) {
                loadBitmapAsync(tile, subTileView, false, null);
            }
            else {
                loadBitmapSync(tile, subTileView, false, null);
            }
        } else {
            // Worked out on the calling thread before the load is queued, and may be null.
            Integer usePartlySwitchedOnVersion = tileAccessTable.highestAccessiblePartlySwitchedOnVersion(tile);
            if (threadedModus) {
                loadBitmapAsync(tile, subTileView, true, usePartlySwitchedOnVersion);
            }
            else {
                loadBitmapSync(tile, subTileView, true, usePartlySwitchedOnVersion);
            }
        }
    }

    private void loadBitmapSync(final MapTile tile, final ImageSubTileView subTileView, final boolean purchaseCheckBeforeReadingBitmap, final Integer partlySwitchedOnVersion) {

        // Skip views that are no longer attached to a parent
        if (subTileView.getParent() == null || tileReader == null) {
            return;
        }

        try {

            // Runs on the caller's thread, so the image is set at once without invalidating the
            // parent; a null bitmap leaves the current image in place.
            Bitmap bitmap = tileReader.getTile(tile, purchaseCheckBeforeReadingBitmap, partlySwitchedOnVersion);
            if (bitmap != null) {
                subTileView.setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError ignored) {
        }
    }

    @Override
    protected boolean shouldRemoveUnusedTileViewsAtOtherLevels() {
        // In threaded mode, removal waits until every queued load has posted back; in synchronous
        // mode it is always allowed.
        return !(threadedModus) || (activeCount == 0);
    }

    private void increaseActiveCount() {
        activeCount++;
    }

    private void decreaseActiveCount() {
        // Guarded because restartExecutorService can zero the count while callbacks are still on
        // their way.
        if (activeCount > 0) {
            activeCount--;
        }
    }


    private BitmapDrawable getDrawable(MapTile tile,
                                                final boolean purchaseCheckBeforeReadingBitmap,
                                                final Integer partlySwitchedOnVersion) {

        if (tileReader == null) {
            return null;
        }

        try {
            Bitmap bitmap = tileReader.getTile(tile, purchaseCheckBeforeReadingBitmap, partlySwitchedOnVersion);

            if (bitmap == null) {
                return null;
            }

            // The drawable is built on the worker thread; only setting it on the view happens on
            // the handler thread.
            return new BitmapDrawable(resources, bitmap);
        } catch (OutOfMemoryError ignored) {
        }
        return null;
    }


    private void loadBitmapAsync(final MapTile tile, final ImageSubTileView tileView, final boolean purchaseCheckBeforeReadingBitmap, final Integer partlySwitchedOnVersion) {

        // Counted before queuing, so shouldRemoveUnusedTileViewsAtOtherLevels sees the pending
        // load straight away.
        increaseActiveCount();

        executor.execute(() -> {

            final BitmapDrawable drawable = getDrawable(tile, purchaseCheckBeforeReadingBitmap, partlySwitchedOnVersion);
            handler.post(() -> {

                // The count goes down even when no drawable came back, so failed reads still let
                // the count reach zero.
                decreaseActiveCount();

                if (drawable != null) {
                    tileView.setImageDrawable(drawable);
                    invalidateTileViewParent(tileView);
                }

                // Called after every completed load, so a removal held back while loads were
                // pending is tried again as the count drops.
                removeUnusedTileViewsIfAllowed();
            });
        });

    }

    private void invalidateTileViewParent(final ImageSubTileView tileView) {
        ViewParent viewParent = tileView.getParent();
        // Only a ViewGroup parent is invalidated; a detached view has a null parent and is
        // skipped.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup)viewParent).invalidate();
        }
    }

    /* TileReaderListener implementation */

    @Override
    public void tileReaderDidDownloadTile(Tile tile) {
        // The downloaded Tile is converted to a MapTile with the same column, row, level and map
        // id, then re-rendered; a tile of the first level above the unbought ones also re-renders
        // the shown tiles that are cut from it.
        requestRenderOfTile(new MapTile(tile.getCol(), tile.getRow(), tile.getLevel(), tile.getMapID()), tile.getLevel() == maxCoveredUnboughtLevel + 1);
    }

}
