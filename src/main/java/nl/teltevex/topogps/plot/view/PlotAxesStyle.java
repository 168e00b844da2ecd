/*
 * Bundles the styles of both axes with the spacing PlotAxesDrawer uses for its label overlap
 * check.
 */
package nl.teltevex.topogps.plot.view;

public class PlotAxesStyle
{
    public PlotAxisStyle xAxisStyle = new PlotAxisStyle();
    public PlotAxisStyle yAxisStyle = new PlotAxisStyle();
    public float         overDrawProtectorMargin = 0;
}
