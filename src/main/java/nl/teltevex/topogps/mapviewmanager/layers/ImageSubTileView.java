/*
 * An image view that shows one map tile's bitmap. The image is stretched to exactly fill the
 * view's bounds, and the bitmap is released when the view is detached from its ViewGroup parent.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;

public class ImageSubTileView extends AppCompatImageView implements SubTileView {
    protected MapTile tile;

    public ImageSubTileView(final Context context, final MapTile mapTile) {
        super(context);
        this.tile = mapTile;
        setAdjustViewBounds(true);
        // FIT_XY scales width and height separately, so the bitmap fills the tile even if its
        // aspect ratio differs from the view's.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public MapTile getTile() {
        return tile;
    }

    @Override
    public void removeFromParent() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewParentGroup = (ViewGroup)viewParent;
            willRemoveFromParent();
            viewParentGroup.removeView(this);
        }
    }

    public void willRemoveFromParent() {
        // Called just before removal, so the detached view no longer keeps a reference to its
        // bitmap.
        setImageBitmap(null);
    }

}
