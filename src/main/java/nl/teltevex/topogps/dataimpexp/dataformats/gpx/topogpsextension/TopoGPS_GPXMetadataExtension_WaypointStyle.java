/*
 * A waypoint style identified by id, with optional icon, name and description. Only the id is set
 * by the constructor.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension;

public class TopoGPS_GPXMetadataExtension_WaypointStyle {

    public TopoGPS_GPXMetadataExtension_WaypointStyle(String id) {
        this.id = id;
    }

    public String id;
    public TopoGPS_GPXMetadataExtension_Icon icon;
    public String name;
    public String description;
}
