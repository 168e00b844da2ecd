/*
 * Collects purchases whose tile products still need to be provided to the user. PurchasesRetriever
 * adds those that its synchronizer reports as NOT_STORED. Entries are deduplicated by order id.
 * Lookups return the first purchase whose sku matches. For a given map, the entries are mapped
 * through AppProducts to tile products, or to priced tile products with a zero price and a count
 * of one.
 */
package nl.teltevex.topogps.purchase.inapp.retriever;

import com.android.billingclient.api.Purchase;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.PricedTileProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class NotProvidedPurchases {

    /**
     * The field is not final because removePurchase replaces it with a filtered list instead of
     * changing it in place.
     */
    private FList<Purchase> purchases = new FList<>();
    private final AppProducts appProducts;

    public NotProvidedPurchases(AppProducts appProducts) {
        this.appProducts = appProducts;
    }

    public void clear(){purchases.clear();}

    public void add(Purchase purchase){
        // Deduplication compares order ids only, so a second Purchase object with the same order
        // id is ignored.
        if (containsPurchase(purchase)){
            return;
        }
        purchases.add(purchase);
    }

    public Purchase findPurchaseForTileProduct(TileProduct tileProduct) {
        String sku = tileProduct.getSku();
        return findPurchaseForSku(sku);
    }

    public Purchase findPurchaseForSku(String sku) {
        // The list is searched in the order purchases were added. The first sku match wins, and
        // null is returned when nothing matches.
        for (Purchase puchase : purchases){
            if (StringTools.equals(sku, puchase.getSku())){
                return puchase;
            }
        }
        return null;
    }

    public void removePurchase(Purchase purchaseToRemove){
        // Every entry whose order id equals that of the given purchase is removed, not only that
        // exact object.
        purchases = purchases.filter(purchase -> !StringTools.equals(purchase.getOrderId(), purchaseToRemove.getOrderId()));
    }

    public FList<TileProduct> getTileProducts(final MapID mapID){
        // The lambda yields null for a purchase whose sku maps to no product, to a product that is
        // not a TileProduct, or to a tile of another map. MapIDs are compared with ==.
        return purchases.compactMap(purchase -> {
            AppProduct appProduct = appProducts.getAppProduct(purchase.getSku());
            if (appProduct instanceof TileProduct){
                TileProduct tileProduct = (TileProduct) appProduct;
                if (tileProduct.getMapID() == mapID){
                    return tileProduct;
                }
            }
            return null;
        });
    }

    public FList<PricedTileProduct> getPricedTileProducts(final MapID mapID, String priceCurrencyCode){
        // Each tile product gets the price 0 in the given currency and a count of 1. For example,
        // two pending purchases for one map give two entries, each priced 0.
        return getTileProducts(mapID)
                .map(tileProduct -> new PricedTileProduct(tileProduct, new Price(0L, priceCurrencyCode), 1));
    }

    public boolean containsPurchase(Purchase aPurchase){
        for (Purchase purchase : purchases){
            if (StringTools.equals(purchase.getOrderId(), aPurchase.getOrderId())){
                return true;
            }
        }
        return false;
    }
}
