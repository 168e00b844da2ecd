package nl.teltevex.topogps.tools;

import java.util.Locale;

public class DoubleTools {

    public static double nullIsNan(Double doubleValue){
        return doubleValue != null ? doubleValue : Double.NaN;
    }

    /**
     * NaN and null map to each other, the inverse of nullIsNan.
     */
    public static Double nanIsNull(Double doubleValue){
        if(doubleValue == null){
            return null;
        }
        return doubleValue.isNaN() ? null : doubleValue;
    }

    /**
     * Rounds a double value
     * @param value double value to round
     * @param places the # of places after decimal point to round to
     * @return rounded double
     */
    public static double round(double value, int places) {
        // Example: round(3.14159, 2) gives 314.159 -> 314 -> 3.14. Math.round returns a long, so
        // NaN gives 0.0 and values beyond the long range saturate.
        double factor = Math.pow(10.0, places);
        return Math.round(value * factor) / factor;
    }

    /**
     * Rounds a double value
     * @param value double value to round
     * @param places the # of places after decimal point to round to
     * @return rounded String representation
     */
    public static String roundToString(double value, int places){
        return roundToString(value,places,Locale.US);
    }

    /**
     * Rounds a double value and returns
     * @param value double value to round
     * @param places the # of places after decimal point to round to
     * @param locale the required Locale
     * @return rounded String representation
     */
    public static String roundToString(double value, int places, Locale locale) {
        double roundedValue = round(value, places);
        // places must be non-negative, otherwise the format string is invalid and String.format
        // throws. The locale sets the decimal separator.
        return String.format(locale,"%." + places + "f",roundedValue);
    }

    public static Double parseNullableDouble(String doubleValueAsString) {
        if(doubleValueAsString == null) {
            return null;
        }
        try {
            // Unparsable text yields null. Double.parseDouble also accepts "NaN" and "Infinity"
            // and ignores surrounding whitespace.
            return Double.parseDouble(doubleValueAsString);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns value if it lies between min and max, else returns min or max depending on the comparison
     * @param value double value to bound
     * @param min the minimum returned value
     * @param max the maximum returned value
     * @return the bounded value
     */
    public static double bound(double value, double min, double max){
        // NaN fails both comparisons and is returned unchanged.
        if(value < min){
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * Returns true if value lies between and including min and max, returns false otherwise
     * @param value double value to check for inclusion in the range
     * @param min the lowerbound range bound
     * @param max the upperbound range bound
     * @return true if value in min---max
     */
    public static boolean inClosedRange(double value, double min, double max){
        // Always false for NaN.
        return value >= min && value <= max;
    }

    public static boolean inOpenRange(double value, double min, double max){
        return value > min && value < max;
    }

    /**
     * Returns the sign of the given value
     * @param value value to determine the sign of
     * @return -1 if < 0, 0 if == 0, 1 if > 0
     */
    public static double sign(double value){
        // NaN and -0.0 both give 0.0.
        return value < 0.0 ? -1.0 : (value > 0.0 ? 1.0 : 0.0);
    }

}
