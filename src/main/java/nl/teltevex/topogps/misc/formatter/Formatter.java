/*
 * Factory that builds a new formatter for the given system on each call; the default branch falls
 * back to metric, and a null argument throws NullPointerException at the switch.
 */
package nl.teltevex.topogps.misc.formatter;

public class Formatter {

    public static SystemOfMeasurementFormatter createSystemOfMeasureFormatter(FormatSystemOfMeasurement systemOfMeasure){
        switch (systemOfMeasure){
            case METRIC:                return new MetricFormatter();
            case IMPERIAL:              return new ImperialFormatter();
            case NAUTICAL:              return new NauticalFormatter();
            default:                    return new MetricFormatter();
        }
    }

}
