/*
 * Checked exception carrying a text reason for header and reference-system errors during CSV
 * import.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

public class WaypointCSVParserException extends Exception {

    private final String reason;

    public WaypointCSVParserException(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
