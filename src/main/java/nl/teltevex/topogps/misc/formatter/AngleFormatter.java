/*
 * Turns an angle given in degrees into a FormatResult in the chosen unit, rounded to whole units
 * in the device's default locale; 45° as NATO_MIL gives value "800" and unit "mil".
 */
package nl.teltevex.topogps.misc.formatter;

import java.util.Locale;

import nl.teltevex.topogps.tools.DoubleTools;

public class AngleFormatter {

    public static FormatResult format(double degrees, AngleFormat angleFormat){
        FormatResult result          = new FormatResult();
        result.separateUnitFromValueWithSpaceInDescription = angleFormat.separateUnitFromDescription();
        result.value = DoubleTools.roundToString(angleFormat.getAngle(degrees),0, Locale.getDefault());
        result.unit = angleFormat.getUnit();
        return result;
    }

}
