package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;

/**
 * Supplies labels, line spacing and label placement for a drawn grid.
 */
public interface Grid {

    // Lets the labeller know all kinds of information, enabling it to make an appropriate label based on this info
    String centerLabel(DBPoint a, DBPoint b, DBPoint c);
    String yLabel(DBPoint a, DBPoint b, DBPoint c);
    String xLabel(DBPoint a, DBPoint b, DBPoint c);
    GridLabelPosition labelPosition(double scale);
    GridID getGridID();
    /**
     * Returns the spacing between grid lines in x and y for the given zoom level and scale.
     */
    DBPoint gridWidth(int zoomlevel, double scale);
    boolean shouldDrawLabel(DBRect gridBoxFrame, Coordinate coordinate);
}
