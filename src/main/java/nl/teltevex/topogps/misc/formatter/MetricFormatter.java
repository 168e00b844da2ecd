/*
 * Implements the metric system for SystemOfMeasurementFormatter: lengths arrive in kilometres,
 * which is already the main unit, speeds in metres per second and altitudes in metres. The format
 * methods choose between metres and kilometres, and between one and zero decimals, switching where
 * the rounded number would reach the next boundary.
 */
package nl.teltevex.topogps.misc.formatter;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.DoubleTools;

public class MetricFormatter extends SystemOfMeasurementFormatter {

    public MetricFormatter() {
        super(FormatSystemOfMeasurement.METRIC);
    }

    //////////////////
    // Core
    //////////////////

    @Override
    public double lengthInKM(double length) {
        return length;
    }

    @Override
    public double lengthInMainUnit(double length) {
        return length;
    }

    @Override
    public double lengthInSubUnit(double length) {
        return length *1000;
    }

    @Override
    public double lengthInKMfromSubUnit(double length) {
        return length /1000.0;
    }

    @Override
    public double speedInMainUnit(double speed) {
        // m/s to km/h: 10 m/s → 36 km/h.
        return speed*3.6;
    }

    @Override
    public double altitudeInMainUnit(double altitude) {
        return altitude;
    }

    //////////////////
    // Format
    //////////////////

    @Override
    public FormatResult formatAltitude(double altitude) {
        FormatResult result = new FormatResult();
        result.unit  = "m";
        result.value = DoubleTools.roundToString(altitude,0);
        return result;
    }

    public FormatResult formatArea(double area) {
        FormatResult result = new FormatResult();
        return result;
    }

    @Override
    public FormatResult formatSpeed(double speed) {
        FormatResult result = new FormatResult();
        result.unit = "km/h";
        double speedInMainUnit = speedInMainUnit(speed);
        // 99.95 is where one-decimal rounding would reach 100.0, so 27.77 m/s → 99.97 km/h is
        // shown as "100" with no decimals.
        if (speedInMainUnit < 99.95){
            result.value = DoubleTools.roundToString(speedInMainUnit,1,defaultLocale);
        } else {
            result.value = DoubleTools.roundToString(speedInMainUnit,0,defaultLocale);
        }
        return result;
    }

    @Override
    public FormatResult formatLength(double length) {
        FormatResult result = new FormatResult();
        // Under 0.995 km the length is shown in metres, so 0.5 km gives "500 m", while 0.997 km is
        // shown as "1.0 km".
        if (length < 0.995){
            result.unit = "m";
            double lengthInMeters = lengthInSubUnit(length);
            // Metres below 9.5 keep one decimal, so 0.0042 km gives "4.2 m", while 12 m is shown
            // whole.
            int    decimals = lengthInMeters < 9.5 ? 1 : 0;
            result.value = DoubleTools.roundToString(lengthInMeters, decimals,defaultLocale);
        } else {
            result.unit = "km";
            // Kilometres keep one decimal below 99.5, so 12.34 km gives "12.3 km" and 150.2 km
            // gives "150 km".
            if (length < 99.5){                     result.value = DoubleTools.roundToString(length,1,defaultLocale);
                } else {                                result.value = DoubleTools.roundToString(length,0,defaultLocale);
                }
        }
        return result;
    }

    @Override
    public String formatAltitudeWithAccuracy(double altitude, double accuracy) {
        // Altitude and accuracy are already in metres and are rounded separately: 123.6 ± 4.4
        // gives "124 ± 4 m".
        return String.format(defaultLocale, "%d \u00b1 %d m",
                Math.round(altitudeInMainUnit(altitude)),
                Math.round(altitudeInMainUnit(accuracy)));
    }

    //////////////////
    // Info
    //////////////////

    @Override
    public String getMainLengthUnit() {
        return "km";
    }

    @Override
    public String getFullNameOfMainLengthUnit(Resources resources) {
        return "km";
    }

    @Override
    public String getSubLengthUnit() {
        return "m";
    }

    @Override
    public String getFullNameOfSubLengthUnit(Resources resources) {
        // Only the sub unit's full name is looked up in the resources; the other names are fixed
        // strings.
        return resources.getString(R.string.general_meter);
    }

    @Override
    public String getMainSpeedUnit() {
        return "km/h";
    }

    @Override
    public String getMainAltitudeUnit() {
        return "m";
    }

}
