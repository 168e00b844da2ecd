/*
 * Outcomes a base-layer change request can report to its caller.
 */
package nl.teltevex.topogps.mapviewmanager;

public enum BaseLayerChangeResult {
    CHANGED,
    PARENT_MAP_ALREDY_LOADED,
    ALREADY_LOADED,
    NO_ACCESS,
}
