/*
 * Holds mutable per-axis drawing settings that PlotAxesDrawer reads on every call; enabled gates
 * the whole axis, and showTicks gates only its ticks and labels.
 */
package nl.teltevex.topogps.plot.view;

import nl.teltevex.topogps.plot.data.PlotValueType;

public class PlotAxisStyle
{
    public boolean       enabled   = true;
    public boolean       showTicks = true;
    public boolean       showUnits = true;

    // General format
    public String        unit = "";
    public float         tickWidth = 1;
    public float         tickLength = 4;
    public float         fontSize = 14;
    /**
     * Colors default to 0, a fully transparent Android color int, so callers must set them.
     */
    public int           textColor = 0;
    public float         axisWidth = 1;
    public float         labelAxisMargin = 0;
    public int           borderColor   = 0;
    public int           tickColor     = 0;
    public boolean       showGuidanceLine = false;
    public boolean       showOppositeBorder = false;
    public float         minimalAverageTickDistance = 2;
    public PlotValueType tickType = PlotValueType.NUMBER;
}
