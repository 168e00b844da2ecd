package nl.teltevex.topogps.plot.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.tools.DoubleTools;

/**
 * Builds axis ticks at multiples of a power-of-ten step (60 times a power of ten for time), then
 * halves or doubles that step at most once so labels are neither too sparse nor too crowded.
 */
public class PlotTickMaker {

    /**
     * Returns null when the X range has zero or negative length; otherwise the result is never
     * null.
     */
    public static PlotTicks createHorizontalTicks(PlotWindow plotWindow, float minTicksSpreadPx, final PlotValueType plotValueType)
    {
        final double stepSize = calculateStepSize(plotWindow.getBounds().getX(), plotValueType);
        if (stepSize <= 0) {
            // A step size <= 0 can never be correct, so no ticks are made.
            return null;
        }
        // Time ticks must be twice as far apart as number ticks before they count as spread
        // enough.
        if (plotValueType == PlotValueType.TIME) {
            minTicksSpreadPx *= 2;
        }
        PlotTicks ticks = createHorizontalTicksWithStepSize (plotWindow, stepSize, plotValueType);
        final double difPx = ticks.getAverageTickDistance();
        // With zero or one tick the average distance is Float.MAX_VALUE, so this branch always
        // halves the step. Only one halving or doubling is tried, so the result may still miss the
        // target spread.
        if (ticks.getTicks().size() <= 2 && difPx/2 > minTicksSpreadPx) {
            return createHorizontalTicksWithStepSize (plotWindow, stepSize/2, plotValueType);
        }
        else if (ticks.getTicks().size() > 2 && difPx < minTicksSpreadPx) {
            return createHorizontalTicksWithStepSize (plotWindow, stepSize*2, plotValueType);
        }
        else {
            return ticks;
        }

    }

    /**
     * Same as the horizontal case, but the Y axis always uses number steps. Returns null on an
     * empty or reversed Y range.
     */
    public static PlotTicks createVerticalTicks(PlotWindow plotWindow, float minTicksSpreadPx)
    {
        final double stepSize = calculateStepSize(plotWindow.getBounds().getY(), PlotValueType.NUMBER);
        if (stepSize <= 0) {
            // A step size <= 0 can never be correct, so no ticks are made.
            return null;
        }
        PlotTicks ticks = createVerticalTicksWithStepSize (plotWindow, stepSize);
        final double difPx = ticks.getAverageTickDistance();
        if (ticks.getTicks().size() <= 2 && difPx/2 > minTicksSpreadPx) {
            return createVerticalTicksWithStepSize (plotWindow, stepSize/2);
        }
        else if (ticks.getTicks().size() > 2 && difPx < minTicksSpreadPx) {
            return createVerticalTicksWithStepSize (plotWindow, stepSize*2);
        }
        else {
            return ticks;
        }

    }

    /**
     * Calculates the size of the included space
     * i.e (0..18.2) -> 10, (0..10000) -> 10000, (0..80*60) -> 10*60
     * @return stepSize, a value <=0 indicates that the length is invalid.
     */
    public static double calculateStepSize (final Bounds bounds, final PlotValueType plotValueType)
    {
        // Zero or reversed ranges return -1, which callers treat as "no ticks".
        final double length = bounds.max - bounds.min;
        if (length <= 0) {
            return -1;
        }
        switch (plotValueType)
        {
            case NUMBER :
            {
                // take 10^ the floor value of 10log of max
                // for (0..80*60) :
                //  { floor (10log 80*60) = 3 } -> 10^3 -> 1000
                return Math.pow(10, Math.floor(Math.log10(length)));
            }
            // Ranges under a minute give steps below 60 seconds, e.g. 30 s -> 60*10^-1 = 6 s.
            case TIME: // time value, in seconds
            {
                // take 60 * 10^ the floor value of 10log of max
                // for (0..80*60) :
                //  { floor (10log 80) = 1 } -> 60*10^1 -> 10*60
                return 60*Math.pow(10, Math.floor(Math.log10(length/60)));
            }
            default: {
                throw new RuntimeException();
            }
        }


    }

    /**
     * Creates the ticks along the vertical axis; the screen position of each tick is its y coordinate.
     */
    public static PlotTicks createVerticalTicksWithStepSize(PlotWindow plotWindow, double stepSize)
    {
        PlotTicks plotTicks = new PlotTicks(stepSize);
        if (stepSize <= 0) {
            return plotTicks;
        }
        // Iterate over y, and step with stepSize.
        double y = Math.ceil(plotWindow.getBounds().getY().min/stepSize)*stepSize;
        final double maxY = Math.floor(plotWindow.getBounds().getY().max/stepSize)*stepSize;
        final int roundPlaces = PlotTickMaker.roundPlaces(stepSize);
        while (y <= maxY) {
            // Only the screen y is used here. X is pinned to the range minimum, so it has no
            // effect.
            float xOnScreen = plotWindow.xy(
                    new PlotPoint(
                            plotWindow.getBounds().getX().min,
                            y
                    )
            ).y;
            String text = format(y, PlotValueType.NUMBER, roundPlaces);
            PlotTick tick = new PlotTick(xOnScreen, text);
            plotTicks.getTicks().add(tick);
            y += stepSize;
        }
        return plotTicks;
    }


    public static PlotTicks createHorizontalTicksWithStepSize(PlotWindow plotWindow, double stepSize, final PlotValueType plotValueType)
    {
        // A non-positive step gives an empty tick list rather than null.
        PlotTicks plotTicks = new PlotTicks(stepSize);
        if (stepSize <= 0) {
            return plotTicks;
        }
        int roundPlaces = PlotTickMaker.roundPlaces(stepSize);
        // For PlotValueType.TIME:
        if (plotValueType == PlotValueType.TIME) {
            // For time, roundPlaces only decides whether seconds are shown: they appear only when
            // the step is under a minute.
            roundPlaces = stepSize >= 60 ? 0 : 1;
        }
        // Iterate over x, and step with stepSize
        double x = Math.ceil(plotWindow.getBounds().getX().min/stepSize)*stepSize;
        final double maxX = Math.floor(plotWindow.getBounds().getX().max/stepSize)*stepSize;
        while (x <= maxX) {
            float xOnScreen = plotWindow.xy(
                    new PlotPoint(
                            x,
                            plotWindow.getBounds().getY().min
                    )
            ).x;
            String text = format(x, plotValueType, roundPlaces);
            PlotTick tick = new PlotTick(xOnScreen, text);
            plotTicks.getTicks().add(tick);
            x += stepSize;
        }
        return plotTicks;
    }

    /**
     * @param roundPlaces, value <= 0 for rounding as a whole number
     */
    public static String format(double value, final PlotValueType plotValueType, int roundPlaces)
    {
        switch (plotValueType)
        {
            case NUMBER :
            {
                return DoubleTools.roundToString(value, roundPlaces, Locale.getDefault());
            }
            case TIME: // time value
            {
                // The value is taken as seconds since the epoch, e.g. 90.0 -> 90000 ms, and is
                // shown as a local clock time.
                final long epochMilli = Math.round(value*1000);
                Date date = new Date(epochMilli);
                return formatTime (date, roundPlaces > 0); // format as hours:minutes, with seconds when roundPlaces > 0
            }
            default: {
                throw new RuntimeException();
            }
        }
    }

    public static String format(double value, final PlotValueType plotValueType)
    {
        // Zero always prints with no decimals.
        if (value == 0) {
            return format (0, plotValueType, 0);
        }
        int maxRounding = 5;
        // Use the decimals the value needs, capped at maxRounding.
        int roundPlaces = Math.min(roundPlaces(value), maxRounding );
        return format(value, plotValueType, roundPlaces);

    }

    private static String formatTime (final Date date, boolean addSeconds)
    {
        final String timeString = addSeconds ? "HH:mm:ss" : "HH:mm";
        final DateFormat sdf = new SimpleDateFormat(timeString, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault()); // Essential! Always give times in local zone!
        return sdf.format(date);
    }

    /**
     * Calculates the number of decimals
     */
    public static int roundPlaces(double value)
    {
        // This also catches 0, where log10 would give negative infinity, and caps the result at 5
        // places.
        if (Math.abs(value) < 0.00001) {
            return 5;
        }
        return Math.abs(
                Math.min(
                        (int) Math.floor(Math.log10(Math.abs(value))),
                        0
                )
        );
        // Examples:
        //  [ 2000000 -> 0 ]
        //  [ 10 -> 0 ]
        //  [ 9 -> 0 ]
        //  [ 1 -> 0 ]
        //  [ 0.2 -> 1 ]
        //  [ 1E-5 -> 5 ]

    }
}
