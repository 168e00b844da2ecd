package nl.teltevex.topogps.misc.formatter;

/**
 * Hours are never wrapped into days: 90000 s gives "25 h".
 */
public enum TimeFormat {

    HOURS,                                  // Example: 2 h
    HOURS_MINUTES,                          // Example: 1h:20m
    HOURS_MINUTES_SECONDS,                  // Example: 0h:20m:05s

}
