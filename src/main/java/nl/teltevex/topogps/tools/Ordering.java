/*
 * Sort direction flag with two values, ascending and descending.
 */
package nl.teltevex.topogps.tools;

public enum Ordering {
    ASCENDING,
    DESCENDING
}
