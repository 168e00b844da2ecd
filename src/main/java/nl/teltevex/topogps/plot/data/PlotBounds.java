/*
 * Holds an x range and a y range for a plot as private mutable copies. Other bounds can be merged
 * in to widen both ranges, and the getters return new Bounds objects, so callers cannot change the
 * stored ranges.
 */
package nl.teltevex.topogps.plot.data;

public class PlotBounds
{

    private MutableBounds x, y;

    public PlotBounds(Bounds xBounds, Bounds yBounds)
    {
        this.x = new MutableBounds(xBounds);
        this.y = new MutableBounds(yBounds);
    }

    public PlotBounds(final PlotBounds bounds)
    {
        this.x = new MutableBounds(bounds.getX());
        this.y = new MutableBounds(bounds.getY());
    }

    /**
     * Widens each range to cover both: for example, x [0,10] joined with x [-2,5] becomes [-2,10].
     * The argument must not be null.
     */
    public void join(final PlotBounds bounds)
    {
        x.min = Math.min(bounds.x.min, x.min);
        x.max = Math.max(bounds.x.max, x.max);
        y.min = Math.min(bounds.y.min, y.min);
        y.max = Math.max(bounds.y.max, y.max);
    }

    public Bounds getX()
    {
        return x.getBounds();
    }

    public Bounds getY()
    {
        return y.getBounds();
    }
}
