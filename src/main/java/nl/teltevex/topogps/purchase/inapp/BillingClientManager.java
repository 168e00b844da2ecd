/*
 * Wraps the Google Play BillingClient. Requests to acknowledge, consume or launch a purchase run
 * at once when the client is ready, and are otherwise queued in a BillingClientTaskList and run
 * against a newly connected client once setup reports OK. Purchase updates from Play go one by one
 * to the PurchasedPurchaseHandler, which gets this object as its consumer and acknowledger. Store
 * details pushed through didUpdateStoreDetails are kept so that startBillingFlow can look up the
 * SkuDetails of a product.
 */
package nl.teltevex.topogps.purchase.inapp;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import fr.rdzl.topo.gps.R;

import java.util.List;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.provider.PurchasedPurchaseHandler;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.purchase.inapp.synchronizer.PurchaseConsumerAndAcknowledger;
import nl.teltevex.topogps.tools.DialogTools;
import nl.teltevex.topogps.tools.functional.Performer;

public class BillingClientManager implements PurchasesUpdatedListener, StoreDetailsListener, PurchaseConsumerAndAcknowledger
{
    /**
     * Replaced as a whole by didUpdateStoreDetails; until then it is the default-constructed
     * instance.
     */
    private StoreDetails storeDetails = new StoreDetails();

    public enum BillingFlowResult
    {
        OK,
        ITEM_ALREADY_OWNED,
        ERROR;

        /**
         * Every code other than OK and ITEM_ALREADY_OWNED, for example USER_CANCELED, becomes
         * ERROR.
         */
        public static BillingFlowResult createWithBillingResponseCode(int responseCode)
        {
            switch(responseCode)
            {
                case BillingClient.BillingResponseCode.OK:
                    return OK;

                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    return ITEM_ALREADY_OWNED;

                default:
                    return ERROR;
            }
        }
    }

    public interface BillingFlowListener
    {
        void didStartBillingFlow(BillingFlowResult result);
    }

    /**
     * Stops a second client from being built and connected while an attempt is pending; it is
     * reset when setup finishes, whatever the result.
     */
    private boolean isStartingServiceConnection = false;

    private final BillingClientTaskList             taskList = new BillingClientTaskList();
    private final Context                           context;
    private final PurchasedPurchaseHandler          purchasedPurchaseHandler;

    private BillingClient client;

    public BillingClientManager(Context context, PurchasedPurchaseHandler purchasedPurchaseHandler)
    {
        // Holding the application context instead of the given one means an activity passed in is
        // not retained by this long-lived object.
        this.context                 = context.getApplicationContext();
        this.purchasedPurchaseHandler = purchasedPurchaseHandler;
        // Registers as consumer and acknowledger before the client exists, so the handler is wired
        // before any purchase update can arrive.
        purchasedPurchaseHandler.setConsumerAndAcknowledger(this);
        // This client is not connected yet; the first request finds it not ready and starts a
        // connection, which builds a fresh client.
        client = BillingClient.newBuilder(this.context).enablePendingPurchases().setListener(this).build();
    }

    public PurchasedPurchaseHandler getPurchasedPurchaseHandler()
    {
        return purchasedPurchaseHandler;
    }

    // Performs the task right away when the client is ready, otherwise queues it until the connection is set up
    public void executeServiceRequest(final Performer<BillingClient> task, final BillingClientTask.TaskType type, final BillingClientTaskList.AddOption addOption)
    {
        if (client.isReady())
        {
            TL.v(this, "Perform task immediately: " + type);
            task.perform(client);
        }
        else
        {
            // Queued tasks wait for a successful setup; ADD lets tasks pile up, while REPLACE
            // keeps only the newest task of its type.
            taskList.addTask(task,type,addOption);
            startServiceConnection();
        }
    }

    private void startServiceConnection()
    {
        // During a pending attempt new tasks only join the queue and are picked up when that
        // attempt finishes.
        if ( isStartingServiceConnection ) return;

        // Each attempt builds a new client and replaces the field that later tasks and
        // endServiceConnection use.
        client = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        isStartingServiceConnection = true;

        client.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // Cleared first so that a later request can try again even when setup failed or
                // gave null.
                isStartingServiceConnection = false;
                if ( billingResult == null ) return;
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                {
                    // On OK each queued task runs in insertion order against the new client and
                    // the queue is then emptied; on any other code the tasks stay queued for the
                    // next attempt.
                    taskList.getTasks().performEach(task -> {
                        TL.v(this,"Perform task from list: "+ task.getType());
                        task.getTask().perform(client);
                    });
                    taskList.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    public void endServiceConnection()
    {
        client.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        TL.v(this, "Purchases updated:" + purchases );

        // Purchases are forwarded only on OK, so errors and cancellations reach no handler.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null))
        {
            for (Purchase purchase : purchases)
            {
                purchasedPurchaseHandler.handle(purchase);
            }
        }
    }

    @Override
    public void makeSurePurchaseIsAcknowledged(Purchase purchase, AcknowledgePurchaseResponseListener listener)
    {
        // Pending or unspecified purchases are skipped, and the listener is not called for them.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
        {
            return;
        }

        if (purchase.isAcknowledged())
        {
            // already acknownledged
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Queued with ADD, so each purchase keeps its own acknowledgement task while disconnected.
        executeServiceRequest(client -> client.acknowledgePurchase(acknowledgePurchaseParams, listener), BillingClientTask.TaskType.ACKNOWLEDGE_PURCHASE, BillingClientTaskList.AddOption.ADD);
    }

    @Override
    public void consumePurchasedPurchase(Purchase purchase, ConsumeResponseListener listener)
    {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
        {
            // Purchase is not (yet) completed by user.
            return;
        }

        final String token = purchase.getPurchaseToken();
        final ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(token);
        final ConsumeParams finalConsumeParams = consumeParams.build();

        // Also queued with ADD; the listener receives the result of consumeAsync.
        executeServiceRequest(client -> client.consumeAsync( finalConsumeParams, listener), BillingClientTask.TaskType.CONSUME_PURCHASE, BillingClientTaskList.AddOption.ADD);
    }

    public boolean startBillingFlow(AppProduct appProduct, FragmentActivity fragmentActivity, BillingFlowListener billingFlowListener)
    {
        SkuDetails skuDetails = storeDetails.getDetails(appProduct);
        // Without store details for the product, the user sees a connection error dialog, no flow
        // starts and the caller gets false.
        if ( skuDetails == null )
        {
            DialogTools.showOkDialog(fragmentActivity, R.string.purchase_GooglePlayConnectionError, R.string.purchase_GooglePlayConnectionResolution,null);
            return false;
        }
        else
        {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            // With REPLACE, several starts made before a connection exists launch only the last
            // one.
            executeServiceRequest(client -> {
                BillingResult billingResult = client.launchBillingFlow(fragmentActivity, flowParams);
                BillingFlowResult billingFlowResult = BillingFlowResult.createWithBillingResponseCode(billingResult.getResponseCode());
                billingFlowListener.didStartBillingFlow(billingFlowResult);
            }, BillingClientTask.TaskType.START_PURCHASE, BillingClientTaskList.AddOption.REPLACE_POSSIBLE_EXISTING_TASKS_OF_SAME_TYPE);
            // True means only that the flow was run or queued; its outcome arrives later through
            // billingFlowListener.
            return true;
        }
    }

    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails)
    {
        this.storeDetails = storeDetails;
    }
}
