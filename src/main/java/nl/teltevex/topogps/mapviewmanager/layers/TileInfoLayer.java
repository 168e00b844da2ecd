/*
 * Draws a red outline around each tile and writes the tile's column, row and level at its center,
 * in screen drawing mode. The rectangle and both paints are set up once in the constructor from
 * the fixed tile size and reused for every tile.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.jalralio.tileview.detail.DetailManager;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;

public class TileInfoLayer extends DrawableScalingLayer {

    private final Paint paint = new Paint();
    /**
     * Covers one tile starting at the canvas origin, so drawing lines up only when the canvas is
     * already positioned at the tile.
     */
    private final Rect rect = new Rect();
    private final Paint textPaint = new Paint();
    private final int tileWidth;
    private final int tileHeight;


    public TileInfoLayer(Context context, DetailManager detailManager, int tileWidth, int tileHeight) {
        super(context, detailManager, LayerDrawingMode.SCREEN);
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the edge, so half of the 10-pixel width falls outside the tile
        // rectangle.
        paint.setStrokeWidth(10);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(24f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        rect.left = 0;
        rect.right = tileWidth;
        rect.top = 0;
        rect.bottom = tileHeight;
    }

    @Override
    public void onDrawTile(Canvas canvas, MapTile mapTile) {
        canvas.drawRect(rect, paint);

        // For example, the text is "12_7_3" for column 12, row 7, level 3; integer division finds
        // the center, and the text's baseline sits at that y.
        canvas.drawText(mapTile.getCol() + "_" + mapTile.getRow() + "_" + mapTile.getLevel(), tileWidth/2, tileHeight/2, textPaint);
    }

}
