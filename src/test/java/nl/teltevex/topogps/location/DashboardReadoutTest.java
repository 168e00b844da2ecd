/*
 * Checks the dashboard readouts against a route from the route store. A stored route is loaded
 * through RouteCache and added to the map's route manager, and a fix is sent through LocationHost.
 * The button found under 101 must show "dtg" in its third label. At the start its first label must
 * equal the formatted route length, and the button under 103 must show the fix speed. Because the
 * distance may appear only after later looper passes, each test polls before asserting. The first
 * test also moves the map away and checks that a click on the distance button brings both route
 * ends back into view.
 */
package nl.teltevex.topogps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapaddons.BaseTopoButton;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.Route;
import stubs.server.StandInServer;

/**
 * With a route on the map and a fix at its start, the dashboard shows the speed and the
 * distance to go; its route distance button zooms the map to the route.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardReadoutTest {

    @Test
    public void showsSpeedAndDistanceToGoAndZoomsToRoute() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> main = LocationHost.startMain(null);
            MapViewManager manager = TopoGPSApp.getInstance(main.get()).getMapViewManager();
            RouteCache routes = new RouteCache(main.get());
            Route route = null;
            // Keeps the first non-folder item, because the null check stops later items from
            // replacing it; the test needs at least one stored route.
            for (FolderItem item : routes.loadAllFolderItems(null)) {
                if (!item.isFolder() && route == null) route = routes.loadItemWithLID(item.getLID());
            }
            // The cache is closed as soon as the route is loaded, since only the Route object is
            // used afterwards.
            routes.close();
            manager.getRouteManager().addRoute(route);

            DBPoint start = route.getTracks().getStartPositionWGS();
            // The fix sits exactly on the route start, so the distance to go is the whole route
            // length. Its speed of 2.5 is the value the speed readout must show.
            LocationHost.fix(start.x, start.y, 5f, 2.5f, 600);
            BaseTopoButton toGo = ScreenHelp.findTopoButton(main.get().getWindow().getDecorView(), 101);
            // Sleeps 20 ms and drains the main looper until the third label reads "dtg", for at
            // most 100 rounds (about two seconds of sleep). The assert below reports the case
            // where it never does.
            for (int wait = 0; wait < 100 && !"dtg".contentEquals(label(toGo, 2)); wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The expected texts are formatted with the same metric formatter, so the test does
            // not depend on rounding or units.
            SystemOfMeasurementFormatter metric = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);
            assertEquals("dtg", label(toGo, 2));
            assertEquals(metric.formatLength(route.getTracks().computeLengthInKM()).value, label(toGo, 0));
            assertEquals(metric.formatSpeed(2.5).value, label(ScreenHelp.findTopoButton(main.get().getWindow().getDecorView(), 103), 0));

            MapView map = manager.getBaseLayerManager().getMapView();
            // The centre moves far from the route at the current scale, so the visibility checks
            // below can only pass because of the click.
            map.setXYCenter(map.getCoordinate().xyFromWGS(new DBPoint(48.85, 2.35)), map.getScale());
            toGo.performClick();
            // Two seconds of looper time let the zoom to the route settle before visibility is
            // checked.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(map.isVisibleWithWGS(start));
            assertTrue(map.isVisibleWithWGS(route.getTracks().getFinishPositionWGS()));
            main.pause().stop().destroy();
        } finally {
            server.close();
        }
    }

    @Test
    public void showsDistanceToGoHalfwayAlongALongStretch() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> main = LocationHost.startMain(null);
            RouteCache routes = new RouteCache(main.get());
            Route route = null;
            for (FolderItem item : routes.loadAllFolderItems(null)) {
                // Without a null check, the last matching "Annecy" route wins if several match.
                if (!item.isFolder() && item.getTitle().startsWith("Annecy")) route = routes.loadItemWithLID(item.getLID());
            }
            routes.close();
            TopoGPSApp.getInstance(main.get()).getMapViewManager().getRouteManager().addRoute(route);

            // Halfway between the route's fifth and sixth points, a few hundred metres from either.
            DBPoint a = route.getTracks().getTracks().get(0).getTrackPoints().get(4).getPositionWGS();
            DBPoint b = route.getTracks().getTracks().get(0).getTrackPoints().get(5).getPositionWGS();
            // Averaging the coordinates of points 4 and 5 puts the fix at the midpoint of that
            // stretch, away from any track point.
            LocationHost.fix((a.x + b.x) / 2, (a.y + b.y) / 2, 5f, 2.5f, 600);
            BaseTopoButton toGo = ScreenHelp.findTopoButton(main.get().getWindow().getDecorView(), 101);
            for (int wait = 0; wait < 100 && !"dtg".contentEquals(label(toGo, 2)); wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("dtg", label(toGo, 2));
            main.pause().stop().destroy();
        } finally {
            server.close();
        }
    }

    /**
     * The button is treated as a ViewGroup whose children are TextViews: index 0 holds the value
     * and index 2 the label, as the asserts use them.
     */
    private static String label(BaseTopoButton button, int index) {
        return ((TextView) ((ViewGroup) button).getChildAt(index)).getText().toString();
    }
}
