/*
 * Builds and wires the in-app purchase components and hands them out through getters. The
 * constructor first creates shared state (product list, preferences, initial transaction
 * identifiers, not-provided purchases, tile purchase queue), and then passes the same instances to
 * several components, so they all see one copy. Each component is built after the ones it
 * receives, and the billing client manager registers itself on the purchased-purchase handler.
 * Store detail listeners are attached at the end of construction. After that, the object only
 * reacts to network changes by asking for store details again.
 */
package nl.teltevex.topogps.purchase.inapp;

import android.content.Context;

import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.initiator.PurchaseInitiator;
import nl.teltevex.topogps.purchase.inapp.initiator.TilePurchaseQueue;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.provider.AppProductProvider;
import nl.teltevex.topogps.purchase.inapp.provider.PurchasedPurchaseHandler;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.purchase.inapp.retriever.NotProvidedPurchases;
import nl.teltevex.topogps.purchase.inapp.retriever.PurchasesRetriever;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsManager;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilesFetcher;
import nl.teltevex.topogps.tools.network.NetworkConnectionListener;
import nl.teltevex.topogps.tools.network.NetworkStatus;

public class PurchaseManager implements NetworkConnectionListener
{
    /**
     * One instance shared by the product provider, purchase handler, initiator, retriever and
     * tiles fetcher, so they all work on the same identifiers.
     */
    private final InitialTransactionIdentifiers             initialTransactionIdentifiers = new InitialTransactionIdentifiers();
    private final AppProductProvider                        appProductProvider;
    private final AppProductFinder                          appProductFinder;
    /**
     * Shared by the purchase handler, initiator and retriever.
     */
    private final NotProvidedPurchases                      notProvidedPurchases;
    /**
     * Shared by the product provider and the purchase initiator.
     */
    private final TilePurchaseQueue                         tilePurchaseQueue;
    private final PurchasedPurchaseHandler                  purchasedPurchaseHandler;
    private final BillingClientManager                      billingClientManager;
    private final StoreDetailsManager                       storeDetailsManager;
    private final PurchaseInitiator                         purchaseInitiator;
    private final PurchasesRetriever                        purchasesRetriever;
    private final TilesFetcher                              tilesFetcher;

    public PurchaseManager(Context appContext, MapAccess mapAccess)
    {
        AppProducts         appProducts      = new AppProducts();
        // Shared by the initiator, retriever and tiles fetcher, and also supplies the device ID
        // passed to the initiator and the fetcher.
        Preferences         preferences      = new Preferences(appContext);

        notProvidedPurchases    = new NotProvidedPurchases(appProducts);
        tilePurchaseQueue       = new TilePurchaseQueue();

        appProductFinder        = new AppProductFinder(appProducts);
        // Gets a Preferences object of its own instead of the shared one.
        appProductProvider      = new AppProductProvider(mapAccess, appProducts, new Preferences(appContext), tilePurchaseQueue, initialTransactionIdentifiers,true);
        purchasedPurchaseHandler = new PurchasedPurchaseHandler(appProductProvider, initialTransactionIdentifiers, notProvidedPurchases);
        // Has to come after the handler, because this constructor registers the manager on the
        // handler as consumer and acknowledger.
        billingClientManager    = new BillingClientManager(appContext, purchasedPurchaseHandler);
        // Receives the billing client manager, so it is built after it.
        storeDetailsManager     = new StoreDetailsManager(billingClientManager, appProducts);
        purchaseInitiator       = new PurchaseInitiator(billingClientManager, appProductFinder, tilePurchaseQueue, initialTransactionIdentifiers, notProvidedPurchases, preferences.getDeviceID());
        purchasesRetriever      = new PurchasesRetriever(preferences, mapAccess, appProducts, appProductProvider, billingClientManager, initialTransactionIdentifiers, notProvidedPurchases);

        // Store details go both to the tile purchase initiator and to the billing client manager,
        // which needs them in startBillingFlow.
        storeDetailsManager.addListener(purchaseInitiator.getTilePurchaseInitiator());
        storeDetailsManager.addListener(billingClientManager);

        // Built from the shared preferences and identifiers only, with no link to the billing
        // client.
        tilesFetcher = new TilesFetcher(preferences, mapAccess, initialTransactionIdentifiers, preferences.getDeviceID());
    }

    public AppProductFinder getAppProductFinder()
    {
        return appProductFinder;
    }

    public StoreDetailsManager getStoreDetailsManager()
    {
        return storeDetailsManager;
    }

    public PurchaseInitiator getPurchaseInitiator()
    {
        return purchaseInitiator;
    }

    public PurchasesRetriever getPurchasesRetriever()
    {
        return purchasesRetriever;
    }

    public AppProductProvider getAppProductProvider()
    {
        return appProductProvider;
    }

    public InitialTransactionIdentifiers getInitialTransactionIdentifiers()
    {
        return initialTransactionIdentifiers;
    }

    public BillingClientManager getBillingClientManager()
    {
        return billingClientManager;
    }

    public TilesFetcher getTilesFetcher()
    {
        return tilesFetcher;
    }

    public PurchasedPurchaseHandler getPurchasedPurchaseHandler()
    {
        return purchasedPurchaseHandler;
    }

    public NotProvidedPurchases getNotProvidedPurchases()
    {
        return notProvidedPurchases;
    }

    @Override
    public void networkConnectionDidChange(NetworkStatus networkStatus)
    {
        // Losing the connection does nothing; any other status lets the store details manager
        // fetch details if it still needs them.
        if ( networkStatus != NetworkStatus.NO_CONNECTION )
        {
            storeDetailsManager.requestDetailsIfNecessary();
        }
    }
}
