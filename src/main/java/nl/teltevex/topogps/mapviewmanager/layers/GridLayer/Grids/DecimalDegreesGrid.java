/*
 * Draws a graticule whose spacing is picked in degrees from the current scale, and labels its
 * lines with plain rounded coordinate values. gridWidth turns zoom and metres per pixel into one
 * of six square spacings. xLabel and yLabel read that spacing back to choose zero or two decimals,
 * so a label never shows more precision than the spacing needs. Labels sit on the lines and are
 * always drawn, and there is no centre label.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLabelPosition;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.tools.DoubleTools;

public class DecimalDegreesGrid implements Grid {

    private final GridID gridID;

    public DecimalDegreesGrid(ProjectionID projectionID) {
        gridID = new GridID(projectionID, GridType.STANDARD);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {
        // The scale is 2^zoom times metres per pixel. Because 1 << zoom is an int, zoom must stay
        // below 31 or the factor turns negative. For example, zoom 10 with 0.05 gives 51.2, which
        // falls in the 0.1 degree step.
        double metersInScreen = (1 << zoom) * metersInPixel;
        double gridSize = 10; // grid size in geographic degrees
        if (metersInScreen < 10) {
            gridSize = 0.01;
        } else if (metersInScreen < 100) {
            gridSize = 0.1;
        } else if (metersInScreen < 2e3) {
            gridSize = 1;
        } else if (metersInScreen < 1e4) {
            gridSize = 10;
        } else if (metersInScreen < 3e4) {
            gridSize = 30;
        } else {
            gridSize = 60;
        }
        return new DBPoint(gridSize, gridSize);
    }

    @Override
    public String xLabel(DBPoint rdPoint, DBPoint wgsPoint, DBPoint gridSize) {
        if(gridSize.x >= 1) {
            return DoubleTools.roundToString(rdPoint.x, 0);
        }else{
            return DoubleTools.roundToString(rdPoint.x, 2);
        }
    }

    @Override
    public String yLabel(DBPoint rdPoint, DBPoint wgsPoint, DBPoint gridSize) {
        double lat = rdPoint.y;
        // Values above 180 are shifted down by 360, so 350 is labelled -10. The x label gets no
        // such shift.
        if(lat > 180){
            lat -= 360;
        }
        if(gridSize.y >= 1) {
            return DoubleTools.roundToString(lat, 0);
        }else{
            return DoubleTools.roundToString(lat, 2);
        }
    }

    @Override
    public String centerLabel(DBPoint rdPoint, DBPoint wgsPoint, DBPoint gridSize) {
        return null;
    }

    @Override
    public GridLabelPosition labelPosition(double metresInScreen) {
        return GridLabelPosition.LINE;
    }

    @Override
    public boolean shouldDrawLabel(DBRect rdRect, Coordinate coordinate) {
        return true;
    }
}
