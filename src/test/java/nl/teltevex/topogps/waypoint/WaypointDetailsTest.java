/*
 * Checks the waypoint details screen, opened from the list row's about button. The test waits on
 * the main looper until the mini map's tiles have drawables, then reads the rows for the title and
 * both coordinate formats. It pages to the next waypoint from the bottom bar and loads it onto the
 * main map through the waypoint manager. A second test empties the static initialWaypoints that
 * start() fills, and expects the screen to finish at once.
 */
package nl.teltevex.topogps.waypoint;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.android.material.bottomappbar.BottomAppBar;

import fr.rdzl.topo.gps.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.ImageSubTileView;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivity;
import nl.teltevex.topogps.waypoint.list.WaypointListActivity;
import stubs.server.StandInServer;

/** A list row's about button opens the waypoint's details (mini map drawn, title, coordinates); next pages on, load puts it on the map. */
@RunWith(RobolectricTestRunner.class)
public class WaypointDetailsTest {

    @Test
    public void detailsShowTitleAndCoordinatePageOnAndLoadOntoMap() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_WAYPOINTS);
            WaypointListActivity list = ScreenHelp.open(main, WaypointListActivity.class);
            // Taps the view with the about id inside the row showing "Mont Blanc".
            ScreenHelp.tapInRow(list.getListView(), "Mont Blanc", R.id.row_title_subtitle_about_about);

            WaypointDetailsActivity details = ScreenHelp.open(list, WaypointDetailsActivity.class);
            ListView rows = details.getListView();
            // Nothing bought: the mini map opens at FR_TOPO level 1, whose tiles are cut from the free level-3 tile once it arrives.
            AppHost.idleUntil("the mini map's tiles drawn", () -> {
                // The first child of the details list holds the mini map, whose tile views are
                // gathered here.
                List<ImageSubTileView> tiles = ScreenHelp.tileViews(rows.getChildAt(0));
                // The wait ends only when there is at least one tile and every tile has a
                // drawable.
                return !tiles.isEmpty() && tiles.stream().allMatch(tile -> tile.getDrawable() != null);
            });
            String shown = String.join(" / ", ScreenHelp.rowTexts(rows));
            assertTrue(shown, shown.contains("Mont Blanc"));
            // The two coordinate formats must agree: 0.83253 × 60 = 49.95 minutes, and 0.9518 × 60
            // = 57.1 seconds, which gives N 45°49'57.1".
            assertTrue(shown, shown.contains("45.83253  6.86463") && shown.contains("N 45°49'57.1\"  E 6°51'52.7\""));

            BottomAppBar bar = details.findViewById(R.id.map_element_details_bottom_bar);
            // Next moves to the following waypoint in the list, which is expected to be "Tour
            // Eiffel".
            bar.getMenu().performIdentifierAction(R.id.map_element_details_next, 0);
            shown = String.join(" / ", ScreenHelp.rowTexts(rows));
            assertTrue(shown, shown.contains("Tour Eiffel") && shown.contains("48.85829  2.29449"));

            details.onOptionsItemSelected(new RoboMenuItem(R.id.waypoint_details_load));
            // Loading returns to MainActivity, and that activity must be the next one started.
            ScreenHelp.open(details, MainActivity.class);
            assertTrue(TopoGPSApp.getInstance(main).getMapViewManager().getWaypointManager().getWaypoints()
                    .stream().anyMatch(w -> "Tour Eiffel".equals(w.getTitle())));
        } finally {
            server.close();
        }
    }

    /** Started again after the waypoints it was handed are gone (the app's process was restarted): it just closes. */
    @Test
    public void detailsStartedWithoutTheirWaypointsClose() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            WaypointDetailsActivity.start(main, new Waypoint(new DBPoint(45.83, 6.86), "Mont Blanc"));
            // start() stores the waypoints in this static field; clearing it before the activity
            // is built leaves the screen with nothing to show.
            WaypointDetailsActivity.initialWaypoints = null;
            assertTrue(ScreenHelp.open(main, WaypointDetailsActivity.class).isFinishing());
        } finally {
            server.close();
        }
    }
}
