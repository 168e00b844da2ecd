package nl.teltevex.topogps.purchase;

import com.android.billingclient.api.PaidStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseStorer;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseSynchronizer;
import nl.teltevex.topogps.purchase.store.TileBuyDetailsActivity;
import nl.teltevex.topogps.tools.functional.FList;
import stubs.server.StandInServer;

/**
 * On a fresh install, purchases owned in Play are restored when the main screen resumes, stale access
 * is revoked, and the tile details screen's Synchronize fetches the tiles bought earlier from tilesync.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRestoreTest {
    /**
     * Id that PurchaseTestHost.clickRowButton uses to find the synchronize row button.
     */
    private static final int SYNC_BUTTON = 12;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        PurchaseTestHost.reset();
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        PurchaseTestHost.reset();
    }

    /** What an earlier installation left in Play: a bought product, not yet acknowledged. */
    private static Purchase buyInPlay(Context context, String sku) throws Exception {
        // A separate client with a no-op listener; the billing flow gets a null activity and
        // details built from JSON holding only productId and type.
        BillingClient store = BillingClient.newBuilder(context).setListener((result, purchases) -> {}).build();
        store.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails(
                new JSONObject().put("productId", sku).put("type", BillingClient.SkuType.INAPP).toString())).build());
        // The new purchase is found by sku among the owned in-app purchases; if none matches, the
        // flow did not complete as paid.
        for (Purchase purchase : store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            if (purchase.getSku().equals(sku)) return purchase;
        }
        throw new AssertionError(sku + " not bought");
    }

    @Test
    public void ownedPurchasesAreRestoredAndBoughtTilesSynchronised() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The paid flag must be set before buyInPlay runs, otherwise the flow ends cancelled and
        // buyInPlay throws.
        PaidStore.setPaidForTesting(true);
        buyInPlay(context, "se_topo");
        Purchase tilePurchase = buyInPlay(context, "fr_topo_64km2_initial");
        // The earlier installation stored its 4 tiles on tilesync under that purchase.
        FList<Tile> tiles = new FList<>();
        // The tiles form a 2 by 2 block: i % 2 gives 160 or 161 and i / 2 gives 256 or 257, so i =
        // 3 yields (161, 257).
        for (int i = 0; i < 4; i++) tiles.add(new Tile(160 + i % 2, 256 + i / 2, 2, null, MapSelector.getMapWithID(MapID.FR_TOPO)));
        // A one-element array lets the anonymous listener record success; only
        // didStoreTilePurchase sets it.
        boolean[] stored = {false};
        new TilePurchaseSynchronizer(new InitialTransactionIdentifiers(), "earlier-device", false).storePurchase(
                (TileProduct) new AppProducts().getAppProduct("fr_topo_64km2_initial"), tilePurchase, tiles,
                new TilePurchaseStorer.TilePurchaseStorerListener() {
                    @Override public void didStoreTilePurchase(TileProduct sku, Purchase purchase, FList<Tile> t) { stored[0] = true; }
                    @Override public void didFailStoringTilePurchase(TilePurchaseStorer.TilePurchaseStorerError e) {}
                    @Override public void didAlreadyStoreTilePurchaseWithDifferentTiles(TileProduct sku, Purchase p, FList<Tile> t) {}
                    @Override public void didAlreadyStoreTilesWithOtherTransactionID(TileProduct sku, FList<Tile> t) {}
                });
        // Checked without idling, so storePurchase must have reported back by the time it returns.
        assertTrue(stored[0]);
        // Stale access in preferences to a map that Play does not own.
        new Preferences(context).setAccessOfMapWithID(MapID.NL_TOPO, true);

        ActivityController<MainActivity> main = AppHost.startMainActivity();
        TopoGPSApp app = TopoGPSApp.getInstance(main.get());
        MapAccess mapAccess = app.getMapAccess();
        // The restore runs as the main screen starts, and the looper is idled until SE_TOPO is
        // accessible and FR_TOPO has initial transaction identifiers.
        AppHost.idleUntil("restore", () -> mapAccess.hasAccess(MapID.SE_TOPO)
                && app.getPurchaseManager().getInitialTransactionIdentifiers().hasInitialTransactionIdentifiers(MapID.FR_TOPO));
        // NL_TOPO was granted only in preferences and is not owned in Play, so its access is
        // revoked both in memory and in the stored preferences.
        assertFalse(mapAccess.hasAccess(MapID.NL_TOPO));
        assertFalse(app.getPreferences().getAccessOfMapWithID(MapID.NL_TOPO));
        // The restore asked tilesync whether the purchase was stored, but the tiles are not local
        // yet, so FR_TOPO does not count as purchased.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/tilesync/stored-checker.php")));
        assertFalse("tiles are not local yet", mapAccess.hasPurchased(MapID.FR_TOPO));

        // The store's "tile details" screen for FR: Synchronize fetches the tiles bought with that transaction.
        TileBuyDetailsActivity.start(main.get(), MapID.FR_TOPO);
        // start only records the intent under Robolectric, so the details screen is built from
        // that started intent.
        ActivityController<TileBuyDetailsActivity> details =
                Robolectric.buildActivity(TileBuyDetailsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        TileBuyDetailsActivity activity = details.get();
        assertTrue(PurchaseTestHost.clickRowButton(activity, SYNC_BUTTON));
        AppHost.idleUntil("synchronised", () -> mapAccess.hasPurchased(MapID.FR_TOPO));
        // After synchronizing, the merged access table must hold exactly the 4 tiles stored by the
        // earlier device.
        assertEquals(4, mapAccess.purchasedTileAccessTableOfTileBuyMap(MapID.FR_TOPO).getMergedAccessTable().numberOfSwitchedOnTiles());
        // The subtitle of row 0 must report the 4 sections, the earlier purchase's order id and a
        // last-synchronized line.
        String shown = ((TextView) activity.getListView().getAdapter().getView(0, null, activity.getListView())
                .findViewById(R.id.row_titlebutton_subtitle)).getText().toString();
        assertTrue(shown, shown.contains("Number of accessible sections: 4") && shown.contains(tilePurchase.getOrderId())
                && shown.contains("Last synchronized"));
        details.pause().stop().destroy();
        // The details screen is destroyed before the main screen that started it.
        main.pause().stop().destroy();
    }
}
