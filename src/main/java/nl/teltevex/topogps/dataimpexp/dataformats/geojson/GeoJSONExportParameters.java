/*
 * Mutable settings that the GeoJSONExporter constructor reads once: the target coordinate system
 * and the decimals for degrees, easting/northing and heights.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class GeoJSONExportParameters {
    public @NonNull ProjectionID srsID = ProjectionID.WGS84;
    public int wgsDecimals = 6;
    public int eastingNorthingDecimals = 1;
    public int heightDecimals = 1;
}
