/*
 * Creates one server operation per request and runs it either on a single worker thread or inline
 * on the caller's thread. The constructor's isBackground flag decides this. With true, a
 * one-thread pool runs the operations one at a time in submission order. With false, the executor
 * is null and each call runs to completion before returning. The same flag is passed into every
 * operation. Storing and fetching look up the map's initial transaction identifiers; checking does
 * not use them.
 */
package nl.teltevex.topogps.purchase.inapp.synchronizer;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Runs the tile purchase server operations, on a single background thread if requested.
 *
 */

public class TilePurchaseSynchronizer {

    private final InitialTransactionIdentifiers initialTransactionIdentifiers;
    private final String deviceID;
    private final ExecutorService executorService;

    public TilePurchaseSynchronizer(InitialTransactionIdentifiers initialTransactionIdentifiers, String deviceID, boolean isBackground){
        // One fixed thread means queued operations never run concurrently with each other.
        this.executorService  = isBackground ? Executors.newFixedThreadPool(1):null;
        this.initialTransactionIdentifiers = initialTransactionIdentifiers;
        this.deviceID         = deviceID;
    }

    public void storePurchase(TileProduct sku, Purchase purchase, FList<Tile> tiles, TilePurchaseStorer.TilePurchaseStorerListener listener) {
        // Looked up on the caller's thread when storePurchase is called, not when the queued
        // storer later runs.
        FList<String> transactionsOnMap = initialTransactionIdentifiers.getInitialTransactionIdentifiers(sku.getMapID());
        if (executorService != null) {
            TilePurchaseStorer tilePurchaseStorer = new TilePurchaseStorer(sku, purchase, tiles, transactionsOnMap, deviceID, true, listener);
            // Returns at once; results arrive later through the listener.
            executorService.execute(tilePurchaseStorer);
        } else {
            TilePurchaseStorer tilePurchaseStorer = new TilePurchaseStorer(sku, purchase, tiles, transactionsOnMap, deviceID, false, listener);
            // Runs synchronously, so the request has finished before storePurchase returns.
            tilePurchaseStorer.run();
        }
    }

    public void checkIfPurchaseIsStored(TileProduct sku, Purchase purchase, TilePurchaseStoredChecker.TilePurchaseStoredCheckerListener listener) {
        if (executorService != null) {
            TilePurchaseStoredChecker storedChecker = new TilePurchaseStoredChecker(sku, purchase, deviceID, true, listener);
            // Queued behind any earlier store or fetch on the same single thread.
            executorService.execute(storedChecker);
        } else {
            TilePurchaseStoredChecker storedChecker = new TilePurchaseStoredChecker(sku, purchase, deviceID, false, listener);
            storedChecker.run();
        }
    }

    public void fetchAllPurchasesOfMap(MapID mapID, TilePurchaseFetcher.TilePurchaseFetcherListener listener){
        if (executorService != null){
            // The identifiers for mapID are read at call time, as in storePurchase.
            TilePurchaseFetcher tilePurchaseFetcher = new TilePurchaseFetcher(mapID, initialTransactionIdentifiers.getInitialTransactionIdentifiers(mapID), deviceID, true, listener);
            executorService.execute(tilePurchaseFetcher);
        } else {
            TilePurchaseFetcher tilePurchaseFetcher = new TilePurchaseFetcher(mapID, initialTransactionIdentifiers.getInitialTransactionIdentifiers(mapID), deviceID, false, listener);
            tilePurchaseFetcher.run();
        }
    }
}
