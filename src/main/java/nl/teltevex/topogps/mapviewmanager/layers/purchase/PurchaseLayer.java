package nl.teltevex.topogps.mapviewmanager.layers.purchase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalralio.tileview.detail.DetailManager;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.DrawableScalingLayer;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

/**
 * Base for layers that shade purchase state onto one square tile at a time; every drawing helper
 * below works in tile-local coordinates from 0 to tileWidth.
 */
public class PurchaseLayer extends DrawableScalingLayer {

    protected Paint selectedPaint;      //  zone chosen by the user - to be bought
    protected Paint coverPaint;         //  zone available but not chosen
    protected Paint fullCoverPaint;     //  zone not for sale (opaque)
    protected Paint edgePaint;          //  edges of tiles
    protected Paint selectedEdgePaint;  //  zone chosen by the user - to be bought

    private final int tileWidth;

    public PurchaseLayer(Context context, DetailManager detailManager, int tileWidth) {
        super(context, detailManager, LayerDrawingMode.SCREEN);

        this.selectedPaint = new Paint();
        // Alpha 77 of 255 is about 30 % opacity, so the map stays visible under selected and
        // covered zones, while fullCoverPaint at 255 hides it.
        this.selectedPaint.setARGB(77, 191, 0, 191);

        this.coverPaint = new Paint();
        this.coverPaint.setARGB(77, 128, 128, 128);

        this.fullCoverPaint = new Paint();
        this.fullCoverPaint.setARGB(255, 128, 128, 128);

        this.edgePaint = new Paint();
        this.edgePaint.setARGB(255, 0, 0, 0);
        this.edgePaint.setStyle(Paint.Style.STROKE);

        this.selectedEdgePaint = new Paint();
        this.selectedEdgePaint.setARGB(255, 191, 0, 191);
        this.selectedEdgePaint.setStyle(Paint.Style.STROKE);

        this.tileWidth = tileWidth;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    /**
     * draw a filled rectangle with the size of the tile
     *
     * @param canvas to draw in
     * @param paint  the paint to be used
     */
    protected void fillTile(Canvas canvas, Paint paint) {
        // Fills the tileWidth square, not the tileSize argument of the callers, so both must be
        // equal for full and partial fills to line up.
        canvas.drawRect(0, 0, tileWidth, tileWidth, paint);
    }


    /**
     * draw a filled rectangle for each set of (horizontally)connected sub-tiles
     *
     * @param canvas        to draw in
     * @param survey        representation of the sub-tiles
     * @param switchedOn    draw rectangles around sub-tiles that are switchedOn if true or switchedOff if false
     * @param paint         the paint to be used
     * @param subTilesWide  to define the number of sub-tiles, default level
     * @param tileSize      total size of the tile
     */
    protected void fillSubTiles(Canvas canvas, ArrayList<Boolean> survey, boolean switchedOn, Paint paint, int subTilesWide, double tileSize) {
        // The survey is a row-major square grid, e.g. subTilesWide 4 needs 16 entries; any other
        // size draws nothing.
        if (subTilesWide * subTilesWide != survey.size()) return;
        // E.g. tileSize 256 and subTilesWide 4 give sub-tiles 64 wide.
        double subTileWidth = tileSize / subTilesWide;

        int numberSwitchedOn = 0;
        for (boolean event : survey) {
            if (event == switchedOn) ++numberSwitchedOn;
        }
        // Every entry matches: one fill of the whole tile instead of one rectangle per row.
        if (numberSwitchedOn == survey.size()) {
            fillTile(canvas, paint);
            return;
        }
        // No entry matches: nothing to draw.
        if (numberSwitchedOn == 0) return;

        // Each horizontal run of matching sub-tiles becomes one rectangle, and runs never cross a
        // row, e.g. a row T,T,F,T draws widths 2 and 1.
        boolean isCollecting = false;
        int subTileCol = 0;
        int subTileRow = 0;
        DBRect rect = new DBRect();
        for (boolean event : survey) {
            if (!isCollecting) {
                //  done so far or restart in next row
                //  then start collection
                rect.left = subTileCol * subTileWidth;
                // Each rectangle starts with zero width at the current cell; a non-matching cell
                // leaves it empty, so it is never drawn.
                rect.top = subTileRow * subTileWidth;
                rect.right = rect.left;
                rect.bottom = rect.top + subTileWidth;
                isCollecting = true;
            }
            if (event == switchedOn) {
                //  add event to current rect
                rect.right += subTileWidth;
            } else {
                //  event not to be added
                //  store rect if not empty
                if (rect.getWidth() > 0) {
                    canvas.drawRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, paint);
                }
                isCollecting = false;
            }
            ++subTileCol;
            // A run that reaches the last column has no non-matching cell to close it, so it is
            // flushed here before the next row starts.
            if (subTileCol >= subTilesWide) {
                subTileCol = 0;
                ++subTileRow;
                //  end of row
                //  store rect if not empty
                if ((isCollecting) && (rect.getWidth() > 0)) {
                    canvas.drawRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, paint);
                }
                isCollecting = false;
            }
        }
    }


    /**
     * draw lines where an edge survey is switchedOn
     *
     * @param canvas        to draw in
     * @param survey        representation of the sub-tiles
     * @param paint         the paint to be used
     * @param subTilesWide  to define the number of sub-tiles, default level
     * @param tileSize      total size of the tile
     */
    protected void drawEdgeSurvey(Canvas canvas, ArrayList<Boolean> survey, Paint paint, int subTilesWide, double tileSize) {
        if (survey == null) return;
        // The survey holds one entry per sub-tile edge, walked clockwise: top left to right, right
        // side top to bottom, bottom right to left, left side bottom to top; e.g. subTilesWide 2
        // needs 8 entries.
        int edgeCount = 4 * subTilesWide;
        if (edgeCount != survey.size()) return;
        double subTileWidth = tileSize / subTilesWide;

        // Pen position in sub-tile units; it moves one step per entry whether a line is drawn or
        // not, so it ends back at 0,0.
        int c = 0, r = 0;
        //  top edge
        for (int s = 0; s < subTilesWide; ++s) {
            if (survey.get(s)) {
                // Java evaluates arguments left to right, so the start point uses the old c and
                // the end point the incremented one.
                canvas.drawLine((float) (c * subTileWidth), (float) (r * subTileWidth),
                        (float) (++c * subTileWidth), (float) (r * subTileWidth), paint);
            } else {
                ++c;
            }
        }
        //  right edge
        for (int s = subTilesWide; s < 2*subTilesWide; ++s) {
            if (survey.get(s)) {
                canvas.drawLine((float) (c * subTileWidth), (float) (r * subTileWidth),
                        (float) (c * subTileWidth), (float) (++r * subTileWidth), paint);
            } else {
                ++r;
            }
        }
        //  bottom edge
        for (int s = 2 * subTilesWide; s < 3 * subTilesWide; ++s) {
            if (survey.get(s)) {
                canvas.drawLine((float) (c * subTileWidth), (float) (r * subTileWidth),
                        (float) (--c * subTileWidth), (float) (r * subTileWidth), paint);
            } else {
                --c;
            }
        }
        //  left edge
        for (int s = 3 * subTilesWide; s < 4 * subTilesWide; ++s) {
            if (survey.get(s)) {
                canvas.drawLine((float) (c * subTileWidth), (float) (r * subTileWidth),
                        (float) (c * subTileWidth), (float) (--r * subTileWidth), paint);
            } else {
                --r;
            }
        }
    }


    /**
     * draw lines around switched on sets of (horizontally)connected sub-tiles
     *
     * @param canvas        to draw in
     * @param survey        representation of the sub-tiles
     * @param paint         the paint to be used
     * @param subTilesWide  to define the number of sub-tiles, default level
     * @param tileSize      total size of the tile
     */
    protected void drawEdgesOfSubTiles(Canvas canvas, ArrayList<Boolean> survey, Paint paint, int subTilesWide, double tileSize) {
        // Draws only borders between neighbouring sub-tiles whose states differ: first pass
        // vertical lines within rows, second pass horizontal lines within columns. The tile
        // outline itself is never drawn here.
        if (survey == null) return;
        if (subTilesWide * subTilesWide != survey.size()) return;
        double subTileWidth = tileSize / subTilesWide;

        boolean isPreviousEventSwitchedOn = false;
        for (int subTileRow = 0; subTileRow < subTilesWide; ++subTileRow) {
            for (int subTileCol = 0; subTileCol < subTilesWide; ++subTileCol) {
                boolean eventSwitchedOn = survey.get(subTileRow * subTilesWide + subTileCol);
                // Resetting at the first cell of each row prevents a line on the left edge of the
                // tile.
                if (subTileCol == 0) isPreviousEventSwitchedOn = eventSwitchedOn;
                if (isPreviousEventSwitchedOn != eventSwitchedOn) {
                    //  draw line between subTileCol-1 & subTileCol
                    canvas.drawLine((float) (subTileCol * subTileWidth), (float) (subTileRow * subTileWidth),
                            (float) (subTileCol * subTileWidth), (float) ((subTileRow + 1) * subTileWidth), paint);
                }
                isPreviousEventSwitchedOn = eventSwitchedOn;
            }
        }

        for (int subTileRow = 0; subTileRow < subTilesWide; ++subTileRow) {
            for (int subTileCol = 0; subTileCol < subTilesWide; ++subTileCol) {
                // Indices are swapped in this pass: subTileRow acts as the column and subTileCol
                // walks down it.
                boolean eventSwitchedOn = survey.get(subTileCol * subTilesWide + subTileRow);
                if (subTileCol == 0) isPreviousEventSwitchedOn = eventSwitchedOn;
                if (isPreviousEventSwitchedOn != eventSwitchedOn) {
                    //  draw line between subTileCol-1 & subTileCol
                    canvas.drawLine((float) (subTileRow * subTileWidth), (float) (subTileCol * subTileWidth),
                            (float) ((subTileRow + 1) * subTileWidth), (float) (subTileCol * subTileWidth), paint);
                }
                isPreviousEventSwitchedOn = eventSwitchedOn;
            }
        }
    }

    /**
     * draw box at edges of tile if necessary
     *
     * @param canvas        to draw in
     * @param tile          to draw
     * @param paint         the paint to be used
     * @param tileSize      total size of the tile
     * @param maxLevel      to determine boxEdges
     */
    protected void drawEdgesOfBox(Canvas canvas, Tile tile, Paint paint, double tileSize, int maxLevel) {
        // Tiles per box side at this level; expects the tile level not above maxLevel. E.g.
        // maxLevel 10 and level 8 give 4, so columns 4 to 7 form one box with lines only at
        // columns 4 and 7; boxTiles 1 outlines every tile.
        int boxTiles = 1 << (maxLevel - tile.getLevel());
        //  begin of column
        if (tile.getCol() % boxTiles == 0) {
            canvas.drawLine(0, 0, 0, (float) tileSize, paint);
        }
        //  end of column
        if (tile.getCol() % boxTiles == (boxTiles - 1)) {
            canvas.drawLine((float) tileSize, 0, (float) tileSize, (float) tileSize, paint);
        }
        //  begin of row
        if (tile.getRow() % boxTiles == 0) {
            canvas.drawLine(0, 0, (float) tileSize, 0, paint);
        }
        //  end of row
        if (tile.getRow() % boxTiles == (boxTiles - 1)) {
            canvas.drawLine(0, (float) tileSize, (float) tileSize, (float) tileSize, paint);
        }
    }

}
