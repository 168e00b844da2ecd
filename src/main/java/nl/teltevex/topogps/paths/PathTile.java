/*
 * Holds the path segments that fall in one map tile, identified by column, row and level. Callers
 * build a segment in order: startPathSegment, then addPointToPathSegment for each point, then
 * finishPathSegment. The tile's mode decides whether new segments draw as a single Path or as
 * scaled lines. Drawing and nearest-distance queries are passed on to every stored segment.
 */
package nl.teltevex.topogps.paths;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class PathTile
{
    /**
     * Any modus value other than MODUS_DRAW_PATH produces PathSegmentScaled segments.
     */
    public final static int MODUS_DRAW_LINE = 0;
    public final static int MODUS_DRAW_PATH = 1;

    private int col;
    private int row;
    private int level;
    private int modus;
    private ArrayList<PathSegment> pathSegments;
    private PathSegment currentPathSegment;

    public PathTile(int col, int row, int level, int modus)
    {
        this.col = col;
        this.row = row;
        this.level = level;
        this.modus = modus;
        pathSegments = new ArrayList<>();
    }

    /**
     * When pathPaint is null, nothing is started and the previous open segment, if any, stays open
     * and keeps receiving points.
     */
    public void startPathSegment(final PathPaint pathPaint, int id)
    {
        if (pathPaint == null)
            return;
        if (modus == MODUS_DRAW_PATH)
            currentPathSegment = new PathSegmentPath(pathPaint, id);
        else
            currentPathSegment = new PathSegmentScaled(pathPaint, id);
        // The segment joins the list at once, so it is drawn and measured while it is still being
        // filled.
        addPathSegment(currentPathSegment);
    }

    /**
     * Points sent before startPathSegment or after finishPathSegment are dropped without notice.
     */
    public void addPointToPathSegment(final DBPoint point)
    {
        if (currentPathSegment == null)
            return;
        currentPathSegment.addPoint(point);
    }

    /**
     * Only closes the segment for further points; it stays in the list.
     */
    public void finishPathSegment()
    {
        currentPathSegment = null;
    }

    public int getCol()
    {
        return col;
    }

    public int getRow()
    {
        return row;
    }

    public int getLevel()
    {
        return level;
    }

    public void addPathSegment(final PathSegment pathSegment)
    {
        if (pathSegment == null)
            return;
        pathSegments.add(pathSegment);
    }

    public void removePathSegment(final PathSegment pathSegment)
    {
        if (pathSegment == null)
            return;
        pathSegments.remove(pathSegment);
    }

    /**
     * Clears and removes every segment with this id. Removing through the iterator avoids a
     * ConcurrentModificationException from the list, and any exception ends the loop without being
     * reported.
     */
    public void removePathSegmentsWithID(final int id)
    {
        try
        {
          final Iterator<PathSegment> itPathSegments = pathSegments.iterator();
          while (itPathSegments.hasNext())
          {
              final PathSegment segment = itPathSegments.next();
              if (id == segment.getID())
              {
                  segment.clear();
                  itPathSegments.remove();
              }
          }
        }catch (final Exception e) {}
    }

    /**
     * Segments draw in the order they were added, so later segments paint over earlier ones.
     */
    public void drawInCanvas(Canvas canvas, double scaleFrom0, int atX, int atY)
    {
        for (final PathSegment pathSegment : pathSegments)
            pathSegment.drawInCanvas(canvas, scaleFrom0, atX, atY);
    }

    /**
     * The open segment is normally also in the list, so it is measured twice, which cannot change
     * a minimum. A tile with no points returns Double.MAX_VALUE.
     */
    public double getMinimalSquaredDistance(DBPoint p)
    {
        double minSqrDistance = Double.MAX_VALUE;
        if (currentPathSegment != null)
            minSqrDistance = currentPathSegment.getMinimalSquaredDistance(p);

        for (PathSegment pathSegment : pathSegments)
        {
            final double sqrDist = pathSegment.getMinimalSquaredDistance(p);
            if (sqrDist < minSqrDistance)
                minSqrDistance = sqrDist;
        }
        return minSqrDistance;
    }

    @Override
    public String toString()
    {
        return "PathTile col="+col+" row="+row+" level="+level;
    }
}
