/*
 * Builds a new SimpleDateFormat for each requested ISO 8601 pattern, always in UTC with the US
 * locale, so that the output does not depend on the device's zone or language settings.
 */
package nl.teltevex.topogps.tools;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements some basic ISO8601-date formatting possibilities
 */

public class DateFormatterTools {

    public static SimpleDateFormat iso8601_secondsAccuracy() {
        return utcDateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    public static SimpleDateFormat ios8601_milisecondsAccuracy() {
        return utcDateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    public static SimpleDateFormat iso8601_secondsAccuracy_withTimeZone() {
        // The pattern has a zone field, but the formatter is still set to UTC, so it writes the
        // UTC offset and not the device's offset.
        return utcDateFormatter("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");
    }

    public static SimpleDateFormat iso8601_dateAccuracy() {
        return utcDateFormatter("yyyy-MM-dd");
    }

    private static SimpleDateFormat utcDateFormatter(String format) {
        // A fresh instance per call avoids sharing SimpleDateFormat, which is not thread-safe.
        final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter;
    }

}
