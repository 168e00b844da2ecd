/*
 * Date helpers that give the year of a date in the device's default time zone and the whole
 * seconds or minutes from a date until now.
 */
package nl.teltevex.topogps.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements date related utility methods.
 */

public class DateTools {

    public static String getYear(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        // A null date gives the current year.
        return sdf.format(date != null ? date : new Date());
    }

    public static int getYearAsInt(Date date) throws NumberFormatException {
        return Integer.parseInt(getYear(date));
    }

    public static long secondsBetweenNowAnd(Date date){
        Date now = new Date();
        // Integer division truncates, so 1999 ms gives 1 second, and dates in the future give
        // negative values.
        return (now.getTime() - date.getTime()) / 1000L;
    }

    public static long minutesBetweenNowAnd(Date date){
        // For example, 119 seconds gives 1 minute.
        return secondsBetweenNowAnd(date) / 60L;
    }
}
