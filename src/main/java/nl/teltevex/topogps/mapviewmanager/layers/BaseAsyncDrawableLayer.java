/*
 * Prepares layer contents on a background thread, then applies and draws the result on the
 * handler's thread. prepareForDrawing takes a snapshot of the viewport, bounding box, zoom, scale
 * and rotation, cancels the previous task, and submits a new one that calls
 * prepareLayerOffMainThread. A non-null Runnable from that call is posted back to the handler's
 * thread. There it records the prepared scale and viewport, runs, and invalidates the view.
 * shouldUpdateDrawing compares against the prepared values, not the last drawn ones. As a result,
 * a new preparation is requested only when the scale changes or the view scrolls outside the area
 * that was last prepared.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.jalralio.tileview.detail.DetailManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;

public abstract class BaseAsyncDrawableLayer extends BaseDrawableLayer {

    /**
     * A single worker thread runs preparations one at a time, in the order they were submitted.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructed
     * the layer.
     */
    private final Handler handler = new Handler();

    /**
     * Starts at -1 so that shouldUpdateDrawing reports a change for any real scale until the first
     * preparation has been applied.
     */
    protected double preparedDrawingScale = -1.0d;

    protected Rect preparedDrawingViewPort = new Rect();

    /**
     * Set after the first onDraw, so only that first draw starts a preparation; later ones come
     * through didChangeBounds.
     */
    private boolean hasPreparedContents = false;

    private Future<?> lastSubmittedTask = null;

    public BaseAsyncDrawableLayer(final Context context,
                                  final DetailManager detailManager,
                                  final float pixelDensity,
                                  final int dbTlTileWidth) {
        super(context, detailManager, pixelDensity, dbTlTileWidth);
    }

    @Override
    protected final void prepareForDrawing() {
        updateCurrentViewPort();
        updateXYBoundingBox();

        // Copies are taken here, on the calling thread, so the background task works from values
        // fixed at submission time and not from fields that later calls overwrite.
        final DBRect local_xyBoundingBox = new DBRect(xyBoundingBox);
        final int local_zoomLevel = detailManager.getZoomLevel();
        final double local_scale = detailManager.getScale();
        final float local_layerRotationAngle = layerRotationAngle;
        final Rect local_currentViewPort = new Rect(currentViewPort);


        // Cancelling with interruption stops an outdated preparation that has not finished. A task
        // that has already posted its result is not affected, so its Runnable still runs.
        if (this.lastSubmittedTask != null) {
            this.lastSubmittedTask.cancel(true);
        }
        lastSubmittedTask = executorService.submit(() -> {

            final Runnable updateScreenRunnable =
                prepareLayerOffMainThread(local_xyBoundingBox, local_zoomLevel, local_scale, local_layerRotationAngle);
            // A null result means there is nothing to apply, so the screen is not updated and the
            // prepared scale and viewport keep their old values.
            if (updateScreenRunnable == null) {
                return;
            }

            // The prepared values and the update are applied together on the handler's thread, so
            // shouldUpdateDrawing never sees a scale that belongs to a different viewport.
            handler.post(() -> {
                preparedDrawingScale = local_scale;
                preparedDrawingViewPort = local_currentViewPort;
                updateScreenRunnable.run();
                invalidate();
            });
        });
    }

    protected abstract Runnable prepareLayerOffMainThread(final DBRect xyBoundingBox,
                                                          final int zoomLevel,
                                                          final double scale,
                                                          final float layerRotationAngle);

    @Override
    protected boolean shouldUpdateDrawing() {
        if (!shouldDraw) {
            return false;
        }

        if (detailManager.getScale() != preparedDrawingScale) {
            return true;
        }

        final Rect currentVisibleViewport = detailManager.getViewport();
        // Redraws only when the visible viewport has moved outside the padded area that was
        // prepared, for example a 50-pixel pan inside the 50-pixel margin does not trigger one.
        return !preparedDrawingViewPort.contains(currentVisibleViewport);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPreparedContents) {
            prepareForDrawing();
            hasPreparedContents = true;
        }
    }
}
