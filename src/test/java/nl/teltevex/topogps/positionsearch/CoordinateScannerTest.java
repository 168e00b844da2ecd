/*
 * Exercises the search screen's coordinate scanner tab without a camera. After granting CAMERA and
 * opening the tab, the test pulls the analyzer out of the camera provider by reflection. It then
 * calls the analyzer's private processText directly, as a recognised frame would. Four identical
 * frames with two coordinates switch the tab from the camera preview to a mini map. OK then stores
 * the waypoints and cancel closes the screen, after which the Eiffel point is looked up in the
 * waypoint database and on the main map.
 */
package nl.teltevex.topogps.positionsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.Image;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.positionsearch.tab.coordinatesscanner.CoScannerImageAnalyzer;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import stubs.server.StandInServer;

/**
 * The scanner tab binds the camera with its text analyzer; text recognised in a few frames in a row
 * becomes waypoints on the tab's mini map, one per coordinate, which Save stores and the map button shows on the main map.
 * There is no camera here, so the recognised text is handed to the analyzer as ML Kit's result would be.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinateScannerTest {

    @Test
    public void recognisedCoordinateTextBecomesSavedWaypoint() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            // The permission is granted before the tab opens, because the test then expects a
            // camera preview and a bound analysis use case.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            PositionSearchActivity search = SearchHost.openSearch();
            ((ViewGroup) search.findViewById(R.id.position_search_toolbar)).getChildAt(3).performClick();
            ShadowLooper.idleMainLooper();
            View screen = search.getWindow().getDecorView();
            // The preview view exists while the tab is scanning and is gone once coordinates are
            // accepted.
            assertNotNull(screen.findViewById(R.id.coordinatesScannerPreviewView));

            CoScannerImageAnalyzer analyzer = boundAnalyzer(search);
            // processText is private, so it is reached by reflection with its exact parameter
            // types String, Image and int.
            Method recognised = CoScannerImageAnalyzer.class.getDeclaredMethod("processText", String.class, Image.class, int.class);
            recognised.setAccessible(true);
            // The same text is fed four times, with a null image and rotation 90, to be seen in
            // several frames in a row; each frame holds two coordinates, which become two
            // waypoints.
            for (int frame = 0; frame < 4; frame++) {
                recognised.invoke(analyzer, "Tour Eiffel\nN 48°51.496' E 2°17.670'\nNotre-Dame\nN 48°51.178' E 2°20.993'", null, 90);
            }
            ShadowLooper.idleMainLooper();
            assertNull(screen.findViewById(R.id.coordinatesScannerPreviewView));
            assertNotNull(screen.findViewById(R.id.coordinatesScannerMap));
            // A frame later the mini map shows both points, labelled with their coordinates.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String miniMap = AppHost.texts(screen.findViewById(R.id.coordinatesScannerMap));
            assertTrue(miniMap, miniMap.contains("48°51.496'") && miniMap.contains("48°51.178'"));

            // OK saves both points; cancel, now the map button, closes the screen and shows them
            // on the main map.
            screen.findViewById(R.id.cancel_ok_action_bar_button_ok).performClick();
            screen.findViewById(R.id.cancel_ok_action_bar_button_cancel).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(search.isFinishing());

            WaypointCache cache = new WaypointCache(search);
            List<FolderItem> items = cache.loadAllFolderItems(null);
            Waypoint stored = null;
            for (FolderItem item : items) {
                Waypoint waypoint = cache.loadItemWithLID(item.getLID());
                // Latitude traced from the text: 48 + 51.496/60 = 48.858267. The 1e-5 degree
                // tolerance selects the Eiffel point and not the Notre-Dame one at 48 + 51.178/60
                // = 48.852967.
                if (Math.abs(waypoint.getPositionWGS().x - 48.858267) < 1e-5) stored = waypoint;
            }
            cache.close();
            // Longitude traced from the text: 2 + 17.670/60 = 2.2945.
            assertEquals(2.2945, stored.getPositionWGS().y, 1e-5);
            // A saved scanner point is on the main map as a NORMAL waypoint.
            assertTrue(TopoGPSApp.getInstance(search).getMapViewManager().getWaypointManager().isAdded(WaypointType.NORMAL, stored.getLID()));
        } finally {
            server.close();
        }
    }

    /** The analyzer of the analysis use case the tab bound to the (camera-less) camera provider. */
    private static CoScannerImageAnalyzer boundAnalyzer(PositionSearchActivity search) throws Exception {
        // Reads CameraX's private fields boundUseCases and analyzer, so this lookup depends on
        // those field names.
        Field useCases = ProcessCameraProvider.class.getDeclaredField("boundUseCases");
        useCases.setAccessible(true);
        Field analyzer = ImageAnalysis.class.getDeclaredField("analyzer");
        analyzer.setAccessible(true);
        // get blocks on the provider future; the first ImageAnalysis among the bound use cases
        // supplies the analyzer.
        for (Object useCase : (List<?>) useCases.get(ProcessCameraProvider.getInstance(search).get())) {
            if (useCase instanceof ImageAnalysis) return (CoScannerImageAnalyzer) analyzer.get(useCase);
        }
        throw new AssertionError("no analysis bound to the camera");
    }
}
