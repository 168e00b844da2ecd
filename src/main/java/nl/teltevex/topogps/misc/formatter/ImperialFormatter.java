/*
 * Implements the imperial system for SystemOfMeasurementFormatter: lengths arrive in kilometres,
 * speeds in metres per second and altitudes in metres, and are converted with the foot and mile
 * constants below. formatLength, formatSpeed and formatAltitude build FormatResult objects,
 * picking the unit and the number of decimals from the converted value, while the info getters
 * return the fixed unit strings.
 */
package nl.teltevex.topogps.misc.formatter;

import android.content.res.Resources;

import nl.teltevex.topogps.tools.DoubleTools;

public class ImperialFormatter extends SystemOfMeasurementFormatter {

    public ImperialFormatter() {
        super(FormatSystemOfMeasurement.IMPERIAL);
    }

    public static final String MAIN_LENGTH_UNIT = "mi";
    public static final String SUB_LENGTH_UNIT = "ft";
    public static final String SPEED_UNIT      = "mph";
    public static final String ALTITUDE_UNIT   = "ft";

    public static final double FOOT_IN_M       = 0.3048;
    public static final double MILE_IN_KM      = 1.609344;


    //////////////////
    // Core
    //////////////////

    @Override
    public double lengthInKM(double length) {
        return length*MILE_IN_KM;
    }

    @Override
    public double lengthInMainUnit(double length) {
        return length/MILE_IN_KM;
    }

    @Override
    public double lengthInSubUnit(double length) {
        // Kilometres to feet: 0.1 km → 100/0.3048 ≈ 328.08 ft.
        return length*1000/FOOT_IN_M;
    }

    @Override
    public double lengthInKMfromSubUnit(double length) {
        return (length*FOOT_IN_M)/1000;
    }

    @Override
    public double speedInMainUnit(double speed) {
        // m/s to mph through km/h: 10 m/s → 36 km/h → 36/1.609344 ≈ 22.37 mph.
        return speed*3.6/MILE_IN_KM;
    }

    @Override
    public double altitudeInMainUnit(double altitude) {
        return altitude/FOOT_IN_M;
    }

    //////////////////
    // Format
    //////////////////

    @Override
    public FormatResult formatAltitude(double altitude) {
        FormatResult result = new FormatResult();
        result.unit     = ALTITUDE_UNIT;
        result.value    = DoubleTools.roundToString(altitude / FOOT_IN_M,0);
        return result;
    }

    public FormatResult formatArea(double area) {
        FormatResult result = new FormatResult();
        return result;
    }

    @Override
    public FormatResult formatSpeed(double speed) {
        FormatResult result = new FormatResult();
        result.unit     = SPEED_UNIT;
        double speedInMainUnit = speedInMainUnit(speed);
        // Below 99.5 one decimal is shown, as in "22.4"; from 99.5 up the value would round to 100
        // or more, so it is shown whole.
        int    decimals = speedInMainUnit < 99.5 ? 1 : 0;
        result.value    = DoubleTools.roundToString(speedInMainUnit,decimals,defaultLocale);
        return result;
    }

    @Override
    public FormatResult formatLength(double length) {
        FormatResult result = new FormatResult();
        double lengthMainUnitAsDouble = lengthInMainUnit(length);
        double lengthSubUnitAsDouble  = lengthInSubUnit(length);
        // Short lengths stay in feet until they would round to 1000: 0.3 km ≈ 984 ft shows as "984
        // ft", while 0.305 km ≈ 1000.7 ft switches to 0.1895 mi, shown as "0.2 mi".
        if (lengthSubUnitAsDouble < 999.5){
            result.unit     = SUB_LENGTH_UNIT;
            result.value    = DoubleTools.roundToString(lengthSubUnitAsDouble,0,defaultLocale);
        } else {
            result.unit     = MAIN_LENGTH_UNIT;
            // Miles keep one decimal below 99.5, so 50 km ≈ 31.07 mi shows as "31.1".
            int decimals = lengthMainUnitAsDouble < 99.5 ? 1 : 0;
            result.value    = DoubleTools.roundToString(lengthMainUnitAsDouble,decimals,defaultLocale);
        }
        return result;
    }


    @Override
    public String formatAltitudeWithAccuracy(double altitude, double accuracy) {
        // Each part is converted and rounded on its own: 100 m ± 5 m → 328 ± 16 ft.
        return String.format(defaultLocale, "%d \u00b1 %d %s",
                Math.round(altitudeInMainUnit(altitude)),
                Math.round(altitudeInMainUnit(accuracy)),
                ALTITUDE_UNIT);
    }

    //////////////////
    // Info
    //////////////////

    @Override
    public String getMainLengthUnit() {
        return MAIN_LENGTH_UNIT;
    }

    @Override
    public String getFullNameOfMainLengthUnit(Resources resources) {
        // Returns a fixed string rather than a localized resource.
        return "mile";
    }

    @Override
    public String getSubLengthUnit() {
        return SUB_LENGTH_UNIT;
    }

    @Override
    public String getFullNameOfSubLengthUnit(Resources resources) {
        return "foot ("+SUB_LENGTH_UNIT+")";
    }

    @Override
    public String getMainSpeedUnit() {
        return SPEED_UNIT;
    }

    @Override
    public String getMainAltitudeUnit() {
        return ALTITUDE_UNIT;
    }

}
