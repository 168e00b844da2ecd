/*
 * Two ways to lay out exported waypoints: all of them in one file, or one file for each folder.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public enum FileExportWaypointFileOrganization {
    COMBINE_TO_SINGLE_FILE,
    SEPARATE_FILE_FOR_EACH_FOLDER
}
