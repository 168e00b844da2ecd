package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import java.util.Locale;

import nl.teltevex.topogps.tools.DoubleTools;

/**
 *  Geographic degrees, minutes and direction.
 */
public class DegreeMinutes {

    public         boolean isNegative = false;
    public         int     degrees    = 0;
    public         double  minutes    = 0.0;

    /**
     * Initialize the degrees, minutes and direction.
     *   0°00.000' (Reference direction north or east)
     */
    public DegreeMinutes(){};

    public DegreeMinutes(double degreesDB){
        setDoubleValue( degreesDB );
    }

    /**
     * The sign goes to isNegative and the parts hold the magnitude. For example, -52.5 gives
     * isNegative true, 52 degrees and 30.0 minutes. -0.0 is not < 0.0, so it is stored as
     * positive.
     */
    public void setDoubleValue( double degreesDB ){
        // Whole degrees (floor of the absolute value), the remainder becomes minutes
        this.isNegative = ( degreesDB < 0.0);
        if ( isNegative ){ degreesDB *= -1.0; }
        this.degrees = (int) Math.floor( degreesDB );
        degreesDB    = degreesDB - this.degrees;
        this.minutes = degreesDB * 60;
    }


    /**
     * Inverse of setDoubleValue. The sign is applied to the whole value, so -52°30' gives -52.5.
     */
    public double getDoubleValue(){
        double d = (double) this.degrees + (this.minutes / 60.0);
        if (isNegative){ d *= -1.0; }
        return d;
    }


    /**
     * Format degrees, minutes and direction.
     * Returns a string like  ie. N 42°30.925'.
     *
     * @param northOrEast Direction to use when positive.
     *                    For latitude x use North = "N"
     *                    For longitude y use East  = "E"
     * @param southOrWest Direction to use when negative.
     *                    For latitude x use South = "S"
     *                    For longitude y use West  = "W"
     *
     * @return The formatted string.
     */
    public String format(String northOrEast, String southOrWest ) {
        String direction;

        int    ld = this.degrees;
        double lr = DoubleTools.round(this.minutes, 3);

        // Minutes at or above 59.9995 would print as 60.000, so they carry into the next degree.
        // For example, 12°59.9997' prints as 13°00.000'.
        if (lr >= 59.9995) {
            ld++;
            lr = 0.0;
        }

        if (! this.isNegative) {
            direction = northOrEast;
        } else {
            direction = southOrWest;
        }

        // %06.3f pads to two integer digits, so 5.5 prints as 05.500. Locale.US keeps '.' as the
        // decimal mark.
        return String.format(Locale.US, "%s %d\u00B0%06.3f'", direction, ld, lr);
    }//----------------------------------------------------------------------------------------------------------------------


    /**
	  * Checks the valid range of degrees and minutes.
	  */
    public boolean isValid(){
        // The sign is held in isNegative, so negative degrees mean the fields were set directly.
        if( degrees < 0 ) return false;
        if( minutes < 0.0 || minutes >= 60.0 ) return false;
        return true;
    }//----------------------------------------------------------------------------------------------------------------------


}//======================================================================================================================
