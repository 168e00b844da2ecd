/*
 * A tiled layer whose tiles are plain views drawn through a callback. Each tile view's onDraw
 * calls back into onDrawTile on this layer, which does nothing here. The chosen drawing mode sets
 * the layer type of every tile view it creates. Rendering a tile only invalidates the tile view
 * and this layer, so the actual drawing happens in the next draw pass.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.jalralio.tileview.detail.DetailManager;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;

public class DrawableScalingLayer extends BaseTiledLayer<DrawableSubTileView> implements DrawableSubTileViewOnDrawListener {

    public enum LayerDrawingMode {
        /**
         * HARDWARE and SOFTWARE map to Android's off-screen layer types; SCREEN uses no layer, so
         * the tile draws straight to its parent.
         */
        HARDWARE, SOFTWARE, SCREEN
    }

    private final LayerDrawingMode layerDrawingMode;

    public DrawableScalingLayer(final Context context, final DetailManager detailManager, final LayerDrawingMode layerDrawingMode) {
        super(context,detailManager);
        this.layerDrawingMode = layerDrawingMode;
    }

    public LayerDrawingMode getLayerDrawingMode() {
        return layerDrawingMode;
    }

    @Override
    public void onDrawTile(Canvas canvas, MapTile mapTile) {
        // nothing, subclasses override this
    }

    @Override
    protected DrawableSubTileView createSubTileView(final Context context, final MapTile mapTile) {

        final DrawableSubTileView tileView = new DrawableSubTileView(context, mapTile, this);
        // A switch on an enum throws NullPointerException for null, so the mode passed to the
        // constructor must not be null.
        switch ( layerDrawingMode ) {
            case HARDWARE: {
                tileView.setLayerType( View.LAYER_TYPE_HARDWARE, null);
            } break;
            case SOFTWARE: {
                tileView.setLayerType( View.LAYER_TYPE_SOFTWARE, null);
            } break;
            case SCREEN: {
                tileView.setLayerType( View.LAYER_TYPE_NONE, null);
            } break;
            default:
            break;
        }

        return tileView;
    }

    /*
        requestRender(forced) additionally invalidates this view before and after the base class render when a refresh is forced
     */
    @Override
    protected void requestRender(boolean forceRefresh) {

        if (forceRefresh) {
            // invalidate this view, i.e. the DrawableScalingLayer
            invalidate();
        }

        super.requestRender(forceRefresh);

        if (forceRefresh) {
            // invalidate this view again - super may have added new DrawableSubTileViews
            invalidate();
        }
    }

    @Override
    protected void performRenderingOfTile(final MapTile tile, final DrawableSubTileView tileView, boolean forceRefresh) {
        // Only invalidates; the tile is drawn later, when Android calls the tile view's onDraw,
        // which goes through onDrawTile.
        tileView.invalidate();
        invalidate();
    }

}
