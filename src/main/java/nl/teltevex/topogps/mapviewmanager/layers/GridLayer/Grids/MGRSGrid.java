/*
 * Draws a UTM-style metric grid and writes an MGRS reference in the middle of each square instead
 * of along its lines. gridWidth picks a 1, 10 or 100 km step and gives up at coarse scales.
 * centerLabel rebuilds a UTM point from the packed x coordinate, the latitude band and the
 * hemisphere, then asks MGRSPoint for a label whose precision follows the step. shouldDrawLabel
 * hides labels when the view crosses a 6-degree zone edge or an 8-degree band edge.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.MGRSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLabelPosition;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.tools.DoubleTools;

public class MGRSGrid implements Grid {

    private final GridID gridID;

    public MGRSGrid(ProjectionID projectionID) {
        gridID = new GridID(projectionID, GridType.STANDARD);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {
        double metersInScreen = (1 << zoom) * metersInPixel;

        // Above a log10 of 3.5, a scale of about 3162, no grid size is returned at all. Below it
        // the step follows the same 1, 10 or 100 km rule as the other metric grids.
        if (Math.log10(metersInScreen) > 3.5) return null;
        // grid size in km should be 1, 10 or 100
        double gridSize = DoubleTools.bound(Math.pow(10.0, Math.floor(Math.log10(metersInScreen))), 1, 100) * 1e3;
        return new DBPoint(gridSize, gridSize);
    }

    @Override
    public GridLabelPosition labelPosition(double metersInScreen) {
        return GridLabelPosition.CENTER;
    }


    @Override
    public String centerLabel(DBPoint rdPoint, DBPoint wgsPoint, DBPoint gridSize) {

        if(gridSize.x > 100000) return null;
        if((wgsPoint.x < -80) || (wgsPoint.x >=84)) return null;

        // 8-degree bands from -80, e.g. 52 gives (52+80)/8 = 16.5, index 16, letter U. Index 20,
        // from 80 up to 84, is kept at 19, since band X spans 72 up to 84.
        int latbandindex = Math.min((int) Math.floor((wgsPoint.x+80)/8), 19);
        try {
            char latband = "CDEFGHJKLMNPQRSTUVWX".charAt(latbandindex);

            // The x coordinate carries the zone in its millions, so 31,650,000 splits into zone 31
            // and easting 650,000.
            int utmZone = (int) Math.floor(rdPoint.x / 1e6);
            DBPoint utmPoint = new DBPoint(rdPoint.x - utmZone * 1e6, rdPoint.y);

            UTMPoint u =  new UTMPoint(latband, utmZone);
            u.easting = utmPoint.x;

            // South of the equator, 10,000,000 is added to y, which puts the northing into the
            // southern-hemisphere range.
            u.northing = wgsPoint.x >= 0 ? utmPoint.y : utmPoint.y + 10000000;

            MGRSPoint msgPoint = MGRSPoint.mgrs(u);

            if(msgPoint == null) return null;


            // A 1 km step passes precision 2 to formatGridLabel, a 10 km step passes 1, and a 100
            // km step passes 0.
            if (gridSize.x <= 1000) {
                return msgPoint.formatGridLabel(2);
            } else if(gridSize.x <= 10000) {
                return msgPoint.formatGridLabel(1);
            }else{
                return msgPoint.formatGridLabel(0);
            }
        } catch (Exception e){
            // no label for points outside the latitude bands or without a valid MGRS square
        }
        return null;

    }

    @Override
    public boolean shouldDrawLabel(DBRect rdRect, Coordinate coordinate) {

        DBRect wgsRect = coordinate.xyRect2wgsRect(rdRect);

        DBPoint wgsTopLeft      = wgsRect.getTopLeft();
        DBPoint wgsRightBottom  = wgsRect.getBottomRight();

        final double bandheight = 6;
        // Both corners must share one 6-degree column of y values and one 8-degree row of x
        // values. For example, y values 5 and 7 fail, because 5/6 floors to 0 and 7/6 floors to 1.
        boolean leftandright = Math.floor(wgsTopLeft.y/ bandheight) == Math.floor( wgsRightBottom.y/bandheight);

        final double bandWidth = 8;
        boolean topandbottom = Math.floor(wgsTopLeft.x / bandWidth) == Math.floor(wgsRightBottom.x / bandWidth);


        return leftandright && topandbottom;
    }

    @Override
    public String xLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        return null;
    }

    @Override
    public String yLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {
        return null;
    }
}
