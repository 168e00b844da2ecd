/*
 * Holds an ordered list of tile-table and tile-product pairs waiting to be bought; entries are
 * appended at the end and removed either through the exposed list or by SKU.
 */
package nl.teltevex.topogps.purchase.inapp.initiator;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class TilePurchaseQueue {

    private final FList<TilePurchaseQueueEntry> queue = new FList<>();

    public FList<TilePurchaseQueueEntry> getQueue() {
        return queue;
    }

    public void reset(){
        queue.clear();
    }

    public int getSize(){
        return queue.size();
    }

    public void addEntry(BoughtTable boughtTable, TileProduct tileProduct){
        TilePurchaseQueueEntry tilePurchaseQueueEntry = new TilePurchaseQueueEntry(boughtTable, tileProduct);
        queue.add(tilePurchaseQueueEntry);
    }

    /**
     * Scans from the last entry backwards, so when several entries share the SKU the most recently
     * added one is removed and returned; null when none match.
     */
    public TilePurchaseQueueEntry removeFirstEntry(String sku) {
        for (int i = queue.size() - 1; i >= 0; i--) {
            TilePurchaseQueueEntry entry = queue.get(i);
            if (StringTools.equals(entry.getTileProduct().getSku(), sku)){
                queue.remove(i);
                return entry;
            }
        }
        return null;
    }
}
