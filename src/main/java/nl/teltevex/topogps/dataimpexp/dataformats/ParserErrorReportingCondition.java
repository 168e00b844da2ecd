/*
 * Three constants: never, always, or only for the correct file type.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

public enum ParserErrorReportingCondition {
    NEVER,
    ALWAYS,
    ONLY_IF_CORRECT_FILE_TYPE,
}
