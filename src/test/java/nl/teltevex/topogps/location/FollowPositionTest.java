/*
 * Checks position following and compass rotation on the main map. A fix makes the position marker
 * visible, and a tap on the centre button centres the map on that fix. Later fixes move the centre
 * without another tap. A second tap turns on rotation to the direction, after which a compass
 * reading with the device's top to magnetic east must turn the map. True north should then end up
 * 90° plus the local declination to the left of the screen top.
 */
package nl.teltevex.topogps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.GeomagneticField;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapaddons.BaseTopoButton;
import nl.teltevex.topogps.mapviewmanager.MapViewPositionManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.ScreenHelp;
import stubs.server.StandInServer;

/** A fix shows the position marker; the centre button follows it, then turns the map with the compass. */
@RunWith(RobolectricTestRunner.class)
public class FollowPositionTest {

    @Test
    public void centreButtonFollowsFixAndCompassTurnsMap() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> controller = LocationHost.startMain(null);
            MainActivity activity = controller.get();
            MapViewPositionManager positions = TopoGPSApp.getInstance(activity).getMapViewManager().getPositionManager();
            MapView map = TopoGPSApp.getInstance(activity).getMapViewManager().getBaseLayerManager().getMapView();
            BaseTopoButton centre = ScreenHelp.findTopoButton(activity.getWindow().getDecorView(), 0);
            assertNotNull(centre);

            LocationHost.fix(45.9237, 6.8694, 8f, 0f, 1035);
            // The marker becomes visible only because of the fix.
            assertEquals(View.VISIBLE, positions.getPositionMarker().getVisibility());

            centre.performClick();
            DBPoint centred = map.getWGSCenter();
            // A tolerance of 1e-4 degrees is about ten metres.
            assertEquals(45.9237, centred.x, 1e-4);
            assertEquals(6.8694, centred.y, 1e-4);

            // No tap here: while following, each new fix moves the map centre itself.
            LocationHost.fix(45.9300, 6.8800, 8f, 0f, 1040);
            assertEquals(45.9300, map.getWGSCenter().x, 1e-4);
            assertEquals(6.8800, map.getWGSCenter().y, 1e-4);

            centre.performClick();
            // One second of looper time lets the switch to auto-rotation finish before the flag is
            // read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(positions.isAutoRotateToDirection());
            LocationHost.compassPointingEast();
            double northOnScreen = map.getTrueNorthAngleAtCenterInDegreesRelativeToScreenTop();
            // True heading is magnetic east plus the (east positive) declination at the fix.
            float declination = new GeomagneticField(45.93f, 6.88f, 1040f, System.currentTimeMillis()).getDeclination();
            // Normalises the angle into [-180, 180): 270 gives (810 % 360) − 180 = −90. With the
            // top pointing to magnetic east, true north lies 90° plus the declination to the left,
            // hence −90 − declination.
            assertEquals(-90.0 - declination, ((northOnScreen + 540.0) % 360.0) - 180.0, 0.5);
            controller.pause().stop().destroy();
        } finally {
            server.close();
        }
    }
}
