/*
 * Where grid labels are placed: on grid lines or in cell centres.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

public enum GridLabelPosition {
    LINE, CENTER
}
