/*
 * Draws a map scale bar. update(rect, scale) stores the visible XY rectangle and its
 * pixels-per-XY-unit scale, then measures the ground distance the view width spans along the
 * rectangle's bottom edge. It rounds that distance down to 1, 2 or 5 times a power of ten in the
 * chosen unit system and converts the length back to a pixel width. From that width it places five
 * identical labels around the bar center, fills them with the formatted length and requests a
 * redraw. onDraw then strokes the bar in two passes, a wider background pass followed by a thinner
 * foreground pass. didChangeLayout reruns the whole calculation with the stored rectangle.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public class MapScale extends FixedLayout
{

    private Coordinate co;
    /**
     * Same five-copy outline scheme as MapLabel: indices 0 to 3 use the background color and are
     * offset by one point in each direction, and index 4 uses the foreground color at the center.
     */
    private final FList<TextView> labels = new FList<>();
    private FormatSystemOfMeasurement systemOfMeasurement = FormatSystemOfMeasurement.METRIC;
    private Paint paint = new Paint();
    private Path path = new Path();
    /**
     * Bar length in pixels from the last update; it stays 0 until then, and onDraw draws nothing
     * while it is zero or negative.
     */
    private double lineWidth;
    private double xC;
    /**
     * End margin of one point in pixels, kept free on both sides of the bar.
     */
    private float offset;
    public final static int ALIGNMENT_RIGHT = 0;
    public final static int ALIGNMENT_LEFT = 1;
    private int alignment = ALIGNMENT_RIGHT;
    private int verticalLabelOffset = 0;
    private int textSizeInPoints = 11;
    private final PointsPixels pointsPixels;

    /**
     * Set by setSystemOfMeasurement: the measured distance is divided by mainLengthUnitInKM to get
     * main units, mainSubUnitConversionFactor turns main units into sub units (1000 m per km, 5280
     * ft per mile, about 6076 ft per nautical mile), and minMainUnitValue is the smallest power of
     * ten still shown in main units.
     */
    private double mainLengthUnitInKM = 1.0;
    private double mainSubUnitConversionFactor = 0.001;
    private double minMainUnitValue = 1.0;

    private DBRect xyRect = null;
    private double scale = 1.0;

    private int textViewHorizontalLayoutParameter = LayoutParams.WRAP_CONTENT;


    private int scaleBackgroundColor = Color.WHITE;
    private int scaleForegroundColor = Color.BLACK;


    public MapScale(Context context, FormatSystemOfMeasurement fsm, MapLayerProjectionParameters projectionParameters, float pixelDensity)
    {
        super(context, true);

        co = new Coordinate(projectionParameters);
        pointsPixels = new PointsPixels(pixelDensity);

        setSystemOfMeasurement(fsm);

        offset = pointsPixels.pixels(1f);

        int textSizePx = pointsPixels.pixels(textSizeInPoints);

        for (int i = 0 ; i < 5 ; i++)
        {
            int color = scaleBackgroundColor;

            TextView label = new TextView(context);

            if (i == 4)
            {
                color = scaleForegroundColor;
            }

            setupLabel(label, color, textSizePx);
            labels.add(label);
            addView(label);
        }

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // A ViewGroup skips onDraw by default, and the bar is painted only there.
        setWillNotDraw(false);

        verticalLabelOffset = pointsPixels.pixels(1f);
    }


    public void setScaleForegroundColor(int color)
    {
        scaleForegroundColor = color;

        if (labels.size() == 5)
        {
            labels.get(4).setTextColor(color);
        }

        // Redraws so that onDraw strokes the bar in the new color.
        invalidate();
    }

    public void setScaleBackgroundColor(int color)
    {
        scaleBackgroundColor = color;

        if (labels.size() == 5)
        {
            for (int i = 0 ; i < 4 ; i++)
            {
                labels.get(i).setTextColor(color);
            }
        }

        invalidate();
    }


    /**
     * Width parameter for the labels; it takes effect only when the next update lays them out, as
     * does setVerticalLabelOffset.
     */
    public void setTextViewHorizontalLayoutParameter(int value)
    {
        textViewHorizontalLayoutParameter = value;
    }


    /**
     * Does not recompute the bar; the new projection is used from the next update.
     */
    public void setProjectionParameters(MapLayerProjectionParameters pp)
    {
        co.setProjectionParameters(pp);
    }


    public void setSystemOfMeasurement(FormatSystemOfMeasurement fsm)
    {
        systemOfMeasurement = fsm;

        // Takes effect at the next update; a value that is not listed falls to default and keeps
        // the previous unit parameters.
        switch (systemOfMeasurement) {
            default:
                // no action
                break;

            case METRIC:
                mainLengthUnitInKM = 1.0;
                mainSubUnitConversionFactor = 1000.0;
                minMainUnitValue = 1.0;
                break;

            case IMPERIAL:
                mainLengthUnitInKM = 1.609344;
                mainSubUnitConversionFactor = 5280.000000000001;
                minMainUnitValue = 1.0;
                break;

            case NAUTICAL:
                mainLengthUnitInKM = 1.852;
                mainSubUnitConversionFactor = 6076.115485564305;
                // Nautical lengths stay in nautical miles down to 0.1, so a length of 0.2 shows as
                // a decimal rather than in feet.
                minMainUnitValue = 0.1;
                break;
        }
    }

    public void setVerticalLabelOffset(int offset)
    {
        verticalLabelOffset = offset;
    }


    private void setupLabel(TextView tv, int color, int textSizePx)
    {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tv.setText("");
        tv.setPadding(0, 0, 0, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);
    }

    private void layoutLabelsWithXoffset(int xOffset)
    {
        int h;
        int v;

        for (int i = 0; i < 5; i++)
        {
            switch (i)
            {
                case 0:
                    h = 0;
                    v = 1;
                    break;

                case 1:
                    h = 0;
                    v = -1;
                    break;

                case 2:
                    h = 1;
                    v = 0;
                    break;

                case 3:
                    h = -1;
                    v = 0;
                    break;

                case 4:
                    h = 0;
                    v = 0;
                    break;

                default:
                    h = 0;
                    v = 0;
                    break;
            }

            // x adds xOffset so the group centers on the bar rather than on the view; y subtracts
            // verticalLabelOffset, which lifts every copy above the bar's center line.
            int x = pointsPixels.pixels(h) + xOffset;
            int y = pointsPixels.pixels(v) - verticalLabelOffset;

            LayoutParams lp = LayoutParams.createAnchorCenter(textViewHorizontalLayoutParameter, LayoutParams.WRAP_CONTENT, x, y);

            TextView tv = labels.get(i);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
        }
    }


    public void update(DBRect rc, double scale)
    {
        xyRect = rc;
        this.scale = scale;
        update();

    }

    private void update()
    {
        // There is nothing to measure before the first update(rect, scale), and didChangeLayout
        // also arrives here.
        if (xyRect == null)
        {
            return;
        }

        // Takes the pixel span without the two end margins, converts it to XY units and counts it
        // leftwards from the right edge, e.g. width 300, offset 2 and scale 0.5 give 296 / 0.5 =
        // 592 units.
        double leftBottomX = xyRect.right - (double) (getWidth() - 2f * offset) / scale;
        double leftBottomY = xyRect.bottom;
        double rightBottomX = xyRect.right;
        double rightBottomY = xyRect.bottom;

        DBPoint leftBottomXY = new DBPoint(leftBottomX, leftBottomY);
        DBPoint rightBottomXY = new DBPoint(rightBottomX, rightBottomY);

        DBPoint leftBottomWGS = co.wgsFromXY(leftBottomXY);

        DBPoint rightBottomWGS = co.wgsFromXY(rightBottomXY);

        double distMeters = Distance.wgs(leftBottomWGS, rightBottomWGS);
        double distUnits = distMeters / this.mainLengthUnitInKM;

        // Rounds down to 5 or 2 times 10^exp when that value is strictly below the distance,
        // otherwise to 10^exp: 3.7 gives exp 0 and tmpL 1; 5 is not below 3.7 but 2 is, so the
        // result is 2.
        double exp = Math.floor(Math.log10(distUnits));
        double tmpL = Math.pow(10.0, exp);

        double desiredL;

        if (tmpL >= minMainUnitValue)
        {
            if (5.0 * tmpL < distUnits)
            {
                desiredL = 5.0 * tmpL;
            }
            else
            {
                if (2.0 * tmpL < distUnits)
                {
                    desiredL = 2.0 * tmpL;
                }
                else
                {
                    desiredL = tmpL;
                }
            }
        }
        else
        {
            // When the power of ten falls below minMainUnitValue, the rounding runs in sub units
            // and is converted back: metric 0.37 becomes 370, which rounds to 200 and is stored as
            // 0.2.
            double distSubUnits = distUnits * this.mainSubUnitConversionFactor;
            exp = Math.floor(Math.log10(distSubUnits));
            tmpL = Math.pow(10.0, exp);

            if (5.0 * tmpL < distSubUnits)
            {
                tmpL = 5.0 * tmpL;
            }
            else if (2.0 * tmpL < distSubUnits)
            {
                tmpL = 2.0 * tmpL;
            }

            desiredL = tmpL / this.mainSubUnitConversionFactor;
        }

        // Scales the rounded length back by mainLengthUnitInKM and measures it in pixels at the
        // bottom-left corner of the rectangle.
        lineWidth = pixelsDistance(desiredL * this.mainLengthUnitInKM, xyRect, this.scale);

        xC = 0;
        switch (alignment)
        {
            case ALIGNMENT_RIGHT:
                // Bar center for right alignment, e.g. width 300, offset 2 and a 100 px bar give
                // 300 - 2 - 50 = 248, so xOffset = 248 - 150 = 98 from the view center, where the
                // labels are anchored.
                xC = getWidth() - offset - lineWidth / 2f;
                break;
            case ALIGNMENT_LEFT:
                xC = offset + lineWidth / 2f;
                break;
        }

        int xOffset = (int) Math.round(xC - (double) getWidth() / 2f);

        layoutLabelsWithXoffset(xOffset);

        setLabelsText(getLabelText(desiredL));

        invalidate();
    }


    /**
     * Lengths of at least 1 print as whole main units and smaller ones as sub units; nautical adds
     * a one-decimal case from 0.1 up, so 0.2 prints as 0.2 NM and 200/6076 prints as 200 ft.
     * Locale.getDefault can change the digits and decimal separator, and an unlisted system gives
     * an empty string.
     */
    private String getLabelText(double desiredL)
    {
        switch (systemOfMeasurement)
        {
            default:
                return "";

            case METRIC:
                if (desiredL >= 1f)
                {
                    return String.format(Locale.getDefault(), "%d km", Math.round(desiredL));
                }
                else
                {
                    return String.format(Locale.getDefault(), "%d m", Math.round(desiredL * this.mainSubUnitConversionFactor));
                }


            case IMPERIAL:
                if (desiredL >= 1f)
                {
                    return String.format(Locale.getDefault(), "%d mi", Math.round(desiredL));
                }
                else
                {
                    return String.format(Locale.getDefault(), "%d ft", Math.round(desiredL * this.mainSubUnitConversionFactor));
                }


            case NAUTICAL:
                if (desiredL >= 1f)
                {
                    return String.format(Locale.getDefault(), "%d NM", Math.round(desiredL));
                }
                else if (desiredL >= 0.1)
                {
                    return String.format(Locale.getDefault(), "%.1f NM", DoubleTools.round(desiredL, 1));
                }
                else
                {
                    return String.format(Locale.getDefault(), "%d ft", Math.round(desiredL * this.mainSubUnitConversionFactor));
                }
        }

    }


    private void setLabelsText(String text)
    {
        for (TextView label : labels)
        {
            label.setText(text);
        }
    }


    /**
     * Builds a second WGS point from the bottom-left corner by adding to its y an amount that
     * grows with meters and with the inverse cosine of its x. It maps that point back to XY and
     * returns the Euclidean distance from the corner times scale, which gives pixels.
     */
    public double pixelsDistance(double meters, DBRect rc, double scale)
    {
        DBPoint leftBottomXY = new DBPoint(rc.left, rc.bottom);
        DBPoint leftBottomWGS = co.wgsFromXY(leftBottomXY);
        double topY = meters / (Math.cos(leftBottomWGS.x * Math.PI / 180.0) * 40074.1558891914) * 360.0;
        DBPoint topWGS = new DBPoint(leftBottomWGS.x, leftBottomWGS.y + topY);
        DBPoint baseXY = leftBottomXY;
        DBPoint topXY = co.xyFromWGS(topWGS);
        return Distance.euclidean(baseXY, topXY) * scale;
    }


    @Override
    public void onDraw(Canvas canvas)
    {
        if (lineWidth <= 0)
        {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        float offset = this.offset;

        float lineLeft = 0;
        float lineMiddle = 0;
        float lineRight = 0;

        switch (alignment)
        {
            case ALIGNMENT_LEFT:
                lineLeft = offset;
                lineRight = (float) (offset + lineWidth);
                lineMiddle = (float) (offset + lineWidth / 2f);
                break;

            case ALIGNMENT_RIGHT:
                lineLeft = (float) (w - offset - lineWidth);
                lineRight = w - offset;
                lineMiddle = (float) (w - offset - lineWidth / 2f);
                break;
        }

        float hc = (float) h / 2f;

        // The ticks run from tickHeight down to h - tickHeight, which leaves three points free at
        // the top and at the bottom.
        float tickHeight = pointsPixels.pixels(3f);

        float hLow = h - tickHeight;
        float hHigh = tickHeight;

        float margin = 5f;

        // Leaves a gap around the bar middle for the labels: 1.5 times the text size plus a 5 px
        // margin on each side, clamped to the bar ends, e.g. 22 px text leaves 33 + 5 = 38 px on
        // each side.
        float labelSize = labels.get(0).getTextSize() * 3f / 2f;

        float lineMiddleLeft = Math.max(lineMiddle - labelSize - margin, lineLeft);
        float lineMiddleRight = Math.min(lineMiddle + labelSize + margin, lineRight);

        // First pass: a two-point stroke in the background color, with ticks extended one point at
        // each end, so it shows as a border around the second pass.
        paint.setColor(scaleBackgroundColor);
        paint.setStrokeWidth(pointsPixels.pixelsF(2f));

        path.reset();

        path.moveTo(lineLeft, hc);
        path.lineTo(lineMiddleLeft, hc);
        path.moveTo(lineMiddleRight, hc);
        path.lineTo(lineRight, hc);

        float b = pointsPixels.pixelsF(1f);

        path.moveTo(lineLeft, hHigh - b);
        path.lineTo(lineLeft, hLow + b);
        path.moveTo(lineRight, hHigh - b);
        path.lineTo(lineRight, hLow + b);

        canvas.drawPath(path, paint);

        // Second pass: a one-point stroke in the foreground color over the same lines, with ticks
        // not extended.
        paint.setColor(scaleForegroundColor);

        paint.setStrokeWidth(b);

        path.reset();

        path.moveTo(lineLeft, hc);
        path.lineTo(lineMiddleLeft, hc);
        path.moveTo(lineMiddleRight, hc);
        path.lineTo(lineRight, hc);

        path.moveTo(lineLeft, hHigh);
        path.lineTo(lineLeft, hLow);
        path.moveTo(lineRight, hHigh);
        path.lineTo(lineRight, hLow);

        canvas.drawPath(path, paint);
    }


    public void didChangeLayout(FixedLayout layout)
    {
        // The bar and label positions depend on getWidth, so a layout change recomputes them from
        // the stored rectangle and scale.
        TL.v(this, "MAP SCALE DID CHANGE LAYOUT");
        update();
    }
}
