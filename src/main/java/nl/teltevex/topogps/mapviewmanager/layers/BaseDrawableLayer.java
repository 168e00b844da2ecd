/*
 * Draws a layer onto a canvas clipped to the visible viewport plus a fixed margin, in pixel
 * coordinates, while handing subclasses the same area in unscaled coordinates. onDraw records the
 * scale, recomputes the padded viewport, clips it by the offsets, converts it to xyBoundingBox and
 * calls drawLayer. didChangeBounds asks shouldUpdateDrawing whether the scale changed or the view
 * left the padded area, and only then prepares and invalidates. This keeps small scrolls from
 * causing redraws.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jalralio.tileview.detail.DetailManager;

import nl.teltevex.topogps.layouts.StaticLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;

public abstract class BaseDrawableLayer extends StaticLayout {
    protected final DetailManager detailManager;
    protected final float pixelDensity;
    protected final int tileWidth;
    /**
     * When false, onDraw skips drawing and shouldUpdateDrawing never asks for a redraw.
     */
    protected boolean shouldDraw = true;
    /**
     * The scale of the last draw; shouldUpdateDrawing compares the detail manager's scale with it
     * exactly, as doubles.
     */
    protected double currentScale = 0;
    /**
     * The visible viewport widened by 50 pixels on each side, in scaled pixels;
     * updateCurrentViewPort refreshes it in place.
     */
    protected final Rect currentViewPort = new Rect();
    protected int horizontalOffset = 0;
    protected int verticalOffset = 0;
    protected float layerRotationAngle = 0f;
    /**
     * currentViewPort divided by the scale, filled in by updateXYBoundingBox and handed to
     * drawLayer.
     */
    protected final DBRect xyBoundingBox = new DBRect();

    public BaseDrawableLayer(final Context context,
                             final DetailManager detailManager,
                             final float pixelDensity,
                             final int dbTlTileWidth) {
        super(context);

        this.tileWidth = dbTlTileWidth;
        this.detailManager = detailManager;
        this.pixelDensity = pixelDensity;

        // Clears the will-not-draw flag; if it stayed set, Android could skip onDraw for this
        // layout.
        setWillNotDraw(false);
    }

    public void setOffsets(final int horizontalOffset, final int verticalOffset) {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    public final void didChangeBounds() {
        if (shouldUpdateDrawing()) {
            prepareForDrawing();
        }
    }

    protected void prepareForDrawing() {
        updateCurrentViewPort();
        updateXYBoundingBox();
        invalidate();
    }

    public void setLayerRotationAngle(final float layerRotationAngle) {
        this.layerRotationAngle = layerRotationAngle;
    }

    protected boolean shouldUpdateDrawing() {
        if (!shouldDraw) {
            return false;
        }

        if (detailManager.getScale() != currentScale) {
            return true;
        }

        final Rect currentVisibleViewport = detailManager.getViewport();
        return !currentViewPort.contains(currentVisibleViewport);
    }

    protected void updateCurrentViewPort() {
        final Rect visibleViewport = detailManager.getViewport();
        // Example: a viewport from (0,0) to (1080,1920) becomes (-50,-50) to (1130,1970), so short
        // scrolls stay inside the drawn area.
        currentViewPort.left = visibleViewport.left -50;
        currentViewPort.right = visibleViewport.right + 50;
        currentViewPort.top = visibleViewport.top - 50;
        currentViewPort.bottom = visibleViewport.bottom + 50;
    }

    protected void updateXYBoundingBox() {
        final double scale = detailManager.getScale();
        // Divides by the current scale, so at scale 2.0 a pixel edge at -50 becomes -25. A scale
        // of zero would make these infinite.
        xyBoundingBox.left = (double)currentViewPort.left / scale;
        xyBoundingBox.right = (double)currentViewPort.right / scale;
        xyBoundingBox.top = (double)currentViewPort.top / scale;
        xyBoundingBox.bottom = (double)currentViewPort.bottom / scale;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (!shouldDraw) {
            return;
        }


        // Stored before drawing so that shouldUpdateDrawing reports no change until the scale
        // moves again.
        currentScale = detailManager.getScale();

        updateCurrentViewPort();

        canvas.save();

        try {

            final double scale = detailManager.getScale();
            final int zoomLevel = detailManager.getCurrentDetailLevel().getZoomLevel();

            // clip the canvas to only the current viewport, i.e. use the viewport for drawing
            canvas.clipRect(
                    currentViewPort.left - (int) ((horizontalOffset * scale)),
                    currentViewPort.top - (int) ((verticalOffset * scale)),
                    currentViewPort.right - (int) ((horizontalOffset * scale)),
                    currentViewPort.bottom - (int) ((verticalOffset * scale))
            );

            updateXYBoundingBox();

            // draw the layer (or tile)
            drawLayer(canvas, xyBoundingBox, zoomLevel, scale, layerRotationAngle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.restore();

    }

    protected abstract void drawLayer(Canvas canvas, DBRect xyBoundingBox, final int zoomLevel, final double scale, final float layerRotationAngle);
}
