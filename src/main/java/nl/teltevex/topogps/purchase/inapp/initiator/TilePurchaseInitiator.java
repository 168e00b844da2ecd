/*
 * Runs the purchase of a selection of map tiles. A TileProductPicker chooses a combination of tile
 * products for the selected tiles, the selection is split into one part per product, and each pair
 * goes on an internal queue. Entries leave that queue one at a time, wait for a server status
 * check, are recorded in the shared submitted queue, and are then bought through the billing
 * client or, when a matching purchase has not been provided yet, offered free through a confirm
 * dialog. Prices come from the latest StoreDetails pushed through didUpdateStoreDetails.
 */
package nl.teltevex.topogps.purchase.inapp.initiator;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.TopoGPSException;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.inapp.BillingClientManager;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.TileProductCombination;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.TileProductPicker;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.purchase.inapp.retriever.NotProvidedPurchases;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseServerChecker;
import nl.teltevex.topogps.tools.DialogTools;
import nl.teltevex.topogps.tools.functional.FList;

public class TilePurchaseInitiator implements StoreDetailsListener {

    private final AppProductFinder appProductFinder;
    private final BillingClientManager billingClientManager;
    /**
     * Starts empty and is replaced whenever the store reports new details; each initiation builds
     * its picker from whatever is current at that moment.
     */
    private StoreDetails storeDetails = new StoreDetails();

    /**
     * Owned here and cleared at the start of every initiation and on each failure path, so it only
     * holds the parts of the most recent selection.
     */
    private final TilePurchaseQueue internalTilePurchaseQueue = new TilePurchaseQueue();
    /**
     * Passed in from outside and never cleared here; entries are added to it only after the server
     * check succeeds.
     */
    private final TilePurchaseQueue submittedTilePurchaseQueue;

    private final TilePurchaseServerChecker serverChecker;
    private final InitialTransactionIdentifiers initialTransactionIdentifiers;
    private final NotProvidedPurchases notProvidedPurchases;

    public TilePurchaseInitiator(BillingClientManager billingClientManager, TilePurchaseQueue submittedTilePurchaseQueue, AppProductFinder appProductFinder, InitialTransactionIdentifiers initialTransactionIdentifiers, NotProvidedPurchases notProvidedPurchases, String hostname){
        this.submittedTilePurchaseQueue = submittedTilePurchaseQueue;
        this.appProductFinder = appProductFinder;

        this.billingClientManager = billingClientManager;
        this.serverChecker = new TilePurchaseServerChecker(hostname, true);
        this.initialTransactionIdentifiers = initialTransactionIdentifiers;
        this.notProvidedPurchases = notProvidedPurchases;
    }

    /**
     * Returns silently when the base map has no tile buying, when no tile purchase layer exists,
     * or when the picker finds no product combination.
     */
    public void initiatePurchaseOfTiles(BaseLayerManager baseLayerManager, FragmentActivity activity){
        MapID mapID = baseLayerManager.getBaseLayerMapID();
        if (! mapID.hasTileBuyPossibility()) return;
        // The tile purchase layer must exist.
        if ( baseLayerManager.getTilePurchaseLayerManager().getTilePurchaseLayer() == null) return;
        internalTilePurchaseQueue.reset();
        TileProductPicker tileProductPicker;
        TileProductCombination tileProductCombination;
        FList<BoughtTable> partitionedBoughtTables;
        try {
            tileProductPicker = new TileProductPicker(mapID, appProductFinder, storeDetails);
            BoughtTable boughtTable = baseLayerManager.getTilePurchaseLayerManager().getTilePurchaseLayer().getSelectedTable();
            tileProductCombination = tileProductPicker.findBestTileProductCombination(boughtTable.numberOfSwitchedOnTiles(), notProvidedPurchases);
            if (tileProductCombination == null) return;
            // Partition by base level tiles.
            FList<TileProduct> tileProductPartition = tileProductCombination.getTileProducts();
            FList<Integer> partitionIntegers = tileProductPartition.map(TileProduct::getNumberOfBaseLevelTiles);
            try {
                partitionedBoughtTables = boughtTable.partition(partitionIntegers);
                // Create an internal queue.
                for (int i = 0; i < Math.min(tileProductPartition.size(), partitionedBoughtTables.size()); i++){
                    TileProduct tileProduct = tileProductPartition.get(i);
                    BoughtTable partitionedBoughtTable = partitionedBoughtTables.get(i);
                    if (tileProduct.getNumberOfBaseLevelTiles() != partitionedBoughtTable.numberOfSwitchedOnTiles()) {
                        throw new TopoGPSException(5);
                    }
                    internalTilePurchaseQueue.addEntry(partitionedBoughtTable, tileProduct);
                }
            } catch (TopoGPSException topoGPSException){
                internalTilePurchaseQueue.reset();
                Resources resources = activity.getResources();
                String message = getFreeSquareTitleWithLevelSquare(tileProductPicker, resources, tileProductCombination.getNumberOfToBeAddedBaseLevelTiles(), 1);
                if (message != null) {
                    DialogTools.showOkDialog(activity, null, message, null);
                }
                return;
            }
        } catch (Exception exception){ // an exception is not expected, but if it happens, purchasing will not be possible.
            internalTilePurchaseQueue.reset();
            DialogTools.showOkDialog(activity, R.string.purchase_Cancelled, R.string.general_UnknownError, null);
            return;
        }
        // Process the internal queue.
        if (internalTilePurchaseQueue.getSize() > 1){
            Resources resources = activity.getResources();
            int nItems = internalTilePurchaseQueue.getSize();
            String message = String.format(resources.getString(R.string.productPicker_splitMessage), nItems);
            DialogTools.showOkDialog(activity, null, message, dialog -> processInternalTilePurchaseQueue(activity));
        } else {
            processInternalTilePurchaseQueue(activity);
        }
    }

    /**
     * Takes the first entry off the internal queue and starts its purchase with a listener that
     * ignores the result; at most one entry is started per call, the rest stay queued, and a null
     * entry ends the call.
     */
    public void processInternalTilePurchaseQueue(FragmentActivity activity){
        TilePurchaseQueueEntry tilePurchaseQueueEntry = internalTilePurchaseQueue.getQueue().removeFirst();
        if (tilePurchaseQueueEntry == null) return;
        initiatePurchaseOfTiles(tilePurchaseQueueEntry.getBoughtTable(), tilePurchaseQueueEntry.getTileProduct(), activity, billingResult -> {});
    }

    public void clearInternalTilePurchaseQueue(){
        this.internalTilePurchaseQueue.getQueue().clear();
    }

    /**
     * Non-consumable tile products yield null. If the map already has initial transaction
     * identifiers the product itself is submitted; otherwise its initial tile product is used
     * instead, which may be absent.
     */
    private @Nullable
    TileProduct getToBeSubmittedTileProduct(TileProduct tileProduct){
        if (tileProduct.getType() != AppProduct.Type.CONSUMABLE_TILE) return null;
        if (this.initialTransactionIdentifiers.hasInitialTransactionIdentifiers(tileProduct.getMapID())) return tileProduct;
        return tileProduct.getInitialTileProduct(); // can be null
    }

    /**
     * Returns without any message when the product's map differs from the table's map, when the
     * tile counts disagree, or when no product can be submitted.
     */
    private void initiatePurchaseOfTiles(BoughtTable boughtTable, TileProduct tileProduct, FragmentActivity activity, BillingClientManager.BillingFlowListener billingFlowListener) {
        if (tileProduct.getMapID() != boughtTable.getMapID()) return;
        if (tileProduct.getNumberOfBaseLevelTiles() != boughtTable.numberOfSwitchedOnTiles()) return;
        TileProduct toBeSubmittedTileProduct = getToBeSubmittedTileProduct(tileProduct);
        if (toBeSubmittedTileProduct == null) return;
        // The purchase continues only in this asynchronous callback, once the server reports its
        // status; ERROR and NOT_AVAILABLE each cancel with their own dialog.
        serverChecker.checkServerStatus(serverCanSupportPurchases -> {
            switch (serverCanSupportPurchases){
                case OK: {
                    // The entry is recorded with the submitted product, which may be the initial
                    // product rather than the picked one, and it is added before either path
                    // starts, so it stays queued even if the user then cancels.
                    submittedTilePurchaseQueue.addEntry(boughtTable, toBeSubmittedTileProduct);
                    Purchase unprovidedPurchase = notProvidedPurchases.findPurchaseForTileProduct(toBeSubmittedTileProduct);
                    if (unprovidedPurchase != null){
                        startUnprovidedPurchase(unprovidedPurchase, activity);
                    } else {
                        this.billingClientManager.startBillingFlow(toBeSubmittedTileProduct, activity, billingFlowListener);
                    }
                    break;
                }
                case ERROR:
                    DialogTools.showOkDialog(activity, R.string.purchase_Cancelled, R.string.general_no_internet, null);
                    break;
                case NOT_AVAILABLE:
                    DialogTools.showOkDialog(activity, R.string.purchase_Cancelled, R.string.general_ServerError, null);
                    break;
            }
        });
    }

    /**
     * Pressing OK passes the existing purchase to the billing manager's purchased-purchase handler
     * rather than starting a new purchase; Cancel does nothing.
     */
    private void startUnprovidedPurchase(Purchase purchase, FragmentActivity activity){
        Resources resources = activity.getResources();
        String cancel_title = resources.getString(R.string.general_Cancel);
        String ok_title = resources.getString(R.string.general_Ok);
        String message = resources.getString(R.string.mapBuy_buyTilesFree);
        CancelOkDialog cod = CancelOkDialog.newInstance(message, cancel_title, ok_title, 0);
        cod.setListener(new CancelOkDialogListener() {
            @Override
            public void didPressOk(int i) {
                billingClientManager.getPurchasedPurchaseHandler().handle(purchase);
            }
            @Override
            public void didPressCancel(int i) {}
        });
        cod.showIfPossible(activity.getSupportFragmentManager(), "unprovided_purchase");
    }

    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails) {
        this.storeDetails = storeDetails;
    }

    @Nullable
    private String getFreeSquareTitleWithLevelSquare(TileProductPicker tileProductPicker, Resources resources, int numberOfFreeTiles, int levelSquare){
        Price layerPrice = tileProductPicker.getLayerPrice(levelSquare);
        if (layerPrice == null) return null;
        String currency = layerPrice.getFormattedPrice();
        if (currency == null) return null;
        int nFreeSquares = numberOfFreeTiles / levelSquare;
        return getFreeSquaresTitle(resources, nFreeSquares, currency);
    }

    @Nullable
    private String getFreeSquaresTitle(Resources resources, int nFreeSquares, String currency) {
            if (nFreeSquares <= 0) return null;
            if (nFreeSquares == 1) {
                return String.format(resources.getString(R.string.purchaseView_addOneBlockFree), nFreeSquares, currency);
            } else {
                return String.format(resources.getString(R.string.purchaseView_addMoreBlocksFree), nFreeSquares, currency);
            }
    }
}
