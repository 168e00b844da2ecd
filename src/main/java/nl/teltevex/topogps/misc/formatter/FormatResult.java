/*
 * Holds a formatted number and its unit as separate strings so callers can show them apart, and
 * joins them with or without a space in getDescription.
 */
package nl.teltevex.topogps.misc.formatter;

public class FormatResult {

    public String value;
    public String unit;
    public boolean separateUnitFromValueWithSpaceInDescription;                 // 3000 m (Separated) vs 345° (Not separated)

    public FormatResult(){
        value = "";
        unit = "";
        separateUnitFromValueWithSpaceInDescription = true;
    }

    public String getDescription(){
        if (separateUnitFromValueWithSpaceInDescription) {
            return value + " " + unit;
        } else {
            return value + unit;
        }
    }

}
