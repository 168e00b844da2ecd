/*
 * Selects which of a map's two boundary collections a query tests.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapboundaries;

public enum MapBoundaryType {
    TRUE_BOUNDARY,
    AUTHORIATIVE_BOUNDARY
}
