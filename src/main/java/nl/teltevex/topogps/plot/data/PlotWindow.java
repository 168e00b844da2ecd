/*
 * Maps between plot coordinates and canvas pixels for a data range drawn onto a canvas of given
 * size. The constructor rejects empty or inverted ranges and non-positive sizes, which keeps the
 * divisions in xy and plotPoint away from zero. xy goes from data to pixels, and plotPoint
 * reverses it.
 */
package nl.teltevex.topogps.plot.data;

import android.graphics.PointF;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class PlotWindow {

    private final PlotBounds bounds;
    private final CanvasSize size;

    /**
     *
     * @param bounds need not be square! (compressing the image possible)
     */
    public PlotWindow(final PlotBounds bounds, final CanvasSize size) throws IllegalArgumentException
    {
        if (bounds.getX().getWidth() <= 0 || bounds.getY().getWidth() <= 0) {
            throw new IllegalArgumentException("Invalid bounds");
        }
        if (size.width <= 0 || size.height <= 0) {
            throw new IllegalArgumentException("Invalid size");
        }
        this.bounds=new PlotBounds(bounds);
        this.size=new CanvasSize(size);
    }

    public PlotBounds getBounds() {
        return bounds;
    }

    public CanvasSize getSize() {
        return size;
    }

    public PointF xy (final PlotPoint point)
    {
        // x : the range defined in bounds.getX() gets mapped
        // to coordinates defined in size.width
        double x = (( point.getX().value - bounds.getX().min )/bounds.getX().getWidth()) * size.width;
        // y is flipped: screen coordinates grow downwards.
        double y = ( (bounds.getY().max - point.getY().value)/bounds.getY().getWidth() ) * size.height;
        // Example: an x range of 0..100 on a 200 px width puts x = 25 at 50 px; a y range of 0..10
        // on a 100 px height puts y = 10 at 0 px and y = 0 at 100 px.
        return new PointF((float) x,(float) y);
    }

    public PlotPoint plotPoint(final DBPoint point)
    {
        // Inverse of xy: pixel x 50 on a 200 px width with range 0..100 gives 25; y subtracts from
        // max because pixel rows grow downwards.
        final double x = bounds.getX().min + ( point.x / size.width ) * bounds.getX().getWidth();
        final double y = bounds.getY().max - ( point.y / size.height ) * bounds.getY().getWidth();
        return new PlotPoint(
                new PlotNumber(x, null),
                new PlotNumber(y, null)
        );
    }


}
