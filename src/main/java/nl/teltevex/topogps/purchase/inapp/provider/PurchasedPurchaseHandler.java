/*
 * Takes a billing-library purchase in the PURCHASED state, looks up its product by SKU and makes
 * that product accessible. Map, layer and subscription products are granted at once through
 * AppProductProvider and then acknowledged. Tile products go to the TileProductProvider, and its
 * asynchronous result decides whether the purchase leaves or joins the not-provided list, whether
 * it is consumed or acknowledged, and whether an error dialog appears. Only the tile path reports
 * completion to this handler's listeners. setConsumerAndAcknowledger and setParentActivity must be
 * called before handle, or acknowledging, consuming and dialogs are skipped.
 */
package nl.teltevex.topogps.purchase.inapp.provider;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.products.LayerProduct;
import nl.teltevex.topogps.purchase.inapp.products.MapProduct;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.purchase.inapp.retriever.NotProvidedPurchases;
import nl.teltevex.topogps.purchase.inapp.synchronizer.PurchaseConsumerAndAcknowledger;
import nl.teltevex.topogps.tools.DialogTools;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * For a {@link Purchase.PurchaseState} {@link Purchase.PurchaseState#PURCHASED}.
 *
 * Makes map, layer and subscription purchases accessible and acknowledges them.
 *
 * Tile products are passed to the tile product provider. Depending on its result the purchase is
 * removed from or added to the not provided purchases, and acknowledged or consumed.
 */
public class PurchasedPurchaseHandler {

    /**
     * Completion callbacks for tile purchases only. Map, layer and subscription purchases never
     * trigger them.
     */
    public interface PurchasedPurchaseHandlerListener {
        void purchasePurchaseHandlerDidCompleteSucessfully();
        void purchasePurchaseHandlerDidCompleteWithError();
    }

    private final FList<PurchasedPurchaseHandlerListener> listeners = new FList<>();

    /**
     * Set from outside. While this is null, acknowledge and consume requests are dropped and their
     * response listeners never run, so a tile purchase then reports neither success nor error.
     */
    @Nullable  private PurchaseConsumerAndAcknowledger consumerAndAcknowledger;
    /**
     * Used only to host error dialogs. While it is null, no dialog is shown.
     */
    @Nullable  private FragmentActivity parentActivity = null;

    private final InitialTransactionIdentifiers initialTransactionIdentifiers;
    private final NotProvidedPurchases notProvidedPurchases;
    private final AppProductProvider appProductProvider;

    public PurchasedPurchaseHandler(
            AppProductProvider appProductProvider,
            InitialTransactionIdentifiers initialTransactionIdentifiers,
            NotProvidedPurchases notProvidedPurchases)
    {
        this.appProductProvider = appProductProvider;
        this.notProvidedPurchases = notProvidedPurchases;
        this.initialTransactionIdentifiers = initialTransactionIdentifiers;
    }

    public void addListener(PurchasedPurchaseHandlerListener listener)
    {
        if (listeners.contains(listener)) { return; }
        listeners.add(listener);
    }

    public void removeListener(PurchasedPurchaseHandlerListener listener)
    {
        listeners.remove(listener);
    }

    public void setConsumerAndAcknowledger(@Nullable PurchaseConsumerAndAcknowledger consumerAndAcknowledger) {
        this.consumerAndAcknowledger = consumerAndAcknowledger;
    }

    public void setParentActivity(@Nullable FragmentActivity parentActivity) {
        this.parentActivity = parentActivity;
    }


    /**
     * @param purchase
     * is only handled when in state
     * {@link Purchase.PurchaseState#PURCHASED}
     */
    public void handle(Purchase purchase)
    {
        // Pending and other non-purchased states return without any effect, so nothing is granted
        // before payment completes.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) { return; }

        // A SKU that is not in this app's product catalogue yields null. That purchase is left
        // untouched: it is neither provided nor acknowledged.
        AppProduct appProduct = appProductProvider.getAppProducts().getAppProduct(purchase.getSku());
        if (appProduct == null)
        {
            return; // Not for this app
        }

        if(appProduct instanceof MapProduct)
        {
            MapProduct mapProduct = (MapProduct)appProduct;
            // Access is granted before the acknowledge request is sent. The acknowledge outcome
            // does not undo that grant and reaches no listener.
            appProductProvider.provide(mapProduct);
            makeSurePurchaseIsAcknowledged(purchase, billingResult -> {
                TL.v(this,billingResult.getDebugMessage());
            });
        }
        else if(appProduct instanceof LayerProduct) {
            LayerProduct layerProduct = (LayerProduct) appProduct;
            appProductProvider.provide(layerProduct);
            // Empty response listener: a failed acknowledgement has no effect on the layer grant.
            makeSurePurchaseIsAcknowledged(purchase, billingResult -> {
            });
        }
        else if(appProduct instanceof SubscriptionProduct) {
            SubscriptionProduct subscriptionProduct = (SubscriptionProduct) appProduct;
            appProductProvider.provide(subscriptionProduct);
            makeSurePurchaseIsAcknowledged(purchase, billingResult -> {
            });
        }
        else if(appProduct instanceof TileProduct)
        {
            // Tile products finish asynchronously. This handler's listeners are notified later,
            // from the provider's completion callback.
            handleTileProduct((TileProduct)appProduct, purchase);
        }

    }

    private void handleTileProduct(
            final TileProduct tileProduct,
            final Purchase purchasePurchase )
    {
        // Every outcome in which tiles were provided removes the purchase from the not-provided
        // list and acknowledges or consumes it, even when local access could not be written. Every
        // other outcome adds the purchase to that list and posts an error, and most of them also
        // show a dialog.
        appProductProvider.getTileProductProvider().provide(tileProduct, purchasePurchase, result -> {

            TL.v(PurchasedPurchaseHandler.this,"Tileproduct provider result: "+result);

            switch (result)
            {
                case DID_PROVIDE_TILES:
                    notProvidedPurchases.removePurchase(purchasePurchase);
                    acknowledgeOrConsume(tileProduct, purchasePurchase);
                    break;
                case DID_PROVIDE_DIFFERENT_TILES:
                    notProvidedPurchases.removePurchase(purchasePurchase);
                    acknowledgeOrConsume(tileProduct, purchasePurchase);
                    break;
                // The tiles were already stored under another transaction. The purchase is neither
                // acknowledged nor consumed, and no dialog is shown.
                case DID_BOUGHT_TILES_WITH_DIFFERENT_TRANSACTION_ID:
                    notProvidedPurchases.add(purchasePurchase);
                    postError();
                    break;
                case UNKNOWN_ERROR:
                    // The dialog appears only when a parent activity is set. The error is posted
                    // either way.
                    showOKDialogIfPossible("Unkown error", "Could not make the purchased section accessible.");
                    notProvidedPurchases.add(purchasePurchase);
                    postError();
                    break;
                case QUEUE_ERROR:
                    showOKDialogIfPossible("Queue error","Could not make the purchased section accessible.");
                    notProvidedPurchases.add(purchasePurchase);
                    postError();
                    break;
                case SERVER_ERROR:
                    showOKDialogIfPossible("Server error","Could not make the purchased section accessible.");
                    notProvidedPurchases.add(purchasePurchase);
                    postError();
                    break;
                case NETWORK_ERROR:
                    showOKDialogIfPossible("Network error","Could not make the purchased section accessible.");
                    notProvidedPurchases.add(purchasePurchase);
                    postError();
                    break;
                case NO_INITIAL_TRANSACTION_IDENTIFIERS:
                    showOKDialogIfPossible("Unknown error","Could not make the purchased section accessible.");
                    notProvidedPurchases.add(purchasePurchase);
                    postError();
                    break;
                // The synchronizer stored the tiles, so the purchase still counts as provided even
                // though the local access table failed to save.
                case DID_PROVIDE_TILES_BUT_COULD_NOT_WRITE_MAPACCESS:
                    notProvidedPurchases.removePurchase(purchasePurchase);
                    acknowledgeOrConsume(tileProduct, purchasePurchase);
                    break;
                case DID_PROVIDE_DIFFERENT_TILES_BUT_COULD_NOT_WRITE_MAPACCESS:
                    notProvidedPurchases.removePurchase(purchasePurchase);
                    acknowledgeOrConsume(tileProduct, purchasePurchase);
                    break;
            }
        });
    }

    /**
     * Resolves both resource IDs through the activity's resources and passes the strings to the
     * String overload.
     */
    private void showOKDialogIfPossible(int titleResID, int messageResID)
    {
        if (parentActivity == null) { return; }

        String message = parentActivity.getResources().getString(messageResID);
        showOKDialogIfPossible(parentActivity.getResources().getString(titleResID), message);
    }

    private void showOKDialogIfPossible(String title, String message)
    {
        if (parentActivity == null) { return; }
        DialogTools.showOkDialog(parentActivity,title,message,null);
    }

    private void acknowledgeOrConsume(TileProduct tileProduct, Purchase purchase)
    {
        // Consumable tiles are consumed so that they can be bought again, and initial tiles are
        // acknowledged instead. Any other type triggers no billing call and no listener
        // notification.
        if (tileProduct.getType() == AppProduct.Type.CONSUMABLE_TILE)
        {
            consumePurchasedPurchase(purchase, (billingResult, s) -> {
                billingResult.getResponseCode();
                billingResult.getDebugMessage();
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    postSuccess();
                }
                else
                {
                    postError();
                }
            } );
        }
        else if (tileProduct.getType() == AppProduct.Type.INITIAL_TILE)
        {
            makeSurePurchaseIsAcknowledged(purchase, billingResult -> {
                // The transaction identifier is recorded for the tile's map only after a
                // successful acknowledgement. A failed acknowledge leaves no identifier and posts
                // an error.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Store the transaction identifier of the initial tile purchase.
                    initialTransactionIdentifiers.addTransactionIdentifierOfPurchase(tileProduct.getMapID(),purchase);

                    postSuccess();
                }
                else
                {
                    postError();
                }
            });
        }
    }

    private void postSuccess()
    {
        listeners.performEach(PurchasedPurchaseHandlerListener::purchasePurchaseHandlerDidCompleteSucessfully);
    }

    private void postError()
    {
        listeners.performEach(PurchasedPurchaseHandlerListener::purchasePurchaseHandlerDidCompleteWithError);
    }

    private void makeSurePurchaseIsAcknowledged(Purchase purchase, AcknowledgePurchaseResponseListener listener)
    {
        // With no consumer/acknowledger set, the request is dropped and the given listener is
        // never called.
        if (consumerAndAcknowledger == null) { return; }
        consumerAndAcknowledger.makeSurePurchaseIsAcknowledged(purchase, listener);
    }

    private void consumePurchasedPurchase(Purchase purchase, ConsumeResponseListener consumeResponseListener)
    {
        if (consumerAndAcknowledger == null) { return; }
        consumerAndAcknowledger.consumePurchasedPurchase(purchase, consumeResponseListener);
    }

}
