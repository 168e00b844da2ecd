/*
 * Identifies each degree/minute/second field in focus order, then the title.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

public enum DegreeMinutesSecondsInputType {
    LAT_DEGREES, LAT_MINUTES, LAT_SECONDS, LON_DEGREES, LON_MINUTES, LON_SECONDS, TITLE
}
