/*
 * Wraps the Topo GPS waypoint extension, which holds the media entries, and is empty exactly when
 * that extension is empty.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXWaypointExtension;

public class GPXWaypointExtensions {

    public TopoGPS_GPXWaypointExtension topoGPS = new TopoGPS_GPXWaypointExtension();

    public boolean isEmpty() {
        return topoGPS.isEmpty();
    }
}
