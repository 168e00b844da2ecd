/*
 * Extension data for one waypoint: a style id and attached media. isEmpty is true only when
 * neither is present.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension;

import nl.teltevex.topogps.tools.functional.FList;

public class TopoGPS_GPXWaypointExtension {
    public String styleID = null;
    public FList<TopoGPSMedia> media = new FList<>();

    public boolean isEmpty() {
        return styleID == null && media.size() == 0;
    }
}
