package nl.teltevex.topogps.route;

import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.functional.Performer;

/**
 * Computes the tiles around the track points of a route, for every zoom level of the map.
 * The tiles are computed on a background thread.
 */
public class RouteTiles {

    protected final BaseMap map;

    /**
     * Both arrays start at -1 for every zoom level in each computeTiles task, meaning no tile has
     * been added at that level yet, so the first point always adds tiles.
     */
    protected int[] lastAddedCol;                   // List with per zoom-level: last added tile col.     Dimension: [numberOfZoomLevels]
    protected int[] lastAddedRow;                   // List with per zoom-level: last added tile row.     Dimension: [numberOfZoomLevels]

    private final Coordinate coordinate;

    // Background thread
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This Handler binds to the Looper of the thread that constructs RouteTiles. Construct it on
     * the UI thread so onCompleted runs there.
     */
    private final Handler handler = new Handler();

    // Constructors

    public RouteTiles(MapID mapID) {
        this.map = MapSelector.getMapWithID(mapID);
        this.coordinate = new Coordinate(map.getProjectionParameters());

        lastAddedCol = new int[map.getLayerParameters().numberOfZoomLevels];
        lastAddedRow = new int[map.getLayerParameters().numberOfZoomLevels];

        for (int zoomLevel = 0; zoomLevel < map.getLayerParameters().numberOfZoomLevels; zoomLevel++) {
            lastAddedCol[zoomLevel] = -1;
            lastAddedRow[zoomLevel] = -1;
        }
    }

    // Destroy

    public void destroy() {
        // Stop the background thread
        executor.shutdownNow();
    }

    // Compute route tiles in background-thread

    public void computeTiles(
            Route     route,                      // Route to compute tiles for.
            Performer<HashSet<Tile>> onCompleted  // (performed on UI-thread) Block that receives the set of computed tiles.
    ) {
        final Route routeCopy = new Route(route);
        // The single-thread executor runs the tasks one at a time, so the lastAdded arrays are
        // never touched by two tasks at once. Each task resets them, so a later call does not
        // continue from the last tile cell of the previous call.
        executor.execute(() -> {
            Arrays.fill(lastAddedCol, -1);
            Arrays.fill(lastAddedRow, -1);
            final HashSet<Tile> tilesSet = new HashSet<>();

            // Compute the tiles of each track individually
            for (final RouteTrack routeTrack : routeCopy.getTracks().getTracks()) {
                for (final RouteItem routeItem : routeTrack.getTrackPoints()) {
                    addTilesAroundWGSPoint(tilesSet, routeItem.getPositionWGS());
                }
            }

            // Call block on the main-thread
            handler.post(() -> onCompleted.perform(tilesSet));
        });
    }

    // Methods to add tiles

    protected void addTilesAroundWGSPoint(HashSet<Tile> tilesSet, DBPoint pWGS) {
        // Points without a position, or with a NaN coordinate, add no tiles.
        if (pWGS == null)
            return;
        // Convert p to xy
        if (!Double.isNaN(pWGS.x) && !Double.isNaN(pWGS.y)) {
            final DBPoint pXY = coordinate.xyFromWGS(pWGS);
            // Find relevant tiles for p and add to tilesSet
            addTilesAroundXYPoint(tilesSet, pXY);
        }
    }

    protected void addTilesAroundXYPoint(HashSet<Tile> tilesSet, DBPoint pXY) {
        for (int zoomLevel = 0; zoomLevel < map.getLayerParameters().numberOfZoomLevels; zoomLevel++)
            addTilesAroundXYPoint(tilesSet, pXY, zoomLevel);
    }

    protected void addTilesAroundXYPoint(HashSet<Tile> tilesSet, DBPoint pXY, int zoomLevel) {
        // Example: at zoomLevel 3 the factor is 8. With tileWidth 256, one tile spans 2048 xy
        // units, so x = 5000 gives col ≈ 2.44 and colBase 2.
        final int factor = 1 << zoomLevel;                                  // Factor scale at this zoomlevel = 2 ^ zoomLevel
        final double col = pXY.x / (map.getLayerParameters().tileWidth  * factor); // Position in number of tiles at this zoomlevel
        final double row = pXY.y / (map.getLayerParameters().tileHeight * factor);

        final int colBase = (int) Math.floor(col);                          // Column of the tile that contains the point.
        final int rowBase = (int) Math.floor(row);

        // The neighbour lies toward the nearer edge. For col 2.44 the fraction 0.44 is below 0.5,
        // so the other column is 1, and the four tiles form the 2x2 block closest to the point.
        final int colOffsetDirection = ((col - colBase) < 0.5) ? -1 : 1;    // The other relevant tile horizontally
        final int rowOffsetDirection = ((row - rowBase) < 0.5) ? -1 : 1;    // The other relevant tile vertically

        // Only the first point to enter a new tile cell at this level adds tiles. Consecutive
        // points in the same cell are skipped.
        if (colBase != lastAddedCol[zoomLevel] || rowBase != lastAddedRow[zoomLevel]){
            lastAddedCol[zoomLevel] = colBase;
            lastAddedRow[zoomLevel] = rowBase;

            // Add the four tiles nearest to the point
            final int colOther = colBase + colOffsetDirection;
            final int rowOther = rowBase + rowOffsetDirection;
            tilesSet.add(new Tile(colBase, rowBase, zoomLevel, null, map, true));
            tilesSet.add(new Tile(colOther, rowBase, zoomLevel, null, map, true));
            tilesSet.add(new Tile(colBase, rowOther, zoomLevel, null, map, true));
            tilesSet.add(new Tile(colOther, rowOther, zoomLevel, null, map, true));
        }
    }
}
