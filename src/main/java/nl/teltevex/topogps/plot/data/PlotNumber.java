/*
 * A plotted value with an optional accuracy. Every PlotNumber built in this package passes null
 * accuracy.
 */
package nl.teltevex.topogps.plot.data;

public class PlotNumber {
    public double value;
    public Double accuracy;

    public PlotNumber(double value, Double accuracy) {
        this.value = value;
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        return "PlotNumber{" +
                "value=" + value +
                ", accuracy=" + accuracy +
                '}';
    }
}
