/*
 * Draws a position marker scaled to the view width. When the heading is NaN it draws a circle;
 * otherwise it draws a droplet rotated by the heading. setColor and setHeading change the shared
 * fill paint or the heading and invalidate, so onDraw repaints through drawInCanvas. Other code
 * can also call drawInCanvas directly with its own canvas and size.
 */
package nl.teltevex.topogps.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PositionMarker extends View {

    /**
     * Degrees passed to Canvas.rotate. NaN selects the circle, and the default 0 draws the droplet
     * tip straight up.
     */
    private double heading;
    private Path path = new Path();
    private Paint innerPaint = new Paint();
    private Paint borderPaint = new Paint();
    private RectF circleRect = new RectF();

    public PositionMarker(Context context) {
        super(context);
        initialize();
    }

    public PositionMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * The fill starts at the same value PositionMarkerColor.NORMAL returns; the border is opaque
     * dark grey.
     */
    private void initialize() {
        innerPaint.setARGB(166, 255, 0, 0); // 65 %
        innerPaint.setStyle(Paint.Style.FILL);
        borderPaint.setARGB(255, 51, 51, 51);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(PositionMarkerColor color) {
        innerPaint.setColor(color.getColor());
        invalidate();
    }

    public void setHeading(double heading) {
        this.heading = heading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawInCanvas(canvas, getWidth(), getHeight());
    }

    public void drawInCanvas(Canvas canvas, int width, int height) {
        if (Double.isNaN(heading)) {
            drawCircularInCanvas(canvas, width, height);
        } else {
            drawDropletInCanvas(canvas, width, height, heading);
        }
    }

    /**
     * All sizes scale with d = width / 40. For width 40, d = 1, so the half-width r is 9, the tip
     * sits 17 above the centre, the border is 3 wide and the centre dot has radius 3. The triangle
     * from the tip down to the centre line, plus the lower half disc, form the droplet.
     */
    private void drawDropletInCanvas(Canvas canvas, int width, int height, double heading) {
        float d = ((float)width) / 40;
        float r = d * 9;
        float x = ((float)width) / 2;
        float y = ((float)height) / 2;
        canvas.save();
        // Rotation is clockwise about the centre and rounded to whole degrees; save and restore
        // keep it out of later drawing on the same canvas.
        canvas.rotate(Math.round(heading), x, y);
        // fill
        path.reset();
        path.moveTo(x, y - d * 17);
        path.lineTo(x - r, y);
        path.lineTo(x + r, y);
        path.lineTo(x, y - d * 17);
        canvas.drawPath(path, innerPaint);
        circleRect.left = x - r;
        circleRect.right = x + r;
        circleRect.top = y - r;
        circleRect.bottom = y + r;
        // Angles run clockwise from three o'clock, so a 0 to 180 sweep with useCenter fills the
        // lower half disc that closes the triangle.
        canvas.drawArc(circleRect, 0, 180, true , innerPaint);
        // draw border
        borderPaint.setStyle(Paint.Style.STROKE);
        path.reset();
        // An open path with only the two slanted sides, so no border line runs across the centre
        // line.
        path.moveTo(x - r, y);
        path.lineTo(x, y - d * 17);
        path.lineTo(x + r, y);
        borderPaint.setStrokeWidth(d * 3);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path, borderPaint);
        borderPaint.setStrokeJoin(Paint.Join.BEVEL);
        // The arc extends 2 degrees past each end of the half circle so its stroke meets the
        // slanted sides without a gap; useCenter false leaves out the radius lines.
        canvas.drawArc(circleRect, -2, 184, false , borderPaint);
        // draw middle
        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, d * 3, borderPaint);
        // restore canvas
        canvas.restore();
    }

    private void drawCircularInCanvas(Canvas canvas, int width, int height) {
        float d = ((float)width) / 40;
        float r = d * 9;
        float x = ((float)width) / 2;
        float y = ((float)height) / 2;
        circleRect.left = x - r;
        circleRect.right = x + r;
        circleRect.top = y - r;
        circleRect.bottom = y + r;
        canvas.drawCircle(x, y, r, innerPaint);
        // draw border
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(d * 3);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.BEVEL);
        canvas.drawCircle(x, y, r, borderPaint);
        // draw middle
        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, d * 3, borderPaint);
    }
}
