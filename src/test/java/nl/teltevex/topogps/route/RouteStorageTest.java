/*
 * Checks that one fully filled route survives two round trips: a store and reload through the
 * route database, and a GPX export followed by an import. fullRoute builds the route from the
 * known track, split into two joined tracks and given waypoints and metadata. assertSame then
 * compares the reloaded copy point by point. Besides checking that the data was carried over,
 * assertSame also checks length and bounds against the known track, because the split must not
 * change either. Each test builds its own route and uses the plain activity in the context field
 * as its Android context.
 */
package nl.teltevex.topogps.route;

import static nl.teltevex.topogps.route.RouteDetailsTest.KNOWN_LENGTH_KM;
import static nl.teltevex.topogps.route.RouteDetailsTest.knownRoute;
import static nl.teltevex.topogps.route.RouteDetailsTest.loadRoute;
import static nl.teltevex.topogps.route.RouteDetailsTest.storeRoute;
import static nl.teltevex.topogps.route.RouteDetailsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.teltevex.topogps.database.CurrentFolder;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRequest;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportResult;
import nl.teltevex.topogps.dataimpexp.exporting.FileExporter;
import nl.teltevex.topogps.dataimpexp.importing.FileImportError;
import nl.teltevex.topogps.dataimpexp.importing.FileImportListener;
import nl.teltevex.topogps.dataimpexp.importing.FileImportTask;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * A route keeps its tracks, waypoints and metadata through the route database and through
 * GPX export and import, and its length and bounds are right for a known track.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteStorageTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void routeSurvivesTheRouteDatabase() {
        Route route = fullRoute();
        // storeRoute returns the new LID, which loadRoute reads back, so loaded is a separate
        // object from route.
        Route loaded = loadRoute(context, storeRoute(context, route));
        assertSame(route, loaded);
        // These fields lie outside assertSame because the GPX test checks a slightly different set
        // of them.
        assertEquals(RouteType.BICYCLING, loaded.getType());
        assertEquals(42, loaded.getUID());
        assertEquals(route.getKeyWords(), loaded.getKeyWords()); // only here: GPXParser reads no <keywords>
        assertEquals(route.getCreationDate(), loaded.getCreationDate());
        // A route setting, stored beside the GPX-visible data, is checked only in the database
        // round trip.
        assertTrue(loaded.getSettings().getReverseDirection());
    }

    @Test
    public void routeSurvivesGPXExportAndImport() {
        Route route = fullRoute();
        FileExportRequest request = new FileExportRequest();
        request.items.add(route);
        // Leaving out the screenshot keeps the export to the geodata file that is read back below.
        request.parameters.includeMapScreenshot = false;
        AtomicReference<FileExportResult> exported = new AtomicReference<>();
        // process reports through a callback, so the result is caught in an AtomicReference that
        // the polling below can see from this thread.
        new FileExporter(context, new File(context.getCacheDir(), "export")).process(request, exported::set);
        // waitFor is given a condition that turns true only once the callback has stored its
        // result.
        waitFor(() -> exported.get() != null);
        assertNull(exported.get().error);
        // The first geodata file is taken as the single GPX file for the one exported route.
        File gpx = exported.get().geodataFilePaths.getFirst();
        assertTrue(gpx.getName().endsWith(".gpx"));

        FList<MapItem> imported = new FList<>();
        try {
            // The import uses its own cache directory, apart from the export one, and a new
            // CurrentFolder.
            FileImportTask task = new FileImportTask(context, new File(context.getCacheDir(), "import"), new CurrentFolder());
            task.setListener(new FileImportListener() {
                @Override public void didImportMapItems(FList<MapItem> mapItems) { imported.addAll(mapItems); }
                // Any import error fails the test here, with the error list as the message.
                @Override public void didFinishImporting(FList<FileImportError> errors) { assertTrue(errors.toString(), errors.isEmpty()); }
            });
            // No second argument is given for the import.
            task.importFile(gpx, null);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Exactly one map item means the two tracks were read back as one route, not as two.
        assertEquals(1, imported.size());
        // The imported item is reloaded from the database by its LID, so this also proves the
        // import stored it.
        Route loaded = loadRoute(context, imported.get(0).getLID());
        assertSame(route, loaded);
        assertEquals(RouteType.BICYCLING, loaded.getType());
        assertEquals(42, loaded.getUID());
        assertEquals(route.getCreationDate(), loaded.getCreationDate());
    }

    /** The known track of RouteDetailsTest split in two tracks, with two waypoints and full metadata. */
    private static Route fullRoute() {
        Route route = knownRoute("Loire by bike");
        RouteTrack track = route.getTracks().getTracks().get(0);
        RouteTrack second = new RouteTrack();
        // Moves every point from index 6 on into the second track, leaving indices 0 to 5 in the
        // first. For example, an 11-point track leaves 6 points here and 5 in second.
        while (track.getTrackPoints().size() > 6) {
            second.addTrackPoint(track.getTrackPoints().remove(6));
        }
        // A copy of the first track's last point opens the second track, so there is no gap at the
        // join and the total length stays that of the known track.
        second.getTrackPoints().add(0, new RouteItem(track.getTrackPoints().get(5)));
        route.getTracks().addTrack(second);
        // Called after the split, so the metadata track info reflects both tracks.
        route.setMetadataTrackInfo();
        route.setDescription("Along the river");
        route.setAuthor("Ann Walker");
        route.setAuthorEmail("ann@example.org");
        route.setKeyWords("river, bike");
        route.setType(RouteType.BICYCLING);
        route.setUID(42);
        // A fixed instant in milliseconds, so the reloaded creation date can be compared with
        // equals.
        route.setCreationDate(new Date(1_700_000_000_000L));
        route.getSettings().setReverseDirection(true);
        // Both waypoints lie inside the track's latitude span; they are compared in order by
        // index.
        route.addWaypoint(new Waypoint(new DBPoint(48.81, 2.31), "Bridge", "Old stone bridge"));
        route.addWaypoint(new Waypoint(new DBPoint(48.89, 2.29), "Cafe", "Coffee stop"));
        return route;
    }

    /** Same tracks (points, heights, times), waypoints and text metadata; length and bounds of the known track. */
    private static void assertSame(Route expected, Route actual) {
        assertNotNull(actual);
        assertEquals(expected.getTitle(), actual.getTitle());
        assertEquals(expected.getDescription(), actual.getDescription());
        assertEquals(expected.getAuthor(), actual.getAuthor());
        assertEquals(expected.getAuthorEmail(), actual.getAuthorEmail());
        // Two tracks are expected, as built by fullRoute; a merged or lost track fails here before
        // the per-point loop.
        assertEquals(2, actual.getTracks().getTracks().size());
        for (int t = 0; t < 2; t++) {
            FList<RouteItem> want = new FList<>(expected.getTracks().getTracks().get(t).getTrackPoints());
            FList<RouteItem> got = new FList<>(actual.getTracks().getTracks().get(t).getTrackPoints());
            assertEquals(want.size(), got.size());
            for (int i = 0; i < want.size(); i++) {
                // Coordinates are allowed 1e-6 degrees of rounding, altitude 0.01, while
                // timestamps must match exactly.
                assertEquals(want.get(i).getPositionWGS().x, got.get(i).getPositionWGS().x, 1e-6);
                assertEquals(want.get(i).getPositionWGS().y, got.get(i).getPositionWGS().y, 1e-6);
                assertEquals(want.get(i).getAltitude(), got.get(i).getAltitude(), 0.01);
                assertEquals(want.get(i).getTimeStamp(), got.get(i).getTimeStamp());
            }
        }
        assertEquals(2, actual.getWaypoints().size());
        for (int i = 0; i < 2; i++) {
            Waypoint want = expected.getWaypoints().get(i), got = actual.getWaypoints().get(i);
            assertEquals(want.getTitle(), got.getTitle());
            assertEquals(want.getDescription(), got.getDescription());
            assertEquals(want.getPositionWGS().x, got.getPositionWGS().x, 1e-6);
            assertEquals(want.getPositionWGS().y, got.getPositionWGS().y, 1e-6);
        }
        // the known track: 0.1° due north from 48.80, 2.30
        assertEquals(KNOWN_LENGTH_KM, actual.getLength(), 1e-3);
        assertEquals(KNOWN_LENGTH_KM, actual.getTracks().computeLengthInKM(), 1e-3);
        // A due-north track has one longitude, so west and east both stay 2.30 and only latitude
        // spans 48.80 to 48.90.
        WGSBounds bounds = actual.getTracks().computeWGSBounds();
        assertEquals(48.90, bounds.north_lat, 1e-6);
        assertEquals(48.80, bounds.south_lat, 1e-6);
        assertEquals(2.30, bounds.west_lon, 1e-6);
        assertEquals(2.30, bounds.east_lon, 1e-6);
    }
}
