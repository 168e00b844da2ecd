/*
 * Collects GPX metadata extension values: a list of waypoint styles, a route type, a version
 * string and three uid fields. isEmpty reports whether any of them is set.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension;

import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.functional.FList;

public class TopoGPS_GPXMetadataExtension {
    public FList <TopoGPS_GPXMetadataExtension_WaypointStyle> waypointStyles = new FList<>();

    public String topoGPSVersion;
    public Integer uid;
    public String uidSources;
    public Integer uidVersion;
    public RouteType routeType;

    /**
     * Returns true only when the style list has no entries and all five nullable fields are null.
     */
    public boolean isEmpty() {
        if (waypointStyles.size() > 0) {
            return false;
        }
        if (routeType != null) {
            return false;
        }
        if (topoGPSVersion != null) {
            return false;
        }
        if (uid != null) {
            return false;
        }
        if (uidSources != null) {
            return false;
        }
        return uidVersion == null;
    }
}
