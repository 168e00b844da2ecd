/*
 * Draws the position accuracy as a stroked circle centered in the view. didUpdatePosition turns
 * the accuracy in meters into an xy distance at scale 1 and stores it. onDraw multiplies that
 * distance by the current scale and caps the radius to fit the view. setScale and setColor only
 * change drawing inputs and request a redraw.
 */
package nl.teltevex.topogps.mapviewmanager.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.marker.PositionMarkerColor;
import nl.teltevex.topogps.misc.PointsPixels;

public class PositionMarkerAccuracyView extends View
{
    private final Paint paint = new Paint();
    private double scale = 1.0;
    private double pixelDistance = 0.0;
    private final int margin;

    public PositionMarkerAccuracyView (Context context, float pixelDensity)
    {
        super(context);

        PointsPixels pointsPixels = new PointsPixels(pixelDensity);

        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pointsPixels.pixels(2.0f));

        // One point in pixels, kept between the circle and the view edge.
        margin = pointsPixels.pixels(1.0f);
    }

    public void setColor(PositionMarkerColor color)
    {
        paint.setColor(color.getColor());
        invalidate();
    }

    public void setScale(double newScale)
    {
        // Redraws only when the scale actually changes.
        if (scale != newScale)
        {
            scale = newScale;
            invalidate();
        }
    }

    public void didUpdatePosition(DBPoint wgsPosition, DBPoint xyPosition, double meters, Coordinate coordinate, double newScale)
    {
        scale = newScale;
        pixelDistance = (float) unscaledPixelDistance(meters, wgsPosition, xyPosition, coordinate);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int xCenter = this.getWidth() / 2;
        int yCenter = this.getHeight() / 2;

        int maxRadius = Math.max(xCenter, yCenter);
        // Example: distance 40 at scale 2 gives 80; in a 100x60 view with margin 2, the cap is
        // max(50, 30) - 2 = 48.
        int radius = Math.min( (int) Math.round( pixelDistance * scale ), maxRadius - margin);

        canvas.drawCircle(xCenter, yCenter, radius, paint);
    }

    /**************************************************************************************/
    /** Private methods                                                                  **/
    /**************************************************************************************/

    private double unscaledPixelDistance(double meters, DBPoint wgsPosition, DBPoint xyPosition, Coordinate coordinate)
    {
        // wgsPosition.x is used as latitude and y as longitude. The meters are added as a
        // longitude offset scaled by 1/cos(latitude), and the result is the xy distance to the
        // offset point. At latitude 60, 1000 m gives about 0.018 degrees.
        double cosLat = Math.cos(Math.toRadians(wgsPosition.x));
        // A zero cosine would divide by zero below, so the distance is 0 instead.
        if (cosLat == 0)
        {
            return 0;
        }
        double lat = wgsPosition.x;
        // circumference of the earth in meters
        double lon = wgsPosition.y + (meters / (cosLat * 4.0074155889191404E07)) * 360.0;

        DBPoint offsetXYPosition = coordinate.xyFromWGS(new DBPoint(lat,lon));
        return Distance.euclidean(xyPosition, offsetXYPosition);
    }
}
