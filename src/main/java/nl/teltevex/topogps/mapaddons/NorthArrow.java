/*
 * Draws an upward arrowhead that fills the view. Two triangles meet along the vertical center
 * line, each filled with its own translucent color, and a single stroke outlines both. The shape
 * is rebuilt from the current width and height on every onDraw, and the three Path objects are
 * reset and reused each time.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class NorthArrow extends View
{
    private final Paint leftFillPaint = new Paint();
    private final Paint rightFillPaint = new Paint();
    private final Paint strokePaint = new Paint();

    private Path leftPath = new Path();
    private Path rightPath = new Path();
    private Path strokePath = new Path();

    private final float horizontalMargin;
    private final float verticalMargin;

    public NorthArrow(Context context, float pixelDenisty)
    {
        super(context);

        horizontalMargin = 8f * pixelDenisty;
        verticalMargin = 1 * pixelDenisty;

        leftFillPaint.setStyle(Paint.Style.FILL);
        leftFillPaint.setColor(Color.argb(166, 255, 0, 0));
        rightFillPaint.setStyle(Paint.Style.FILL);
        rightFillPaint.setColor(Color.argb(166, 174, 0, 0));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * pixelDenisty);
        strokePaint.setColor(Color.argb(255, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float w = (float) getWidth();
        float h = (float) getHeight();

        float fw = w / 2f;

        // Inner notch point on the center line three quarters of the way down, e.g. h 60 gives 45.
        // The tip sits at y = horizontalMargin, and the base corners sit at h - verticalMargin,
        // inset by horizontalMargin from each side.
        float y2a =  h / 2f + h / 4f;

        leftPath.reset();

        leftPath.moveTo(fw, y2a);
        leftPath.lineTo(horizontalMargin, h - verticalMargin);
        leftPath.lineTo(fw, horizontalMargin);
        leftPath.lineTo(fw, y2a);
        canvas.drawPath(leftPath, leftFillPaint);

        rightPath.reset();

        rightPath.moveTo(fw, y2a);
        rightPath.lineTo(w - horizontalMargin, h - verticalMargin);
        rightPath.lineTo(fw, horizontalMargin);
        rightPath.lineTo(fw, y2a);

        canvas.drawPath(rightPath, rightFillPaint);

        // One outline runs from the notch to the left corner, the tip, the right corner and back,
        // so the center edge shared by the two fills is not stroked.
        strokePath.reset();

        strokePath.moveTo(fw, y2a);
        strokePath.lineTo(horizontalMargin, h - verticalMargin);
        strokePath.lineTo(fw, horizontalMargin);
        strokePath.lineTo(w - horizontalMargin, h - verticalMargin);
        strokePath.lineTo(fw, y2a);

        canvas.drawPath(strokePath, strokePaint);
    }
}
