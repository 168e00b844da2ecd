/*
 * Holds the curves of one plot with its data type and axis unit labels, and answers questions
 * across all curves: combined bounds, total point count, whether any non-zero value exists, and
 * the first y at a given x. draw paints every curve in two passes, a filled background and then a
 * stroked line, clipped to the window.
 */
package nl.teltevex.topogps.plot.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import nl.teltevex.topogps.tools.functional.FList;

public class PlotData {

    private String xAxisUnit = "";
    private String yAxisUnit = "";
    private final FList<PlotCurve> curves = new FList<>();
    private final PlotDataType dataType;

    public PlotData(PlotDataType dataType) {
        this.dataType = dataType;
    }

    public FList<PlotCurve> getCurves() { return this.curves; }

    public PlotDataType getDataType() {
        return dataType;
    }

    public void setXAxisUnit(String unit) { this.xAxisUnit = unit; }
    public void setYAxisUnit(String unit) { this.yAxisUnit = unit; }

    public String getXAxisUnit() { return xAxisUnit; }
    public String getYAxisUnit() { return yAxisUnit; }

    /**
     * Starts from the first curve that has bounds and joins each later one into that object.
     * Returns null when no curve has bounds, including when there are no curves.
     */
    public PlotBounds getBounds() {
        PlotBounds bounds = null;
        for (PlotCurve curve : curves){
            PlotBounds pd = curve.getBounds();
            if (pd == null) continue;
            if (bounds == null) {
                bounds = pd;
            }  else {
                bounds.join(pd);
            }
        }
        return bounds;
    }

    /**
     * Needs more than two points in total and at least one y that is not exactly zero. For
     * example, three points all at y 0 are not presentable.
     */
    public boolean isPresentable() {
        return (pointCount() > 2) && hasNonZeroYValues();
    }

    public int pointCount() {
        int count = 0;
        for (PlotCurve curve : curves) {
            count += curve.getPoints().size();
        }
        return count;
    }

    public boolean hasNonZeroYValues() {
        for (PlotCurve curve : curves) {
            for (PlotPoint point : curve.getPoints()) {
                if (point.getY().value != 0) return true;
            }
        }
        return false;
    }

    /**
     * Asks the curves in order, and the first non-null answer wins.
     */
    public Double getFirstY(double x) {
        for (PlotCurve curve : curves) {
            Double d = curve.getFirstY(x);
            if (d != null) return d;
        }
        return null;
    }

    public void draw(Canvas canvas, PlotWindow window, PlotCurveStyle style) {

        // save and the matching restore keep the clip from affecting later drawing on the canvas.
        canvas.save();
        canvas.clipRect(0,0,window.getSize().width,window.getSize().height);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Fill comes before stroke so the outline is drawn over the filled area. Both passes reuse
        // one Paint and change only its style, colour and width.
        if (style.drawBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.backgroundColor);
            for (PlotCurve curve : this.curves) {
                curve.draw(canvas,window,paint);
            }
        }

        if (style.stroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(style.strokeColor);
            paint.setStrokeWidth(style.lineWidth);
            for (PlotCurve curve : this.curves) {
                curve.draw(canvas,window,paint);
            }
        }
        canvas.restore();
    }
}
