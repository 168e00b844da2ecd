/*
 * Plans two compass-direction lines from one start point in the search screen's compass tab, then
 * checks the stored routes and the map. The helper plan drives one run: it opens the tab, takes
 * the start point from a separate picker screen whose result is handed back, then types distance
 * and bearing and confirms. The test calls it twice against the same main screen. It then reloads
 * each COMPASS_DIRECTION route from the route database by its LID and checks the end points, their
 * markers and the map centre.
 */
package nl.teltevex.topogps.positionsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import stubs.server.StandInServer;

/** From a chosen point, 1000 m at 90° and then at 0° (true north): each line and its end points are stored and shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class CompassDirectionTest {

    @Test
    public void bearingAndDistanceGiveStoredLineToProjectedPoint() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            // Two plans from the same point, 1000 m east and then north: both lines and all their markers stay on the map.
            MainActivity main = SearchHost.startMain();
            PositionSearchActivity search = SearchHost.openSearch(main);
            // Bearing 90 is due east; confirming must close the search screen.
            plan(search, "90");
            assertTrue(search.isFinishing());
            // A second search screen from the same main screen plans the northward line, and it is
            // added next to the first rather than replacing it.
            plan(SearchHost.openSearch(main), "0");
            TopoGPSApp app = TopoGPSApp.getInstance(search);
            FList<Route> stored = new FList<>();
            RouteCache cache = new RouteCache(search);
            for (Route route : app.getMapViewManager().getRouteManager().getRoutes()) {
                // Routes are reloaded through RouteCache, so the check covers what was written to
                // the database and not only the in-memory copies.
                if (route.getType() == RouteType.COMPASS_DIRECTION) stored.add(cache.loadItemWithLID(route.getLID()));
            }
            cache.close();
            assertEquals(2, stored.size());
            for (Route route : stored) {
                for (Waypoint waypoint : route.getWaypoints()) {
                    // Every waypoint of both routes, start and end alike, must be on the map as a
                    // ROUTE waypoint; its title serves as the failure message.
                    assertTrue(waypoint.getTitle(), app.getMapViewManager().getWaypointManager().isAdded(WaypointType.ROUTE, waypoint.getLID()));
                }
            }
            // The first stored route is read as the eastward one, with its waypoints in the order
            // start, end; x holds latitude and y longitude.
            Waypoint start = stored.get(0).getWaypoints().get(0);
            Waypoint end = stored.get(0).getWaypoints().get(1);
            // The start keeps the typed decimal degrees unchanged, to within 1e-9.
            assertEquals(48.85, start.getPositionWGS().x, 1e-9);
            assertEquals(2.35, start.getPositionWGS().y, 1e-9);
            // Due east along a line of constant bearing: same latitude, 1 km further.
            assertEquals(48.85, end.getPositionWGS().x, 1e-6);
            assertTrue(end.getPositionWGS().y > 2.35);
            // 1000 m gives 1.0 in Distance.wgs's kilometres, within 1 m.
            assertEquals(1.0, Distance.wgs(start.getPositionWGS(), end.getPositionWGS()), 0.001);
            Waypoint north = stored.get(1).getWaypoints().get(1);
            // At bearing 0 only the latitude changes, so the longitude stays at 2.35.
            assertEquals(2.35, north.getPositionWGS().y, 1e-6);
            DBPoint centre = app.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
            // The map must centre within 500 m of the point halfway between the start and the
            // northern end, at longitude 2.35.
            assertTrue("map centre " + centre, Distance.wgs(centre, new DBPoint((start.getPositionWGS().x + north.getPositionWGS().x) / 2, 2.35)) < 0.5);
        } finally {
            server.close();
        }
    }

    /** In the compass tab: "From" typed as 48.85, 2.35 in its own search screen, 1000 m at the given bearing, OK. */
    private static void plan(PositionSearchActivity search, String degrees) throws Exception {
        ((ViewGroup) search.findViewById(R.id.position_search_toolbar)).getChildAt(2).performClick();
        // Toolbar child 2 opens the compass tab, and the idle lets its rows be built before the
        // list is looked up.
        ShadowLooper.idleMainLooper();
        ListView rows = ScreenHelp.find(search.findViewById(R.id.position_search_container), ListView.class);
        // Clicking row 0 with its adapter id opens the "From" picker, a
        // CompassDirectionPositionSearchActivity.
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        CompassDirectionPositionSearchActivity from = ScreenHelp.open(search, CompassDirectionPositionSearchActivity.class);
        SearchHost.typeDecimalDegrees(from, "48.85", "2.35");
        from.getWindow().getDecorView().findViewById(R.id.cancel_ok_action_bar_button_ok).performClick();
        // The picker's confirmed point is passed back to the search screen before rows 1 and 2
        // receive the distance and the bearing.
        ScreenHelp.returnResult(search, from);
        ScreenHelp.type(rows, 1, "1000");
        ScreenHelp.type(rows, 2, degrees);
        // OK plans the line; the idle runs the posted work, so the caller can check that the
        // screen is finishing.
        search.getWindow().getDecorView().findViewById(R.id.cancel_ok_action_bar_button_ok).performClick();
        ShadowLooper.idleMainLooper();
    }
}
