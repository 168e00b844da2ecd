/*
 * Draws a metric grid in kilometre steps over a projected plane and labels its lines with the
 * coordinate in whole kilometres. gridWidth chooses the step from the current scale, and xLabel
 * and yLabel divide the line position by 1000. shouldDrawLabel hides labels when the visible area
 * straddles a 3-degree band edge.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLabelPosition;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.tools.DoubleTools;

public class GK3Grid implements Grid {

    private final GridID gridID;

    public GK3Grid(ProjectionID projectionID) {
        gridID = new GridID(projectionID, GridType.STANDARD);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {
        double metersInScreen = (1 << zoom) * metersInPixel;
        // The power of ten at or below the scale is kept between 1 and 100 and turned into metres.
        // A scale of 350 gives 100 km, 42 gives 10 km, and 5 or anything below 1 gives 1 km.
        double gridSize =   // grid size in km should be 1, 10 or 100
                DoubleTools.bound(
                        Math.pow(10.0, Math.floor(Math.log10(metersInScreen))),
                        1,
                        100
                ) * 1e3;
        return new DBPoint(gridSize, gridSize);
    }

    @Override
    public GridLabelPosition labelPosition(double metersInScreen) {
        return GridLabelPosition.LINE;
    }

    @Override
    public String xLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {

        // Rounds to the nearest kilometre, so 3,512,400 becomes 3512.
        double xLabel = Math.round(rdPoint.x * 1e-3);
        return String.format(Locale.US, "%.0f", xLabel);
    }

    @Override
    public String yLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {

        double yLabel = Math.round(rdPoint.y * 1e-3);
        return String.format(Locale.US, "%.0f", yLabel);
    }

    @Override
    public String centerLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        return null;
    }

    @Override
    public boolean shouldDrawLabel(DBRect rdRect, Coordinate coordinate) {

        WGSRect wgsRect = coordinate.xyRect2wgsRect(rdRect);

        DBPoint wgsLeftTop = wgsRect.getTopLeft();
        DBPoint wgsRightBottom = wgsRect.getBottomRight();

        final double bandSize = 3;
        final double meridianWidth = 1.5;

        // Band edges sit at 1.5, 4.5, 7.5 and so on. Labels are drawn only when the y values of
        // both corners fall in one band: 5.0 and 6.0 pass, while 4.0 and 5.0 do not.
        return Math.floor((wgsLeftTop.y - meridianWidth) / bandSize) == Math.floor((wgsRightBottom.y - meridianWidth) / bandSize);
    }
}
