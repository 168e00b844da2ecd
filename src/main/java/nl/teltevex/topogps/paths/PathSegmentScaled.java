/*
 * Stores the points of a segment relative to an integer offset taken from the first point added,
 * and draws them with the canvas translated by that offset. Stroke and circle widths are divided
 * by the scale, while point coordinates are drawn as stored, without multiplying by the scale. On
 * devices before Lollipop it draws no circles. Instead it extends each line past its earlier
 * point. Distance queries add the offset back, so callers compare in the same space as the points
 * they added.
 */
package nl.teltevex.topogps.paths;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import java.util.Iterator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.FPair;

public class PathSegmentScaled extends PathSegment
{
    /**
     * Whole-number part of the first point added; every stored point is the added point minus this
     * offset.
     */
    private int offsetX;
    private int offsetY;

    public PathSegmentScaled(PathPaint pathPaint)
    {
        super(pathPaint);
        offsetX = 0;
        offsetY = 0;
    }

    public PathSegmentScaled(PathPaint pathPaint, int id)
    {
        super(pathPaint, id);
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public void addPoint(DBPoint point)
    {
        // The offset is set only when the list is empty, so after clear() the next point sets a
        // new offset. For example, the first point (123.7, -4.2) gives an offset of (123, -5) and
        // is stored as (0.7, 0.8).
        if (points.size() == 0)
        {
            offsetX = (int)Math.floor(point.x);
            offsetY = (int)Math.floor(point.y);
        }
        // This keeps stored values small, so little precision is lost when they are cast to float
        // while drawing.
        DBPoint newPoint = new DBPoint(point.x - offsetX, point.y - offsetY);
        points.add(newPoint);
    }

    @Override
    public void drawInCanvas(Canvas canvas, double scale, int startAtX, int startAtY)
    {
        if (points.size() == 0)
            return;
        // Copies are made so that changing the stroke width below does not alter the paints held
        // by PathPaint.
        Paint connectorPaint = new Paint(pathPaint.getConnectorPaint());
        Paint pathPaint = new Paint(this.pathPaint.getPathPaint());
        // For example, a stroke width of 6 at scale 2 becomes 3 here.
        pathPaint.setStrokeWidth(pathPaint.getStrokeWidth()/(float) scale);

        // For example, a line width of 8 at scale 2 gives a radius of 2; before Lollipop this
        // becomes 1.6 after the 0.8 factor below.
        float lineWidth = this.pathPaint.getLineWidth() / 2 / (float) scale;
        boolean modernCanvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // before Lollipop: narrower line, extended ends instead of connector circles
        if (!modernCanvas)
            lineWidth *= 0.8;

        DBPoint prevPoint = null;
        // Moves the origin so the stored offset-relative points land at their real position minus
        // the drawing start. The matching reverse translate at the end must run; otherwise the
        // next segment drawn on the same canvas would inherit this shift.
        canvas.translate(offsetX- startAtX, offsetY - startAtY);
        for (final DBPoint point : points)
        {
            if (modernCanvas)
            {
                canvas.drawCircle((float)point.x, (float)point.y, lineWidth,
                        connectorPaint);
                if ((point != null) && (prevPoint != null))
                    canvas.drawLine((float)point.x, (float)point.y, (float)prevPoint.x, (float)prevPoint.y,
                            pathPaint);
            }
            else if ((point != null) && (prevPoint != null))
            {
                // Extends the line past prevPoint by lineWidth along the direction from point to
                // prevPoint, instead of drawing a connector circle. For example, point (0,0) and
                // prevPoint (3,4) with lineWidth 1 give a distance of 5 and a shift of (0.6, 0.8),
                // so the line ends at (3.6, 4.8).
                final float deltaX = (float)(prevPoint.x - point.x);
                final float deltaY = (float)(prevPoint.y - point.y);
                float endPointShiftX = 0f;
                float endPointShiftY = 0f;
                // Horizontal and vertical steps skip the square root. Two identical points take
                // this branch and shift by +lineWidth in x, which also avoids dividing by a zero
                // distance.
                if (deltaY == 0f)
                {
                    endPointShiftX = deltaX < 0 ? -lineWidth : lineWidth;
                    endPointShiftY = 0;
                }
                else if (deltaX == 0)
                {
                    endPointShiftX = 0;
                    endPointShiftY = deltaY < 0 ? -lineWidth : lineWidth;
                }
                else
                {
                    float pointDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    endPointShiftX = deltaX * lineWidth / pointDistance;
                    endPointShiftY = deltaY * lineWidth / pointDistance;
                }

                canvas.drawLine((float)point.x, (float)point.y, endPointShiftX + (float)prevPoint.x, endPointShiftY + (float)prevPoint.y,
                        pathPaint);
            }
            prevPoint = point;
        }

        canvas.translate(-offsetX + startAtX, -offsetY + startAtY);
    }

    @Override
    public double getMinimalSquaredDistance(DBPoint p) {
        final int numPoints = points.size();
        if (numPoints == 0)
            return Double.MAX_VALUE;
        double minSqrDistance = Double.MAX_VALUE;
        final Iterator<DBPoint> itPoints = points.iterator();
        DBPoint pickedPoint;
        DBPoint prevPoint;
        // The first stored point and every later one get the offset added back before measuring,
        // so the distance matches the coordinates the caller used in addPoint.
        prevPoint = new DBPoint(itPoints.next());
        prevPoint = new DBPoint(prevPoint.x + offsetX, prevPoint.y + offsetY);
        while (itPoints.hasNext())
        {
            pickedPoint = itPoints.next();
            pickedPoint = new DBPoint(pickedPoint.x + offsetX, pickedPoint.y + offsetY);
            final double sqrDistance = Distance.euclideanSquared(p, new FPair<DBPoint, DBPoint>(prevPoint, pickedPoint));
            if (sqrDistance < minSqrDistance)
                minSqrDistance = sqrDistance;
            prevPoint = pickedPoint;
        }
        return minSqrDistance;
    }
}
