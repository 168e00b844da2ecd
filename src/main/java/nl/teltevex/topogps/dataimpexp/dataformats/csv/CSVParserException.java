/*
 * Signals malformed CSV, either an unclosed quote or a wrong column count, and records the line
 * number where the parser detected it.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

public class CSVParserException extends Exception {
    private final int lineNumber;

    public CSVParserException(int lineNumber) {
        this.lineNumber = lineNumber;
    }
    public int getLineNumber() {
        return lineNumber;
    }
}
