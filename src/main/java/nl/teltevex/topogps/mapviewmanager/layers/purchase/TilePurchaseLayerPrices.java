/*
 * Formats, once, the store price for each index 0 to 64 from a TileProductPicker in the picker's
 * currency; getFormattedPrice then looks up a price by sub-tile count.
 */
package nl.teltevex.topogps.mapviewmanager.layers.purchase;

import java.text.NumberFormat;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.TileProductPicker;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Retrieve prices for this map
 */
public class TilePurchaseLayerPrices {

    private final FList<String> formattedPrices;

    public TilePurchaseLayerPrices(TileProductPicker productPicker) throws IllegalArgumentException {
        formattedPrices = new FList<>(65);
        NumberFormat numberFormat = Price.getCurrencyFormatter(productPicker.getCurrencyCode());
        // Levels whose price is null add no entry, so later prices move down to lower indexes.
        for (int level = 0; level <= 64; ++level) {
            Price price = productPicker.getLayerPrice(level);
            if (price != null) {
                formattedPrices.add(price.getFormattedPrice(numberFormat));
            }
        }
    }

    public TilePurchaseLayerPrices(MapID mapID, AppProductFinder appProductFinder, StoreDetails storeDetails) throws IllegalArgumentException {
        this(new TileProductPicker(mapID, appProductFinder, storeDetails));
    }

    /**
     * get prize of newly bought tiles
     * @param count of tiles bought
     * @return formatted price, or null if unknown
     */
    public String getFormattedPrice(int count) {
        // The count is used directly as a list index through getSafe, which per its documentation
        // gives null when no price is known.
        return formattedPrices.getSafe(count);
    }

}
