/*
 * Draws a metric grid in kilometre steps and labels both its lines and its squares. gridWidth
 * picks a 1, 10 or 100 km step from the scale. xLabel and yLabel show the position within the
 * current 100 km square in kilometres. centerLabel asks OSNGPoint for the zone letters and digit
 * strings of the point and trims them to match the step.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.OSNGPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLabelPosition;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.tools.DoubleTools;

public class OSNGGrid implements Grid {

    private final GridID gridID;

    public OSNGGrid(ProjectionID projectionID) {
        gridID = new GridID(projectionID, GridType.STANDARD);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {

        // No scale makes this return null, so coarse scales stay at 100 km.
        double metersInScreen = (1 << zoom) * metersInPixel;
        double gridSize =   // grid size in km should be 1, 10 or 100
                DoubleTools.bound(Math.pow(10.0, Math.floor(Math.log10(metersInScreen))), 1, 100) * 1e3;
        return new DBPoint(gridSize, gridSize);
    }

    @Override
    public String xLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {

        // Keeps only the part inside the current 100 km square, so 412,000 becomes 12,000 and is
        // labelled 12.
        double x = rdPoint.x - (Math.floor(rdPoint.x / 100000) * 100000);
        double xLabel = x *1e-3;
        return DoubleTools.roundToString(xLabel, 0);
    }

    @Override
    public String yLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {

        double y = rdPoint.y - Math.floor(rdPoint.y / 100000) * 100000;
        double yLabel = y * 1e-3;
        return DoubleTools.roundToString(yLabel, 0);
    }

    @Override
    public String centerLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        String label;

        OSNGPoint osng = new OSNGPoint();
        osng.setRD(rdPoint);
        String zone = osng.getZone();
        String x = osng.getEastingString();
        String y = osng.getNorthingString();

        // A 10 km square adds the first digit of the easting and northing under the zone, and a 1
        // km square adds the first two. Strings starting 12 and 67 give 16 or 1267, while finer
        // steps show only the zone. The digit strings must be at least that long, or substring
        // throws.
        if(gridSize.x >= 100000){
            label = zone;
        }else if(gridSize.x >= 10000){
            label = zone + '\n' + x.substring(0, 1) + y.substring(0, 1);
        }else if(gridSize.x >= 1000){
            label = zone + '\n' + x.substring(0, 2) + y.substring(0, 2);
        }else{
            label = zone;
        }

        return label;
    }

    @Override
    public GridLabelPosition labelPosition(double metersInScreen) {
        return GridLabelPosition.CENTER;
    }

    @Override
    public boolean shouldDrawLabel(DBRect rdRect, Coordinate coordinate) {
        return true;
    }
}
