/*
 * Holds the settings CSVExporter reads while writing rows: the target projection, rounding digits
 * per coordinate kind, and the text ending every line.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class CSVExportParameters {
    public ProjectionID preferredProjectionID = null; // no projection selected
    public int wgsDecimals = 6;
    public int eastingNorthingDecimals = 0;
    public int altitudeDecimals = 0;
    public String lineSeparator = "\n";
}
