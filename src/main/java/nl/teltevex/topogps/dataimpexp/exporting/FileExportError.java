/*
 * Reasons an export can fail; FileExportException carries one in its exportError field.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public enum FileExportError {
    TASK_CANCELLED,
    COULD_NOT_CREATE_FILE,
    MAX_FOLDER_RECURSION_REACHED,
    COULD_NOT_CREATE_ARCHIVE_FILE,
    COULD_NOT_WRITE_FILE,
    COULD_NOT_CREATE_DIRECTORY
}
