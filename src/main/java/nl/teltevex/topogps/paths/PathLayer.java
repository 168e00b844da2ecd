/*
 * A tiled map layer that draws route paths: a list of added paths, then one plan path, one
 * recording path and one drawing path, in that order, so later ones paint over earlier ones.
 * drawLayer overrides the base layer and receives the zoom level and scale; it draws nothing above
 * maxLevel. For each path it looks up that level's tiles and draws only those in the base layer's
 * visibleTiles. It draws them on a scaled canvas, wrapped in an alpha layer for translucent paths.
 * Direction arrows are drawn after the canvas is restored.
 */
package nl.teltevex.topogps.paths;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

import com.jalralio.tileview.detail.DetailManager;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.layers.BaseDrawableTilesLayer;
import nl.teltevex.topogps.route.RoutePath;
import nl.teltevex.topogps.route.RoutePathTiles;

public class PathLayer extends BaseDrawableTilesLayer {
    private ArrayList<RoutePath> routePaths;

    /**
     * With the default of 1000, only levels above 1000 are skipped.
     */
    private int maxLevel=1000;
    /**
     * When false, no alpha layer is created, so this layer does not apply a path's getAlpha value.
     */
    private boolean allowTransparantDrawing=true;

    private RoutePath recordPath;
    private RoutePath planPath;
    private RoutePath drawingPath;

    public  PathLayer(Context context, DetailManager detailManager, int tileSize) {
        super(context, detailManager,tileSize);
        routePaths = new ArrayList<>();
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
    public void setAllowTransparantDrawing(boolean allowTransparantDrawing){
        this.allowTransparantDrawing=allowTransparantDrawing;
    }
    public boolean getAllowTransparentDrawing(){
        return this.allowTransparantDrawing;
    }

    public void setRecordPath(RoutePath recordPath){
        this.recordPath=recordPath;
        invalidate();
    }

    public void setPlanPath(RoutePath planPath){
        this.planPath=planPath;
        invalidate();
    }

    public void setDrawingPath(RoutePath drawingPath){
        this.drawingPath=drawingPath;
        invalidate();
    }

    public void addRoutePath(RoutePath routePath){
        routePaths.add(routePath);
        invalidate();
    }

    public void removePath(RoutePath routePath){
        routePaths.remove(routePath);
        invalidate();
    }

    @Override
    public void clear() {
        routePaths.clear();
        invalidate();
    }

    @Override
    protected void drawLayer(Canvas canvas, int level, double scale) {
        if(level>maxLevel)
            return;

        for (RoutePath routePath : routePaths) {
            drawRoutePath(routePath, canvas, level, scale);
        }
        if(planPath != null)
            drawRoutePath(planPath, canvas, level, scale);

        if(recordPath != null)
            drawRoutePath(recordPath, canvas, level, scale);

        if(drawingPath != null)
            drawRoutePath(drawingPath, canvas, level, scale);

    }

    /**
     * Returns at the first visible tile with path data, so a path that is off screen costs one
     * lookup per visible tile and no canvas setup.
     */
    private boolean shouldDrawRoutePath(RoutePathTiles routePathTiles) {
       for (ColRowPair tile : visibleTiles) {
           if (routePathTiles.getPathTile(tile) != null) {
               return true;
           }
       }
       return false;
    }
    private void drawRoutePath(RoutePath routePath, Canvas canvas, int level, double scale){
        RoutePathTiles routePathTiles = routePath.getRoutePathTiles(level);
        if (routePathTiles == null)
            return;
        // quick check to see if we even have any tiles to draw, saves setting up the canvas
        if (!shouldDrawRoutePath(routePathTiles))
            return;
        // setup the canvas
        canvas.save();
        int alpha = routePath.getAlpha();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        boolean shouldRender = false;

        // Before Lollipop, levels above 3 are forced opaque, which also skips the alpha layer
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && level>3)
            alpha=255;

        // The alpha layer blends the whole path at its alpha once, so overlapping strokes of the
        // same path don't darken where they cross.
        if (alpha < 255 && allowTransparantDrawing) {
            shouldRender = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.saveLayerAlpha(0, 0, width, height, alpha);
            } else {
                //noinspection deprecation
                canvas.saveLayerAlpha(0, 0, width, height, alpha, 4); // HAS_ALPHA_LAYER_SAVE_FLAG
            }
        }
        int offsetX = getHorizontalOffset();
        int offsetY = getVerticalOffset();
        float scaleFloat = (float) scale;
        // Scaling comes after the alpha layer is saved, so the layer bounds stay in canvas pixels.
        canvas.scale(scaleFloat, scaleFloat);
        for (ColRowPair tile : visibleTiles) {
            PathTile pathTile= routePathTiles.getPathTile(tile);
            if (pathTile == null) {
                continue;
            }
            pathTile.drawInCanvas(canvas, scale, offsetX, offsetY);
        }
        // The two restores pair with the optional saveLayerAlpha and the first save; the first one
        // composites the alpha layer onto the canvas.
        if (shouldRender) {
            canvas.restore();
        }
        canvas.restore();
        // Arrows are drawn outside the alpha layer and the canvas scale; they get the scale and
        // offsets so they can place themselves.
        routePath.drawDirectionArrowsInCanvasAtLevel(canvas, scale, level, offsetX, offsetY);

    }
}
