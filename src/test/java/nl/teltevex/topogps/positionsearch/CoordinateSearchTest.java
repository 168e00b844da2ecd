/*
 * Types a latitude, longitude and title into the search screen's coordinate tab through
 * SearchHost, confirms, and leaves by the map button. The saved waypoint is then found by title in
 * the waypoint database. The test checks its exact coordinates, its presence on the map and the
 * map centre.
 */
package nl.teltevex.topogps.positionsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import stubs.server.StandInServer;

/** A coordinate typed in the search screen's coordinate tab is saved as a waypoint and the map moves there. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSearchTest {

    @Test
    public void typedCoordinateIsSavedAndShownOnTheMap() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            PositionSearchActivity search = SearchHost.openSearch();
            ListView rows = SearchHost.typeDecimalDegrees(search, "45.83262", "6.86517");
            // Row 3 holds the title, which is used below to find the saved waypoint.
            ScreenHelp.type(rows, 3, "Mont Blanc");
            View decor = search.getWindow().getDecorView();
            // OK saves the coordinate but leaves the screen open; the screen only finishes after
            // the cancel button is pressed.
            decor.findViewById(R.id.cancel_ok_action_bar_button_ok).performClick();
            // The cancel button now reads "Map (1)": it shows the saved coordinate on the map.
            assertTrue(AppHost.texts(decor.findViewById(R.id.cancel_ok_action_bar_button_cancel)).contains("(1)"));
            decor.findViewById(R.id.cancel_ok_action_bar_button_cancel).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(search.isFinishing());

            WaypointCache cache = new WaypointCache(search);
            Waypoint stored = null;
            for (FolderItem item : cache.loadAllFolderItems(null)) {
                // The waypoint is found by title among all folder items, because its LID is not
                // known here; the last match wins.
                if ("Mont Blanc".equals(item.getTitle())) stored = cache.loadItemWithLID(item.getLID());
            }
            cache.close();
            // A tolerance of 1e-9 degrees means the typed decimal degrees are stored unchanged.
            assertEquals(45.83262, stored.getPositionWGS().x, 1e-9);
            assertEquals(6.86517, stored.getPositionWGS().y, 1e-9);
            TopoGPSApp app = TopoGPSApp.getInstance(search);
            assertTrue(app.getMapViewManager().getWaypointManager().isAdded(WaypointType.NORMAL, stored.getLID()));
            DBPoint centre = app.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
            // The centre must be within 500 m of the waypoint, Distance.wgs being in kilometres.
            assertTrue("map centre " + centre, Distance.wgs(centre, stored.getPositionWGS()) < 0.5);
        } finally {
            server.close();
        }
    }
}
