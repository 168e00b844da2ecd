/*
 * Failure reasons passed to a listener's didFailParsing callback.
 */
package nl.teltevex.topogps.positionsearch;

public enum AddressParserError {
    NO_QUERY,
    NO_INTERNET,
    REQUEST_CANCELLED,
    UNKNOWN,
    NO_RESULTS_FOUND
}
