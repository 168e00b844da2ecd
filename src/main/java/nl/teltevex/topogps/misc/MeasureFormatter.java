/*
 * Formats a byte count as MB or GB text, showing one decimal below 10 of a unit and none above
 * that. The size of a unit depends on the API level.
 */
package nl.teltevex.topogps.misc;

import android.os.Build;

import java.util.Locale;

public class MeasureFormatter {

    public static String formatBytes(long bytes){

        long oneK = Build.VERSION.SDK_INT <= 24 ? 1024 : 1000; //up to API 24, 1K = 1024 bytes, above that 1K = 1000 bytes.
        long oneMb = oneK * oneK;
        long oneGb = oneK * oneMb;

        Locale locale = Locale.getDefault();

        // With 1000-byte units, 5,250,000 bytes is 5.25, rounded to 5.3, giving "5.3 MB"; negative
        // counts also land here.
        if (bytes < oneMb * 10) {
            //1 decimal accuracy
            float bytesInMbFloat = (float)bytes / (float)oneMb;
            // Rounds by hand to one decimal before formatting, so the shown digit is half-up
            // rounded.
            float bytesInMbRoundedToFloat = (float) Math.round(bytesInMbFloat * 10) / 10;
            return String.format(locale,  "%.1f MB", bytesInMbRoundedToFloat);
        }else if (bytes < oneGb) {
            //0 decimal accuracy
            float bytesInMbFloat = (float)bytes / (float)oneMb;
            float bytesInMbRoundedToFloat = (float) Math.round(bytesInMbFloat) ;
            return String.format(locale,  "%.0f MB", bytesInMbRoundedToFloat);
        }else if (bytes < oneGb*10) {
            //1 decimal accuracy
            float bytesInGbFloat = (float)bytes / (float)oneGb;
            float bytesInGbRoundedToFloat = (float) Math.round(bytesInGbFloat * 10) / 10;
            return String.format(locale,  "%.1f GB", bytesInGbRoundedToFloat);
        }else {
            //0 decimal accuracy
            float bytesInGbFloat = (float)bytes / (float)oneGb;
            float bytesInGbRoundedToFloat = (float) Math.round(bytesInGbFloat) ;
            // The default locale sets the decimal separator in every branch.
            return String.format(locale,  "%.0f GB", bytesInGbRoundedToFloat);
        }
    }

}
