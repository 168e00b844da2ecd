/*
 * Grants access to purchased map, layer and subscription products through MapAccess, then tells
 * registered listeners which map or layer was unlocked. The constructor builds the
 * TileProductProvider that handles tile purchases and gives it the same MapAccess, so tile access
 * and whole-map access are recorded through one object. Each provide method grants access first
 * and notifies listeners afterwards, so a listener that reads MapAccess already sees the new
 * state. The product catalogue passed in is only held and returned for callers that look up
 * products.
 */
package nl.teltevex.topogps.purchase.inapp.provider;

import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.initiator.TilePurchaseQueue;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.products.LayerProduct;
import nl.teltevex.topogps.purchase.inapp.products.MapProduct;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Makes app-products accessible.
 *
 * Unlock map, layer and subscription products.
 *  Such products can be offered for usage. No more information is needed about the purchase, other then that it is available.
 *
 * Tile purchases are handled by the {@link TileProductProvider}.
 */
public class AppProductProvider {

    /**
     * Registered listeners. addListener skips any listener already present, so each one is
     * notified once per provide call.
     */
    private final FList<AppProductProviderListener> listeners = new FList<>();

    private final TileProductProvider tileProductProvider;
    private final AppProducts appProducts;
    private final MapAccess mapAccess;

    public AppProductProvider(
            MapAccess mapAccess, AppProducts appProducts, Preferences preferences, TilePurchaseQueue queue,
            InitialTransactionIdentifiers initialTransactionIdentifiers, boolean currentBuild)
    {
        this.mapAccess = mapAccess;
        this.appProducts = appProducts;

        // The tile provider gets the same mapAccess, so tile purchases and map purchases are
        // written to the same access store.
        this.tileProductProvider = new TileProductProvider(mapAccess,preferences, queue, initialTransactionIdentifiers, currentBuild);
    }

    public void addListener(AppProductProviderListener listener)
    {
        if (listeners.contains(listener)) { return; }
        listeners.add(listener);
    }

    public void removeListener(AppProductProviderListener listener)
    {
        listeners.remove(listener);
    }

    public AppProducts getAppProducts() {
        return appProducts;
    }

    // Note: the CALLER must acknowledge a purchase/subscription!
    public void provide(MapProduct product)
    {
        // Access is granted before listeners run, so they observe the map as already unlocked.
        mapAccess.grantAccess(product.getMapID());
        listeners.performEach(listener -> listener.didProvideMap(product.getMapID()));
    }

    public void provide(LayerProduct product)
    {
        mapAccess.grantAccess(product.getAppLayerID());
        listeners.performEach(listener -> listener.didProvideAppLayer(product.getAppLayerID()));
    }

    public void provide(SubscriptionProduct product)
    {
        // Subscriptions use grantSubscription rather than grantAccess. Listeners get the
        // subscription callback with the map ID.
        mapAccess.grantSubscription(product.getMapID());
        listeners.performEach(listener -> listener.didProvideSubscription(product.getMapID()));
    }

    public TileProductProvider getTileProductProvider() {
        return tileProductProvider;
    }
}
