/*
 * Wraps the Topo GPS metadata extension, created at construction, and is empty exactly when that
 * extension is empty.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension;

public class GPXMetadataExtensions {
    public TopoGPS_GPXMetadataExtension topoGPS = new TopoGPS_GPXMetadataExtension();

    public boolean isEmpty() {
        return topoGPS.isEmpty();
    }
}
