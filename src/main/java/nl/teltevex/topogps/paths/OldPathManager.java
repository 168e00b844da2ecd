/*
 * A view that draws the tiles of each registered route path directly on its own canvas at the
 * current zoom level. Route paths are kept in a list that callers add to, remove from or clear.
 * Each change invalidates the view so onDraw runs again, and so does toggling shouldDraw. onDraw
 * reads the scale and zoom level from the DetailManager and passes each PathTile the canvas with
 * zero offsets. The draw helper renders a single Path, with a quick-reject test where the platform
 * allows it.
 */
package nl.teltevex.topogps.paths;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import com.jalralio.tileview.detail.DetailManager;

import java.util.ArrayList;

import nl.teltevex.topogps.layouts.StaticLayout;
import nl.teltevex.topogps.route.RoutePath;

public class OldPathManager  extends StaticLayout {

    private DetailManager detailManager;
    private boolean shouldDraw;
    private Path drawingPath;
    private Matrix matrix;

    private ArrayList<RoutePath> routePaths;

    public OldPathManager(Context context, DetailManager detailManager) {
        super(context);
        shouldDraw = true;
        drawingPath = new Path();
        matrix = new Matrix();
        routePaths=new ArrayList<>();
        // Clearing the will-not-draw flag lets Android call onDraw for this view, which it may
        // otherwise skip.
        this.setWillNotDraw(false);
        this.detailManager =detailManager;
    }

    public void addRoutePath(RoutePath routePath){
        routePaths.add(routePath);
        invalidate();
    }

    public void removePath(RoutePath routePath){
        routePaths.remove(routePath);
        invalidate();
    }

    public void clear() {
        routePaths.clear();
        invalidate();
    }

    public void setShouldDraw(boolean shouldDraw) {
        this.shouldDraw = shouldDraw;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (shouldDraw) {
           // An exception while drawing is printed and swallowed: it ends this frame's remaining
           // tiles, but super.onDraw still runs.
           try{
            // get current scale
            double scale = detailManager.getScale();
            int level = detailManager.getCurrentDetailLevel().getZoomLevel();

            for(RoutePath routePath:routePaths){

                for(PathTile pathTile: routePath.getAllPathTilesAtLevel(level)){
                   // Zero offsets are passed, so no shift is applied to the tiles, unlike
                   // PathLayer, which passes its own horizontal and vertical offsets.
                   pathTile.drawInCanvas(canvas,scale,0,0);
                }

            }
           }
           catch (Exception e){e.printStackTrace();}
        }
        super.onDraw(canvas);
    }

    public void draw(Canvas canvas, Path path, Paint paint) {
        // we draw the path without the quick rejection test
        // if we are on API < 16 and doing hardware acceleration
        if(canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            canvas.drawPath(path, paint);
        } else {
            // do the quickReject test before drawing, it may save a draw operation
            if(!canvas.quickReject(path, Canvas.EdgeType.BW)) {
                canvas.drawPath(path, paint);
            }
        }
    }
}
