/*
 * Implements the nautical system for SystemOfMeasurementFormatter: lengths arrive in kilometres
 * and become nautical miles or feet, speeds arrive in metres per second and become knots, and
 * altitudes arrive in metres and become feet. The format methods pick the unit and the number of
 * decimals from the converted value, and the info getters return the fixed unit strings declared
 * below.
 */
package nl.teltevex.topogps.misc.formatter;

import android.content.res.Resources;

import nl.teltevex.topogps.tools.DoubleTools;

public class NauticalFormatter extends SystemOfMeasurementFormatter {

    public NauticalFormatter() {
        super(FormatSystemOfMeasurement.NAUTICAL);
    }

    public static final String MAIN_LENGTH_UNIT = "NM";
    public static final String SUB_LENGTH_UNIT = "ft";
    public static final String SPEED_UNIT      = "kt";
    public static final String ALTITUDE_UNIT   = "ft";

    public static final double FOOT_IN_M       = 0.3048;
    /**
     * One nautical mile in kilometres, used for both distance and knot conversions.
     */
    public static final double MILE_IN_KM      = 1.852;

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
        return length*1000/FOOT_IN_M;
    }

    @Override
    public double lengthInKMfromSubUnit(double length) {
        return (length*FOOT_IN_M)/1000;
    }

    @Override
    public double speedInMainUnit(double speed) {
        // 10 m/s → 36 km/h → 36/1.852 ≈ 19.44 kt.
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
        // Altitude in whole feet: 1000 m → 3280.84, shown as "3281".
        result.value    = DoubleTools.roundToString(altitude/FOOT_IN_M,0);
        return result;
    }

    @Override
    public FormatResult formatSpeed(double speed) {
        FormatResult result = new FormatResult();
        result.unit     = SPEED_UNIT;
        double speedInMainUnit = speedInMainUnit(speed);
        // Knots below 99.5 get one decimal, as in "19.4"; higher speeds are shown whole.
        int    decimals = speedInMainUnit < 99.5 ? 1 : 0;
        result.value    = DoubleTools.roundToString(speedInMainUnit,decimals,defaultLocale);
        return result;
    }

    @Override
    public FormatResult formatLength(double length) {
        FormatResult result = new FormatResult();
        double lengthMainUnitAsDouble = lengthInMainUnit(length);
        double lengthSubUnitAsDouble  = lengthInSubUnit(length);
        // Distances stay in feet until they would round to 1000 ft; 0.305 km ≈ 1000.7 ft switches
        // to 0.305/1.852 ≈ 0.16 NM, shown as "0.2".
        if (lengthSubUnitAsDouble < 999.5){
            result.unit     = SUB_LENGTH_UNIT;
            result.value    = DoubleTools.roundToString(lengthSubUnitAsDouble,0,defaultLocale);
        } else {
            result.unit     = MAIN_LENGTH_UNIT;
            // 50 km ≈ 27.0 NM keeps one decimal; 200 km ≈ 108 NM is shown whole.
            int decimals = lengthMainUnitAsDouble < 99.5 ? 1 : 0;
            result.value    = DoubleTools.roundToString(lengthMainUnitAsDouble,decimals,defaultLocale);
        }
        return result;
    }

    @Override
    public String formatAltitudeWithAccuracy(double altitude, double accuracy) {
        // Altitude and accuracy are converted and rounded separately: 100 m ± 5 m → 328 ± 16 ft.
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
        return "nautical mile";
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
