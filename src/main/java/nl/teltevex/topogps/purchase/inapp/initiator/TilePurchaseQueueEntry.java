/*
 * Pairs a part of a bought-tile table with the tile product that pays for it, both fixed at
 * construction; the initiator only queues pairs whose switched-on tile count equals the product's
 * base-level tile count.
 */
package nl.teltevex.topogps.purchase.inapp.initiator;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;

public class TilePurchaseQueueEntry {

    private final BoughtTable boughtTable;
    private final TileProduct tileProduct;

    public TilePurchaseQueueEntry(BoughtTable boughtTable, TileProduct tileProduct) {
        this.boughtTable = boughtTable;
        this.tileProduct = tileProduct;
    }

    public BoughtTable getBoughtTable() {
        return boughtTable;
    }

    public TileProduct getTileProduct() {
        return tileProduct;
    }
}
