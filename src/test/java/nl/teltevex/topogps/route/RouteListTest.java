/*
 * Drives the route list end to end under Robolectric. Two routes are stored through the main
 * activity, and the list is built from the intent the main activity queued. Every later step works
 * on that one RouteListActivity. The sort picker, new-folder and folder-selection screens are
 * built from the intents the list queues, acted on, and their results fed back by runForResult, so
 * each call must follow the click that queued it. The filter screen's result is faked directly,
 * and routes and folders are found by LID through the database helpers rather than by row
 * position.
 */
package nl.teltevex.topogps.route;

import static nl.teltevex.topogps.route.RouteDetailsTest.click;
import static nl.teltevex.topogps.route.RouteDetailsTest.knownRoute;
import static nl.teltevex.topogps.route.RouteDetailsTest.loadRoute;
import static nl.teltevex.topogps.route.RouteDetailsTest.row;
import static nl.teltevex.topogps.route.RouteDetailsTest.storeRoute;
import static nl.teltevex.topogps.route.RouteDetailsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.NewFolderActivity;
import nl.teltevex.topogps.folder.SortMethodPickerActivity;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.route.list.RouteListActivity;
import nl.teltevex.topogps.route.list.RouteListActivityParameters;
import nl.teltevex.topogps.table.old.TitleLongEditRow;
import stubs.server.StandInServer;

/**
 * The route list opened from the main screen: sort, filter, a new folder, moving a route into it,
 * removing a route and loading one on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

    @Test
    public void browseSortFilterFolderMoveRemoveAndLoad() throws Exception {
        // The server and the main activity are started before the try, so the finally block can
        // always tear both down.
        StandInServer server = AppHost.startServer();
        ActivityController<MainActivity> main = AppHost.startMainActivity();
        try {
            MainActivity mainActivity = main.get();
            int longLID = storeRoute(mainActivity, knownRoute("Long walk"));
            // Both LIDs are kept, because the later steps pick rows by adapter item id rather than
            // by title or position.
            int shortLID = storeRoute(mainActivity, knownRoute("Short walk", 2));

            MapViewManager mapViewManager = TopoGPSApp.getInstance(mainActivity).getMapViewManager();
            RouteListActivity.startFromActivity(mainActivity, mapViewManager, new RouteListActivityParameters());
            // startFromActivity only queues the intent, so Robolectric has to build the activity
            // from it before there is a list to inspect.
            Intent intent = shadowOf(mainActivity).getNextStartedActivity();
            RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, intent).setup().get();
            String shown = texts(list);
            assertTrue(shown, shown.contains("Long walk") && shown.contains("Short walk"));
            assertEquals(5, list.getListView().getCount()); // the three sample routes and ours

            // sort by length, longest first
            list.findViewById(R.id.folder_item_list_sort_button).performClick();
            // The sort button queued the picker, and clicking the descending-length entry returns
            // it. The shortest route then sits at the last position.
            runForResult(list, SortMethodPickerActivity.class, picker -> click(picker, FilterSortType.LENGTH_DESCENDING.getRawValue()));
            // titleAt reads the title through the database by the row's item id, so this holds
            // whatever text the row shows.
            assertEquals("Short walk", titleAt(list, list.getListView().getCount() - 1));

            // filter: at least 5 km
            ((ViewGroup) list.findViewById(R.id.folder_item_list_filter_button_container)).getChildAt(0).performClick();
            ((ViewGroup) list.findViewById(R.id.folder_item_list_navigation_bar)).getChildAt(0).performClick();
            // Instead of running the filter screen, a hand-made result is delivered under the
            // "result" extra, against the intent the navigation-bar click queued.
            RouteFilterParameters filter = new RouteFilterParameters();
            filter.minimumLengthInKm = 5;
            // receiveResult has to be given that same started intent so the list can match the
            // result to its request.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("result", filter));
            shown = texts(list);
            // The same button is clicked again before the folder steps, where check must find the
            // short walk among the rows.
            assertTrue(shown, shown.contains("Long walk") && !shown.contains("Short walk"));
            ((ViewGroup) list.findViewById(R.id.folder_item_list_filter_button_container)).getChildAt(0).performClick();

            // new folder "Walks", then move the short walk into it
            list.onOptionsItemSelected(new RoboMenuItem(R.id.folder_item_list_action_new_folder));
            // The first TitleLongEditRow of the new-folder screen takes the name, and didPressOk
            // finishes the screen with its result.
            runForResult(list, NewFolderActivity.class, newFolder -> {
                row(newFolder, TitleLongEditRow.class, 0).setInput("Walks");
                newFolder.didPressOk();
            });
            assertTrue(texts(list).contains("Walks"));
            // The folder's LID comes from the database, since the list rows show only the title.
            int folderLID = folderLID(list, "Walks");
            check(list, shortLID);
            // A null action mode is passed; the test relies only on the checked rows set by check.
            list.onActionItemClicked(null, new RoboMenuItem(R.id.folder_item_list_action_move_to_folder));
            // The folder picker is answered by clicking the row with the new folder's LID, and the
            // move is then verified in the database, not just in the list.
            runForResult(list, SelectRouteFolderActivity.class, select -> click(select, folderLID));
            assertEquals(folderLID, loadRoute(list, shortLID).getFolderLID());
            // The moved route leaves the current view because it now belongs to the folder.
            assertFalse(texts(list).contains("Short walk"));
            endSelection(list);

            // open the folder and remove the short walk
            click(list, folderLID);
            assertTrue(texts(list).contains("Short walk"));
            check(list, shortLID);
            list.onActionItemClicked(null, new RoboMenuItem(R.id.folder_item_list_action_remove));
            // The route must be gone from the database, so loadRoute returns null, not merely
            // hidden from the list.
            list.didPressOk(1);
            assertNull(loadRoute(list, shortLID));
            endSelection(list);

            // back to all routes; tapping the long walk loads it on the map and closes the list
            list.findViewById(R.id.folder_item_list_navigation_bar).findViewWithTag(0).performClick();
            click(list, longLID);
            assertTrue(mapViewManager.getRouteManager().isAddedLID(longLID));
            assertTrue(list.isFinishing());
        } finally {
            // This runs even when an assertion fails, so the next test starts without this
            // activity or server still running.
            main.pause().stop().destroy();
            server.close();
        }
    }

    /** Runs the sub-screen the list just started for a result and hands its result back. */
    private static <A extends Activity> void runForResult(Activity parent, Class<A> type, Consumer<A> action) {
        // Fails with a null dereference if the parent started nothing for a result. The class-name
        // check catches a different screen having been started.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        A child = Robolectric.buildActivity(type, started.intent).setup().get();
        action.accept(child);
        // A child that did not finish has no result to deliver, so the test stops here rather than
        // passing a stale result.
        assertTrue(child.isFinishing());
        // The child's result code and intent are handed to the parent together with the original
        // request intent, as the system would do after the child closed.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The back key ends the selection mode, as the user does after an action. */
    private static void endSelection(Activity activity) {
        // Key events go to the decor view so the window's normal back handling, including an
        // active action mode, sees them.
        android.view.View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back must only end the selection; if it finished the list, the later steps would act on
        // a closing activity.
        assertFalse(activity.isFinishing());
    }

    /**
     * Checks every row whose adapter item id equals lid. If no row matches, nothing is checked and
     * no error is raised, so a later action would run on an empty selection.
     */
    private static void check(RouteListActivity list, int lid) {
        ListView view = list.getListView();
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getAdapter().getItemId(i) == lid) view.setItemChecked(i, true);
        }
    }

    private static String titleAt(RouteListActivity list, int position) {
        ListView view = list.getListView();
        // The item id is the route LID, cast to int for loadRoute. A folder row at that position
        // would not load as a route.
        return loadRoute(list, (int) view.getAdapter().getItemId(position)).getTitle();
    }

    private static int folderLID(Activity activity, String title) {
        // A fresh RouteCache is opened on the activity and closed in finally, even when the folder
        // is missing.
        nl.teltevex.topogps.database.RouteCache cache = new nl.teltevex.topogps.database.RouteCache(activity);
        try {
            for (FolderItem folder : cache.getAllFolders()) {
                // The first folder with an equal title wins, so duplicate titles would return
                // whichever comes first from getAllFolders.
                if (title.equals(folder.getTitle())) return folder.getLID();
            }
            throw new AssertionError("no folder " + title);
        } finally {
            cache.close();
        }
    }
}
