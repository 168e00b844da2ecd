/*
 * Lists the supported measurement systems with stable integer raw values, resource-backed names
 * and a fixed summary of each system's units. createWithRawValue maps a stored number back to a
 * constant, and Formatter uses the constant to pick the matching SystemOfMeasurementFormatter.
 */
package nl.teltevex.topogps.misc.formatter;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum FormatSystemOfMeasurement {

    METRIC                  (0),
    IMPERIAL                (1),
    NAUTICAL                (2);

    private int rawValue;

    FormatSystemOfMeasurement(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear scan over the constants; a raw value with no constant, such as 3, yields the given
     * default.
     */
    public static FormatSystemOfMeasurement createWithRawValue(int rawValue, FormatSystemOfMeasurement defaultSystemOfMeasurement){
        for (FormatSystemOfMeasurement value : FormatSystemOfMeasurement.values()) {
            if (value.getRawValue() == rawValue){
                return value;
            }
        }
        return defaultSystemOfMeasurement;
    }

    /**
     * Resolves getNameResourceID through the given Resources; getNameWithUnitDescription adds
     * getUnitDescription in parentheses after the same name.
     */
    public String getName(Resources resources){
        return resources.getString(getNameResourceID());
    }

    public String getNameWithUnitDescription(Resources resources){
        // Example:     Imperial (ft, mi, mph)
        return resources.getString(getNameResourceID())+" ("+ getUnitDescription()+")";
    }

    public int getNameResourceID(){
        switch (this){
            case METRIC:    return R.string.som_metric;
            case IMPERIAL:  return R.string.som_imperial;
            case NAUTICAL:  return R.string.som_nautical;
            default:        return -1;
        }
    }

    public String getUnitDescription(){
        switch (this){
            case METRIC:    return "m, km, km/h";
            case IMPERIAL:  return "ft, mi, mph";
            case NAUTICAL:  return "ft, NM, kt";
            default:        return "";
        }
    }
}
