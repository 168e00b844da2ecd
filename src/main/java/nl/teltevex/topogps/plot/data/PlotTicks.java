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

    /**
     * Callers compare this against a minimum pixel spread, so fewer than two ticks reports maximal
     * spread.
     */
    public float getAverageTickDistance()
    {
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
        // Divides by the tick count, not the number of gaps: 3 ticks spanning 200 px give 66.7,
        // not 100.
        return dif/ticks.size();
    }

}
