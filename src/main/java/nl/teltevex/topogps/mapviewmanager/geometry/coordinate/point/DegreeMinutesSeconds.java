/*
 * Splits a signed decimal degree into a sign flag, whole degrees, whole minutes and fractional
 * seconds, and back again. setDoubleValue and getDoubleValue are inverses up to floating rounding.
 * format prints a rounded form and carries rounded-up seconds into minutes and minutes into
 * degrees, so no field ever prints as 60. isValid checks the ranges that setDoubleValue produces.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import java.util.Locale;

import nl.teltevex.topogps.tools.DoubleTools;

public class DegreeMinutesSeconds {

    /**
     * Sign flag; degrees, minutes and seconds always hold the magnitude.
     */
    public boolean isNegative = false;
    public int     degrees    = 0;
    public int     minutes    = 0;
    public double  seconds    = 0;

    public DegreeMinutesSeconds(){}

    public DegreeMinutesSeconds(double degreesDB) {
        this.setDoubleValue( degreesDB );
    }

    public boolean isValid() {
        if ( degrees < 0 ) return false;
        if (this.minutes < 0 || this.minutes > 59) return false;
        if (this.seconds < 0.0 || this.seconds >= 60.0) return false;
        return true;
    }

    public void setDoubleValue(double degreesDB) {
        // Whole degrees (floor of the absolute value) and then whole minutes
        // The remainder becomes the seconds
        this.isNegative = (degreesDB < 0.0);
        if (this.isNegative) {
            degreesDB *= -1.0;
        }

        // Example: 42.5161 gives degrees 42, fraction 0.5161, minutes floor(30.966)=30, and
        // seconds (0.5161-0.5)*3600=57.96.
        this.degrees    = (int) Math.floor(degreesDB);
        degreesDB       = degreesDB - this.degrees;
        this.minutes    = (int) Math.floor(degreesDB * 60);
        // Clamps minutes to 0..59 so a floating rounding of the fraction times 60 can never yield
        // an out-of-range minute.
        if (this.minutes < 0){
            this.minutes = 0;
        }
        if (this.minutes > 59){
            this.minutes = 59;
        }

        // Subtracting minutes/60.0 in floating point leaves only the sub-minute fraction, which
        // becomes seconds in 0 to under 60.
        degreesDB      = degreesDB - this.minutes/60.0;
        this.seconds   = degreesDB * 3600.0;
    }

    /**
     * Rebuilds the magnitude from the three parts, then applies the sign: 42, 30, 57.96 with
     * isNegative gives -42.5161.
     */
    public double getDoubleValue() {
        double d = (double) this.degrees
                +  (this.minutes / 60.0)
                +  (this.seconds / 3600.0);

        if (this.isNegative) {
            d *= -1.0;
        }
        return d;
    }

    // Format degrees, minutes, seconds and direction.
    // Returns a string like  ie. N 42°30'58.1"
    //
    public String format(String northOrEast, String southOrWest) {
        String direction;

        int    ld = this.degrees;
        int    lr = this.minutes;
        // Seconds are shown with one decimal, so values of 59.95 or more would print as 60.0
        // without the carry below.
        double ls = DoubleTools.round(this.seconds, 1);

        // Example: 10°59'59.97" carries to 11°00'00.0" through this step and the minute check
        // after it.
        if (ls >= 59.95) {
            lr++;
            ls = 0.0;
        }
        if (lr >= 60) {
            ld++;
            lr = 0;
        }

        if (!this.isNegative) {
            direction = northOrEast;
        } else {
            direction = southOrWest;
        }

        // %02d pads minutes and %04.1f pads seconds to a width like 05.3, so the output has a
        // fixed layout such as N 42°30'58.1".
        return String.format(Locale.US,"%s %d\u00B0%02d'%04.1f\"", direction, ld, lr, ls);
    }//----------------------------------------------------------------------------------------------------------------------

}//======================================================================================================================
