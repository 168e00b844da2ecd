/*
 * Drives the main screen through link intents and checks where it ends up. A geo: view intent
 * starts the main screen, and after the looper has run, a waypoint titled by the link's label must
 * be both on the map and in the folder database, with the map centred on the link's coordinates.
 * Two website map links are then delivered to the running screen through open: the first switches
 * the base layer, the second leaves it in place and starts the buy screen instead.
 */
package nl.teltevex.topogps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.location.LocationHost;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.TopoGPSWebsiteMapURLs;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.waypoint.Waypoint;
import stubs.server.StandInServer;

/**
 * A geo: link opens the app on a saved, shown waypoint; website map links switch to a map
 * the user may open, or open the buy screen of one that is not paid for.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLinkIntentTest {

    @Test
    public void geoAndWebsiteLinksShowPlaceOrMap() throws Exception {
        // The server is closed in the finally block, so a failed assertion still releases it.
        StandInServer server = AppHost.startServer();
        try {
            // The 0,0 before the query is not the target: the checks below expect the centre from
            // the q coordinates and the title from the bracketed label.
            Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=45.8326,6.8652(Mont Blanc)"));
            ActivityController<MainActivity> main = LocationHost.startMain(geo);
            // Advancing the main looper by two seconds also runs work posted with a delay up to
            // that time, before anything is checked.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TopoGPSApp app = TopoGPSApp.getInstance(main.get());
            Waypoint shown = null;
            for (Waypoint waypoint : app.getMapViewManager().getWaypointManager().getWaypoints()) {
                // There is no break, so if several waypoints carry the title the last one is kept;
                // shown stays null only when none matches.
                if ("Mont Blanc".equals(waypoint.getTitle())) shown = waypoint;
            }
            assertNotNull(shown);
            WaypointCache cache = new WaypointCache(main.get());
            boolean stored = false;
            for (FolderItem item : cache.loadAllFolderItems(null)) stored |= "Mont Blanc".equals(item.getTitle());
            // Closed before the assertion so that a failing check does not leave the cache open.
            cache.close();
            assertTrue(stored);
            BaseLayerManager baseLayer = app.getMapViewManager().getBaseLayerManager();
            // The centre holds latitude in x and longitude in y; 1e-5 degrees of latitude is about
            // a metre.
            assertEquals(45.8326, baseLayer.getMapView().getWGSCenter().x, 1e-5);
            assertEquals(6.8652, baseLayer.getMapView().getWGSCenter().y, 1e-5);

            open(main, TopoGPSWebsiteMapURLs.getURL(MapID.BE_TOPO).toString());
            assertEquals(MapID.BE_TOPO, baseLayer.getBaseLayerMapID());

            open(main, TopoGPSWebsiteMapURLs.getURL(MapID.NL_TOPO).toString());
            // The second link must not switch the layer: BE_TOPO stays, and the start of the buy
            // screen is recorded instead.
            assertEquals(MapID.BE_TOPO, baseLayer.getBaseLayerMapID());
            // Robolectric records started activities rather than running them; this takes the
            // oldest one not yet read.
            Intent buy = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(MapBuyActivity.class.getName(), buy.getComponent().getClassName());
            main.pause().stop().destroy();
        } finally {
            server.close();
        }
    }

    /** A link opened while the app runs: delivered to the single-top main screen. */
    private static void open(ActivityController<MainActivity> main, String link) {
        // Pausing first mirrors Android, which hands a new intent to a single-top activity while
        // it is paused and then resumes it.
        main.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
