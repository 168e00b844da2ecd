/*
 * Kinds of import failure that FileImportError turns into messages.
 */
package nl.teltevex.topogps.dataimpexp.importing;

public enum FileImportErrorType {
    PARSER_ERROR,
    EMPTY_ARCHIVE,
    NO_CONTENTS,
    READING_FAILURE,
    DOWNLOAD_FAILURE
}
