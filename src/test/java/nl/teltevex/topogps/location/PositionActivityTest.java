/*
 * Checks PositionActivity, opened by a long press on the centre button. After a fix, the screen's
 * map row must be laid out with a height between zero and the table's height. The table rows,
 * built one by one from the adapter, must show the altitude, the latitude to five decimals and the
 * accuracy. The save menu item must finish the screen and leave a waypoint both on the map and in
 * WaypointCache with the fix's position, accuracy and altitude.
 */
package nl.teltevex.topogps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.waypoint.Waypoint;
import stubs.server.StandInServer;

/**
 * A long press on the centre button shows a map and the live position table; "save" stores it as a waypoint on
 * the map.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionActivityTest {

    @Test
    public void showsLivePositionAndSavesItAsWaypoint() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> main = LocationHost.startMain(null);
            ScreenHelp.findTopoButton(main.get().getWindow().getDecorView(), 0).performLongClick();
            Intent started = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PositionActivity.class.getName(), started.getComponent().getClassName());

            ActivityController<PositionActivity> screen = Robolectric.buildActivity(PositionActivity.class, started).setup();
            // The fix arrives after the screen is set up, so the table shows live values rather
            // than ones read at start.
            LocationHost.fix(45.9237, 6.8694, 6f, 1.5f, 1035);
            ShadowLooper.idleMainLooper();
            ListView table = listView(screen.get().getWindow().getDecorView());
            // The map row keeps the height its layout gives it: shown, leaving room for the table's other rows.
            ViewGroup map = screen.get().findViewById(R.id.row_view_view);
            // Requiring the child to match the row's height also catches a map view that is laid
            // out smaller than its row.
            assertTrue(map.getHeight() > 0 && map.getHeight() < table.getHeight() && map.getChildAt(0).getHeight() == map.getHeight());
            StringBuilder shown = new StringBuilder();
            // Each row is built with a null convertView, so rows off screen are included in the
            // collected text.
            for (int row = 0; row < table.getAdapter().getCount(); row++) {
                shown.append(AppHost.texts(table.getAdapter().getView(row, null, table)));
            }
            assertTrue(shown.toString(), shown.toString().contains("1035"));
            // The latitude is checked to five decimals and the accuracy of 6 as "6.0 m".
            assertTrue(shown.toString(), shown.toString().contains("45.92370") && shown.toString().contains("6.0 m"));

            // clickMenuItem returns true only when the item is handled.
            assertTrue(shadowOf(screen.get()).clickMenuItem(R.id.current_position_save));
            assertTrue(screen.get().isFinishing());
            Waypoint onMap = null;
            for (Waypoint waypoint : TopoGPSApp.getInstance(main.get()).getMapViewManager().getWaypointManager().getWaypoints()) {
                // Waypoints are matched by latitude within 1e-9; if several match, the last one
                // found is kept.
                if (Math.abs(waypoint.getPositionWGS().x - 45.9237) < 1e-9) onMap = waypoint;
            }
            assertNotNull(onMap);
            // Reading the waypoint back by its LID checks that it was stored, not just added to
            // the map.
            WaypointCache cache = new WaypointCache(main.get());
            Waypoint stored = cache.loadItemWithLID(onMap.getLID());
            cache.close();
            assertEquals(6.8694, stored.getPositionWGS().y, 1e-9);
            assertEquals(6.0, stored.getHoriziontalAccuracyParallelToDirection(), 1e-6);
            assertEquals(1035.0, stored.getAltitude(), 1e-6);
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        } finally {
            server.close();
        }
    }

    /**
     * Depth-first search returning the first ListView under root, or null when there is none.
     */
    private static ListView listView(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
