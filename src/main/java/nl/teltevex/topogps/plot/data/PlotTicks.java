/*
 * Holds the ticks made for one axis together with the step size that produced them. Callers add
 * ticks through the list returned by getTicks, then read the average spacing to judge whether the
 * ticks are too crowded or too sparse.
 */
package nl.teltevex.topogps.plot.data;

import nl.teltevex.topogps.tools.functional.FList;

public class PlotTicks {

    private final FList<PlotTick> ticks;
    private final double stepSize;

    public PlotTicks(double stepSize) {
        this.ticks=new FList<>();
        this.stepSize=stepSize;
    }

    public double getStepSize() {
        return stepSize;
    }

    public FList<PlotTick> getTicks() {
        return ticks;
    }

    public float getAverageTickDistance()
    {
        // With fewer than two ticks there is no gap to measure, so the largest float is returned,
        // and a caller comparing it with a minimum spread treats the ticks as far apart.
        if (ticks.size() <= 1) {
            return Float.MAX_VALUE;
        }
        PlotTick first = ticks.getFirst();
        PlotTick last = ticks.getLast();

        if (first == null) {
            return Float.MAX_VALUE;
        }
        if (last == null) {
            return Float.MAX_VALUE;
        }
        float dif = Math.abs(last.coordinateAlongAxis - first.coordinateAlongAxis);
        // Divides by the number of gaps, not the tick count: 3 ticks spanning 200 px give 100,
        // not 66.7.
        return dif/(ticks.size() - 1);
    }

}
