/*
 * Queries Play Billing for in-app and subscription purchases through tasks queued on
 * BillingClientManager. From the results it rebuilds map, layer and subscription access, then
 * notifies listeners. The in-app path first clears the access, the initial transaction identifiers
 * and the not-provided purchases. It then handles each purchased item by product type. Maps and
 * layers are provided and acknowledged. Tiles are checked with TilePurchaseSynchronizer before
 * they are acknowledged or consumed, and those reported as not stored go to NotProvidedPurchases.
 * The subscription path provides subscription products and keeps the purchases for
 * getSubscriptionPurchaseInfo.
 */
package nl.teltevex.topogps.purchase.inapp.retriever;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Date;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.BillingClientManager;
import nl.teltevex.topogps.purchase.inapp.BillingClientTask;
import nl.teltevex.topogps.purchase.inapp.BillingClientTaskList;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.products.LayerProduct;
import nl.teltevex.topogps.purchase.inapp.products.MapProduct;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.provider.AppProductProvider;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseSynchronizer;
import nl.teltevex.topogps.tools.functional.FList;

public class PurchasesRetriever {

    /**
     * addListener skips a listener that is already registered, so each listener is notified once
     * per event.
     */
    private final FList<PurchasesRetrieverListener> listeners = new FList<>();
    /**
     * Refilled on every successful subscription query and read by getSubscriptionPurchaseInfo.
     */
    private final FList<Purchase> subscriptionPurchases = new FList<>();
    private final MapAccess mapAccess;
    private final AppProducts appProducts;
    private final BillingClientManager clientManager;
    private final InitialTransactionIdentifiers initialTransactionIdentifiers;
    private final NotProvidedPurchases notProvidedPurchases;
    private final Preferences preferences;
    private final AppProductProvider appProductProvider;

    public interface PurchasesRetrieverListener {
        void didRetrieveInAppPurchases();
        void didRetrieveSubscriptionPurchases();
    }

    public PurchasesRetriever(Preferences preferences, MapAccess mapAccess, AppProducts appProducts, AppProductProvider appProductProvider, BillingClientManager clientManager, InitialTransactionIdentifiers initialTransactionIdentifiers, NotProvidedPurchases notProvidedPurchases){
        this.mapAccess = mapAccess;
        this.appProducts = appProducts;
        this.clientManager = clientManager;
        this.initialTransactionIdentifiers = initialTransactionIdentifiers;
        this.preferences = preferences;
        this.appProductProvider = appProductProvider;
        this.notProvidedPurchases = notProvidedPurchases;
    }

    /**
     * Both queries are queued as separate tasks, each with the option to replace a queued task of
     * the same type.
     */
    public void retrieve(){
        retrieveInApps();
        retrieveSubscriptions();
    }

    public void addListener(PurchasesRetrieverListener listener){
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public void removeListener(PurchasesRetrieverListener listener){
        listeners.remove(listener);
    }

    private void retrieveInApps(){
        clientManager.executeServiceRequest(billingClient ->  {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            // On a non-OK response or a null list nothing is processed, so existing access stays
            // as it was and listeners are not called.
            if (purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK){
                List<Purchase> purchases = purchasesResult.getPurchasesList();
                if (purchases != null){
                    processInAppPurchases(purchases);
                }
            }
        }, BillingClientTask.TaskType.RETRIEVE_IN_APPS, BillingClientTaskList.AddOption.REPLACE_POSSIBLE_EXISTING_TASKS_OF_SAME_TYPE);
    }

    private void retrieveSubscriptions(){
        clientManager.executeServiceRequest(billingClient ->  {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK){
                List<Purchase> purchases = purchasesResult.getPurchasesList();
                if (purchases != null){
                    processSubscriptions(purchases);
                }
            }
        }, BillingClientTask.TaskType.RETRIEVE_SUBSCRIPTIONS, BillingClientTaskList.AddOption.REPLACE_POSSIBLE_EXISTING_TASKS_OF_SAME_TYPE);
    }

    private void processInAppPurchases(List<Purchase> inAppPurchases){

        //Make sure all previously available map access is removed
        mapAccess.clearAccessibleMaps();
        // Access is cleared before the loop so that anything missing from this result loses
        // access. Clearing after the loop would wipe what the loop provides.
        mapAccess.clearAccessibleLayers();

        //clear initial transaction identifiers
        initialTransactionIdentifiers.clear();
        //clear not provided purchase
        notProvidedPurchases.clear();

        for (Purchase purchase: inAppPurchases) {

            // Purchases in any state other than PURCHASED, such as pending ones, are skipped
            // entirely.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }

            String sku = purchase.getSku();
            AppProduct appProduct = appProducts.getAppProduct(sku);
            if (appProduct == null) continue;

            if (appProduct instanceof MapProduct) {
                processMapProductPurchase((MapProduct) appProduct ,purchase);
                continue;
            }
            if (appProduct instanceof TileProduct) {
                TileProduct tileProduct = (TileProduct) appProduct;
                // A CH_TOPO tile purchase also provides the ch_topo map product itself, before the
                // tile is handled.
                if (tileProduct.getMapID() == MapID.CH_TOPO){
                    //we auto provide the map here
                    MapProduct chTopo = new MapProduct("ch_topo", MapID.CH_TOPO);
                    appProductProvider.provide(chTopo);
                }
                processTileProductPurchase((TileProduct) appProduct ,purchase);
                TL.v(this,"Found tile purchase: " + purchase);
                continue;
            }
            if (appProduct instanceof LayerProduct) {
                processLayerProductPurchase((LayerProduct) appProduct, purchase);
            }
        }

        // Listeners are called once the loop has run, before stored access preferences are cleaned
        // up.
        listeners.performEach(PurchasesRetrieverListener::didRetrieveInAppPurchases);

        mapAccess.clearPreferencesAccessOfInAccessibleMapsAndLayers();
    }

    private void processMapProductPurchase(MapProduct mapProduct ,Purchase purchase){
        appProductProvider.provide(mapProduct);
        // The acknowledgement result is ignored, and the product is provided whether or not
        // acknowledgement succeeds.
        clientManager.makeSurePurchaseIsAcknowledged(purchase,(billingResult) -> {});
    }

    private void processLayerProductPurchase(LayerProduct layerProduct ,Purchase purchase){
        appProductProvider.provide(layerProduct);
        clientManager.makeSurePurchaseIsAcknowledged(purchase,(billingResult) -> {});
    }

    private void processTileProductPurchase(TileProduct tileProduct ,Purchase purchase){

        //handle initial tile purchases
        if (tileProduct.getType() == AppProduct.Type.INITIAL_TILE){

            // An already acknowledged initial tile purchase has its identifier recorded directly,
            // without asking the server.
            if (purchase.isAcknowledged()){
                //consider it a success
                this.initialTransactionIdentifiers.addTransactionIdentifierOfPurchase(tileProduct.getMapID(), purchase);
            }

            //check if we need to acknowledge the purchase
            if (!purchase.isAcknowledged()){
                //tile purchase that has not been acknowledged should only be acknowledged, if it is registered on the server side.
                TilePurchaseSynchronizer synchronizer = new TilePurchaseSynchronizer(initialTransactionIdentifiers, preferences.getDeviceID(),true);
                // If STORED, the purchase is acknowledged, and its identifier is recorded only
                // when that returns OK. If NOT_STORED, it is queued as not provided. Any other
                // result leaves the purchase unacknowledged until a later retrieval.
                synchronizer.checkIfPurchaseIsStored(tileProduct, purchase, (result) -> {
                    switch (result){
                        case STORED:
                            clientManager.makeSurePurchaseIsAcknowledged(purchase, (billingResult) -> {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                    this.initialTransactionIdentifiers.addTransactionIdentifierOfPurchase(tileProduct.getMapID(), purchase);
                                }
                            });
                            break;
                        case NOT_STORED:
                            notProvidedPurchases.add(purchase);
                            break;
                        default:
                            break;
                    }
                });
            }
        }

        //handle consumable purchases
        if (tileProduct.getType() == AppProduct.Type.CONSUMABLE_TILE){
            //Consume this purchase
            TilePurchaseSynchronizer synchronizer = new TilePurchaseSynchronizer(initialTransactionIdentifiers, preferences.getDeviceID(),true);
            // The age is the current time minus the purchase time, in milliseconds. A purchase
            // 30000 ms old returns at the next check without anything done, while one 90000 ms old
            // goes on to the server check.
            final long purchaseAgeInMS = new Date().getTime() - purchase.getPurchaseTime();

            //only handle purchases older than one minute
            if (purchaseAgeInMS <= 60000L) return;

            synchronizer.checkIfPurchaseIsStored(tileProduct, purchase,(result) -> {
                switch (result){
                    case STORED:
                        // A consumable purchase is consumed only after the server reports it
                        // stored, and the consume result is ignored.
                        clientManager.consumePurchasedPurchase(purchase, (billingResult, purchaseToken) -> {
                        });
                        break;
                    case NOT_STORED:
                        notProvidedPurchases.add(purchase);
                        break;
                    default:
                }
            });
        }
    }

    private void processSubscriptions(List<Purchase> subscriptionPurchases){

        //Make sure all previously available subscription info is removed
        mapAccess.clearValidSubscriptions();
        this.subscriptionPurchases.clear();

        // Unlike the in-app path, subscriptions are not filtered on purchase state.
        for (Purchase purchase: subscriptionPurchases) {
            String sku = purchase.getSku();
            AppProduct appProduct = appProducts.getAppProduct(sku);
            if (appProduct == null) continue;
            if (appProduct instanceof SubscriptionProduct){
                SubscriptionProduct subscriptionProduct = (SubscriptionProduct) appProduct;
                appProductProvider.provide(subscriptionProduct);
                //Make sure this purchase is acknowledged
                //We provide the purchases, even if they are not acknowledged
                clientManager.makeSurePurchaseIsAcknowledged(purchase, (billingResult) -> {});
            }
            // Every purchase with a known sku is kept, even when its product is not a
            // SubscriptionProduct; unknown skus are skipped.
            this.subscriptionPurchases.add(purchase);
        }

        // Here the preference cleanup runs before the listeners are called, the reverse of the
        // in-app path.
        mapAccess.clearPreferencesAccessOfInAccessibleSubscriptions();
        listeners.performEach(PurchasesRetrieverListener::didRetrieveSubscriptionPurchases);
    }

    /**
     * Returns the first stored subscription purchase whose product is for the given map, or null
     * when none matches.
     */
    public Purchase getSubscriptionPurchaseInfo(MapID mapID){
        for (Purchase purchase: this.subscriptionPurchases) {
            String sku = purchase.getSku();
            AppProduct appProduct = appProducts.getAppProduct(sku);
            if (appProduct == null) continue;
            if (appProduct instanceof SubscriptionProduct) {
                SubscriptionProduct subscription = (SubscriptionProduct) appProduct;
                if (subscription.getMapID() == mapID) {
                    return purchase;
                }
            }
        }
        return null;
    }
}
