/*
 * Draws a rounded box holding one or more lines of text, centred near a given x and placed either
 * just below the top margin or just above the bottom margin. A caller builds the text with format,
 * which renders a plot point's x and y values with their units, then passes it to setText, which
 * triggers the redraw. onDraw measures the widest line to size the box and keeps the box inside
 * the right edge of the view.
 */
package nl.teltevex.topogps.plot.scrollable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.plot.data.Bounds;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotPoint;
import nl.teltevex.topogps.plot.data.PlotTickMaker;
import nl.teltevex.topogps.plot.data.PlotValueType;
import nl.teltevex.topogps.tools.ResourcesTools;

public class PlotValueLabel extends View {
	
	public enum Alignment {
		TOP,
		BOTTOM
	}
	
	/**
	 * Null until setText is called; onDraw draws nothing while it is null.
	 */
	private String text = null;
	/**
	 * Scratch rectangles reused on each draw, filled by text measuring and by the box layout.
	 */
	private Rect bounds = new Rect();
	private RectF backgroundRect = new RectF();

	private final Paint labelPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    private final int horizontalBackgroundMargin;
    private final int verticalBackgroundMargin;

	private int topMargin = 0;
	private int bottomMargin = 0;
	private int label_x;
	private Alignment alignment = Alignment.TOP;
	
	public PlotValueLabel(Context context)
	{
		super(context);

		horizontalBackgroundMargin = Math.round(10F * context.getResources().getDisplayMetrics().density);
		verticalBackgroundMargin = Math.round(5F * context.getResources().getDisplayMetrics().density);

        // Initialise label paint
        labelPaint.setTypeface(Typeface.SANS_SERIF);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(15F * context.getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(ResourcesTools.getColor(getResources(), R.color.text));
        // Initialise background paint
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ResourcesTools.getColor(getResources(), R.color.plotValueLabelBackground));
	}

	public void setTopMargin (int topMargin)
	{
		// Unlike setText, neither margin setter invalidates, so a new margin shows only on the
		// next redraw.
		this.topMargin = topMargin;
	}

	public void setBottomMargin (int bottomMargin)
	{
		this.bottomMargin = bottomMargin;
	}
	
	public void setText (String text, int label_x, Alignment alignment)
	{
		this.text = text;
		this.label_x = label_x;
		this.alignment = alignment;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
        if (text == null) {
            return;
        }

		int top = this.topMargin;
		final float textLineHeight = labelPaint.descent()-labelPaint.ascent();
		final String[] textLines = text.split("\n");
		int nbrTextLines = textLines.length;
		if (alignment == Alignment.BOTTOM) {
			// The box ends at the bottom margin: its height is the line count times the line
			// height plus both paddings. For example, view height 400, bottom margin 20, padding
			// 10 and two 20 px lines give 400 - 20 - 20 - 40 = 320.
			top = getHeight() - this.bottomMargin - 2 * verticalBackgroundMargin - Math.round((float) nbrTextLines * textLineHeight);
		}
		// Calculate text dimensions
		int textWidth = 0;
		for (String string : textLines) {
			labelPaint.getTextBounds(string, 0, string.length(), bounds);
			if (bounds.width() > textWidth) {
				textWidth = bounds.width();
			}
		}
		final int left = Math.min(label_x, getWidth() - (textWidth / 2) - horizontalBackgroundMargin); // keep the label within the right edge of the view
		// label_x is the text's horizontal centre and x is its left edge. For example, label_x
		// 300, view width 320, text width 100 and margin 20 give left = min(300, 250) = 250, text
		// drawn from 200 and the box spanning 180 to 320.
		float x = (float) left - (float) textWidth / 2;
		backgroundRect.left = x - horizontalBackgroundMargin;
		backgroundRect.right = (float) left + (float) textWidth / 2 + horizontalBackgroundMargin;
		backgroundRect.top = top;
		backgroundRect.bottom = nbrTextLines * textLineHeight + (float) top + 2 * verticalBackgroundMargin;
		canvas.drawRoundRect(backgroundRect, 15, 15, backgroundPaint);
		// Baseline of the first line: ascent is negative, so subtracting it moves down from the
		// box top plus padding by the height of the glyphs above the baseline.
		float y = top - labelPaint.ascent() + verticalBackgroundMargin;
		for(String string : textLines) {
			canvas.drawText(string, x, y, labelPaint);
			y += textLineHeight;
		}
	}

	public static String format (final PlotPoint point, final PlotData plotData, final Bounds bounds)
	{
		PlotValueType plotValueType = PlotValueType.NUMBER;
		// Horizontal TIME data is shown as clock time; every other kind is formatted as a plain
		// number.
		if (plotData.getDataType().horizontalData == PlotHorizontalData.TIME) {
			plotValueType = PlotValueType.TIME;
		}
		final double stepSize = PlotTickMaker.calculateStepSize(bounds, plotValueType);
		// Uses one decimal more than the step size needs, capped at 3: a step of 0.1 gives 2
		// places and a step of 10 gives 1.
		int roundPlaces = Math.min( PlotTickMaker.roundPlaces(stepSize) + 1, 3);
		if (plotData.getDataType().horizontalData == PlotHorizontalData.TIME) {
			// Time steps are multiples of 60 times a power of ten, so seconds are shown only for a
			// 60 s step, meaning a span under 600 s; for example, 480 s gives a 60 s step and
			// HH:mm:ss.
			roundPlaces  = stepSize > 300 ? 0 : 1;
		}
		String valueXString = String.format("%s %s",
				PlotTickMaker.format(point.getX().value, plotValueType, roundPlaces),
				plotData.getXAxisUnit());

		// Durations in minutes that are shown with decimals are rewritten as minutes and seconds.
		// For example, 2.995 min gives 59.7 s, which rounds to 60 and rolls over to 3:00.
		if (plotData.getDataType().horizontalData == PlotHorizontalData.DURATION
				&& plotData.getXAxisUnit().equals("min")
				&& roundPlaces > 0) { // Display as mm:ss
			double d1 = point.getX().value;
			int mins = (int) Math.floor(d1);
			double d2 = d1-mins; // fractional part
			int secs = (int) Math.round(d2*60);
			if (secs == 60) {
				mins++;
				secs=0;
			}
			valueXString = String.format(Locale.getDefault(), "%d:%02d m:s", mins, secs);
		}
		
		// The y value is passed 0 decimal places, so it is rounded to a whole number.
		String valueYString = String.format("%s %s",
				PlotTickMaker.format(point.getY().value, PlotValueType.NUMBER, 0),
				plotData.getYAxisUnit());
		
		// The two values are joined by a newline, which onDraw splits back into separate lines.
		return String.format("%s\n%s", valueXString, valueYString);
	}
}
