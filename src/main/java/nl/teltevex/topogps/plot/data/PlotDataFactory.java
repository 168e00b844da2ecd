/*
 * Turns a requested horizontal/vertical pair into a PlotData that holds one curve from a
 * PlotCurveFactory, plus axis unit labels from the formatter. The duration unit is picked once
 * from the total time of all tracks. The curve factory and the x-axis label share it, so the
 * values and the label agree.
 */
package nl.teltevex.topogps.plot.data;

import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.track.RouteTracks;

public class PlotDataFactory {

    private final SystemOfMeasurementFormatter formatter;
    private final PlotDurationUnit durationUnit;
    private final PlotCurveFactory curveFactory;

    public PlotDataFactory(RouteTracks routeTracks, SystemOfMeasurementFormatter formatter) {
        this.formatter = formatter;
        durationUnit = durationUnit(routeTracks);
        curveFactory = new PlotCurveFactory(routeTracks, formatter, durationUnit);
    }

    /**
     * A total of two hours (7200 s) or more is plotted in hours; a shorter total, or one without a
     * usable value, is plotted in minutes. For example, 9000 s gives HOURS and 5000 s gives
     * MINUTES.
     */
    private static PlotDurationUnit durationUnit(RouteTracks tracks) {
        double timeInSec = tracks.computeTimeInSeconds();

        if (Double.isNaN(timeInSec)) return PlotDurationUnit.MINUTES;

        if (timeInSec >= 7200.0) {
            return PlotDurationUnit.HOURS;
        } else {
            return PlotDurationUnit.MINUTES;
        }
    }

    public PlotData create(PlotDataType plotDataType) {
        PlotData plotData = new PlotData(plotDataType);
        plotData.getCurves().add(curveFactory.createCurve(plotDataType.horizontalData,plotDataType.verticalData));
        plotData.setXAxisUnit(getXAxisUnit(plotDataType.horizontalData));
        plotData.setYAxisUnit(getYAxisUnit(plotDataType.verticalData));
        return plotData;
    }

    /**
     * Convenience overload that wraps the pair in a PlotDataType.
     */
    public PlotData create(PlotHorizontalData horizontal, PlotVerticalData vertical) {
        return create(new PlotDataType(horizontal,vertical));
    }

    /**
     * Uses the length unit for distance, "min" or "h" to match the duration unit used for the
     * values, and a fixed clock-time label for TIME.
     */
    private String getXAxisUnit(PlotHorizontalData horizontal) {

        switch (horizontal) {
            case DISTANCE:
                return formatter.getMainLengthUnit();
            case DURATION:
                switch (durationUnit) {
                    case MINUTES:
                        return "min";
                    case HOURS:
                        return "h";
                    default:
                        throw new RuntimeException();
                }
            case TIME:
                return "h:m";
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Altitude and elevation use the formatter's sub length unit, both speeds use its main speed
     * unit, and distance uses its main length unit.
     */
    private String getYAxisUnit(PlotVerticalData vertical) {
        switch (vertical){
            case ALTITUDE:
                return formatter.getSubLengthUnit();
            case ELEVATION:
                return formatter.getSubLengthUnit();
            case COMPUTED_SPEED:
                return formatter.getMainSpeedUnit();
            case MEASURED_SPEED:
                return formatter.getMainSpeedUnit();
            case DISTANCE:
                return formatter.getMainLengthUnit();
            default:
                throw new RuntimeException();
        }
    }
}
