package nl.teltevex.topogps.mapviewmanager.map;

import com.android.billingclient.api.PaidStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.activity.LayerActivity;
import nl.teltevex.topogps.mapviewmanager.layers.activity.LayerFolderItemID;
import nl.teltevex.topogps.mapviewmanager.layers.activity.details.LayerDetailsActivity;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader.AppLayerInstaller;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.routeplanner.RoutePlanner;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapter;
import stubs.server.StandInServer;

/**
 * In "Layers", the mountain-bike layer is not yet owned: its row opens the details, which install the
 * layer's data from the (stand-in) layer server; buying it there puts it on the map, and its row toggles it.
 * The planner, in the layer's mode, plans along the layer's lines between the tapped nodes.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerActivityTest {

    /** Four nodes north of Annecy, {lat, lon}, joined in a ring by lines that bend at their middles. */
    private static final double[][] NODES = {{45.9300, 6.1100}, {45.9400, 6.1150}, {45.9400, 6.1330}, {45.9280, 6.1300}};
    /**
     * LINES[i] runs from NODES[i] to NODES[(i+1) % 4] through one bend point, so each line has
     * three points and the four lines close the ring.
     */
    private static final double[][][] LINES = {
            {NODES[0], {45.9350, 6.1080}, NODES[1]},
            {NODES[1], {45.9430, 6.1240}, NODES[2]},
            {NODES[2], {45.9340, 6.1340}, NODES[3]},
            {NODES[3], {45.9270, 6.1200}, NODES[0]}};

    @Test
    public void layerIsInstalledBoughtShownAndPlannedAlong() throws Exception {
        // The server must hold the network before the layer is installed, because the install step
        // downloads it from this server.
        StandInServer server = AppHost.startServer();
        server.setNetwork(NODES, LINES);
        // Paid-for-testing lets the buy button grant access without a real store; it is switched
        // back in the finally block.
        PaidStore.setPaidForTesting(true);
        try {
            MainActivity main = AppHost.startMainActivity().get();
            TopoGPSApp app = TopoGPSApp.getInstance(main);
            AppLayerInstaller installer = app.getAppLayerDataManager().getAppLayerInstaller();
            // Start only records an intent on main; the next line picks it up, since Robolectric
            // does not open started activities by itself.
            LayerActivity.start(main, null, null);
            Intent layersIntent = shadowOf(main).getNextStartedActivity();
            LayerActivity layers = Robolectric.buildActivity(LayerActivity.class, layersIntent).setup().get();
            clickLayerRow(layers, AppLayerID.MOUNTAINBIKE_ROUTES);
            // A row for a layer not yet owned opens the details screen instead of closing the
            // list.
            assertFalse(layers.isFinishing());

            Intent detailsIntent = shadowOf(layers).getNextStartedActivity();
            assertEquals(LayerDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
            ActivityController<LayerDetailsActivity> details = Robolectric.buildActivity(LayerDetailsActivity.class, detailsIntent).setup();
            // Lets the details screen post its first main-thread work, which starts the install,
            // before polling.
            ShadowLooper.idleMainLooper();
            // Polls up to 300 rounds of 100 ms, about 30 seconds, draining the main looper each
            // round so install callbacks can run; the assertion below fails if the install has not
            // finished by then.
            for (int i = 0; i < 300 && !installer.isCorrectlyInstalled(AppLayerID.MOUNTAINBIKE_ROUTES); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertTrue(installer.isCorrectlyInstalled(AppLayerID.MOUNTAINBIKE_ROUTES));
            // The request list is the failure message, so a missing mtb.zip download shows what
            // was fetched instead.
            assertTrue(server.requests().toString(), server.requests().toString().contains("mtb.zip"));

            // Matched by text prefix, so a buy label that carries more text after the string still
            // matches.
            Button buy = findButton(details.get().getWindow().getDecorView(), details.get().getString(R.string.mapBuy_buy));
            assertNotNull(buy);
            buy.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(app.getMapAccess().hasAccess(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertTrue(app.getMapViewManager().getAppLayerManager().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            // Runs the details screen through its remaining lifecycle before the list is built
            // again.
            details.pause().stop().destroy();

            // Back in the list, the loaded layer's row toggles it off (screen stays), then on again (back to the map).
            LayerActivity layers2 = Robolectric.buildActivity(LayerActivity.class, layersIntent).setup().get();
            clickLayerRow(layers2, AppLayerID.MOUNTAINBIKE_ROUTES);
            assertFalse(app.getMapViewManager().getAppLayerManager().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertFalse(layers2.isFinishing());
            clickLayerRow(layers2, AppLayerID.MOUNTAINBIKE_ROUTES);
            assertTrue(app.getMapViewManager().getAppLayerManager().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertTrue(layers2.isFinishing());

            // Plan in the layer's mode, tapping nodes 1, 2 and 3: the route runs along lines 1 and 2.
            ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_PLAN);
            RoutePlanner planner = app.getMapViewManager().getRoutePlanner();
            // Once the layer is loaded, the planner opens in that layer's transport mode rather
            // than a general one.
            assertEquals(TransportationType.APP_LAYER_MTB, planner.getTransportationType());
            // The layer's planner loads asynchronously, so planning must wait until it reports
            // loaded.
            AppHost.idleUntil("the layer's planner", () -> planner.getAppLayerPlanners().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            MapView map = app.getMapViewManager().getBaseLayerManager().getMapView();
            ArrayList<DBPoint> nodes = new ArrayList<>();
            for (double[] node : NODES) nodes.add(new DBPoint(node[0], node[1]));
            // Frames all four nodes so every tap point falls on the visible map.
            map.zoomToWGSPoints(nodes, false, 0, 0.6);
            // Lets delayed main-looper tasks up to two seconds ahead run, so the view has settled
            // before screen points are read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            for (int node = 0; node < 3; node++) {
                // Converts each node from WGS84 to map coordinates, then to a position inside the
                // map view; tap adds the view's window offset.
                DBPoint at = map.getScreenPointWithMapPoint(map.getCoordinate().xyFromWGS(new DBPoint(NODES[node][0], NODES[node][1])));
                tap(main, (float) at.x, (float) at.y);
            }
            // Three taps give three curve points, hence two legs: node 0 to 1 and node 1 to 2.
            assertEquals(3, planner.getCurvePointCount());
            AppHost.idleUntil("two planned tracks", () -> planner.getRoute().getTracks().getTracks().size() == 2
                    && planner.getRoute().getTracks().getTracks().stream().allMatch(RouteTrack::isNotEmpty));
            // Expected length follows the bent lines, not straight node-to-node segments, so a
            // route that ignored the network would miss this within 0.01.
            assertEquals(lengthInKM(LINES[0]) + lengthInKM(LINES[1]), planner.getRoute().getTracks().computeLengthInKM(), 0.01);
        } finally {
            PaidStore.setPaidForTesting(false);
            server.close();
        }
    }

    /**
     * Sums Distance.wgs over consecutive points; a three-point line gives two segments, the same
     * unit the route's km length is compared in.
     */
    private static double lengthInKM(double[][] line) {
        double length = 0;
        for (int i = 1; i < line.length; i++) {
            length += Distance.wgs(new DBPoint(line[i - 1][0], line[i - 1][1]), new DBPoint(line[i][0], line[i][1]));
        }
        return length;
    }

    /** A finger's tap at a map view position, sent to the window as the screen would. */
    private static void tap(MainActivity main, float x, float y) {
        // The map view's position in the window, added to the view-relative tap point since
        // dispatchTouchEvent expects window coordinates.
        int[] origin = new int[2];
        TopoGPSApp.getInstance(main).getMapViewManager().getBaseLayerManager().getMapView().getLocationInWindow(origin);
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time, forming a single tap rather than two separate gestures.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + origin[0], y + origin[1], 0);
            main.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the tap's delayed handling up to two seconds of main-looper time before the next
        // tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static void clickLayerRow(Activity activity, AppLayerID appLayerID) {
        // Idles first so the list's adapter has its rows.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.filter_section_list_recycler_view);
        SectionListAdapter<LayerFolderItemID> adapter = (SectionListAdapter<LayerFolderItemID>) list.getAdapter();
        // Rows get view holders only once laid out; the wanted row must lie within this 1080×1920
        // area, since no scrolling is done.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            LayerFolderItemID id = adapter.getIdentifier(position);
            if (id != null && id.getAppLayerID() == appLayerID) {
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row carries the layer's ID.
        throw new AssertionError(appLayerID + " not listed");
    }

    /**
     * Searches depth first and returns the first Button whose text starts with textStart, or null
     * when none does.
     */
    private static Button findButton(View view, String textStart) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(textStart)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), textStart);
                if (found != null) return found;
            }
        }
        return null;
    }
}
