package nl.teltevex.topogps.waypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import fr.rdzl.topo.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerLabel;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.marker.markerview.MarkerLabelViewManager;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.waypoint.add.AddWaypointActivity;
import nl.teltevex.topogps.waypoint.list.WaypointListActivity;
import stubs.server.StandInServer;

/** A long press on the map opens AddWaypointActivity; the saved waypoint is stored, drawn and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddWaypointTest {

    @Test
    public void longPressAddsWaypointThatIsStoredShownOnMapAndListed() throws Exception {
        // The server is started before the main activity so the app can reach it from its first
        // screen; the finally block below closes it.
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            WaypointManager waypointManager = TopoGPSApp.getInstance(main).getMapViewManager().getWaypointManager();
            MapView mapView = TopoGPSApp.getInstance(main).getMapViewManager().getBaseLayerManager().getMapView();
            // Screen y grows downward, so a press at half the width and three quarters of the
            // height lands straight below the map centre.
            float x = mapView.getWidth() / 2f;
            float y = mapView.getHeight() * 0.75f;
            long time = SystemClock.uptimeMillis();
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            // Moving the main looper's clock on by two seconds, while no up event has arrived,
            // lets the long-press timeout fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The up event's time of time + 2000 matches the two seconds that the looper was
            // advanced.
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, x, y, 0));

            AddWaypointActivity add = ScreenHelp.open(main, AddWaypointActivity.class);
            int titleRow = ScreenHelp.rowWith(add.getListView(), add.getString(R.string.general_Title));
            ScreenHelp.type(add.getListView(), titleRow, "Col du Galibier");
            // The description is typed into the row just after the title row, so that order is
            // relied on here.
            ScreenHelp.type(add.getListView(), titleRow + 1, "Pass at 2642 m");
            ScreenHelp.pressOk(add);
            // Pressing OK both saves the waypoint and finishes the add screen.
            assertTrue(add.isFinishing());

            WaypointCache cache = new WaypointCache(main);
            Waypoint stored = null;
            // The null argument is passed through to the cache unchanged. When several items share
            // the title, the last one wins; if none has it, stored stays null and the description
            // assertion fails with a NullPointerException.
            for (FolderItem item : cache.loadAllFolderItems(null)) {
                if ("Col du Galibier".equals(item.getTitle())) stored = cache.loadItemWithLID(item.getLID());
            }
            // The cache is closed before the assertions, so it stays open only while the waypoint
            // is loaded.
            cache.close();
            assertEquals("Pass at 2642 m", stored.getDescription());
            // Pressed straight below the map centre: the waypoint lies south of it, on its meridian.
            assertTrue(stored.getPositionWGS().x < mapView.getWGSCenter().x);
            // Position y is the longitude, so a tolerance of 0.05 degrees allows for the press
            // landing a little off the exact meridian.
            assertEquals(mapView.getWGSCenter().y, stored.getPositionWGS().y, 0.05);
            assertTrue(waypointManager.isAdded(WaypointType.NORMAL, stored.getLID()));
            // A marker added again after its label is cleared keeps no label view on the map.
            MarkerLabelViewManager labels = new MarkerLabelViewManager(main, 2f);
            Marker marker = new Marker(new MarkerIdentifier(MarkerSource.WAYPOINTMANAGER_NORMAL));
            marker.setIcon(new MarkerIcon());
            marker.setLabel(new MarkerLabel(stored.getTitle()));
            // The first add is made while the marker still has a label; the second add, after the
            // label is cleared, must leave no label view behind.
            labels.addMarker(marker, 1, false);
            marker.setLabel(null);
            labels.addMarker(marker, 1, false);
            assertEquals(0, labels.getChildCount());
            assertNull(marker.getLabelView());

            // The waypoints map button opens the list screen, which is picked up as the next
            // started activity.
            ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_WAYPOINTS);
            WaypointListActivity list = ScreenHelp.open(main, WaypointListActivity.class);
            assertTrue(String.join("/", ScreenHelp.rowTexts(list.getListView())).contains("Col du Galibier"));
        } finally {
            server.close();
        }
    }
}
