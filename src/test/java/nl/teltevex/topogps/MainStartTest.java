package nl.teltevex.topogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.location.record.RecordingState;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.ScreenHelp;
import stubs.server.StandInServer;

/**
 * The app's start, with Robolectric as its host: TopoGPSApplication, then the launcher MainActivity up to the
 * main screen. Run alone (see README) it also prints what the screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStartTest {

    @Test
    public void startReachesMainScreenWithDefaultMapAndSampleRoutes() throws Exception {
        // TopoGPSApplication.onCreate built the map (nothing idled since). Its view starts at level 0, paid per FR tile;
        // a tile view made then loads its tile before the layer has the access table (no purchase check) and reader.
        View tileLayer = TopoGPSApp.getInstance(RuntimeEnvironment.getApplication()).getMapViewManager()
                .getBaseLayerManager().getMapView().getTileImageLayer();
        assertEquals("level-0 tile views", 0, ScreenHelp.tileViews(tileLayer).stream().filter(tile -> tile.getTile().getLevel() == 0).count());
        StandInServer server = AppHost.startServer();
        ActivityController<MainActivity> controller = AppHost.startMainActivity();
        MainActivity activity = controller.get();
        TopoGPSApp app = TopoGPSApp.getInstance(activity);
        assertEquals(MapID.FR_TOPO, app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID());
        assertEquals(RecordingState.STOPPED, app.getRecordManager().getState()); // nobody pressed record
        RouteCache routeCache = new RouteCache(activity);
        assertEquals(3, routeCache.loadAllFolderItems(null).size());
        routeCache.close();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Main screen shows: " + AppHost.texts(screen));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        File file = new File(System.getProperty("project.basedir"), "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
        controller.pause().stop().destroy();
        server.close();
    }
}
