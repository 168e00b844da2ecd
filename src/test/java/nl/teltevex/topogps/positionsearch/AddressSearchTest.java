package nl.teltevex.topogps.positionsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import stubs.server.StandInServer;

/** A name typed in the search screen's address tab is geocoded, listed, and tapping it moves the map there; a typed grid coordinate is listed as well. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressSearchTest.KnownPlacesGeocoder.class)
public class AddressSearchTest {

    /** The device's geocoder, knowing one place; the app calls its blocking forms from its worker thread. */
    @Implements(Geocoder.class)
    public static class KnownPlacesGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Answering true makes the device report a geocoder.
            return true;
        }

        /**
         * The bounded form reuses the unbounded lookup and keeps only addresses inside the box,
         * with inclusive bounds. The Paris point passes for any box spanning 48.85826, 2.29450;
         * otherwise the list comes back empty.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            List<Address> inBox = new ArrayList<>();
            for (Address address : getFromLocationName(name, max)) {
                if (address.getLatitude() >= south && address.getLatitude() <= north
                        && address.getLongitude() >= west && address.getLongitude() <= east) inBox.add(address);
            }
            return inBox;
        }

        /**
         * Builds the one known address on each call and returns it when its first address line
         * contains the query, both lowercased with Locale.ROOT. "eiffel" matches "Tour Eiffel,
         * ...", while "6580752 674578" finds nothing, so the grid query below gets no geocoder
         * row.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address eiffel = new Address(Locale.FRANCE);
            eiffel.setAddressLine(0, "Tour Eiffel, Avenue Anatole France, Paris, France");
            eiffel.setLatitude(48.85826);
            eiffel.setLongitude(2.29450);
            // The locality is what the saved search waypoint later shows as its town.
            eiffel.setLocality("Paris");
            eiffel.setCountryName("France");
            eiffel.setCountryCode("FR");
            List<Address> found = new ArrayList<>();
            if (eiffel.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) found.add(eiffel);
            return found;
        }
    }

    /**
     * Two searches from the same main screen: a geocoded name, then a typed grid coordinate, each
     * ending with a waypoint on the map.
     */
    @Test
    public void typedAddressIsListedAndMovesTheMapThere() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = SearchHost.startMain();
            PositionSearchActivity search = SearchHost.openSearch(main);
            // The search icon in the action bar opens the search field.
            search.getWindow().getDecorView().findViewById(R.id.position_search_action_search).performClick();
            ShadowLooper.idleMainLooper();
            SearchView searchView = ScreenHelp.find(search.getWindow().getDecorView(), SearchView.class);
            ListView results = ScreenHelp.find(search.findViewById(R.id.position_search_container), ListView.class);

            searchView.setQuery("eiffel", false);
            // The geocoder answers on a worker thread, so the rows are polled. Each of up to 100
            // rounds sleeps 50 ms and idles the main looper, about 5 s in all, stopping once the
            // joined row texts contain "Tour Eiffel".
            for (int i = 0; i < 100 && !String.join("/", ScreenHelp.rowTexts(results)).contains("Tour Eiffel"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ScreenHelp.tapRow(results, "Tour Eiffel");
            assertTrue(search.isFinishing());

            TopoGPSApp app = TopoGPSApp.getInstance(search);
            DBPoint centre = app.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
            // Distance.wgs is in kilometres (the compass test expects 1.0 for 1000 m), so the
            // centre must lie within 500 m of the address.
            assertTrue("map centre " + centre, Distance.wgs(centre, new DBPoint(48.85826, 2.29450)) < 0.5);
            // If several waypoints carry the title, the last one wins; if none does, shown stays
            // null and the next line throws NullPointerException.
            Waypoint shown = null;
            for (Waypoint waypoint : app.getMapViewManager().getWaypointManager().getWaypoints()) {
                if ("Tour Eiffel".equals(waypoint.getTitle())) shown = waypoint;
            }
            assertEquals(WaypointType.SEARCH, shown.waypointType);
            assertEquals("Paris", shown.getTown());

            // A grid coordinate typed there is listed too: Stockholm in SWEREF 99 TM, northing first as Sweden writes it.
            search = SearchHost.openSearch(main);
            search.getWindow().getDecorView().findViewById(R.id.position_search_action_search).performClick();
            ShadowLooper.idleMainLooper();
            // No polling here: a single main-looper idle must be enough for the coordinate row,
            // which is tapped by its "SWEREF99" label.
            ScreenHelp.find(search.getWindow().getDecorView(), SearchView.class).setQuery("6580752 674578", false);
            ShadowLooper.idleMainLooper();
            ScreenHelp.tapRow(ScreenHelp.find(search.findViewById(R.id.position_search_container), ListView.class), "SWEREF99");
            shown = null;
            for (Waypoint waypoint : app.getMapViewManager().getWaypointManager().getWaypoints()) {
                if (waypoint.getTitle().contains("SWEREF99")) shown = waypoint;
            }
            // A tolerance of 0.01 km allows 10 m between the converted grid position and the
            // expected latitude and longitude.
            assertTrue(Distance.wgs(shown.getPositionWGS(), new DBPoint(59.32938, 18.06871)) < 0.01);
        } finally {
            server.close();
        }
    }

    /**
     * The degree part of the longitude is zero, so its minus sign alone decides the hemisphere,
     * and the map must land west of Greenwich.
     */
    @Test
    public void typedCoordinateJustWestOfGreenwichStaysWest() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            PositionSearchActivity search = SearchHost.openSearch();
            search.getWindow().getDecorView().findViewById(R.id.position_search_action_search).performClick();
            ShadowLooper.idleMainLooper();
            SearchView searchView = ScreenHelp.find(search.getWindow().getDecorView(), SearchView.class);
            ListView results = ScreenHelp.find(search.findViewById(R.id.position_search_container), ListView.class);

            // Bordeaux in degrees and minutes, the longitude written with a minus sign.
            searchView.setQuery("44 50.2 -0 34.7", false);
            ShadowLooper.idleMainLooper();
            // The listed row shows the minutes with three decimals, so "34.700" picks the typed
            // coordinate.
            ScreenHelp.tapRow(results, "34.700");
            assertTrue(search.isFinishing());

            DBPoint centre = TopoGPSApp.getInstance(search).getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
            // Expected values traced from the query: 44 + 50.2/60 = 44.83667 and -(0 + 34.7/60) =
            // -0.57833, with 500 m allowed.
            assertTrue("map centre " + centre, Distance.wgs(centre, new DBPoint(44.83667, -0.57833)) < 0.5);
        } finally {
            server.close();
        }
    }
}
