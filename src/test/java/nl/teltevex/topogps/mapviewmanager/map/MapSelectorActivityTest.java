/*
 * Checks the map list against app state: a map is bought first, then two selector screens are
 * opened from the main activity. Each screen is built from the intent main recorded, and rows are
 * clicked through the recycler view's adapter. The bought map must switch the base layer and
 * return to main. The unbought one must only start the buy screen. Both checks read the shared
 * app's purchase and base-layer state.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import com.android.billingclient.api.PaidStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.purchase.store.MapSelectorActivity;
import nl.teltevex.topogps.purchase.store.mapfoldercontents.MapFolderItemID;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapter;
import stubs.server.StandInServer;

/** The "Maps" list; a bought map switches the base layer and returns to the map, a map for sale opens its buy page. */
@RunWith(RobolectricTestRunner.class)
public class MapSelectorActivityTest {

    @Test
    public void boughtMapSwitchesBaseLayerAndMapForSaleOpensBuyPage() throws Exception {
        StandInServer server = AppHost.startServer();
        PaidStore.setPaidForTesting(true);
        try {
            MainActivity main = AppHost.startMainActivity().get();
            TopoGPSApp app = TopoGPSApp.getInstance(main);
            // With paid-for-testing on, the purchase completes once the looper is idled, so the
            // callback is left empty.
            assertTrue(app.getPurchaseManager().getPurchaseInitiator().initiatePurchaseOfMap(MapID.OSM, main, purchase -> {}));
            ShadowLooper.idleMainLooper();
            assertTrue(app.getMapAccess().hasPurchased(MapID.OSM));

            MapSelectorActivity selector = openSelector(main);
            clickMapRow(selector, MapID.OSM);
            assertEquals(MapID.OSM, app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID());
            // Choosing a bought map closes the list and starts MainActivity again.
            assertTrue(selector.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());

            MapSelectorActivity selector2 = openSelector(main);
            // Checked first, so the next click is known to take the for-sale path.
            assertFalse(app.getMapAccess().hasPurchased(MapID.NL_TOPO));
            clickMapRow(selector2, MapID.NL_TOPO);
            Intent buy = shadowOf(selector2).getNextStartedActivity();
            assertEquals(MapBuyActivity.class.getName(), buy.getComponent().getClassName());
            // Opening a buy page leaves the base layer chosen earlier in place.
            assertEquals(MapID.OSM, app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID());
        } finally {
            PaidStore.setPaidForTesting(false);
            server.close();
        }
    }

    /** The menu's "Maps" start: MapSelectorActivity.start, then the started intent is run. */
    private static MapSelectorActivity openSelector(Activity main) {
        MapSelectorActivity.start(main, null, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        MapSelectorActivity selector = Robolectric.buildActivity(MapSelectorActivity.class, intent).setup().get();
        // Lets the list fill its rows before a caller looks for one.
        ShadowLooper.idleMainLooper();
        return selector;
    }

    @SuppressWarnings("unchecked")
    static void clickMapRow(Activity activity, MapID mapID) {
        RecyclerView list = activity.findViewById(R.id.section_list_recycler_view);
        SectionListAdapter<MapFolderItemID> adapter = (SectionListAdapter<MapFolderItemID>) list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            MapFolderItemID id = adapter.getIdentifier(position);
            // Only rows that refer to a map are matched; headers and folder rows are skipped.
            if (id != null && id.refersToMap() && id.getMapID() == mapID) {
                // Scrolls before laying out, so the row gets a view holder even when it lies past
                // the first screen.
                list.scrollToPosition(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(mapID + " not listed");
    }
}
