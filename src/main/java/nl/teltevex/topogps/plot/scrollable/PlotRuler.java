/*
 * Draws a vertical line down the middle of the view between the top and bottom margins, with a
 * two-layer dot marking a selected position on it. Callers set the margins and the dot position,
 * and each setter invalidates the view so that onDraw repaints with the new values.
 */
package nl.teltevex.topogps.plot.scrollable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ResourcesTools;

public class PlotRuler extends View {


    private final Paint strokePaint = new Paint();
    private final Paint mainValueIndicatorPaint = new Paint();
    private final Paint subValueIndicatorPaint = new Paint();

    public int topMargin = 0;
    public int bottomMargin = 0;
    public float valueIndicatorPosition = 0;
    /**
     * Radii in pixels: 7 and 5 scaled by the density passed in. The larger white disc is drawn
     * first, so the smaller coloured disc on top leaves a white ring around it.
     */
    private final int mainValueIndicatorRadius;
    private final int subValueIndicatorRadius;

    public PlotRuler(Context context, float density) {
        super(context);
        mainValueIndicatorRadius = Math.round(7.0f*density);
        subValueIndicatorRadius = Math.round(5.0f*density);

        // Initialise standard stroke paint
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.0f*density);
        strokePaint.setColor(ResourcesTools.getColor(getResources(), R.color.text));

        // Initialise stroke paint point indicator
        mainValueIndicatorPaint.setStyle(Paint.Style.FILL);
        mainValueIndicatorPaint.setColor(Color.WHITE);

        // Initialise standard stroke paint point indicator
        subValueIndicatorPaint.setStyle(Paint.Style.FILL);
        subValueIndicatorPaint.setColor(ResourcesTools.getColor(getResources(), R.color.text));
    }

    /**
     * Changes only the inner disc's colour; the outer white ring stays white.
     */
    public void setValueIndicatorColor(int color) {
        subValueIndicatorPaint.setColor(color);
    }

    public void setVerticalMargins (int topMargin, int bottomMargin)
    {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        invalidate();
    }

    public void setValueIndicatorPosition (float valueIndicatorPosition)
    {
        this.valueIndicatorPosition = valueIndicatorPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Integer division before the float conversion: an odd width of 101 gives x = 50.
        float x = getWidth()/2;
        // Draw the central line
        canvas.drawLine(x, topMargin, x, getHeight()-bottomMargin, strokePaint);
        // Draw the circle indicating the selected value
        if (valueIndicatorPosition >= topMargin) {
            // Reached only when the position is at or below the top margin, so the initial
            // position 0 with a positive top margin leaves the dot undrawn.
            canvas.drawCircle(x, valueIndicatorPosition, mainValueIndicatorRadius, mainValueIndicatorPaint);
            canvas.drawCircle(x, valueIndicatorPosition, subValueIndicatorRadius, subValueIndicatorPaint);
        }
    }

}
