/*
 * Labels 1 km squares with an atlas page reference built from three levels: a numbered block, a 5
 * km cell in it and a 1 km cell in that. centerLabel finds the 40 km by 25 km block holding the
 * point and looks up its number through atlasNumber. It then counts 5 km and 1 km cells from the
 * block's left and top edges. gridWidth offers this grid only at fine scales, and atlasNumber is
 * shared with the 5 km atlas grid.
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
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.IntTools;

public class SquaresGridRDAtlas_1km implements Grid {

    private final GridID gridID;

    // atlas
    public SquaresGridRDAtlas_1km(ProjectionID projectionID){
        gridID = new GridID(projectionID, GridType.RD_ATLAS_1KM);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {

        double metersInScreen = (1 << zoom) * metersInPixel;
        // Above a scale of 10 the grid is not shown; below it the step is fixed at 1000 m.
        if(metersInScreen > 10){
            return null;
        }
        double gridSize =   1e3;

        return new DBPoint(gridSize, gridSize);
    }

    @Override
    public GridLabelPosition labelPosition(double metersInScreen) {
        return GridLabelPosition.CENTER;
    }

    @Override
    public String centerLabel(DBPoint rdPoint, DBPoint dbPoint, DBPoint gridSize) {

        final double BLOCKWIDTH  = 40000.0;
        final double BLOCKHEIGHT = 25000.0;
        final double BLOCKOFFSETX = -20000.0;
        final double BLOCKOFFSETY = 0.0;

        final double ATLASSIZE_X = 5000.0;
        final double ATLASSIZE_Y = 5000.0;
        final double SUBSIZE_X = 1000.0;
        final double SUBSIZE_Y = 1000.0;

        // Blocks are shifted 20,000 to the left, and y uses ceil so the index names the block's
        // top edge. For example, x 155,000 and y 463,000 give block indices 4 and 19.
        double block_index_x = (Math.floor(( rdPoint.x - BLOCKOFFSETX )/BLOCKWIDTH));
        double block_index_y = (Math.ceil(( rdPoint.y - BLOCKOFFSETY )/BLOCKHEIGHT));

        Integer atlasNr  = atlasNumber((int) Math.round(block_index_x), (int) Math.round(block_index_y));
        if(atlasNr == null){
            return null;
        }

        double x = rdPoint.x - BLOCKOFFSETX - (block_index_x * BLOCKWIDTH);
        // x counts right from the block's left edge and y counts down from its top edge, giving
        // 15,000 and 12,000 in the example.
        double y = BLOCKHEIGHT*block_index_y - rdPoint.y; // y coordinates

        // A block holds 8 columns and 5 rows of 5 km cells, numbered from 1, so the example is in
        // column 4, row 3.
        double ATLASCOL = Math.floor(x / ATLASSIZE_X);
        double ATLASROW = Math.floor(y / ATLASSIZE_Y);

        String ATLASCOLSTR = DoubleTools.roundToString(ATLASCOL + 1, 0);
        String ATLASROWSTR = DoubleTools.roundToString(ATLASROW + 1, 0);

        // Within the 5 km cell, the 1 km column and row are counted the same way, giving column 1,
        // row 3 in the example.
        double SUBCOL = Math.floor((x - (ATLASCOL * ATLASSIZE_X)) / SUBSIZE_X);
        String SUBCOLSTR = DoubleTools.roundToString(SUBCOL + 1, 0);
        double SUBROW = Math.floor((y - (ATLASROW * ATLASSIZE_Y)) / SUBSIZE_Y);
        String SUBROWSTR = DoubleTools.roundToString(SUBROW + 1, 0);

        Locale loc = Locale.US;
        String atnumb = String.format(loc, "%02d", atlasNr); // atlas number should force leading zeroes
        // Each level gives the row before the column, so the example reads 32 - 34 - 31. The atlas
        // number is padded to two digits, so block 5 shows as 05.
        return String.format(loc, "%s - %s%s - %s%s", atnumb, ATLASROWSTR, ATLASCOLSTR, SUBROWSTR, SUBCOLSTR);

    }

    /**
     * Maps block indices to atlas numbers row by row, from top row 25 down to row 13 and left to
     * right within each row. With the ranges read as closed, the numbers run 1 to 62 without gaps,
     * and (4, 19) gives 32. A block outside the table returns null, which makes both atlas grids
     * skip the label.
     */
    public static Integer atlasNumber(int block_index_x, int block_index_y){
        if(IntTools.inClosedRange(block_index_x,4, 6) && block_index_y == 25){
            return block_index_x - 3;
        }else if(IntTools.inClosedRange(block_index_x,3, 7) && block_index_y == 24){
            return block_index_x + 1;
        }else if(IntTools.inClosedRange(block_index_x,3, 7) && block_index_y == 23){
            return block_index_x + 6;
        }else if(IntTools.inClosedRange(block_index_x,3, 7) && block_index_y == 22){
            return block_index_x + 11;
        }else if(IntTools.inClosedRange(block_index_x,3, 7) && block_index_y == 21){
            return block_index_x + 16;
        }else if(IntTools.inClosedRange(block_index_x,2, 7) && block_index_y == 20){
            return block_index_x + 22;
        }else if(IntTools.inClosedRange(block_index_x,2, 7) && block_index_y == 19){
            return block_index_x + 28;
        }else if(IntTools.inClosedRange(block_index_x,1, 6) && block_index_y == 18){
            return block_index_x + 35;
        }else if(IntTools.inClosedRange(block_index_x,1, 5) && block_index_y == 17){
            return block_index_x + 41;
        }else if(IntTools.inClosedRange(block_index_x,0, 5) && block_index_y == 16){
            return block_index_x + 47;
        }else if(IntTools.inClosedRange(block_index_x,0, 5) && block_index_y == 15){
            return block_index_x + 53;
        }else if(IntTools.inClosedRange(block_index_x,4, 5) && block_index_y == 14){
            return block_index_x + 55;
        }else if(IntTools.inClosedRange(block_index_x,4, 5) && block_index_y == 13){
           return block_index_x + 57;
        }
        return null;
    }

    @Override
    public boolean shouldDrawLabel(DBRect rdRect, Coordinate coordinate) {
        return true;
    }

    @Override
    public String xLabel(DBPoint rdPoint, DBPoint wgsPoint, DBPoint gridSize) {
        return null;
    }

    @Override
    public String yLabel(DBPoint rdPoint, DBPoint wgsPoint, DBPoint gridSize) {
        return null;
    }

}
