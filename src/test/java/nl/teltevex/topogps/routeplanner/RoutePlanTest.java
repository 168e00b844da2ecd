/*
 * Exercises the route planner through the main screen. The "Plan" label is clicked to activate the
 * planner, then points are added by calling the planner's long-press handlers directly. The
 * segment is computed by the local server started by AppHost, so results arrive asynchronously.
 * Each wait polls while idling the main looper, for up to 20 s. The first test checks the planned
 * length against the straight-line distance and its formatted text on screen, then saves through
 * RoutePlanFinishActivity and reads the route back from the database. The second test checks that
 * a long press cancelled on an existing point leaves that point answering a single tap.
 */
package nl.teltevex.topogps.routeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.formatter.MetricFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.edit.RoutePlanFinishActivity;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleEditRow;
import stubs.server.StandInServer;

/**
 * "Plan" on the main screen, two long presses on the map, the segment between them planned by the
 * routing server (its local stand-in), the distance in the dashboard, then "Save" stores the route.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

    @Test
    public void planBetweenTwoMapPointsAndSave() throws Exception {
        StandInServer server = AppHost.startServer();
        ActivityController<MainActivity> main = AppHost.startMainActivity();
        try {
            MainActivity activity = main.get();
            MapViewManager mapViewManager = TopoGPSApp.getInstance(activity).getMapViewManager();
            RoutePlanner planner = mapViewManager.getRoutePlanner();
            // clickText finds the visible label and climbs to a view that takes the click, then
            // drains the main looper so the planner is active before the assertion.
            clickText(activity.getWindow().getDecorView(), activity.getString(fr.rdzl.topo.gps.R.string.menu_plan));
            assertTrue(planner.isActive());

            MapView map = mapViewManager.getBaseLayerManager().getMapView();
            // Points at one third and two thirds of the map width, on the vertical middle, so the
            // two map points are distinct and expectedKM is above zero.
            longPress(planner, new Point(map.getWidth() / 3, map.getHeight() / 2));
            longPress(planner, new Point(2 * map.getWidth() / 3, map.getHeight() / 2));
            assertEquals(2, planner.getCurvePointCount());
            // Waits up to 20 s for the planned track. Each turn sleeps 10 ms and then idles the
            // main looper so any callbacks posted there can run. On timeout, the assertions below
            // fail instead.
            long end = System.currentTimeMillis() + 20_000;
            while (!planner.containsNonEmptyTracks() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            Route planned = planner.getRoute();
            assertEquals(1, planned.getTracks().getTracks().size());
            // The straight-line WGS distance between the two curve points is the reference. The
            // planned length must be within 1% of it, so for 3 km the allowed gap is 0.03 km.
            double expectedKM = Distance.wgs(planner.getCurvePoints().get(0).point, planner.getCurvePoints().get(1).point);
            assertTrue(expectedKM > 0);
            assertEquals(expectedKM, planned.getTracks().computeLengthInKM(), expectedKM * 0.01);
            StringBuilder shown = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), shown);
            // The dashboard must show the same text that MetricFormatter produces for the
            // reference distance, so both round alike.
            assertTrue(shown.toString(), shown.toString().contains(new MetricFormatter().formatLength(expectedKM).value));

            clickText(activity.getWindow().getDecorView(), activity.getString(fr.rdzl.topo.gps.R.string.general_Save));
            // Save only queues the finish screen, which is then built from that intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(RoutePlanFinishActivity.class.getName(), intent.getComponent().getClassName());
            RoutePlanFinishActivity finish = Robolectric.buildActivity(RoutePlanFinishActivity.class, intent).setup().get();
            // The first TitleEditRow in the table takes the name that savedRoute later searches
            // for.
            titleRow(finish).setInput("Planned walk");
            finish.didPressOk();
            end = System.currentTimeMillis() + 20_000;
            // Saving completes asynchronously, so the same 20 s poll waits for the finish screen
            // to close.
            while (!finish.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(finish.isFinishing());
            // After saving, the planner holds no tracks any more, while the saved route is shown
            // on the map.
            assertFalse(planner.containsNonEmptyTracks());
            // The route is found by title in the database and compared by length, which ties the
            // stored route to the planned one.
            Route saved = savedRoute(activity, "Planned walk");
            assertEquals(expectedKM, saved.getLength(), expectedKM * 0.01);
            assertTrue(mapViewManager.getRouteManager().isAddedLID(saved.getLID()));
        } finally {
            main.pause().stop().destroy();
            server.close();
        }
    }

    @Test
    public void cancelledDragKeepsThePointSelectable() throws Exception {
        StandInServer server = AppHost.startServer();
        // AppHost.freshApp is called between starting the server and starting the main activity.
        AppHost.freshApp();
        ActivityController<MainActivity> main = AppHost.startMainActivity();
        try {
            MainActivity activity = main.get();
            MapViewManager mapViewManager = TopoGPSApp.getInstance(activity).getMapViewManager();
            RoutePlanner planner = mapViewManager.getRoutePlanner();
            clickText(activity.getWindow().getDecorView(), activity.getString(fr.rdzl.topo.gps.R.string.menu_plan));
            MapView map = mapViewManager.getBaseLayerManager().getMapView();
            // A single point at the map centre.
            longPress(planner, new Point(map.getWidth() / 2, map.getHeight() / 2));
            assertEquals(1, planner.getCurvePointCount());

            // The point's WGS position is converted to map xy, then to screen coordinates of the
            // rotatable layer, and rounded to whole pixels, so the long press lands on the point
            // itself.
            DBPoint xy = planner.convertTo_xy(planner.getCurvePoints().get(0).point, ProjectionID.WGS84);
            DBPoint onPoint = map.getRotableLayer().parentCoordinatesFrom_xy(xy);
            Point press = new Point((int) Math.round(onPoint.x), (int) Math.round(onPoint.y));
            // A long press that starts on an existing point and is then cancelled, with no
            // release.
            planner.onLongPressStart(press, press);
            planner.onLongPressCancelled();
            ShadowLooper.idleMainLooper();

            // The single tap at the point's xy must still be handled by the planner, so the
            // cancelled press left the point selectable.
            assertTrue(planner.mapViewDidPressSingleTap(xy, 0, 0, activity));
        } finally {
            main.pause().stop().destroy();
            server.close();
        }
    }

    /** A long press as the map's touch handling reports it to the active planner. */
    private static void longPress(RoutePlanner planner, Point point) {
        // Start and release at the same point, with no move between them. The looper is then idled
        // so posted work runs before the caller checks the point count.
        planner.onLongPressStart(point, point);
        planner.onLongPressRelease(point, point);
        ShadowLooper.idleMainLooper();
    }

    private static Route savedRoute(MainActivity activity, String title) {
        RouteCache cache = new RouteCache(activity);
        try {
            // Loads all folder items with a null argument and returns the first one whose title
            // matches. The cache is closed in finally on both paths.
            for (FolderItem item : cache.loadAllFolderItems(null)) {
                if (title.equals(item.getTitle())) return cache.loadItemWithLID(item.getLID());
            }
            throw new AssertionError("not saved: " + title);
        } finally {
            cache.close();
        }
    }

    private static TitleEditRow titleRow(RoutePlanFinishActivity activity) {
        ListView list = activity.getListView();
        // The finish screen's table is scanned in row order for its first title row.
        for (TableRow row : ((TableAdapter) list.getAdapter()).getItems()) {
            if (row instanceof TitleEditRow) return (TitleEditRow) row;
        }
        throw new AssertionError("no title row");
    }

    /** Taps the shown button labelled text (the nearest clickable view around the label). */
    private static void clickText(View root, String text) {
        View label = findText(root, text);
        if (label == null) throw new AssertionError("no " + text);
        View view = label;
        // Climbs from the label through its parents until performClick reports that a click
        // listener ran.
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View view, String text) {
        // Subtrees that are not VISIBLE are skipped whole, so hidden buttons with the same label
        // are never found.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the label with any CharSequence, including styled text. The
        // search is depth first, so the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Every visible TextView's text is appended with " | " after it, in depth-first order, so
        // the caller can search it as one string.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
