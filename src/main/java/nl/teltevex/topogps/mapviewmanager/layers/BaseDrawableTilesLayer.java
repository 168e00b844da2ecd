/*
 * Tracks which grid cells of a tiled map are visible and asks subclasses to draw them on one
 * canvas. The tile size in pixels is tileWidth × 2^level × scale. The padded viewport is divided
 * by that size to get column and row ranges. onDraw rebuilds visibleTiles from those ranges before
 * calling drawLayer. didChangeBounds uses haveVisibleTilesChanged to invalidate only when some
 * cell in the current range is not yet in the list.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jalralio.tileview.detail.DetailManager;

import java.util.ArrayList;

import nl.teltevex.topogps.layouts.StaticLayout;
import nl.teltevex.topogps.paths.ColRowPair;

public abstract class BaseDrawableTilesLayer extends StaticLayout {
    /**
     * Null until the first draw; haveVisibleTilesChanged treats null as changed.
     */
    protected ArrayList<ColRowPair> visibleTiles;
    protected int tileWidth;

    private final DetailManager detailManager;

    private boolean shouldDraw = true;

    private Rect viewport = new Rect();

    private Rect computedViewport = new Rect();

    /**
     * Pixels added on each side of the viewport before tile ranges are computed, so tiles just off
     * screen are included.
     */
    private int padding = 100;
    private int startRow;
    private int endRow;
    private int startCol;
    private int endCol;

    public BaseDrawableTilesLayer(final Context context, final DetailManager detailManager, final int tileWidth) {

        super(context);

        setWillNotDraw(false);

        this.detailManager = detailManager;

        this.tileWidth = tileWidth;

    }

    public void updateViewport(final int left, final int top, final int right, final int bottom) {
    }

    public int getHorizontalOffset() {
        return this.detailManager.getHorizontalOffset();
    }

    public int getVerticalOffset() {
        return this.detailManager.getVerticalOffset();
    }

    private void updateComputedViewport() {
        computedViewport.set(viewport);

        computedViewport.top -= padding;
        computedViewport.left -= padding;
        computedViewport.bottom += padding;
        computedViewport.right += padding;
    }

    public Rect getComputedViewport() {
        return computedViewport;
    }


    /**
     * Tiles that leave the view do not trigger a redraw; only a cell in range that is missing from
     * the last drawn list does.
     */
    public void didChangeBounds() {
        if ( haveVisibleTilesChanged() ) {
            invalidate();
        }
    }

    @SuppressWarnings("WeakerAccess") // keep public
    public boolean haveVisibleTilesChanged() {

        if (visibleTiles == null) {
            return true;
        }

        double scale = detailManager.getScale();
        int level = detailManager.getCurrentDetailLevel().getZoomLevel();
        // This overwrites the viewport and the bounds fields as a side effect, so these fields
        // hold the latest check and not the last draw.
        this.viewport = detailManager.getViewport();

        updateComputedViewport();

        computeColRowBounds(level, scale);
        for (int col = startCol; col < endCol; col++) {
            for (int row = startRow; row < endRow; row++) {
                ColRowPair colRowPair = new ColRowPair(col, row);
                // A linear scan that depends on ColRowPair equality; it stops at the first missing
                // cell.
                if (!visibleTiles.contains(colRowPair)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        invalidate();
    }

    public void setShouldDraw(final boolean shouldDraw) {
        this.shouldDraw = shouldDraw;
        invalidate();
    }

    private void computeColRowBounds(int level, double scale) {
        // how large a tile is in pixels, based on the scale
        double size = this.tileWidth * (1 << level) * scale;

        // Dividing an int by the double size keeps the fraction. With top -100 and size 256, floor
        // gives row -1; with bottom 2020, ceil(7.89) gives 8. endRow is exclusive, so rows -1 to 7
        // are covered.
        startRow = (int) Math.floor((computedViewport.top + 0) / size);
        endRow = (int) Math.ceil((computedViewport.bottom + 0) / size);
        startCol = (int) Math.floor((computedViewport.left + 0) / size);
        endCol = (int) Math.ceil((computedViewport.right + 0) / size);
    }

    /**
     * Replaces visibleTiles with every cell from startCol to endCol-1 and startRow to endRow-1,
     * column by column. The list is sized in advance to cols × rows.
     */
    private void generateVisibleTiles(int level, double scale) {

        computeColRowBounds(level, scale);

        int cols = endCol - startCol;
        int rows = endRow - startRow;
        int size = cols * rows;

        visibleTiles = new ArrayList<>(size);

        ColRowPair colRowPair;

        for (int col = startCol; col < endCol; col++) {
            for (int row = startRow; row < endRow; row++) {
                colRowPair = new ColRowPair(col, row);
                visibleTiles.add(colRowPair);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // When drawing is switched off, visibleTiles keeps its last contents and drawLayer is not
        // called.
        if (shouldDraw) {

            try {

                // The viewport is read again on every draw, so the tile list always matches what
                // drawLayer receives.
                double scale = detailManager.getScale();
                int level = detailManager.getCurrentDetailLevel().getZoomLevel();
                this.viewport = detailManager.getViewport();

                updateComputedViewport();

                generateVisibleTiles(level, scale);

                drawLayer(canvas, level, scale);

            } catch (Exception e) {
                // Any exception from computing or drawing is printed instead of thrown, and
                // super.onDraw still runs.
                e.printStackTrace();
            }
        }

        super.onDraw(canvas);

    }

    protected abstract void drawLayer(Canvas canvas, int zoomLevel, final double scale);

}
