/*
 * Enumerates the angle units offered for bearings, each with a stable integer raw value, a unit
 * symbol, a localized label and the number of units in a full turn. getAngle converts degrees into
 * the chosen unit and getDegrees converts back, with the same per-turn factor in both directions.
 * createWithRawValue rebuilds a constant from a stored raw value. AngleFormatter combines
 * getAngle, getUnit and separateUnitFromDescription into a FormatResult.
 */
package nl.teltevex.topogps.misc.formatter;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum AngleFormat {
    DEGREES          (0),
    NATO_MIL         (1),
    MILIRADIANS      (2),
    SWEDISH_STRECK   (3);

    private int rawValue;

    AngleFormat(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Scans values() one by one for a matching raw value; an unknown number such as 7 returns the
     * supplied default instead of failing.
     */
    public static AngleFormat createWithRawValue(int rawValue, AngleFormat defaultAngleFormat){
        for (AngleFormat value : AngleFormat.values()) {
            if (value.getRawValue() == rawValue){
                return value;
            }
        }
        return defaultAngleFormat;
    }

    public String getUnit() {
        switch (this) {
            case DEGREES:
                // A single character from code point 176, written directly after the number
                // because separateUnitFromDescription is false for degrees.
                return String.format("%c",176);
            case NATO_MIL:
                return "mil";
            case MILIRADIANS:
                return "mrad";
            case SWEDISH_STRECK:
                return "str";
            default:
                return "";
        }

    }

    public boolean separateUnitFromDescription(){
        // Only degrees join the unit to the number; the other units get a space in
        // FormatResult.getDescription, as in "800 mil".
        switch (this){
            case DEGREES: return false;
            default: return true;
        }
    }

    ///////////////
    // Label
    ///////////////

    public int getLabelResourceID(){
        switch (this){
            case DEGREES:           return R.string.angleFormat_Degrees;
            case NATO_MIL:          return R.string.angleFormat_NATO_mil;
            case MILIRADIANS:       return R.string.angleFormat_MiliRadians;
            case SWEDISH_STRECK:    return R.string.angleFormat_SwedishStreck;
            default:                return 0;
        }
    }

    public String getLabel(Resources resources){
        return resources.getString(getLabelResourceID());
    }

    public String getLabelWithTurnDescription(Resources resources){
        // Example:     Degrees (360)
        return getLabel(resources)+" ("+getTurnDescription()+")";
    }

    public String getTurnDescription(){
        // Example:     360
        switch (this){
            case DEGREES:        return "360";
            case NATO_MIL:       return "6400";
            // 2π × 1000 = 6283.19, shown without decimals.
            case MILIRADIANS:    return "6283";
            case SWEDISH_STRECK: return "6300";
            default:             return "0";
        }
    }

    ///////////////

    public double getDegrees(double angleInCurrentFormat){
        // Divides by the units per turn and scales to 360, for example 1600 NATO mil →
        // 1600/6400×360 = 90°, and 1575 streck → 90°.
        switch (this){
            case DEGREES:           return angleInCurrentFormat;
            case NATO_MIL:          return angleInCurrentFormat/6400.0*360.0;
            case MILIRADIANS:       return angleInCurrentFormat * 180.0 / Math.PI / 1000.0;
            case SWEDISH_STRECK:    return angleInCurrentFormat/6300.0*360.0;
            default:                return 0;
        }
    }

    public double getAngle(double degrees){
        switch (this){
            case DEGREES:           return degrees;
            // Example: 90° → 90×6400/360 = 1600 mil; the streck case below uses 6300 and gives
            // 1575.
            case NATO_MIL:          return degrees*6400.0/360.0;
            // Example: 90° → 90×π/180×1000 ≈ 1570.8 mrad; getDegrees applies the inverse steps.
            case MILIRADIANS:       return degrees * Math.PI / 180.0 * 1000.0;
            case SWEDISH_STRECK:    return degrees*6300.0/360.0;
            default:                return 0;
        }
    }
}
