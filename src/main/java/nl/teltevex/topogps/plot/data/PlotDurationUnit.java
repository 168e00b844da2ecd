/*
 * Duration axis unit. PlotCurveFactory divides seconds by 60 for MINUTES and by 3600 for HOURS.
 */
package nl.teltevex.topogps.plot.data;

public enum PlotDurationUnit {
    MINUTES,
    HOURS;
}
