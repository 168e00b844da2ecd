/*
 * Holds the Paint that strokes a route and the Paint that fills its connectors, plus a separately
 * stored alpha and line width. Colours go to both paints without alpha; alpha lives only in its
 * field and is combined back in getColor. setRouteStyle and getRouteStyle convert between a
 * RouteStyle and these settings through a zoom factor.
 */
package nl.teltevex.topogps.paths;

import android.graphics.Color;
import android.graphics.Paint;

import nl.teltevex.topogps.route.RouteStyle;

public class PathPaint {
    public int DEFAULT_STROKE_COLOR=Color.argb(255, 0,0, 200);
    private Paint pathPaint;
    private Paint connectorPaint;
    private int alpha;
    private float lineWidth;

    public PathPaint(){


        alpha = 255;
        // Paint for drawing paths
        pathPaint = new Paint();
        pathPaint.setColor(DEFAULT_STROKE_COLOR);
        pathPaint.setAntiAlias(false);
        pathPaint.setStrokeCap(Paint.Cap.BUTT);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);

        // Paint for connectors
        connectorPaint = new Paint();
        connectorPaint.setStyle(Paint.Style.STROKE);
        connectorPaint.setColor(DEFAULT_STROKE_COLOR);
        // This later FILL style replaces STROKE, so connectors are drawn as filled shapes.
        connectorPaint.setStyle(Paint.Style.FILL);

    }

    public Paint getPathPaint() {return pathPaint; }
    public Paint getConnectorPaint() {return connectorPaint; }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return this.alpha;
    }

    // RGB without alpha
    public void setRGB(int r, int g, int b) {
        // Color.rgb is fully opaque, so neither paint carries the alpha field.
        pathPaint.setColor(Color.rgb(r,g,b));
        connectorPaint.setColor(Color.rgb(r,g,b));
    }

    public void setColor(int colorWithAlpha){
        setAlpha(Color.alpha(colorWithAlpha));
        setRGB(Color.red(colorWithAlpha),Color.green(colorWithAlpha),Color.blue(colorWithAlpha));
    }

    // Color with alpha
    public int getColor() {
        // Rebuilds ARGB from the stored alpha and the path paint's RGB, e.g. alpha 128 with blue
        // 200 gives argb(128, 0, 0, 200).
        int rgb = pathPaint.getColor();
        return Color.argb(alpha,Color.red(rgb),Color.green(rgb),Color.blue(rgb));
    }

    public void setWidth(float width) {
        this.lineWidth = width;
        pathPaint.setStrokeWidth(width);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setRouteStyle(RouteStyle routeStyle, float zoomFactor) {
        // Width is stored already multiplied by zoomFactor, and getRouteStyle divides by the same
        // factor: width 3 at factor 2 is stored as 6 and returned as 3.
        setWidth(routeStyle.lineWidthInPoints * zoomFactor);
        setColor(routeStyle.lineColor);
    }

    public RouteStyle getRouteStyle(float zoomFactor) {
        return new RouteStyle(getColor(), lineWidth/zoomFactor);
    }
}
