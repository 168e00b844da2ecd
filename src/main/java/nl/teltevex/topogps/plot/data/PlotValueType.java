package nl.teltevex.topogps.plot.data;

/**
 * Decides how step sizes are chosen and how axis values are formatted.
 */
public enum PlotValueType {
    NUMBER,
    TIME // value in seconds
}
