/*
 * Draws a degree grid whose finer steps are whole minutes rather than decimal fractions, and
 * writes labels in degrees or in degrees and minutes. gridWidth picks one of six square spacings
 * from the current scale. xLabel and yLabel switch to the minutes form only when that spacing is
 * below one degree. Labels sit on the lines and are always drawn, and there is no centre label.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLabelPosition;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;

public class DegreeMinutesGrid implements Grid {

    private final GridID gridID;

    public DegreeMinutesGrid(ProjectionID projectionID) {
        gridID = new GridID(projectionID, GridType.STANDARD);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {
        // The scale is 2^zoom times metres per pixel. Zoom must stay below 31, since 1 << zoom is
        // an int.
        double metersInScreen = (1 << zoom) * metersInPixel;
        double gridSize = 10; // grid size in geographic degrees
        if (metersInScreen < 10) {
            gridSize = 1./60;  // one minute
        } else if (metersInScreen < 100) {
            gridSize = 10./60; // 10 minutes
        } else if (metersInScreen < 2e3) {
            gridSize = 1;      // one degree
        } else if (metersInScreen < 1e4) {
            gridSize = 10;     // ten degrees
        } else if (metersInScreen < 3e4) {
            gridSize = 30;     // thirty degrees
        } else {
            gridSize = 60;     // sixty degrees
        }
        return new DBPoint(gridSize, gridSize);
    }

    @Override
    public String xLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        String xLabel;
        if(gridSize.x < 1){
            xLabel = toDegreeMinutes(rdPoint.x);
        } else {
            xLabel = toDegrees(rdPoint.x);
        }
        return xLabel;
    }

    @Override
    public String yLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        String yLabel;
        if(gridSize.y < 1){
            yLabel = toDegreeMinutes(rdPoint.y);
        } else {
            yLabel = toDegrees(rdPoint.y);
        }
        return yLabel;
    }

    @Override
    public String centerLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        return null;
    }

    private String toDegreeMinutes(double angle){


        // Whole degrees keep the sign of the angle. Adding 0.0001 before the floor stops a value
        // just under an integer from losing a degree, so 51.99995 gives 52 and not 51.
        double wga_degrees  = angle >= 0 ? Math.floor(Math.abs(angle) + 0.0001) : Math.floor(Math.abs(angle) + 0.0001) * -1;
        // Minutes are taken as an absolute value, so a negative angle still prints positive
        // minutes. They are formatted to two digits with a trailing quote, so 52.5 gives 52, the
        // 0xB0 character, then 30'.
        double wga_minutes = Math.abs((angle - wga_degrees) * 60);

        return String.format(Locale.US, "%.0f%C%02.0f'", wga_degrees, (char) 0xB0, wga_minutes);
    }

    private String toDegrees(double angle){


        // Whole degrees are rounded the same way as in toDegreeMinutes, so both label forms agree
        // on the degree part.
        double wga_degrees  = angle >= 0 ? Math.floor(Math.abs(angle) + 0.0001) : Math.floor(Math.abs(angle) + 0.0001) * -1;

        return String.format(Locale.US, "%.0f%C", wga_degrees, (char) 0xB0);
    }

    @Override
    public GridLabelPosition labelPosition(double metersInScreen) {
        return GridLabelPosition.LINE;
    }

    @Override
    public boolean shouldDrawLabel(DBRect rdRect, Coordinate coordinate) {
        return true;
    }
}
