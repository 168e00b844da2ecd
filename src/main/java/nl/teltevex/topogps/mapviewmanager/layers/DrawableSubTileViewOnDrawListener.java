/*
 * Called by a tile view's onDraw, passing its canvas and tile to the object that draws the tile.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.graphics.Canvas;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;

public interface DrawableSubTileViewOnDrawListener {
    void onDrawTile(Canvas canvas, MapTile mapTile);
}
