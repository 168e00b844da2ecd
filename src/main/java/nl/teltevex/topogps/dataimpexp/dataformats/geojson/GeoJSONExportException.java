/*
 * Checked exception that the GeoJSON exporter raises when it cannot write in the chosen coordinate
 * system. It carries the reason and that system's ProjectionID, but no message or cause.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class GeoJSONExportException extends Exception {
    private final @NonNull ProjectionID srsID;
    private final @NonNull Type type;

    public GeoJSONExportException(@NonNull Type type, @NonNull ProjectionID srsID) {
        super();
        this.type = type;
        this.srsID = srsID;
    }

    public @NonNull Type getType() { return type; }

    public @NonNull ProjectionID getSRS_ID() { return srsID; }

    /**
     * INVALID_SRS is raised when a non-WGS84 header has a negative EPSG code. The other value is
     * raised when a converted point fails the target projection's validity check.
     */
    public enum Type {
        INVALID_SRS,
        COORDINATES_NOT_SUITED_FOR_REQUIRED_SRS,
    }
}
