/*
 * A view for a single map tile that keeps no drawing state of its own: each draw passes its canvas
 * and tile to the listener it was given. removeFromParent calls willRemoveFromParent before
 * removing the view from its ViewGroup parent, so subclasses can release resources at that point.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;

public class DrawableSubTileView extends View implements SubTileView {
    protected MapTile tile;

    private DrawableSubTileViewOnDrawListener tileViewOnDrawListener;

    public DrawableSubTileView(final Context context, final MapTile mapTile, final DrawableSubTileViewOnDrawListener tileViewOnDrawListener) {
        super(context);
        this.tile = mapTile;
        this.tileViewOnDrawListener = tileViewOnDrawListener;
    }

    @Override
    public MapTile getTile() {
        return tile;
    }

    @Override
    public void removeFromParent() {
        ViewParent viewParent = getParent();
        // A view without a ViewGroup parent is left as it is, and the hook is not called, so
        // calling this twice is harmless.
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewParentGroup = (ViewGroup)viewParent;
            willRemoveFromParent();
            viewParentGroup.removeView(this);
        }
    }

    @SuppressWarnings("EmptyMethod") // is there to be overridden
    public void willRemoveFromParent() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The listener is used without a null check, so the one given to the constructor must not
        // be null.
        tileViewOnDrawListener.onDrawTile(canvas, tile);
    }

}
