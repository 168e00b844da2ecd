package nl.teltevex.topogps.purchase;

import com.android.billingclient.api.PaidStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.purchase.store.MapBuyActivityParameters;
import stubs.server.StandInServer;

/** Buying a whole map and subscribing to a map, from the store screen MapBuyActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapBuyTest {
    /**
     * Ids that PurchaseTestHost uses to find the buy, subscribe and cancel-subscription buttons in
     * the store rows.
     */
    private static final int BUY_BUTTON = 1235, SUBSCRIBE_BUTTON = 1236, CANCEL_SUBSCRIPTION_BUTTON = 1238;

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        PurchaseTestHost.reset();
        // setUp and tearDown both reset purchase state, so grants and the paid flag left by one
        // test are cleared before the next.
        server = AppHost.startServer(); // map tiles
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        PurchaseTestHost.reset();
    }

    private static ActivityController<MapBuyActivity> openStore(MapID mapID, MapBuyActivity.MapBuyActivityOrder order) {
        AppHost.wifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapBuyActivity.class)
                .putExtra(MapBuyActivityParameters.MAP_ID_KEY, mapID.getRawValue())
                .putExtra(MapBuyActivityParameters.ORDER_KEY, order.getRawValue());
        // The map and the order travel as raw values in the intent extras; setup takes the
        // activity through create, start and resume.
        ActivityController<MapBuyActivity> controller = Robolectric.buildActivity(MapBuyActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(); // store prices arrive
        return controller;
    }

    /**
     * Access is granted only when the purchase is paid: a first click while the store answers
     * unpaid must grant nothing.
     */
    @Test
    public void buyingAWholeMapGrantsAccessOnlyWhenPaidAndOpensIt() throws Exception {
        ActivityController<MapBuyActivity> controller = openStore(MapID.SE_TOPO, MapBuyActivity.MapBuyActivityOrder.TILES_FIRST);
        MapBuyActivity activity = controller.get();
        TopoGPSApp app = TopoGPSApp.getInstance(activity);
        MapAccess mapAccess = app.getMapAccess();
        assertFalse(mapAccess.hasAccess(MapID.SE_TOPO));

        // A "€" in the buy button's text shows that the price was loaded into the row.
        assertTrue("priced", PurchaseTestHost.rowButton(activity, BUY_BUTTON).getText().toString().contains("€"));
        // The store stand-in answers unpaid: the flow ends cancelled and nothing is granted.
        assertTrue(PurchaseTestHost.clickRowButton(activity, BUY_BUTTON));
        ShadowLooper.idleMainLooper();
        assertFalse(mapAccess.hasAccess(MapID.SE_TOPO));
        // No screen is started after a cancelled flow.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PaidStore.setPaidForTesting(true);
        assertTrue(PurchaseTestHost.clickRowButton(activity, BUY_BUTTON));
        // The grant arrives asynchronously, so the main looper is idled until access appears.
        // After that, access must also be saved in preferences, the map must be the base layer and
        // the main screen must have been started.
        AppHost.idleUntil("map access", () -> mapAccess.hasAccess(MapID.SE_TOPO));
        assertTrue(app.getPreferences().getAccessOfMapWithID(MapID.SE_TOPO));
        assertEquals(MapID.SE_TOPO, app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The purchase is acknowledged with the store.
        assertTrue(BillingClient.newBuilder(activity).setListener((r, p) -> {}).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().get(0).isAcknowledged());
        // The controller is taken down so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void subscribingUnlocksTheWholeMapAndOffersManagingIt() throws Exception {
        ActivityController<MapBuyActivity> controller = openStore(MapID.FR_TOPO, MapBuyActivity.MapBuyActivityOrder.SUBSCRIPTIONS_FIRST);
        MapBuyActivity activity = controller.get();
        TopoGPSApp app = TopoGPSApp.getInstance(activity);
        assertFalse(app.getMapAccess().hasValidSubscription(MapID.FR_TOPO));

        PaidStore.setPaidForTesting(true);
        assertTrue(PurchaseTestHost.clickRowButton(activity, SUBSCRIBE_BUTTON));
        // Waits until the subscription is valid, then checks that it is saved in preferences and
        // counts as a purchase of the whole map.
        AppHost.idleUntil("subscription", () -> app.getMapAccess().hasValidSubscription(MapID.FR_TOPO));
        assertTrue(app.getPreferences().getSubscriptionAccessOfMapWithID(MapID.FR_TOPO));
        assertTrue(app.getMapAccess().hasPurchased(MapID.FR_TOPO));
        // With the whole map unlocked, no tile purchase layer remains on the base layer.
        assertNull(app.getMapViewManager().getBaseLayerManager().getTilePurchaseLayerManager().getTilePurchaseLayer());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        // Reopened, the store offers cancelling, which opens Google Play's subscription page for this sku.
        controller = openStore(MapID.FR_TOPO, MapBuyActivity.MapBuyActivityOrder.SUBSCRIPTIONS_FIRST);
        activity = controller.get();
        // After reopening, the cancel-subscription button starts a view intent instead of a
        // billing flow.
        assertTrue(PurchaseTestHost.clickRowButton(activity, CANCEL_SUBSCRIPTION_BUTTON));
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        // The page address carries the sku as a query parameter and ends with this app's package
        // name.
        assertTrue(manage.getDataString(), manage.getDataString().startsWith("https://play.google.com/store/account/subscriptions?sku="));
        assertTrue(manage.getDataString().endsWith("&package=" + activity.getPackageName()));
        controller.pause().stop().destroy();
    }
}
