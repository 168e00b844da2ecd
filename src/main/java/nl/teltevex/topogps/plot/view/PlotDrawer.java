/*
 * Turns a PlotData into a drawn chart: it keeps the full data bounds, a chosen horizontal range,
 * margins and a default axes style, and paints the curve and axes into a canvas. The horizontal
 * range is held in data units in horizontalBounds. It can be set directly, as fractions of the
 * full range, or by a center and a width. getWindowBounds clips that range to the data and adds y
 * bounds from the whole dataset. Margins are measured once, at construction, from those window
 * bounds and the axes style. drawInCanvas shifts the canvas by the left and top margins and hands
 * the remaining area to PlotData.draw and to a new PlotAxesDrawer.
 */
package nl.teltevex.topogps.plot.view;

import android.content.res.Resources;
import android.graphics.Canvas;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.plot.data.Bounds;
import nl.teltevex.topogps.plot.data.CanvasSize;
import nl.teltevex.topogps.plot.data.PlotBounds;
import nl.teltevex.topogps.plot.data.PlotCurveStyle;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotValueType;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.plot.data.PlotWindow;
import nl.teltevex.topogps.tools.ResourcesTools;

public class PlotDrawer
{
    private final PlotData    plotData;
    private final PlotBounds  dataBounds;          // absolute data bounds
    /**
     * Margins in pixels, set only by setMargins from the constructor; they stay valid after the
     * horizontal range changes because the y bounds they are measured from do not depend on it.
     */
    private       int         bottomMargin;
    private       int         leftMargin;
    private       int         rightMargin;
    private       int         topMargin;
    // Main
    private final Resources   resources;
    private final PointsPixels pointsPixels;
    /**
     * Converts scaled points and is used only for font sizes; pointsPixels converts line widths,
     * spacings and margins.
     */
    private final PointsPixels scaledPointPixels;
    private final boolean     forceUseLightModeColors;
    // Axis style
    private final PlotAxesStyle axesStyle;
    // Other
    private Bounds horizontalBounds;        // part as defined by owner of drawer

    public PlotData getPlotData()
    {
        return plotData;
    }

    /**
     * Defines new boundaries for the X-axis.
     *
     * @param bounds the new horizontal bounds
     */
    public void setHorizontalBounds(Bounds bounds)
    {
        horizontalBounds = bounds;
    }

    public Bounds getHorizontalBounds()
    {
        return horizontalBounds;
    }

    /**
     * Sets horizontalBounds from fractions of the ultimate range after clamping both to 0..1; an
     * empty or inverted pair leaves the range unchanged. Example: ultimate 0..1000 with 0.25 and
     * 0.5 gives 250..500.
     */
    public void setRelativeHorizontalBounds(double leftRelative, double rightRelative)
    {
        if (leftRelative < 0)
        {
            leftRelative = 0;
        }
        if (leftRelative > 1)
        {
            leftRelative = 1;
        }
        if (rightRelative < 0)
        {
            rightRelative = 0;
        }
        if (rightRelative > 1)
        {
            rightRelative = 1;
        }
        if (leftRelative >= rightRelative)
        {
            return;
        }
        Bounds ultimate = getUltimateHorizontalBounds();
        double width = ultimate.getWidth();
        this.horizontalBounds = new Bounds(ultimate.min + width * leftRelative, ultimate.min + width*rightRelative);
    }

    public Bounds getUltimateHorizontalBounds()
    {
        // For non-TIME data the full range starts at 0 even when the data starts later.
        double min = 0;
        if (plotData.getDataType().horizontalData == PlotHorizontalData.TIME)
        {
            min = dataBounds.getX().min; // in this case the min value is not zero
        }
        double max = dataBounds.getX().max;
        return new Bounds(min, max);
    }

    /**
     * center is in data units and width is a fraction of the full range; where the window would
     * cross an end it is pushed inward rather than shrunk. Example: full range 0..1000, center
     * 100, width 0.4 give an absolute width of 400, left = max(-100, 0) = 0 and right = 400.
     */
    public void setHorizontalBoundWithAbsoluteCenterAndRelativeWidth(double center, double width)
    {
        Bounds ultimate = getUltimateHorizontalBounds();
        double absoluteWidth = width * ultimate.getWidth();
        if (center < ultimate.getCenter())
        {
            double left = Math.max(center - absoluteWidth / 2, ultimate.min);
            double right = Math.min(left + absoluteWidth, ultimate.max);
            setHorizontalBounds(new Bounds(left, right));
        } else
        {
            // On the right half the right end is fixed first, so clipping at ultimate.max shifts
            // the window left instead.
            double right = Math.min(center + absoluteWidth / 2, ultimate.max);
            double left = Math.max(right - absoluteWidth, ultimate.min);
            setHorizontalBounds(new Bounds(left, right));
        }
    }

    /**
     * Same placement in fractions of the full range. Example: center 0.9 and width 0.3 give right
     * = min(1.05, 1) = 1 and left = 0.7.
     */
    public void setRelativeHorizontalBoundsWithCenterAndWidth(double center, double width)
    {
        if (center < 0.5)
        {
            double left = Math.max(center - width / 2, 0);
            double right = Math.min(left + width, 1);
            setRelativeHorizontalBounds(left, right);
        } else
        {
            double right = Math.min(center + width / 2, 1);
            double left = Math.max(right - width, 0);
            setRelativeHorizontalBounds(left, right);
        }
    }

    /**
     * Returns center of the X range as a fraction of unfiltered data range
     *
     * @return relative center, or 0.5 if the data range is empty
     */
    public double getRelativeHorizontalCenter()
    {
        Bounds ultimate = getUltimateHorizontalBounds();
        double width = ultimate.getWidth();
        if (width <= 0)
        {   return 0.5;
        }
        // Example: a shown range of 250..500 within 0..1000 gives 375 / 1000 = 0.375.
        return (horizontalBounds.getCenter()-ultimate.min)/width;
    }

    /**
     * Returns null when the data has no bounds, since the margins and window bounds are computed
     * from them.
     */
    public static PlotDrawer create(Resources resources, PlotData data, float pixelsPerPoint, float pixelsPerScaledPoint, boolean forceUseLightModeColors)
    {
        PlotBounds plotBounds = data.getBounds();
        if (plotBounds == null)
        {
            return null;
        }
        return new PlotDrawer(resources, data, plotBounds, pixelsPerPoint, pixelsPerScaledPoint, forceUseLightModeColors);
    }

    //------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------- margins ----------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------

    public int getBottomMargin()
    {
        return bottomMargin;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public int getRightMargin()
    {
        return rightMargin;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    private void setMargins()
    {
        PlotBounds bounds = getWindowBounds();
        this.leftMargin = PlotAxesDrawer.suggestedLeftMargin(bounds, axesStyle);
        // Fixed right margin of 2 points; the other three margins are measured from label text.
        this.rightMargin = pointsPixels.pixels(2);
        this.bottomMargin = PlotAxesDrawer.suggestedBottomMargin(axesStyle);
        this.topMargin = PlotAxesDrawer.suggestedTopMargin(bounds,axesStyle);
    }

    public PlotWindow getPlotWindow(float canvasWidth, float canvasHeight)
    {
        PlotBounds bounds       = getWindowBounds();
        CanvasSize winSize      = new CanvasSize(canvasWidth - leftMargin - rightMargin, canvasHeight - topMargin - bottomMargin);
        return new PlotWindow(bounds, winSize);
    }

    public void drawInCanvas(Canvas canvas, float canvasWidth, float canvasHeight)
    {
        canvas.save();
        try
        {
            PlotWindow plotWindow = getPlotWindow(canvasWidth, canvasHeight);
            // The translation makes the top-left of the plot area (0, 0), so the axes drawer's
            // negative-x labels fall in the left margin and its below-axis labels fall in the
            // bottom margin.
            canvas.translate(leftMargin, topMargin);
            plotData.draw(canvas, plotWindow, getCurveStyle());
            // A fresh axes drawer per frame, so its overlap record and paint state never carry
            // over between frames.
            PlotAxesDrawer plotAxesDrawer = new PlotAxesDrawer();
            plotAxesDrawer.drawAxes(canvas, plotWindow, axesStyle);
        } catch (IllegalArgumentException e)
        {
            // Draw nothing
        }
        // The catch above swallows an IllegalArgumentException from any drawing step, leaving
        // whatever was already drawn, and still reaches this restore.
        canvas.restore();
    }

    //------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------- private ----------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------

    private PlotDrawer(Resources resources, PlotData plotData, PlotBounds dataBounds, float pixelsPerPoint, float pixelsPerScaledPoint, boolean forceUseLightModeColors)
    {
        this.forceUseLightModeColors = forceUseLightModeColors;
        this.plotData = plotData;
        this.dataBounds = dataBounds;
        this.resources  = resources;
        this.pointsPixels = new PointsPixels(pixelsPerPoint);
        this.scaledPointPixels = new PointsPixels(pixelsPerScaledPoint);

        // Order matters: getDefaultAxesStyle reads plotData, the converters and resources, and
        // setMargins reads horizontalBounds and axesStyle through getWindowBounds, so each must be
        // assigned before its use.
        axesStyle = getDefaultAxesStyle();
        // Set the drawn horizontal range to the ultimate horizontal range of the data
        this.horizontalBounds = getUltimateHorizontalBounds();
        setMargins();
    }

    /**
     * Chooses the light-mode resource id when forceUseLightModeColors is set, then resolves it to
     * a color int.
     */
    private int  getColor(int normalModeColor, int lightModeColor)
    {
        int colorCode;
        if (forceUseLightModeColors)
        {
            colorCode = lightModeColor;
        } else
        {
            colorCode = normalModeColor;
        }
        return ResourcesTools.getColor(resources, colorCode);
    }

    private PlotAxesStyle getDefaultAxesStyle()
    {
        PlotAxesStyle ret = new PlotAxesStyle();
        // Starts from the PlotAxesStyle defaults and overrides them in device pixels: lines and
        // spacing through pointsPixels, font sizes through scaledPointPixels.
        ret.overDrawProtectorMargin = pointsPixels.pixelsF(5);
        ret.xAxisStyle.showOppositeBorder = true;
        ret.xAxisStyle.showGuidanceLine = true;
        ret.xAxisStyle.textColor = getColor(R.color.description, R.color.description_light);
        ret.xAxisStyle.borderColor = getColor(R.color.plotBorder, R.color.plotBorder_light);
        ret.xAxisStyle.tickColor = getColor(R.color.plotTick, R.color.plotTick_light);
        ret.xAxisStyle.tickWidth = pointsPixels.pixelsF(0.5f);
        // A tick length of 0 together with showGuidanceLine leaves only full-span grid lines and
        // no protruding tick marks.
        ret.xAxisStyle.tickLength = 0;
        ret.xAxisStyle.axisWidth = pointsPixels.pixelsF(1);
        ret.xAxisStyle.fontSize = scaledPointPixels.pixelsF(15);
        ret.xAxisStyle.labelAxisMargin = pointsPixels.pixelsF(2);
        ret.xAxisStyle.minimalAverageTickDistance = pointsPixels.pixels(20);
        ret.yAxisStyle.showOppositeBorder = true;
        ret.yAxisStyle.showGuidanceLine = true;
        ret.yAxisStyle.textColor = getColor(R.color.description, R.color.description_light);
        ret.yAxisStyle.borderColor = getColor(R.color.plotBorder, R.color.plotBorder_light);
        ret.yAxisStyle.tickColor = getColor(R.color.plotTick, R.color.plotTick_light);
        ret.yAxisStyle.tickWidth = pointsPixels.pixelsF(0.5f);
        ret.yAxisStyle.tickLength = 0;
        ret.yAxisStyle.axisWidth = pointsPixels.pixelsF(1);
        ret.yAxisStyle.fontSize = scaledPointPixels.pixelsF(15);
        ret.yAxisStyle.labelAxisMargin = pointsPixels.pixelsF(5);
        ret.yAxisStyle.minimalAverageTickDistance = pointsPixels.pixelsF(20);
        // TIME horizontal data gives the x labels, and the bottom margin measurement, the TIME
        // tick type.
        if (plotData.getDataType().horizontalData == PlotHorizontalData.TIME)
        {
            ret.xAxisStyle.tickType = PlotValueType.TIME;
        } else
        {
            ret.xAxisStyle.tickType = PlotValueType.NUMBER;
        }
        ret.xAxisStyle.unit = plotData.getXAxisUnit();
        ret.yAxisStyle.unit = plotData.getYAxisUnit();
        return ret;
    }

    /**
     * The curve is always stroked over a filled background, 2 points wide; vertical data types not
     * listed keep whatever colors PlotCurveStyle starts with.
     */
    public PlotCurveStyle getCurveStyle()
    {
        PlotCurveStyle curveStyle = new PlotCurveStyle();
        curveStyle.stroke = true;
        curveStyle.drawBackground = true;
        curveStyle.lineWidth = pointsPixels.pixelsF(2);
        switch (plotData.getDataType().verticalData)
        {
            //
            // Y data type speed
            //
            case MEASURED_SPEED:
            case COMPUTED_SPEED:
                curveStyle.strokeColor = getColor(R.color.plotSpeedStroke, R.color.plotSpeedStroke_light);
                curveStyle.backgroundColor =  getColor(R.color.plotSpeedBackground, R.color.plotSpeedBackground_light);
                break;

            //
            // Y data type altitude / elevation
            //
            case ALTITUDE:
            case ELEVATION:
                curveStyle.strokeColor = getColor(R.color.plotHeightProfileStroke, R.color.plotHeightProfileStroke_light);
                curveStyle.backgroundColor =  getColor(R.color.plotHeightProfileBackground, R.color.plotHeightProfileBackground_light);
                break;
            //
            // Y data type distance
            //
            case DISTANCE:
                curveStyle.strokeColor = getColor(R.color.plotDistanceProfileStroke, R.color.plotDistanceProfileStroke_light);
                curveStyle.backgroundColor =  getColor(R.color.plotDistanceProfileBackground, R.color.plotDistanceProfileBackground_light);
                break;
        }
        return curveStyle;
    }

    /**
     * Returns the PlotBounds to display. Takes choice of drawn part of X data range into account.
     *
     * @return bounds of the plot window
     */
    private PlotBounds getWindowBounds()
    {
        //------------------------------------------------- X data bounds ------------------------------------------

        // X-axis starts at 0 or later, except if the horizontal data type is TIME (handled below)
        Bounds outX = new Bounds(Math.max(0, horizontalBounds.min), Math.min(dataBounds.getX().max, horizontalBounds.max));

        //------------------------------------------------- Y data bounds ------------------------------------------

        // Y bounds are always taken from the dataBounds of the whole dataset;
        // for elevation and altitude they are rounded to a power of ten
        Bounds outY = new Bounds(0, Math.ceil(dataBounds.getY().max));
        // For elevation and altitude the step is the largest power of ten not above the data
        // range, but at least 10, and the bounds are widened outward to multiples of it. Example:
        // 37..412 gives range 375, step 100 and bounds 0..500. A flat range of 0 gives log10 =
        // -infinity, so the step is max(0, 10) = 10.
        if (plotData.getDataType().verticalData == PlotVerticalData.ELEVATION || plotData.getDataType().verticalData == PlotVerticalData.ALTITUDE)
        {
            double d = dataBounds.getY().getWidth();
            double roundTo = Math.max(Math.pow(10, Math.floor(Math.log10(d))), 10);
            double y1 = Math.floor(dataBounds.getY().min / roundTo) * roundTo;
            double y2 = Math.ceil(dataBounds.getY().max  / roundTo) * roundTo;
            outY = new Bounds(y1, y2);
        }

        //-------------------------------- Supply time info to the bounds if required ----------------------------

        if (plotData.getDataType().horizontalData == PlotHorizontalData.TIME)
        {
            // Replaces outX so TIME data is clipped to the data minimum instead of 0.
            Bounds out = new Bounds(Math.max(dataBounds.getX().min, horizontalBounds.min), Math.min(dataBounds.getX().max, horizontalBounds.max));
            outX = out;
        }

        //---------------------------------------------------------------------------------------------------------

        return new PlotBounds(outX, outY);
    }
}
