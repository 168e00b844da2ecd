/*
 * Checks that a waypoint's details screen can edit the waypoint and that the changes are stored
 * and shown. One test edits the title and description, then the coordinates. It passes each
 * editor's result back to the details screen and finally reads the stored waypoint from
 * WaypointCache. A second test sends a cancelled long press to the move screen's map and counts
 * marker icon views before and after. The helper lidOf finds a stored waypoint's LID by its title
 * and is shared with the other tests in this package.
 */
package nl.teltevex.topogps.waypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.positionsearch.CoordinateEditActivity;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivity;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivityParametersLID;
import stubs.server.StandInServer;

/** From a waypoint's details, edit its title and description, then its coordinates; both are stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class EditWaypointTest {

    @Test
    public void editTextAndCoordinatesUpdatesStoredAndShownWaypoint() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            // The test relies on a waypoint titled "Carcassonne" already being stored when the app
            // starts.
            int lid = lidOf(main, "Carcassonne");
            // The details screen is given a list holding only this LID, so it has a single
            // waypoint to show; setup() runs it through create, start and resume.
            WaypointDetailsActivity details = Robolectric.buildActivity(WaypointDetailsActivity.class,
                    new WaypointDetailsActivityParametersLID(lid, new FList<>(lid), WaypointType.NORMAL).createStartIntent(main)).setup().get();
            ShadowLooper.idleMainLooper();

            // Edit menu, option 0: title and description.
            details.optionsDialogDidSelectOption(0, 1);
            EditWaypointActivity editText = ScreenHelp.open(details, EditWaypointActivity.class);
            // Row 0 takes the title and row 1 the description.
            ScreenHelp.type(editText.getListView(), 0, "Cité de Carcassonne");
            ScreenHelp.type(editText.getListView(), 1, "Medieval walls");
            ScreenHelp.pressOk(editText);
            // The editor's result is passed back to the details screen, which then redraws its
            // rows with the new title.
            ScreenHelp.returnResult(details, editText);
            assertTrue(String.join("/", ScreenHelp.rowTexts(details.getListView())).contains("Cité de Carcassonne"));

            // Option 2: coordinates, typed as decimal degrees.
            details.optionsDialogDidSelectOption(2, 1);
            CoordinateEditActivity editCoordinate = ScreenHelp.open(details, CoordinateEditActivity.class);
            // The coordinate editor's list is found by searching its window, and its rows are
            // located by label, not by position.
            ListView coordinateRows = ScreenHelp.findList(editCoordinate.getWindow().getDecorView());
            ScreenHelp.type(coordinateRows, ScreenHelp.rowWith(coordinateRows, "Latitude"), "43.21");
            ScreenHelp.type(coordinateRows, ScreenHelp.rowWith(coordinateRows, "Longitude"), "2.35");
            ScreenHelp.pressOk(editCoordinate);
            ScreenHelp.returnResult(details, editCoordinate);
            String shown = String.join("/", ScreenHelp.rowTexts(details.getListView()));
            // Passing shown as the message prints the whole row text if the check fails.
            // Coordinates appear with five decimals and two spaces between latitude and longitude.
            assertTrue(shown, shown.contains("43.21000  2.35000"));

            WaypointCache cache = new WaypointCache(main);
            Waypoint stored = cache.loadItemWithLID(lid);
            cache.close();
            assertEquals("Cité de Carcassonne", stored.getTitle());
            assertEquals("Medieval walls", stored.getDescription());
            // x holds the latitude and y the longitude, matching the Latitude and Longitude rows
            // typed above.
            assertEquals(43.21, stored.getPositionWGS().x, 1e-6);
            assertEquals(2.35, stored.getPositionWGS().y, 1e-6);
        } finally {
            server.close();
        }
    }

    /** On the move screen, a long press that the system cancels leaves the waypoint's marker on the map. */
    @Test
    public void moveScreenKeepsMarkerWhenLongPressIsCancelled() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            MoveWaypointActivity.startWithActivity(main, 1, new Waypoint(new DBPoint(43.21, 2.35), "Carcassonne"), MapID.FR_TOPO, 0.5);
            MoveWaypointActivity move = ScreenHelp.open(main, MoveWaypointActivity.class);
            MapView map = ScreenHelp.find(move.getWindow().getDecorView(), MapView.class);
            // Exactly one marker icon view must be on the move screen's map before the press.
            assertEquals(1, count(map, MarkerIconView.class));

            long time = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            // Two seconds pass with the finger down, which is longer than the long-press timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The gesture ends with ACTION_CANCEL instead of ACTION_UP; the marker count must
            // still be one afterwards.
            map.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_CANCEL, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            assertEquals(1, count(map, MarkerIconView.class));
        } finally {
            server.close();
        }
    }

    /**
     * Counts the view itself if it matches, then recurses into its children. The instanceof check
     * sits in the loop condition so leaf views are never cast. For example, a group holding two
     * MarkerIconViews gives 0 + 1 + 1 = 2.
     */
    private static int count(View view, Class<? extends View> type) {
        int n = type.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    /**
     * Returns the LID of the first stored item with exactly this title, or throws an
     * AssertionError if there is none. The finally block closes the cache both on return and on
     * throw.
     */
    static int lidOf(MainActivity main, String title) {
        WaypointCache cache = new WaypointCache(main);
        try {
            for (FolderItem item : cache.loadAllFolderItems(null)) {
                if (title.equals(item.getTitle())) return item.getLID();
            }
            throw new AssertionError("no waypoint " + title);
        } finally {
            cache.close();
        }
    }
}
