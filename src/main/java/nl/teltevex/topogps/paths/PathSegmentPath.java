/*
 * Draws a segment as one android.graphics.Path instead of separate lines and circles, reusing a
 * single Path object that is rebuilt from the stored points on every draw. Points are placed at
 * absolute scaled coordinates; a relative builder using offsets between points is also available.
 */
package nl.teltevex.topogps.paths;

import android.graphics.Canvas;
import android.graphics.Path;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class PathSegmentPath extends PathSegment
{
    private Path path;
    
    public PathSegmentPath(PathPaint pathPaint)
    {
        this(pathPaint, 0);
    }
    
    public PathSegmentPath(PathPaint pathPaint, int id)
    {
        super(pathPaint, id);
        path = new Path();
    }

    @Override
    public void drawInCanvas(Canvas canvas, double scale, int startAtX, int startAtY)
    {
        // Both builders append to the same Path, so without this reset each draw would add another
        // copy of the polyline to the ones before.
        path.reset();
        makeAbsolutePath(scale);
        canvas.drawPath(path, pathPaint.getPathPaint());
    }

    /**
     * Starts at the first scaled point and adds each later point as a scaled offset from its
     * predecessor. It does not reset the path first.
     */
    public void makeRelativePath(double scale)
    {
        DBPoint prevPoint = null;
        for (final DBPoint point : points)
        {
            if (prevPoint == null)
                path.moveTo(scaledValue(point.x, scale), scaledValue(point.y, scale));
            else
            {
                final double rx = point.x - prevPoint.x;
                final double ry = point.y - prevPoint.y;
                path.rLineTo(scaledValue(rx, scale), scaledValue(ry, scale));
            }
            prevPoint = point;
        }
    }

    /**
     * With no points the path stays empty; with one point it holds only a moveTo, so nothing is
     * visible.
     */
    public void makeAbsolutePath(final double scale)
    {
        boolean first = true;
        for(final DBPoint point : points)
            if (first)
            {
                first = false;
                path.moveTo(scaledValue(point.x, scale), scaledValue(point.y, scale));
            }else
                path.lineTo(scaledValue(point.x, scale), scaledValue(point.y, scale));
    }
}
