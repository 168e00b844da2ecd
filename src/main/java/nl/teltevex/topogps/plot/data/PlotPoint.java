/*
 * Pairs an x and a y PlotNumber. The double constructor wraps each value with null accuracy.
 */
package nl.teltevex.topogps.plot.data;

// A class containing a two-dimensional point in the graph.

public class PlotPoint {

    private final PlotNumber x;
    private final PlotNumber y;

    public PlotPoint(double x, double y) {
        this.x = new PlotNumber(x, null);
        this.y = new PlotNumber(y, null);
    }

    /**
     * Stores the given objects as they are. The DISTANCE-against-DISTANCE curve passes one
     * PlotNumber as both x and y, so the two fields share it.
     */
    public PlotPoint(PlotNumber x, PlotNumber y) {
        this.x = x;
        this.y = y;
    }

    public PlotNumber getX() {
        return x;
    }

    public PlotNumber getY() {
        return y;
    }

    @Override
    public String toString() {
        return "PlotPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
