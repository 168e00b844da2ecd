/*
 * Labels 5 km squares with a two-level atlas reference: the block number and the 5 km cell within
 * that block. It uses the same 40 km by 25 km blocks and the same atlasNumber table as
 * SquaresGridRDAtlas_1km. The two grids must therefore change together to keep their references
 * consistent.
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

public class SquaresGridRDAtlas_5km implements Grid {

    private final GridID gridID;

    // atlas
    public SquaresGridRDAtlas_5km(ProjectionID projectionID){
        gridID = new GridID(projectionID, GridType.RD_ATLAS_5KM);
    }

    @Override
    public GridID getGridID() {
        return gridID;
    }

    @Override
    public DBPoint gridWidth(int zoom, double metersInPixel) {

        double metersInScreen = (1 << zoom) * metersInPixel;
        // Above a scale of 50 the grid is not shown; below it the step is fixed at 5000 m. This
        // keeps it visible up to five times the scale at which the 1 km atlas grid disappears.
        if(metersInScreen > 50){
            return null;
        }
        double gridSize =   5e3;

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

        double block_index_x = (Math.floor(( rdPoint.x - BLOCKOFFSETX )/BLOCKWIDTH));
        // Because of ceil, a point exactly on a 25,000 boundary belongs to the block below it and
        // lands in that block's row 1.
        double block_index_y = (Math.ceil(( rdPoint.y - BLOCKOFFSETY )/BLOCKHEIGHT));

        // A block outside the table gives null, so no label is drawn.
        Integer atlasNr  = SquaresGridRDAtlas_1km.atlasNumber((int) Math.round(block_index_x), (int) Math.round(block_index_y));
        if(atlasNr == null){
            return null;
        }
        // These are offsets from the block's left and top edges. For x 155,000 and y 463,000 they
        // are 15,000 and 12,000, in atlas block 32.
        double x = rdPoint.x - BLOCKOFFSETX - (block_index_x * BLOCKWIDTH);
        double y = (BLOCKHEIGHT*block_index_y) - rdPoint.y; // y coordinates

        double ATLASCOL = Math.floor(x / ATLASSIZE_X);
        double ATLASROW = Math.floor(y / ATLASSIZE_Y);

        String ATLASCOLSTR = DoubleTools.roundToString(ATLASCOL + 1, 0);
        String ATLASROWSTR = DoubleTools.roundToString(ATLASROW + 1, 0);

        Locale loc = Locale.US;
        String atnumb = String.format(loc, "%02d", atlasNr); // atlas number should force leading zeroes
        // Row comes before column, both numbered from 1, so the example gives 32 - 34.
        return String.format(loc, "%s - %s%s", atnumb, ATLASROWSTR, ATLASCOLSTR);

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
