/*
 * Drawing settings read by PlotData.draw: fill and stroke colours, line width, and which passes
 * run.
 */
package nl.teltevex.topogps.plot.data;

import android.graphics.Color;

public class PlotCurveStyle {
    public float lineWidth = 1;
    public int backgroundColor = Color.GRAY;
    public int strokeColor = Color.BLACK;
    public boolean drawBackground = true;
    public boolean stroke = true;
}
