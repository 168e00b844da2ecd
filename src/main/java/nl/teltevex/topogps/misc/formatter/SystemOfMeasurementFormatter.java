package nl.teltevex.topogps.misc.formatter;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Base for per-system formatters; callers pass kilometres, m/s and metres, and subclasses choose
 * the displayed units.
 */
public abstract class SystemOfMeasurementFormatter {

    private final FormatSystemOfMeasurement systemOfMeasurement;

    /**
     * Read once in the constructor, so a formatter keeps the old locale after a later locale
     * change.
     */
    protected final Locale defaultLocale;

    public SystemOfMeasurementFormatter(FormatSystemOfMeasurement systemOfMeasurement) {
        this.systemOfMeasurement = systemOfMeasurement;
        this.defaultLocale = Locale.getDefault();
    }

    public FormatSystemOfMeasurement getSystemOfMeasurement() {
        return systemOfMeasurement;
    }

    //////////////////
    // Core
    //////////////////

    /**
     * Converts a length from the argument to the main unit of the system of measurement
     * @param length in kilometers
     * @return Length in the main unit, i.e. km for the metric system
     */
    public abstract double lengthInMainUnit(double length);

    /**
     * Converts a length from the argument to the sub unit of the system of measurement
     * @param length in kilometers
     * @return Length in the subunit, i.e. meters for the metric system
     */
    public abstract double lengthInSubUnit(double length);

    /**
     * Converts speed from argument to km/h or its equivalent in the system of measurement
     * @param speed in meters per second (aka m/s)
     * @return speed in km/h or its equivalent
     */
    public abstract double speedInMainUnit(double speed);

    /**
     * @param altitude in meters
     * @return the altitude in the main altitude unit of the system of measurement
     */
    public abstract double altitudeInMainUnit(double altitude);

    /**
     * @param length in main units
     * @return the length in kilometers
     */
    public abstract double lengthInKM(double length);

    /**
     * @param length in sub units
     * @return the length in kilometers
     */
    public abstract double lengthInKMfromSubUnit(double length);

    //////////////////
    // Format
    //////////////////

    public abstract FormatResult formatLength(double length);

    /**
     * Speed in m/s; the result carries the system's speed unit and a locale-formatted value.
     */
    public abstract FormatResult formatSpeed(double speed);

    /**
     * Altitude in metres, rounded to whole altitude units.
     */
    public abstract FormatResult formatAltitude(double altitude);

    /**
     * Both arguments in metres; returns one finished string such as "328 ± 16 ft".
     */
    public abstract String formatAltitudeWithAccuracy(double altitude, double accuracy);

    // Appends a superscript two to the unit
    protected String squaredUnit(String unit){
        return String.format(defaultLocale,"%s%C",unit,178);
    }

    //////////////////
    // Info
    //////////////////

    public abstract String getMainLengthUnit();

    public abstract String getFullNameOfMainLengthUnit(Resources resources);

    public abstract String getSubLengthUnit();

    public abstract String getFullNameOfSubLengthUnit(Resources resources);

    public abstract String getMainSpeedUnit();

    public abstract String getMainAltitudeUnit();

}
