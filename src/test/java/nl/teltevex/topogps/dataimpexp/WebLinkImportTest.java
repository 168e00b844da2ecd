/*
 * Checks that a web link typed into URLImportActivity ends up as a stored route drawn on the map.
 * A GPX file is written into a temporary folder that StandInServer serves, and the link is typed
 * into the first list row and confirmed. The test then runs the queued job itself with
 * AppHost.runJobs. The asserts cover the hand-off back to MainActivity, exactly one job with no
 * import errors, all three track points kept, and a request through the dl.php path with the link
 * percent-encoded and an s parameter.
 */
package nl.teltevex.topogps.dataimpexp;

import static nl.teltevex.topogps.dataimpexp.ImportHost.gpx;
import static nl.teltevex.topogps.dataimpexp.ImportHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.URLImportActivity;
import stubs.server.StandInServer;

/**
 * A web link typed into URLImportActivity is downloaded by the import service (an http link through the
 * signed dl.php proxy of the stand-in) and imported like a file, shown on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinkImportTest {

    @Test
    public void typedWebLinkIsDownloadedAndImported() throws Exception {
        File files = Files.createTempDirectory("weblinks").toFile();
        // The six coordinates after the title give the three track points counted after the
        // import.
        write(new File(files, "ridge.gpx"), gpx("Ridge by link", 45.80, 6.10, 45.81, 6.11, 45.82, 6.12));
        // Try-with-resources closes the server even when an assertion fails partway through.
        try (StandInServer server = new StandInServer(null, files).start().pointAppHere()) {
            ActivityController<MainActivity> main = ImportHost.startMain();
            // The collector is set up before the link is confirmed, so any error raised by the
            // later job lands in this list.
            List<String> errors = ImportHost.collectImportErrors();
            URLImportActivity activity = Robolectric.buildActivity(URLImportActivity.class).setup().get();
            ListView list = activity.getListView();
            // With a null convertView the adapter builds a fresh view for row 0, and the link goes
            // into that row's input field.
            EditText link = list.getAdapter().getView(0, null, list).findViewById(R.id.row_title_longedit_input);
            link.setText("http://www.hikes.example/tracks/ridge.gpx");
            activity.didPressOk();
            // Draining the main looper lets the started activity and the finishing flag be
            // recorded before they are checked.
            ShadowLooper.idleMainLooper();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // Nothing is downloaded until the job runs here; the return value is the number of
            // jobs run, so 1 means one import job was queued.
            assertEquals(1, AppHost.runJobs());
            assertEquals(List.of(), errors);
            Route route = ImportHost.storedRoute("Ridge by link");
            assertNotNull(route);
            assertEquals(3, route.getTracks().getTracks().get(0).getTrackPoints().size());
            // Drawing the route happens after the import, so this polls until the route is on the
            // map instead of checking once.
            AppHost.idleUntil("the route on the map", () -> ImportHost.routeOnMap(main.get(), "Ridge by link"));
            // The request list is the failure message, so a failure shows what was actually asked
            // for; in the expected query ':' is encoded as %3A and '/' as %2F.
            assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r ->
                    r.startsWith("GET /downloads.example/routes/dl.php?url=http%3A%2F%2Fwww.hikes.example%2Ftracks%2Fridge.gpx&s=")));
            main.pause().stop().destroy();
        }
    }
}
