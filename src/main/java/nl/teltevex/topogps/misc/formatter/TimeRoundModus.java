/*
 * Names two ways to reduce a time to whole units: rounding to the nearest unit or flooring.
 */
package nl.teltevex.topogps.misc.formatter;

public enum TimeRoundModus {

    ROUND,
    FLOOR

}
