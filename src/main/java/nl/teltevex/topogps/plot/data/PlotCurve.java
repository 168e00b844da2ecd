/*
 * Holds an ordered list of plot points and turns them into data-space bounds, an interpolated y
 * for a given x, and a canvas drawing. Drawing maps each point to pixels through a PlotWindow,
 * then either strokes the line or fills the area down to the bottom of the window. Path building
 * merges points that map to nearly the same pixel into one vertex, to reduce the path's size.
 */
package nl.teltevex.topogps.plot.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import nl.teltevex.topogps.tools.functional.FList;

public class PlotCurve {

    private final FList<PlotPoint> points;

    public PlotCurve() {
        this.points = new FList<>();
    }

    public PlotCurve(final int size) {
        this.points = new FList<>(size);
    }

    public FList<PlotPoint> getPoints() {
        return points;
    }

    /**
     * Returns null for an empty curve. A single point gives bounds of zero width and height. Each
     * of the four extremes is found in a separate pass over the points.
     */
    public PlotBounds getBounds() {
        if (points.size() == 0) {
            return null;
        }
        double left = points.minimizeDouble(plotPoint -> plotPoint.getX().value);
        double right = points.maximizeDouble(plotPoint -> plotPoint.getX().value);
        double bottom = points.minimizeDouble(plotPoint -> plotPoint.getY().value);
        double top = points.maximizeDouble(plotPoint -> plotPoint.getY().value);
        final Bounds xBounds = new Bounds(left, right);
        final Bounds yBounds = new Bounds(bottom, top);
        return new PlotBounds(xBounds, yBounds);
    }

    /**
     * The scan treats points as sorted by x and uses the last point with x at or below the query
     * together with the first point beyond it. Because the previous x is at or below the query and
     * the next x is above it, deltaX is always positive. For example, points (0,0) and (10,20)
     * with x 4 give a tangent of 2 and y 8.
     */
    public Double getFirstY(final double x) {
        PlotPoint previousPlotPoint = points.getFirst();
        if (previousPlotPoint == null) {
            return null;
        }
        // A query x at or left of the first point returns null, including an x exactly equal to
        // the first point's x.
        if (previousPlotPoint.getX().value >= x) {
            return null;
        }
        for (int i = 1; i < points.size(); i++) {
            final PlotPoint plotPoint = points.get(i);
            if (plotPoint.getX().value <= x) {
                previousPlotPoint = plotPoint;
                continue;
            }

            // first point with an x greater than the requested x: interpolate linearly
            final double plotPointDeltaX = plotPoint.getX().value - previousPlotPoint.getX().value;
            final double plotPointDeltaY = plotPoint.getY().value - previousPlotPoint.getY().value;
            // A flat span returns its constant y directly.
            if (plotPointDeltaY == 0.0) {
                return plotPoint.getY().value;
            }


            final double tangent = plotPointDeltaY / plotPointDeltaX;

            double y = previousPlotPoint.getY().value + tangent * (x - previousPlotPoint.getX().value);
            return y;
        }

        // no points for X.
        return null;
    }

    /**
     * With FILL and at least two points, the path is closed down to the window's minimum y under
     * the last and first points, which shades the area beneath the curve. STROKE draws the open
     * line. Any other style, such as FILL_AND_STROKE, draws nothing.
     */
    public void draw(final Canvas canvas, final PlotWindow window, Paint paint) {
        final Path path = createPath(window);

        if (paint.getStyle() == Paint.Style.FILL && points.size() >= 2) {
            final PlotPoint left = points.get(0);
            final PlotPoint right = points.get(points.size() - 1);
            final PlotPoint lb = new PlotPoint(right.getX().value, window.getBounds().getY().min);
            final PointF lastBottomPoint = window.xy(lb);
            path.lineTo(lastBottomPoint.x, lastBottomPoint.y);
            final PlotPoint fb = new PlotPoint(left.getX().value, window.getBounds().getY().min);
            final PointF firstBottomPoint = window.xy(fb);
            path.lineTo(firstBottomPoint.x, firstBottomPoint.y);
            final PointF firstPoint = window.xy(left);
            path.lineTo(firstPoint.x, firstPoint.y);
            canvas.drawPath(path, paint);
        }

        if (paint.getStyle() == Paint.Style.STROKE) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Fewer than two points give an empty path. Otherwise the path starts at the first mapped
     * point, and later points are grouped while each stays within 0.5 px of the one before it in
     * both x and y. Each group becomes one lineTo at the group's last x and average y. For
     * example, the pixels (10.0,5), (10.3,5.2), (12,6) produce lineTo(10.3,5.1) and then
     * lineTo(12,6).
     */
    private Path createPath(final PlotWindow window) {
        final Path path = new Path();

        if (points.size() < 2) {
            return path;
        }

        final PointF firstPoint = window.xy(points.get(0));
        path.moveTo(firstPoint.x, firstPoint.y);
        float lastX = 0;
        float lastY = 0;
        float currentY = 0;
        int currentLinePoints = 0;
        for (int i = 1; i < points.size(); i++) {
            final PointF pointF = window.xy(points.get(i));
            // Compares each point with the point just before it, not with the start of the group,
            // so a slow drift can build a group much wider than 0.5 px.
            if (currentLinePoints > 0 && (Math.abs(lastX - pointF.x) > 0.5 || Math.abs(lastY - pointF.y) > 0.5)) {
                final float y = currentY / currentLinePoints;
                path.lineTo(lastX, y);
                currentY = 0f;
                currentLinePoints = 0;
            }
            currentY += pointF.y;
            lastX = pointF.x;
            lastY = pointF.y;
            currentLinePoints += 1;
        }

        // Writes out the final group, which the loop leaves open.
        if (currentLinePoints > 0) {
            final float y = currentY / currentLinePoints;
            path.lineTo(lastX, y);
        }
        return path;
    }
}
