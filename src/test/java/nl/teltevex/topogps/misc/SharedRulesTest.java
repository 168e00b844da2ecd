/*
 * Checks four shared utilities in isolation, each test building its own objects with the
 * Robolectric application context and no app screens. The SHA-1 helpers are compared against fixed
 * digests, and tile path encoding is tested for repeatability and uniqueness. AnchorLayout's child
 * placement is checked after a measured 500×500 layout, and the any-path open helper for its
 * database file and version.
 */
package nl.teltevex.topogps.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.database.AnyPathSQLiteOpenHelper;
import nl.teltevex.topogps.layouts.AnchorLayout;

/** The rules the shared classes carry: hashes, tile path encoding, anchored layout, any-path database. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void cryptoHashesMatchKnownSha1Values() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Crypto.sha1("abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", Crypto.sha1(""));
        assertEquals("2fd4e1c67a2d28fced849ee1bb76e7391b93eb12",
                Crypto.sha1WithBytes("The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.UTF_8)));
        // sha1B gives another textual form than sha1 for the same input, checked here against one
        // fixed expected string.
        assertEquals("qZk-NkcGgWq6PiVxeFDCbJzQ2J0", Crypto.sha1B("abc"));
    }

    @Test
    public void filenameEncoderIsDeterministicAndDistinct() {
        FilenameEncoder encoder = new FilenameEncoder("key", "salt");
        // Two encoders made with the same key and salt must give the same path.
        assertEquals(encoder.encodeTileFile(12, 2000, 1400, "png"),
                new FilenameEncoder("key", "salt").encodeTileFile(12, 2000, 1400, "png"));
        Set<String> paths = new HashSet<>();
        // 3 scales × 20 columns × 20 rows = 1200 paths, each under its own directory and none
        // repeated.
        for (int scale = 10; scale < 13; scale++) {
            for (int col = 0; col < 20; col++) {
                for (int row = 0; row < 20; row++) {
                    String path = encoder.encodeTileFile(scale, col, row, "png");
                    assertTrue(path.startsWith(encoder.encodeTileDirectory(scale, col, row) + "/"));
                    assertTrue(paths.add(path));
                }
            }
        }
        // Tile (12, 5, 5) is among the paths above, so a changed key must change that path.
        assertFalse(paths.contains(new FilenameEncoder("other", "salt").encodeTileFile(12, 5, 5, "png")));
    }

    @Test
    public void anchorLayoutPlacesChildAtItsAnchor() {
        Context context = RuntimeEnvironment.getApplication();
        AnchorLayout layout = new AnchorLayout(context);
        View marker = new View(context);
        View corner = new View(context);
        layout.addView(marker, new AnchorLayout.LayoutParams(40, 20, 100, 200, -0.5f, -1f));
        layout.addView(corner, new AnchorLayout.LayoutParams(10, 10, 30, 50));
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 500, 500);
        // The asserted edges fit offsets scaled by size: left 100 − 0.5·40 = 80, top 200 − 1·20 =
        // 180, right 80 + 40 = 120, bottom 180 + 20 = 200.
        assertEquals(80, marker.getLeft());
        assertEquals(180, marker.getTop());
        assertEquals(120, marker.getRight());
        assertEquals(200, marker.getBottom());
        // With no offsets given, the child's top-left corner sits at its anchor, 30, 50.
        assertEquals(30, corner.getLeft());
        assertEquals(50, corner.getTop());
    }

    @Test
    public void anyPathHelperCreatesItsFileInTheGivenDirectory() {
        File directory = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiles/new");
        // The directory is a path below the cache directory, passed separately from the file name.
        AnyPathSQLiteOpenHelper helper = new AnyPathSQLiteOpenHelper("tiles.db", directory.getPath(), null, 2) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE tiles (id INTEGER PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase database = helper.getWritableDatabase();
        // A new database is created at the requested version, here 2.
        assertEquals(2, database.getVersion());
        database.execSQL("INSERT INTO tiles (id) VALUES (1)");
        helper.close();
        // The file is checked after close, at the directory and name given to the helper.
        assertTrue(new File(directory, "tiles.db").isFile());
    }
}
