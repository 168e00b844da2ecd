/*
 * Tagged holder that passes one route, waypoint or indexed waypoint to GeoJSONExporter. The
 * private constructor forces creation through the static factories, and the exporter reads
 * getType() to decide which getter to call.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.waypoint.IndexedWaypoint;
import nl.teltevex.topogps.waypoint.Waypoint;

public class GeoJSONExportItem {
    private GeoJSONExportItemType type;
    private Route route;
    private Waypoint waypoint;
    private IndexedWaypoint indexedWaypoint;

    /**
     * Each factory fills only the field that matches its type and passes null for the other two,
     * so a getter for a different kind returns null. The exporter treats such a null as nothing to
     * write.
     */
    private GeoJSONExportItem(GeoJSONExportItemType type, Route route, Waypoint waypoint, IndexedWaypoint indexedWaypoint) {
        this.type = type;
        this.route = route;
        this.waypoint = waypoint;
        this.indexedWaypoint = indexedWaypoint;
    }

    public Route getRoute() {
        return route;
    }

    public GeoJSONExportItemType getType() {
        return type;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public IndexedWaypoint getIndexedWaypoint() { return indexedWaypoint; }

    public static GeoJSONExportItem route(Route route) {
        return new GeoJSONExportItem(GeoJSONExportItemType.ROUTE, route, null, null);
    }

    public static GeoJSONExportItem waypoint(Waypoint waypoint) {
        return new GeoJSONExportItem(GeoJSONExportItemType.WAYPOINT, null, waypoint, null);
    }

    public static GeoJSONExportItem indexedWaypoint(IndexedWaypoint waypoint) {
        return new GeoJSONExportItem(GeoJSONExportItemType.INDEXED_WAYPOINT, null, null, waypoint);
    }
}
