/*
 * Kinds of export item; GeoJSONExporter builds features only for ROUTE, WAYPOINT and
 * INDEXED_WAYPOINT.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

public enum GeoJSONExportItemType { ROUTE, WAYPOINT, INDEXED_WAYPOINT, ANNOTATED_POINT, MULTI_LINE_STRING, MULTI_POLYGON, POLYGON, LINE_STRING }
