/*
 * Starts store purchases of whole maps, layers and map subscriptions: each initiate method looks
 * up the matching product through the product finder and, if one exists, hands it to the billing
 * client manager to open the billing flow. Tile purchases go through a separate
 * TilePurchaseInitiator that is built once here from the same billing manager and product finder,
 * plus the tile queue and purchase-state objects passed in.
 */
package nl.teltevex.topogps.purchase.inapp.initiator;

import androidx.fragment.app.FragmentActivity;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.BillingClientManager;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.LayerProduct;
import nl.teltevex.topogps.purchase.inapp.products.MapProduct;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.purchase.inapp.retriever.NotProvidedPurchases;

public class PurchaseInitiator {

    private final AppProductFinder appProductFinder;
    private final BillingClientManager clientManager;
    /**
     * Created in the constructor and kept for the life of this object, so every caller of
     * getTilePurchaseInitiator reaches the same internal tile queue and store details.
     */
    private final TilePurchaseInitiator tilePurchaseInitiator;

    public PurchaseInitiator(BillingClientManager billingClientManager, AppProductFinder appProductFinder, TilePurchaseQueue tilePurchaseQueue, InitialTransactionIdentifiers initialTransactionIdentifiers, NotProvidedPurchases notProvidedPurchases, String hostname) {
        this.appProductFinder = appProductFinder;
        this.clientManager = billingClientManager;
        this.tilePurchaseInitiator = new TilePurchaseInitiator(billingClientManager, tilePurchaseQueue, appProductFinder, initialTransactionIdentifiers, notProvidedPurchases, hostname);
    }

    /**
     * Returns false without touching the billing client when the finder has no product for this
     * map; otherwise the result is whatever startBillingFlow reports.
     */
    public boolean initiatePurchaseOfMap(MapID mapID, FragmentActivity activity, BillingClientManager.BillingFlowListener billingFlowListener){
        MapProduct mapProduct = appProductFinder.getMapProduct(mapID);
        if (mapProduct == null) return false;
        return clientManager.startBillingFlow(mapProduct, activity, billingFlowListener);
    }

    public boolean initiatePurchaseOfLayer(AppLayerID appLayerID, FragmentActivity activity, BillingClientManager.BillingFlowListener billingFlowListener){
        LayerProduct layerProduct = appProductFinder.getLayerProduct(appLayerID);
        if (layerProduct == null) return false;
        return clientManager.startBillingFlow(layerProduct, activity, billingFlowListener);
    }

    /**
     * The product is looked up by both map and duration, so a map with no subscription for the
     * requested duration yields false.
     */
    public boolean initiatePurchaseOfSubscription(MapID mapID, SubscriptionProduct.SubscriptionDuration duration, FragmentActivity activity, BillingClientManager.BillingFlowListener billingFlowListener){
        SubscriptionProduct subscriptionProduct = appProductFinder.getSubscriptionProduct(mapID, duration);
        if (subscriptionProduct == null) return false;
        return clientManager.startBillingFlow(subscriptionProduct, activity, billingFlowListener);
    }

    public TilePurchaseInitiator getTilePurchaseInitiator() {
        return tilePurchaseInitiator;
    }
}
