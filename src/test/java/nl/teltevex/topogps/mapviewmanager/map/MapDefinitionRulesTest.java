/*
 * Checks the map definitions without opening any screen. Each test takes maps from MapSelector,
 * builds a Coordinate from the map's projection parameters, and round-trips points between WGS84
 * and map coordinates. DBPoint holds latitude in x and longitude in y throughout. Tile size at a
 * zoom level is the base tile size times 2^level, and the tile checks are built on that.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.ForSaleTableData.ForSaleTableLoader;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.tools.functional.FList;

/** Rules for the map definitions: WGS84 to tile and back, the FR for-sale grid, and a map for every MapID. */
@RunWith(RobolectricTestRunner.class)
public class MapDefinitionRulesTest {

    @Test
    public void wgsPointFallsInOneTileOfTheGridAndComesBackInsideIt() {
        // Each case pairs a map with a WGS84 point inside the area that map covers.
        Object[][] cases = {
                {MapID.FR_TOPO, new DBPoint(45.832530, 6.864630)},   // Mont Blanc, Lambert 93
                {MapID.CH_TOPO, new DBPoint(46.948090, 7.447440)},   // Bern, Swiss grid
                {MapID.UK_TOPO, new DBPoint(54.423782, -3.319561)}}; // Lake District, British grid
        for (Object[] c : cases) {
            BaseMap map = MapSelector.getMapWithID((MapID) c[0]);
            DBPoint wgs = (DBPoint) c[1];
            Coordinate coordinate = new Coordinate(map.getProjectionParameters());
            DBPoint xy = coordinate.xyFromWGS(wgs);
            for (int level = 0; level < map.getLayerParameters().numberOfZoomLevels; level++) {
                // A zero-size rectangle at the point must hit exactly one tile at every level.
                FList<Tile> tiles = map.tilesInXYRect(new DBRect(xy.x, xy.y, xy.x, xy.y), level);
                assertEquals(c[0] + " level " + level, 1, tiles.size());
                Tile tile = tiles.get(0);
                // Tiles grow with the level: with a tileWidth of 256, level 3 gives w = 256 × 8 =
                // 2048 map units.
                double w = map.getLayerParameters().tileWidth * (double) (1 << level);
                double h = map.getLayerParameters().tileHeight * (double) (1 << level);
                // The tile's column and row must be non-negative and start inside the base level's
                // grid, whose width is numberOfBaseLevelCols × tileWidth.
                assertTrue(c[0] + " " + tile.getCol() + "," + tile.getRow(), tile.getCol() >= 0 && tile.getRow() >= 0
                        && tile.getCol() * w < map.getLayerParameters().numberOfBaseLevelCols * (double) map.getLayerParameters().tileWidth
                        && tile.getRow() * h < map.getLayerParameters().numberOfBaseLevelRows * (double) map.getLayerParameters().tileHeight);
                // The tile's corners, back in WGS84, surround the point.
                double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
                // Tile corners are (col+dx)·w, (row+dy)·h for dx, dy in {0, 1}; their WGS84
                // bounding box is taken because projected edges need not follow lines of latitude
                // and longitude.
                for (double[] corner : new double[][]{{0, 0}, {1, 0}, {0, 1}, {1, 1}}) {
                    DBPoint back = coordinate.wgsFromXY(new DBPoint((tile.getCol() + corner[0]) * w, (tile.getRow() + corner[1]) * h));
                    minLat = Math.min(minLat, back.x); maxLat = Math.max(maxLat, back.x);
                    minLon = Math.min(minLon, back.y); maxLon = Math.max(maxLon, back.y);
                }
                // Strict bounds, so a point lying on a tile edge would fail.
                assertTrue(c[0] + " level " + level, wgs.x > minLat && wgs.x < maxLat && wgs.y > minLon && wgs.y < maxLon);
            }
            DBPoint back = coordinate.wgsFromXY(xy);
            assertEquals(wgs.x, back.x, 1e-5); // about a metre
            assertEquals(wgs.y, back.y, 1e-5);
        }
    }

    @Test
    public void frTilesForSaleLieInFranceOnTheMapsGrid() {
        BaseMap fr = MapSelector.getMapWithID(MapID.FR_TOPO);
        Coordinate coordinate = new Coordinate(fr.getProjectionParameters());
        BoughtTable forSale = ForSaleTableLoader.loadForSaleTable(MapID.FR_TOPO);
        // The for-sale table is kept at the map's pay-per-tile level, so its tile numbers use that
        // level's tile size.
        assertEquals(fr.payPerTileBaseLevel, forSale.getBaseLevel());
        FList<MapTile> tiles = forSale.exportSwitchedOnTiles();
        assertTrue(tiles.size() > 1000);
        // Only tileWidth is used, so rows are taken to be as high as columns are wide.
        double side = fr.getLayerParameters().tileWidth * (double) (1 << forSale.getBaseLevel());
        for (MapTile tile : tiles) {
            // The centre of a tile at col, row is ((col+0.5)·side, (row+0.5)·side) in map units.
            DBPoint center = coordinate.wgsFromXY(new DBPoint((tile.getCol() + 0.5) * side, (tile.getRow() + 0.5) * side));
            // Mainland France and Corsica, with a tile's margin.
            assertTrue(tile + " at " + center.x + "," + center.y, center.x > 41.2 && center.x < 51.2 && center.y > -5.3 && center.y < 9.7);
        }
        // containsPoint takes map coordinates, so each WGS84 point is projected first.
        assertTrue(forSale.containsPoint(coordinate.xyFromWGS(new DBPoint(48.8566, 2.3522))));  // Paris
        assertTrue(forSale.containsPoint(coordinate.xyFromWGS(new DBPoint(42.1500, 9.1000))));  // Corsica
        assertFalse(forSale.containsPoint(coordinate.xyFromWGS(new DBPoint(46.0, -4.0))));     // Bay of Biscay
    }

    @Test
    public void mapSelectorGivesAWorkingMapForEveryMapID() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Covers every MapID value, including IDs served by a map object of another ID.
        for (MapID id : MapID.values()) {
            BaseMap map = MapSelector.getMapWithID(id);
            // The failure message shows which map the ID resolved to.
            assertTrue(id + " -> " + map.getMapID(), map.doesContainMapID(id));
            assertFalse(id.toString(), map.getShortTitle(resources).isEmpty());
            assertNotNull(id.toString(), map.getCopyright(0, false));
            assertTrue(id.toString(), map.getLayerParameters().numberOfZoomLevels > 0 && map.getLayerParameters().tileWidth > 0);
            String url = map.serverURL(0, 0, 0, map.mostRecentTileVersion);
            // Any tile URL from a map must begin with http, which also admits https.
            assertTrue(id + " " + url, url != null && url.startsWith("http"));
            // The map's own sample position survives the trip through its projection.
            Coordinate coordinate = new Coordinate(map.getProjectionParameters());
            DBPoint back = coordinate.wgsFromXY(coordinate.xyFromWGS(map.defaultScreenshotPosition));
            assertEquals(id.toString(), map.defaultScreenshotPosition.x, back.x, 1e-5);
            assertEquals(id.toString(), map.defaultScreenshotPosition.y, back.y, 1e-5);
        }
    }
}
