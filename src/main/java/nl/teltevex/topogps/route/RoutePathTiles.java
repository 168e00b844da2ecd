/*
 * Splits the XY polyline of one or more paths into segments stored per square tile at a single
 * zoom level, so each tile holds only the pieces of line that pass through it. Points are thinned:
 * after a path's first point, a point is written only once the summed squared step distances
 * exceed 4^level. When consecutive points fall in different tiles, an edge neighbour gets the step
 * in both tiles, and a farther jump is walked tile by tile and cut at each tile border. Calls must
 * follow the order startPath, then addPointToPath for each point, then finishPath.
 */
package nl.teltevex.topogps.route;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.paths.ColRowPair;
import nl.teltevex.topogps.paths.PathPaint;
import nl.teltevex.topogps.paths.PathTile;

public class RoutePathTiles {

    private PathTile previousPathTile = null;
    private PathTile currentPathTile = null;
    /**
     * Last point seen, whether written or thinned away; lastAddedPoint is the last one actually
     * written.
     */
    private DBPoint previousPoint = null;
    private ColRowPair previousColRowPair = null;
    private DBPoint lastAddedPoint = null;
    /**
     * Sums squared step lengths rather than squaring the summed length, so its units are squared
     * XY units.
     */
    private float squaredDistanceToPreviousAddedPoint = 0;

    /**
     * Tiles are created lazily on first use and looked up by ColRowPair equality.
     */
    private HashMap<ColRowPair,PathTile> pathTiles;
    private int level;
    private int tileWidth;
    private float minSquaredDistance;
    private PathPaint pathPaint;
    private int pathTileModus;
    private int currentPathID;

    /**
     * The thinning threshold is (2^level)^2: 1 at level 0 and 64 at level 3.
     */
    public RoutePathTiles(int level, int tileWidth, PathPaint pathPaint, int modus) {
        this.level = level;
        this.tileWidth = tileWidth;
        this.pathPaint = pathPaint;
        pathTiles = new HashMap<>();
        int twoPowL = 1 << level;
        minSquaredDistance = twoPowL * twoPowL;
        pathTileModus = modus;
    }

    public void reset(){

    }

    public PathTile getPathTile(ColRowPair colRowPair){
        // A null pair returns null and never creates a tile.
        if(colRowPair == null){
            return null;
        }
        return pathTiles.get(colRowPair);
    }

    public PathTile getPathTile(int col, int row){
        return getPathTile(new ColRowPair(col, row));
    }

    public Collection<PathTile> getPathTiles() {
        // HashMap.values is a live view, so it grows as later points create tiles.
        return pathTiles.values();
    }

    private PathTile createPathTile(ColRowPair pathTile){
        if(pathTile == null){
            return null;
        }
        PathTile pathTileObj = new PathTile(pathTile.getCol(), pathTile.getRow(), level, pathTileModus);
        pathTiles.put(pathTile, pathTileObj);
        return pathTileObj;
    }

    public void startPath(int pathID){
        // Clearing the previous-point fields makes the next addPointToPath take the new-path
        // branch and open a fresh segment.
        previousPathTile = currentPathTile = null;
        previousPoint = null;
        previousColRowPair = null;
        lastAddedPoint = null;
        squaredDistanceToPreviousAddedPoint = 0;
        currentPathID = pathID;
    }

    public void finishPath(){
        // If no point arrived since startPath there is no current tile and nothing happens. The
        // reference comparison adds the path's final point when thinning skipped it, so the drawn
        // line reaches the true end.
        if(currentPathTile != null){
            if(lastAddedPoint != previousPoint){
                currentPathTile.addPointToPathSegment(previousPoint);
            }
            currentPathTile.finishPathSegment();
        }
    }

    public void removePathWithID(int pathID) {
        // Only segments are removed; the tiles stay in the map.
        for (PathTile pt : pathTiles.values()){
            pt.removePathSegmentsWithID(pathID);
        }
    }

    private void updateCurrentPathTile(ColRowPair colRowPair) {
        // While the point stays in the same tile, the current tile is kept and no lookup is made.
        if (colRowPair.equals(previousColRowPair)) {
            return;
        }
        currentPathTile = getPathTile(colRowPair);
        if(currentPathTile == null){
            currentPathTile = createPathTile(colRowPair);
        }
    }

    public void addPointToPath(DBPoint xyPoint, float newSquaredDistance){
        // Tile lookup runs before the branch below, so currentPathTile already refers to the new
        // point's tile in both branches.
        ColRowPair colRowPair = colRowPairForPoint(xyPoint);

        updateCurrentPathTile(colRowPair);

        // We have a previous point, a previous col/row and a previous pathTile
        if(previousPoint != null && previousColRowPair != null && previousPathTile != null){
            if(!previousColRowPair.equals(colRowPair)) {
                // Only edge neighbours count as adjacent; a diagonal neighbour or any farther tile
                // goes through addLongLineToTiles. For an edge neighbour the old segment is
                // extended to the new point and the new segment starts from the previous point, so
                // the step is drawn in both tiles.
                if ((colRowPair.getCol() == previousColRowPair.getCol() && Math.abs(colRowPair.getRow() - previousColRowPair.getRow()) == 1)  ||
                    (colRowPair.getRow() == previousColRowPair.getRow() && Math.abs(colRowPair.getCol() - previousColRowPair.getCol()) == 1) 		    ){
                    // Adjacent tile: close the segment in the previous tile and continue in the current one
                    previousPathTile.addPointToPathSegment(xyPoint);
                    previousPathTile.finishPathSegment();
                    currentPathTile.startPathSegment(pathPaint, currentPathID);
                    currentPathTile.addPointToPathSegment(previousPoint);
                } else {
                    // start-tile and goal-tile are some tiles away: add the line to all tiles in between
                    addLongLineToTiles(previousPoint, xyPoint, previousPathTile);
                }
            }
            // Thinning example at level 3 (threshold 64): steps of squared length 20 sum to 20,
            // 40, 60 and then 80, so only the fourth point is written and the sum restarts at 0.
            squaredDistanceToPreviousAddedPoint += newSquaredDistance;
            if(squaredDistanceToPreviousAddedPoint > minSquaredDistance) {
                currentPathTile.addPointToPathSegment(xyPoint);
                lastAddedPoint = xyPoint;
                squaredDistanceToPreviousAddedPoint = 0;
            }
        } else // start a new path
        {
            // The first point of a path is always written, whatever the thinning threshold.
            currentPathTile.startPathSegment(pathPaint, currentPathID);
            currentPathTile.addPointToPathSegment(xyPoint);
            lastAddedPoint = xyPoint;
        }
        // save the current values
        previousPoint = xyPoint;
        previousColRowPair = colRowPair;
        previousPathTile = currentPathTile;
    }

    public double getMinimalSquaredDistance(DBPoint inputPoint) {
        // Note: must compute tiles 'inside the function', as a tile in the echteck can be nearer that the center or edge tiles
        double minimalSquaredDistance = Double.MAX_VALUE;
        // Collects the tile under the point and the tiles under the four corners of a
        // DBRect.rectWithCenter built with 1.1 * tileWidth for both dimensions; the HashSet keeps
        // at most five distinct tiles. The result stays Double.MAX_VALUE when none of those tiles
        // exists.
        double editionDistance = tileWidth * 1.1;
        HashSet<ColRowPair> colRowPairs = getColRowPairs(inputPoint, editionDistance);
        for(ColRowPair colRowPair : colRowPairs){
            PathTile pathTile = pathTiles.get(colRowPair);
            if(pathTile != null) {
                double d = pathTile.getMinimalSquaredDistance(inputPoint);
                minimalSquaredDistance = Math.min(minimalSquaredDistance,d);
            }
        }
        return minimalSquaredDistance;
    }

    /**
     * Computed in float, which matches the float accumulator used for thinning.
     */
    public static float squaredDistance(DBPoint point1, DBPoint point2) {
        float dx = (float) (point1.x - point2.x);
        float dy = (float) (point1.y - point2.y);
        return dx*dx + dy*dy;
    }

    private ColRowPair colRowPairForPoint(DBPoint xyPoint) {
        // floor, unlike an int cast, maps negative coordinates to negative indexes: with width
        // 256, x = -1 gives column -1 rather than 0.
        int col = (int) Math.floor(xyPoint.x / tileWidth);
        int row = (int) Math.floor(xyPoint.y / tileWidth);
        return new ColRowPair(col, row);
    }

    private HashSet<ColRowPair> getColRowPairs(DBPoint xyPoint, double editionDistance){
        DBRect rectAroundPoint = DBRect.rectWithCenter(xyPoint, editionDistance,editionDistance);
        HashSet<ColRowPair> colRowPairs = new HashSet<>();
        colRowPairs.add(colRowPairForPoint(xyPoint));
        colRowPairs.add(colRowPairForPoint(rectAroundPoint.getTopLeft()));
        colRowPairs.add(colRowPairForPoint(rectAroundPoint.getTopRight()));
        colRowPairs.add(colRowPairForPoint(rectAroundPoint.getBottomLeft()));
        colRowPairs.add(colRowPairForPoint(rectAroundPoint.getBottomRight()));
        return colRowPairs;
    }

    /**
     * Walks the segment by its parameter t, 0 at startPoint and 1 at goalPoint, stepping into
     * whichever tile border the line crosses first. Example with width 256 from (100,100) to
     * (700,100): the first crossing is at t = (256 - 100) / 600 = 0.26 (x = 256, column 1), the
     * next at t = 0.687 (x = 512, column 2), and column 2 equals endCol, so the loop stops.
     */
    private void addLongLineToTiles(DBPoint startPoint, DBPoint goalPoint, PathTile startTile){
        double distanceX = goalPoint.x - startPoint.x;
        double distanceY = goalPoint.y - startPoint.y;

        ColRowPair startColRowPair = colRowPairForPoint(startPoint);
        ColRowPair endColRowPair = colRowPairForPoint(goalPoint);

        int rtCol = startColRowPair.getCol();
        int rtRow = startColRowPair.getRow();
        int endCol = endColRowPair.getCol();
        int endRow = endColRowPair.getRow();

        int stepCol = distanceX < 0 ? -1 : 1;
        int stepRow = distanceY < 0 ? -1 : 1;

        int signumDistanceX = distanceX > 0 ? 1 : distanceX == 0 ? 0 : -1;
        int signumDistanceY = distanceY > 0 ? 1 : distanceY == 0 ? 0 : -1;
        // The next border lies on the tile's far edge, (col + 1) * width, when moving in the
        // positive direction, and on its near edge, col * width, otherwise.
        int dirCol = signumDistanceX > 0 ? 1 : 0;
        int dirRow = signumDistanceY > 0 ? 1 : 0;
        double dt, dtCol,dtRow;

        PathTile currentTile = startTile;

        DBPoint current = new DBPoint(startPoint.x, startPoint.y);

        do {
            // With no movement along an axis, that axis gets Double.MAX_VALUE so the other axis
            // always steps first.
            dtCol = signumDistanceX != 0 ? ((rtCol + dirCol) * tileWidth - startPoint.x)/distanceX : Double.MAX_VALUE;
            dtRow = signumDistanceY != 0 ? ((rtRow + dirRow) * tileWidth - startPoint.y)/distanceY : Double.MAX_VALUE;

            if(Math.abs(dtCol) > 1.0 && Math.abs(dtRow) > 1.0){
                return; // last point not reached while traversing tilepatern
            }

            // On a tie, such as passing exactly through a tile corner, the row steps first and the
            // column follows on the next iteration at the same t.
            if (dtCol < dtRow) {
                dt = dtCol;
                rtCol += stepCol;
            } else {
                dt = dtRow;
                rtRow += stepRow;
            }

            DBPoint new_point = new DBPoint(startPoint.x + dt * distanceX,startPoint.y + dt * distanceY);
            // new_point is still inside the old tile

            if(currentTile != null) {
                // The border point closes the old tile's segment, and the same coordinates open
                // the new tile's segment, so the pieces meet at the border.
                currentTile.addPointToPathSegment(new_point);
                currentTile.finishPathSegment();
            }

            current = new DBPoint(startPoint.x + dt * distanceX, startPoint.y + dt * distanceY);
            // current is inside the new Tile

            ColRowPair newColRowPair = new ColRowPair(rtCol,rtRow);
            currentTile = getPathTile(newColRowPair);

            if(currentTile == null){
                currentTile = createPathTile(newColRowPair);
            }
            currentTile.startPathSegment(pathPaint, currentPathID);
            currentTile.addPointToPathSegment(new DBPoint(current.x,current.y));

        } while(!(rtCol == endCol && rtRow == endRow));
    }
}
