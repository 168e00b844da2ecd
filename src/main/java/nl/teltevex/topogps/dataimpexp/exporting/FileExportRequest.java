/*
 * Pairs a list of items to export with the FileExportParameters to apply; both fields start as
 * fresh defaults and are public for the caller to fill in.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import nl.teltevex.topogps.tools.functional.FList;

public class FileExportRequest {

    // -----------------------------------------------------------------------------------------------------------
    // Properties
    // -----------------------------------------------------------------------------------------------------------
    public FList<Object> items = new FList<Object>();
    public FileExportParameters parameters = new FileExportParameters();

    // -----------------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------------
    public FileExportRequest() {
    }
}
