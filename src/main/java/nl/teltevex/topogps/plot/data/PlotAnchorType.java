/*
 * Lists four anchor positions, each pairing a horizontal placement with a vertical one.
 */
package nl.teltevex.topogps.plot.data;

public enum PlotAnchorType {
    CENTER_TOP,
    RIGHT_CENTER,
    RIGHT_TOP,
    LEFT_TOP
}
