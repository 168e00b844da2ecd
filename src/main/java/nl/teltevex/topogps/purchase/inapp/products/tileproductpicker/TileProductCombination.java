package nl.teltevex.topogps.purchase.inapp.products.tileproductpicker;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Object that represents a suggested combination of tile products
 */
public class TileProductCombination {

    private final MapID mapID;
    private final int numberOfBaseLevelTiles;
    private final String currenyCode;
    private final FList<PricedTileProduct> products;

    /**
     * Creates the combination.
     *
     * @param mapID                   The ID of the map
     * @param numberOfBaseLevelTiles  The number of tiles user wants to buy
     * @param currencyCode            The currency code
     * @param products                The list of products that should be included in the combination.
     */
    public TileProductCombination(MapID mapID, int numberOfBaseLevelTiles, String currencyCode, FList<PricedTileProduct> products) {
        this.mapID = mapID;
        this.numberOfBaseLevelTiles = numberOfBaseLevelTiles;
        this.currenyCode = currencyCode;
        // Products with a quantity of zero or less are dropped here. Counts, prices and
        // getTileProducts see only the rest as filtered at construction.
        this.products = products.filter(product -> product.getQuantity() > 0);
    }

    public MapID getMapID() {
        return mapID;
    }

    /**
     * Allows to walk over all products in the combination. Products are not included if they are
     * not part of the combination. Therefore, every product returned by this method has a quantity of > 0.
     * @return the list of products in the combination, with each product at least once.
     */
    public FList<PricedTileProduct> getProducts() {
        return products;
    }

    /**
     * Allows to walk over all intances of products in the combination. E.g.: if 3x zoom 6 products
     * are contained in the combination, this method will return a list with 3x the zoom 6 product.
     *
     * @return the list of products in the combination.
     */
    public FList<TileProduct> getTileProducts() {
        FList<TileProduct> tileProducts = new FList<>();
        for (PricedTileProduct product: products) {
            for (int i=0; i<product.getQuantity(); i++) {
                tileProducts.add(product.getTileProduct());
            }
        }
        return tileProducts;
    }

    /**
     * Valid requires a positive request, non-negative quantities, one currency throughout, and
     * enough tiles to cover the request. A request of 0 is never valid.
     */
    public boolean isValid() {
        return (   numberOfBaseLevelTiles > 0
                && hasValidQuantities()
                && hasValidCurrencies()
                && getNumberOfBaseLevelTilesInProductCombination() >= numberOfBaseLevelTiles);
    }

    public boolean hasValidQuantities() {
        return !products.containsWith(product -> !product.hasValidQuantity());
    }

    public boolean hasValidCurrencies() {
        return !products.containsWith(product -> !StringTools.equals(product.getCurrencyCode(), this.currenyCode));
    }

    public int getNumberOfBaseLevelTilesInProductCombination() {
        int numberOfBaseLevelTiles = 0;
        for (PricedTileProduct product: products) {
            numberOfBaseLevelTiles += product.getTotalNumberOfBaseLevelTiles();
        }
        return numberOfBaseLevelTiles;
    }

    /**
     * Surplus tiles; for example, 16 in the combination for 13 requested gives 3.
     */
    public int getNumberOfToBeAddedBaseLevelTiles() {
        return getNumberOfBaseLevelTilesInProductCombination() - numberOfBaseLevelTiles;
    }

    /**
     * Each unit counts as one purchase: 2 of one product and 1 of another make 3.
     */
    public int getNumberOfSeparatePurchases() {
        int numberOfPurchases = 0;
        for (PricedTileProduct product: products) {
            numberOfPurchases += product.getQuantity();
        }
        return numberOfPurchases;
    }

    /**
     * Sum of quantity times unit price in micros, labelled with this combination's currency even
     * if a product's differs; hasValidCurrencies tells whether they match.
     */
    public Price getPrice() {
        long priceAmountMicros = 0;
        for (PricedTileProduct product: products) {
            priceAmountMicros += product.getTotalPriceAmontMicros();
        }
        return new Price(priceAmountMicros, currenyCode);
    }

}
