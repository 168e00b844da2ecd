/*
 * Renders a duration in seconds as hours, hours:minutes or hours:minutes:seconds, either floored
 * or rounded at the smallest unit shown. Both public methods split the seconds into whole
 * components and pass them to the private helpers, which print with Locale.US and pad minutes and
 * seconds to two digits; withUnits adds the h, m and s markers. Hours are not wrapped at 24.
 */
package nl.teltevex.topogps.misc.formatter;

import java.util.Locale;

public class TimeFormatter {

    public static String formatTimeFloored(double timeInSeconds, TimeFormat timeFormat, boolean withUnits){
        switch (timeFormat){
            case HOURS: {
                double hours = Math.floor(timeInSeconds / 3600);
                return formatHours(hours, withUnits);
            }
            case HOURS_MINUTES: {
                double hours = Math.floor(timeInSeconds / 3600);
                // Minutes within the hour: 4925 s → floor(82.08) − 60 = 22.
                double minutes = Math.floor(timeInSeconds / 60) - hours * 60;
                return formatHoursMinutes(hours, minutes, withUnits);
            }
            case HOURS_MINUTES_SECONDS: {
                double hours = Math.floor(timeInSeconds / 3600);
                double minutes = Math.floor(timeInSeconds / 60) - hours * 60;
                // Remaining whole seconds: 4925 − 3600 − 1320 = 5, giving "1h:22m:05s".
                double seconds = Math.floor(timeInSeconds - hours * 3600 - minutes * 60);
                return formatHoursMinutesSeconds(hours, minutes, seconds, withUnits);
            }
        }
        return "";
    }

    public static String formatTimeRounded(double timeInSeconds, TimeFormat timeFormat, boolean withUnits){

        switch (timeFormat){
            case HOURS: {
                // Rounds to the nearest hour: 5400 s → 1.5 h → "2 h".
                return formatHours(Math.round(timeInSeconds / 3600), withUnits);
            }
            case HOURS_MINUTES: {
                double hours = Math.floor(timeInSeconds / 3600);
                double minutes = Math.round(timeInSeconds / 60) - hours*60;
                // Rounding can reach a full hour: 3599 s → round(59.98) = 60 minutes, carried into
                // "1h:00m".
                if (minutes >= 60) {
                    hours += 1;
                    minutes = 0;
                }
                return formatHoursMinutes(hours, minutes, withUnits);
            }
            case HOURS_MINUTES_SECONDS:{
                double hours = Math.floor(timeInSeconds / 3600);
                double minutes = Math.floor(timeInSeconds / 60) - hours*60;
                double seconds = Math.round(timeInSeconds - hours*3600 - minutes*60);
                // Carries go from seconds to minutes, then from minutes to hours: 3599.6 s has 59
                // minutes and round(59.6) = 60 seconds, so it becomes 60 minutes and then
                // "1h:00m:00s".
                if (seconds >= 60){
                    minutes += 1;
                    seconds = 0;
                }
                if (minutes >= 60){
                    hours += 1;
                    minutes = 0;
                }
                return formatHoursMinutesSeconds(hours, minutes, seconds, withUnits);
            }
        }
        // Reached only if the format matches no case; a null format throws NullPointerException at
        // the switch instead.
        return "";
    }


    private static String formatHours(double hours, boolean withUnits){
        if (withUnits) {
            return String.format(Locale.US, "%.0f h", hours);
        } else {
            return String.format(Locale.US, "%.0f", hours);
        }
    }

    private static String formatHoursMinutes(double hours, double minutes, boolean withUnits){
        if (withUnits) {
            // %02.0f pads minutes to two digits, so 5 minutes prints as "05".
            return String.format(Locale.US, "%.0fh:%02.0fm", hours, minutes);
        } else {
            return String.format(Locale.US, "%.0f:%02.0f", hours, minutes);
        }
    }

    private static String formatHoursMinutesSeconds(double hours, double minutes, double seconds, boolean withUnits){
        if (withUnits) {
            return String.format(Locale.US, "%.0fh:%02.0fm:%02.0fs", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%.0f:%02.0f:%02.0f", hours, minutes, seconds);
        }
    }
}
