/*
 * An axis tick: a position along the axis in float coordinates and its text label.
 */
package nl.teltevex.topogps.plot.data;

public class PlotTick {

    public float coordinateAlongAxis;
    public String label;

    public PlotTick(float coordinateAlongAxis, String label) {
        this.coordinateAlongAxis = coordinateAlongAxis;
        this.label = label;
    }

}
