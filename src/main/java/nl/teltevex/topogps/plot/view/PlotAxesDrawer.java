/*
 * Draws the tick marks, guidance lines, tick labels, unit label and border lines of a plot's two
 * axes onto a canvas whose origin is the top-left corner of the plot area, with the x axis along y
 * = plot height. drawAxes is the usual entry point. It clears the label overlap record, then draws
 * the y ticks, then the x ticks, and finally the borders so they lie over the guidance lines.
 * Every label passes through drawStringIfPossible, which measures it, checks its rectangle against
 * the OverDrawProtector and records it only if drawn, so labels drawn earlier win over later ones.
 * The static suggested margin helpers measure sample labels with the same paint setup to size the
 * space around the plot area.
 */
package nl.teltevex.topogps.plot.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.plot.data.Bounds;
import nl.teltevex.topogps.plot.data.PlotAnchorType;
import nl.teltevex.topogps.plot.data.PlotBounds;
import nl.teltevex.topogps.plot.data.PlotTick;
import nl.teltevex.topogps.plot.data.PlotTickMaker;
import nl.teltevex.topogps.plot.data.PlotTicks;
import nl.teltevex.topogps.plot.data.PlotWindow;

/**
 * Tools to draw plot axis.
 */
public class PlotAxesDrawer
{
    /**
     * Holds the rectangles of labels drawn since the last reset; drawAxes resets it so each call
     * starts with an empty record.
     */
    private final OverDrawProtector overDrawProtector = new OverDrawProtector();
    /**
     * Shared by ticks and borders; each drawing method sets width and color before use, but the
     * SQUARE cap set by the border methods stays on it for any later tick drawing by the same
     * instance.
     */
    private final Paint             strokePaint       = new Paint();
    private final Paint             labelPaint        = getLabelPaint();
    /**
     * Scratch rectangle that drawStringIfPossible refills for every label it measures.
     */
    private Rect bounds = new Rect();

    public PlotAxesDrawer()
    {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // Default margin only; drawAxes replaces it with the style's overDrawProtectorMargin
        // before drawing.
        overDrawProtector.setMargin(5);
    }

    /**
     * Builds the text paint used both for drawing labels and by the static margin helpers, so
     * measured and drawn labels share typeface and anti-aliasing; text size and color are set by
     * the caller.
     */
    public static Paint getLabelPaint()
    {
        Paint labelPaint = new Paint();
        labelPaint.setTypeface(Typeface.SANS_SERIF);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        return labelPaint;
    }

    public void drawAxes(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, @NonNull PlotAxesStyle style)
    {
        overDrawProtector.reset();
        overDrawProtector.setMargin(style.overDrawProtectorMargin);
        // Y ticks come first so their labels are recorded before any x label, and a conflict with
        // a later x label is resolved by dropping the x label.
        if (style.yAxisStyle.enabled && style.yAxisStyle.showTicks)
        {
            drawYTicks(canvas, plotWindow, style.yAxisStyle);
        }
        if (style.xAxisStyle.enabled && style.xAxisStyle.showTicks)
        {
            drawXTicks(canvas, plotWindow, style.xAxisStyle);
        }
        // Borders are drawn after all ticks so the axis lines paint over the guidance lines that
        // end on them.
        if (style.xAxisStyle.enabled)
        {
            drawXBorders(canvas, plotWindow, style.xAxisStyle);
        }
        if (style.yAxisStyle.enabled)
        {
            drawYBorders(canvas, plotWindow, style.yAxisStyle);
        }
    }

    /**
     * Draws one vertical line per horizontal tick and its label centered labelAxisMargin below the
     * x axis. Ticks are requested from createHorizontalTicks with minimalAverageTickDistance and
     * tickType; a null tick list means nothing, not even the unit, is drawn.
     */
    public void drawXTicks(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, @NonNull PlotAxisStyle style)
    {
        strokePaint.setStrokeWidth(style.tickWidth);
        strokePaint.setColor(style.tickColor);
        PlotTicks ticks = PlotTickMaker.createHorizontalTicks(plotWindow, style.minimalAverageTickDistance, style.tickType);
        if (ticks == null)
        {
            return;
        }
        float labelAxisMargin = style.labelAxisMargin;
        // The unit goes in first so it is recorded before any tick label; a tick label near the
        // right end whose rectangle the protector then refuses is skipped, and the unit stays
        // visible.
        if (!style.unit.isEmpty())
        {
            // Draw unit at the right end, below the x axis
            PointF p = new PointF(plotWindow.getSize().width, plotWindow.getSize().height + labelAxisMargin);
            drawStringIfPossible(canvas, style.unit, style.fontSize, style.textColor, p, PlotAnchorType.RIGHT_TOP);
        }
        float tickLength = style.tickLength;
        for (int i = 0; i < ticks.getTicks().size(); i++)
        {
            PlotTick tick = ticks.getTicks().get(i);
            drawHorizontalAxisTick(canvas, plotWindow, tick.coordinateAlongAxis, tickLength, style.showGuidanceLine);
            // Ticks without a label still get their line.
            if (tick.label == null)
            {
                continue;
            }
            PointF p = new PointF(tick.coordinateAlongAxis, plotWindow.getSize().height + labelAxisMargin);
            boolean drawn = drawStringIfPossible(canvas, tick.label, style.fontSize, style.textColor, p, PlotAnchorType.CENTER_TOP);
            // Only the first tick gets this retry: with LEFT_TOP the label starts at the tick and
            // extends right, e.g. a 40 px label at x = 0 covers 0..40 instead of -20..20.
            if (!drawn && i == 0)
            {
                // If we cannot draw with center, then let's draw with left
                drawStringIfPossible(canvas, tick.label, style.fontSize, style.textColor, p, PlotAnchorType.LEFT_TOP);
            }
        }
    }

    /**
     * Draws one horizontal line per vertical tick and its label left of the y axis, vertically
     * centered on the tick. Unlike the x axis, every label carries the unit, and a refused label
     * gets no retry.
     */
    public void drawYTicks(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, @NonNull PlotAxisStyle style)
    {
        strokePaint.setStrokeWidth(style.tickWidth);
        strokePaint.setColor(style.tickColor);
        // Negated because labels sit left of the y axis at x = 0; with RIGHT_CENTER the text ends
        // at x = -labelAxisMargin.
        float labelAxisMargin = -1 * style.labelAxisMargin;
        PlotTicks ticks = PlotTickMaker.createVerticalTicks(plotWindow, style.minimalAverageTickDistance);
        if (ticks == null)
        {
            return;
        }
        float tickLength = style.tickLength;
        for (int i = 0; i < ticks.getTicks().size(); i++)
        {
            PlotTick tick = ticks.getTicks().get(i);
            drawVerticalAxisTick(canvas, plotWindow, tick.coordinateAlongAxis, tickLength, style.showGuidanceLine);
            if (tick.label == null)
            {
                continue;
            }
            PointF p = new PointF(labelAxisMargin, tick.coordinateAlongAxis);
            drawStringIfPossible(canvas, tick.label + " " + style.unit, style.fontSize, style.textColor, p, PlotAnchorType.RIGHT_CENTER);
        }
    }

    /**
     * Draws the x axis along the bottom edge at y = height and, if showOppositeBorder is set, the
     * top edge at y = 0.
     */
    public void drawXBorders(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, @NonNull PlotAxisStyle style)
    {
        strokePaint.setColor(style.borderColor);
        strokePaint.setStrokeWidth(style.axisWidth);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(0, plotWindow.getSize().height, plotWindow.getSize().width, plotWindow.getSize().height, strokePaint);
        if (style.showOppositeBorder)
        {
            canvas.drawLine(0, 0, plotWindow.getSize().width, 0, strokePaint);
        }
    }

    /**
     * Draws the y axis along the left edge at x = 0 and, if showOppositeBorder is set, the right
     * edge at x = width.
     */
    public void drawYBorders(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, @NonNull PlotAxisStyle style)
    {
        strokePaint.setColor(style.borderColor);
        strokePaint.setStrokeWidth(style.axisWidth);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(0, 0, 0, plotWindow.getSize().height, strokePaint);
        if (style.showOppositeBorder)
        {
            canvas.drawLine(plotWindow.getSize().width, 0, plotWindow.getSize().width, plotWindow.getSize().height, strokePaint);
        }
    }

    /**
     * With a guidance line the stroke runs from half a tick length below the axis up to the top
     * edge at y = 0; otherwise it is a tick of tickLength centered on the axis.
     */
    private void drawHorizontalAxisTick(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, float x, float tickLength, boolean showGuidanceLine)
    {
        if (showGuidanceLine)
        {
            canvas.drawLine(x, plotWindow.getSize().height + tickLength / 2, x, 0, strokePaint);
        } else
        {
            canvas.drawLine(x, plotWindow.getSize().height + tickLength / 2, x, plotWindow.getSize().height - tickLength / 2, strokePaint);
        }
    }

    /**
     * Same for horizontal lines: from half a tick length left of the y axis to the right edge, or
     * a tick centered on x = 0.
     */
    private void drawVerticalAxisTick(@NonNull Canvas canvas, @NonNull PlotWindow plotWindow, float y, float tickLength, boolean showGuidanceLine)
    {
        if (showGuidanceLine)
        {
            canvas.drawLine(-tickLength / 2, y, plotWindow.getSize().width, y, strokePaint);
        } else
        {
            canvas.drawLine(-tickLength / 2, y, tickLength / 2, y, strokePaint);
        }
    }

    /**
     * Places string so that p is the anchor point named by anchorType, and draws it only if the
     * overdraw protector accepts its rectangle, recording the rectangle on success. Returns
     * whether it was drawn; labelPaint's size, color and alignment are overwritten on every call.
     */
    private boolean drawStringIfPossible(Canvas canvas, String string, float labelSize, int lableColor, PointF p, PlotAnchorType anchorType)
    {
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(lableColor);
        labelPaint.setTextAlign(getTextAlign(anchorType));
        // Only the measured width is used; the height comes from the font's ascent and descent
        // below, so all labels of one font size get the same height.
        labelPaint.getTextBounds(string, 0, string.length(), bounds);
        float descent = labelPaint.descent();
        float ascent = labelPaint.ascent();

        // Move the baseline so that the text is placed according to the anchor type,
        // and compute the rectangle occupied by the text.
        PointF drawP = new PointF(p.x, p.y);
        RectF l;
        switch (anchorType)
        {
            case LEFT_TOP:
                // ascent is negative, so subtracting it moves the baseline down by the ascent
                // height and puts the top of the text at p.y.
                drawP.y -= ascent;
                l = new RectF(drawP.x, 0, drawP.x + bounds.width(), 0);
                break;
            case RIGHT_CENTER:
                l = new RectF(drawP.x - bounds.width(), 0, drawP.x, 0);
                // Example: ascent -14 and descent 4 give a shift of +5, so the baseline is at p.y
                // + 5 and the text spans p.y - 9 to p.y + 9.
                drawP.y -= (ascent + descent) * 0.5; // takes the vertical center of the text
                break;
            case CENTER_TOP:
                l = new RectF(drawP.x - bounds.width() / 2, 0, drawP.x + bounds.width() / 2, 0);
                drawP.y -= ascent;
                break;
            case RIGHT_TOP:
                l = new RectF(drawP.x - bounds.width(), 0, drawP.x, 0);
                drawP.y -= ascent;
                break;
            default:
                // An unhandled anchor gives a zero-width rectangle at x = 0, and the text is drawn
                // centered on p with no vertical adjustment.
                l = new RectF(0, 0, 0, 0);
                break;
        }
        // Vertical extent taken from the font metrics around the final baseline, the same way for
        // every anchor.
        l.top = drawP.y + ascent;
        l.bottom = drawP.y + descent;
        // A refused label is neither drawn nor recorded, so it does not block later labels.
        if (!overDrawProtector.canDrawInRect(l))
        {
            return false;
        }
        overDrawProtector.addRect(l);
        canvas.drawText(string, drawP.x, drawP.y, labelPaint);
        return true;
    }

    /**
     * Maps the horizontal part of the anchor to the paint alignment so drawP.x is the left end,
     * right end or center of the text, as the rectangle computation assumes; unlisted anchors fall
     * back to CENTER.
     */
    private Paint.Align getTextAlign(PlotAnchorType anchorType)
    {
        Paint.Align align = Paint.Align.CENTER;
        switch (anchorType)
        {
            case LEFT_TOP:
                align = Paint.Align.LEFT;
                break;
            case RIGHT_CENTER:
                align = Paint.Align.RIGHT;
                break;
            case CENTER_TOP:
                align = Paint.Align.CENTER;
                break;
            case RIGHT_TOP:
                align = Paint.Align.RIGHT;
                break;
        }
        return align;
    }

    //------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------- tools ----------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------

    public static int suggestedLeftMargin(@NonNull PlotBounds plotBounds, @NonNull PlotAxesStyle style)
    {
        // Measures only the labels of the minimum and maximum y values, formatted with the decimal
        // places that roundPlaces gives for the range. It returns the wider width plus
        // labelAxisMargin plus 2 px, rounded up. Example: widths 30 and 42 with margin 5 give
        // ceil(49) = 49.
        Bounds yBounds = plotBounds.getY();
        int digits = PlotTickMaker.roundPlaces((yBounds.max-yBounds.min));
        String yLabelMin = PlotTickMaker.format(yBounds.min, style.yAxisStyle.tickType, digits) + " " + style.yAxisStyle.unit;
        String yLabelMax = PlotTickMaker.format(yBounds.max, style.yAxisStyle.tickType, digits) + " " + style.yAxisStyle.unit;

        Paint paint = getLabelPaint();
        paint.setTextSize(style.yAxisStyle.fontSize);
        Rect yLabelMinBounds = getTextBounds(yLabelMin, paint);
        Rect yLabelMaxBounds = getTextBounds(yLabelMax, paint);
        float maxLabelWidth  = Math.max(yLabelMinBounds.width(), yLabelMaxBounds.width());
        float h = ((int) Math.ceil(maxLabelWidth + style.yAxisStyle.labelAxisMargin + 2));
        return (int) h;
    }

    /**
     * Example: a label height of 11 px and a labelAxisMargin of 2 give ceil(13) * 2 = 26. The
     * string is formatted with xAxisStyle.tickType, so the measured text depends on the x tick
     * type.
     */
    public static int suggestedBottomMargin(@NonNull PlotAxesStyle style)
    {
        // For bottom margin we take the height of the label "0 [unit]" plus the label margin.
        // The result is multiplied by 2.
        String s = PlotTickMaker.format(0.0, style.xAxisStyle.tickType) + " " + style.xAxisStyle.unit;
        Paint paint = getLabelPaint();
        paint.setTextSize(style.xAxisStyle.fontSize);
        Rect labelBounds = getTextBounds(s, paint);
        return ((int) Math.ceil(labelBounds.height() + style.xAxisStyle.labelAxisMargin)) * 2;
    }

    /**
     * Calculates top margin such that enough room is provided for labels at the top.
     *
     * @param plotBounds bounds of the plot window
     * @param style axes style
     * @return half the height of the label of the maximum y value
     */
    public static int suggestedTopMargin(@NonNull PlotBounds plotBounds, @NonNull PlotAxesStyle style)
    {

        // Top label of the y axis should be half visible.
        // So topMargin = height(string) / 2

        Bounds yBounds = plotBounds.getY();
        String yMaxLabel = PlotTickMaker.format(yBounds.max, style.yAxisStyle.tickType) + " " + style.yAxisStyle.unit;

        Paint paint = getLabelPaint();
        paint.setTextSize(style.yAxisStyle.fontSize);
        Rect yLabelBounds   = getTextBounds(yMaxLabel, paint);

        // Integer division rounds down: a label 15 px high gives a top margin of 7.
        return yLabelBounds.height() / 2;
    }

    /**
     * Allocates a new Rect per call, so the static helpers do not share the instance's scratch
     * rectangle.
     */
    private static Rect getTextBounds(String text, Paint paint)
    {
        Rect result = new Rect();
        paint.getTextBounds(text, 0, text.length(), result);
        return result;
    }
}
