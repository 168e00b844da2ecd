/*
 * Holds an ordered list of points with a PathPaint and an integer id, and draws them as a
 * polyline. Each point becomes a circle, and each pair of neighbouring points is joined by a line.
 * Coordinates are multiplied by a scale factor before drawing. getMinimalSquaredDistance measures
 * a query point against each pair of neighbouring points, which lets callers find the segment
 * nearest to a point.
 */
package nl.teltevex.topogps.paths;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.FPair;

public class PathSegment
{
    /**
     * Filled only through addPoint, which stores a new DBPoint built from the argument rather than
     * the argument itself; subclasses read and replace entries directly.
     */
    @SuppressWarnings("WeakerAccess")
    protected ArrayList<DBPoint> points;

    @SuppressWarnings("WeakerAccess")
    protected PathPaint pathPaint;

    private int id;

    /**
     * Segments built this way share id 0, so removal by id treats them as one group.
     */
    public PathSegment(final PathPaint pathPaint)
    {
        this(pathPaint, 0);
    }

    public PathSegment(final PathPaint pathPaint, int id)
    {
        this.pathPaint = pathPaint;
        this.points = new ArrayList<>();
        this.id = id;
    }

    public int getID()
    {
        return id;
    }

    public void clear()
    {
        points.clear();
    }

    public void addPoint(DBPoint point)
    {
        points.add(new DBPoint(point));
    }

    public void addPoints(final ArrayList<DBPoint> points)
    {
        for (final DBPoint point : points)
            addPoint(point);
    }

    public void setPathPaint(final PathPaint pathPaint)
    {
        this.pathPaint = pathPaint;
    }

    /**
     * Draws each point as a filled circle at rounded, scaled coordinates, then a line back to the
     * previous point. For example, a point (10.4, 3) at scale 2 gives a circle centred at (21, 6).
     */
    public void drawInCanvas(final Canvas canvas,
                             final double scaleFrom0,
                             final int startAtX,
                             final int startAtY)
    {
        DBPoint prevPoint = null;
        TL.v(this, "DRWAW in canvas");
        // Half the line width is used as the circle radius, so the circle's diameter equals the
        // stroke width and fills the joint between two lines.
        final float lineWidth = pathPaint.getLineWidth() / 2;
        final Paint connectorPaint = pathPaint.getConnectorPaint();
        // This local shadows the field of the same name; from here on, this.pathPaint is the
        // PathPaint and pathPaint is its line Paint.
        final Paint pathPaint = this.pathPaint.getPathPaint();
        for (final DBPoint point : points)
        {
            canvas.drawCircle(Math.round(scaledValue(point.x, scaleFrom0)),
                              Math.round(scaledValue(point.y, scaleFrom0)), lineWidth,
                    connectorPaint);
            if ((point != null) && (prevPoint != null))
                canvas.drawLine(scaledValue(point.x, scaleFrom0),
                        scaledValue(point.y, scaleFrom0),
                        scaledValue(prevPoint.x, scaleFrom0),
                        scaledValue(prevPoint.y, scaleFrom0),
                        pathPaint);
            prevPoint = point;
        }
    }

    /**
     * Walks neighbouring pairs (p0,p1), (p1,p2), ... and keeps the smallest value returned by
     * Distance.euclideanSquared. With no points, or with one point so the loop never runs, the
     * result is Double.MAX_VALUE.
     */
    public double getMinimalSquaredDistance(DBPoint p)
    {
        final int numPoints = points.size();
        if (numPoints == 0)
            return Double.MAX_VALUE;
        double minSqrDistance = Double.MAX_VALUE;
        final Iterator<DBPoint> itPoints = points.iterator();
        DBPoint pickedPoint;
        DBPoint prevPoint;
        prevPoint = itPoints.next();
        while (itPoints.hasNext())
        {
            pickedPoint = itPoints.next();
            final double sqrDistance = Distance.euclideanSquared(p, new FPair<DBPoint, DBPoint>(prevPoint, pickedPoint));
            if (sqrDistance < minSqrDistance)
                minSqrDistance = sqrDistance;
            prevPoint = pickedPoint;
        }
        return minSqrDistance;
    }

    /**
     * Example: value 1.5 at scale 4 gives 6.0f; the float cast loses precision for large
     * coordinates.
     */
    protected float scaledValue(final double value, double scale)
    {
        return (float) (value*scale);
    }
}
