package nl.teltevex.topogps.mapviewmanager.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;

/** Coordinate conversions that the map grids and coordinate displays rest on, against published reference points. */
public class ProjectionTest {

    private static void assertConverts(ProjectionID id, double lat, double lon, double x, double y, double metres) {
        ProjectionBase projection = ProjectionSelector.getProjection(id);
        DBPoint grid = projection.fromWGS84(new DBPoint(lat, lon));
        assertEquals(x, grid.x, metres);
        assertEquals(y, grid.y, metres);
        DBPoint back = projection.toWGS84(grid);
        assertEquals(lat, back.x, 1e-7);
        assertEquals(lon, back.y, 1e-7);
    }

    @Test
    public void lambert93OriginOfFrance() {
        // Lambert 93's own definition: 46.5 N, 3 E lies at (700 000, 6 600 000).
        assertConverts(ProjectionID.LAMBERT93, 46.5, 3.0, 700000, 6600000, 0.01);
    }

    @Test
    public void dutchGridThroughBesselDatum() {
        // Amersfoort, the origin of the Dutch grid (155 000, 463 000), given in WGS84.
        assertConverts(ProjectionID.RD, 52.15517440, 5.38720621, 155000, 463000, 2);
    }

    @Test
    public void dutchGridFarFromItsOrigin() {
        // Groningen, Martinitoren, about (233 883, 582 065): the grid's correction terms are far from zero here.
        assertConverts(ProjectionID.RD, 53.21938, 6.56820, 233883, 582065, 2);
    }

    @Test
    public void czechKrovakGridThroughHelmertDatum() {
        // Prague, Old Town Square (50.08750 N, 14.42131 E) in S-JTSK (East North), about (-743 000, -1 043 000).
        ProjectionBase projection = ProjectionSelector.getProjection(ProjectionID.SJTSK_CZ_SK_EN);
        DBPoint grid = projection.fromWGS84(new DBPoint(50.08750, 14.42131));
        assertEquals(-743100, grid.x, 1500);
        assertEquals(-1043050, grid.y, 1500);
        DBPoint back = projection.toWGS84(grid);
        assertEquals(50.08750, back.x, 1e-6);
        assertEquals(14.42131, back.y, 1e-6);
    }

    @Test
    public void nzIslandGridsAcceptTheirIslandsOnlyAndKeepThemInTheGridBox() {
        Object[][] cases = {
                {ProjectionID.CHATHAM_ISLAND_TM2000, new DBPoint(-43.95377, -176.55533), 5000000.0, 5200000.0}, // Waitangi
                {ProjectionID.AUCKLAND_ISLAND_TM2000, new DBPoint(-50.52443, 166.21931), 4300000.0, 4700000.0}, // Auckland Islands
                {ProjectionID.AUCKLAND_ISLAND_TM2000, new DBPoint(-48.01929, 166.60126), 4300000.0, 4700000.0}}; // Snares
        for (Object[] c : cases) {
            ProjectionBase projection = ProjectionSelector.getProjection((ProjectionID) c[0]);
            DBPoint grid = projection.fromWGS84((DBPoint) c[1]);
            assertTrue(c[0].toString(), projection.isValidWGS84((DBPoint) c[1]));
            assertTrue(c[0] + " " + grid.x + " " + grid.y, grid.x > 3400000 && grid.x < 3600000 && grid.y > (double) c[2] && grid.y < (double) c[3]);
            // Wellington, on the mainland, lies far outside the island grid.
            assertFalse(c[0].toString(), projection.isValidWGS84(new DBPoint(-41.28646, 174.77624)));
        }
    }
}
