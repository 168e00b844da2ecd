package nl.teltevex.topogps.purchase.inapp.products.tileproductpicker;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.NotProvidedPurchases;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.purchase.inapp.storedetails.PriceSource;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class TileProductPicker {

    private final MapID mapID;
    private final FList<PricedTileProduct> pricedTileProducts;
    private final String currencyCode;

    /**
     * Creates a tile product picker for a specific map and store.
     *
     * Only consumable tile products that have a price are used. Products are sorted from the
     * largest to the smallest number of base level tiles.
     *
     * @param mapID         The ID of the map
     * @param productFinder The product finder instance that acts as a source for AppProduct instances
     * @param priceSource   The price retriever instance that acts as a source for price data
     *
     * @throws IllegalArgumentException            If there are no tile products or none of them has a price.
     */
    public TileProductPicker(MapID mapID, AppProductFinder productFinder, PriceSource priceSource) throws IllegalArgumentException {
        this.mapID = mapID;

        FList<TileProduct> tileProducts = productFinder.getTileProducts(mapID);
        if (tileProducts == null) {
            throw new IllegalArgumentException("No tile products");
        }
        // The later steps depend on this order: index 0 is the largest product and the last index
        // the smallest.
        tileProducts.fsort((p1,p2) -> Integer.compare(p2.getNumberOfBaseLevelTiles(), p1.getNumberOfBaseLevelTiles()));

        this.pricedTileProducts = tileProducts
                .filter(product -> product.getType() == AppProduct.Type.CONSUMABLE_TILE)
                .compactMap(product -> {
                    Price price = priceSource.getPrice(product.getSku());
                    if (price == null) {
                        return null;
                    }
                    return new PricedTileProduct(product, price, 0);
                });

        if (this.pricedTileProducts.size() == 0) {
            throw new IllegalArgumentException("No tile prices");
        }

        // The picker's currency comes from the largest priced product; the other products are not
        // compared with it.
        this.currencyCode = pricedTileProducts.get(0).getCurrencyCode();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public MapID getMapID() {
        return mapID;
    }

    /**
     * Returns the best combination of tile products for a given map and the specified quantity of
     * tiles layers to achieve.
     *
     * If some layers are yet owned by the user, you can provide an object of NotProvidedPurchases
     * (= Purchases that are not automatically consumable).
     *
     * @param quantity    The number of tiles layers that must be included in the combination.
     * @param notProvidedPurchases  NotProvidedPurchases instance or null
     *
     * @return A TileProductCombination for the pre-defined map that include the specified quantity
     *         of tile layers, or null if the quantity is negative.
     *
     */
    public TileProductCombination findBestTileProductCombination(int quantity, NotProvidedPurchases notProvidedPurchases) {
        // Zero is accepted, but the resulting combination reports itself invalid.
        if (quantity < 0) {
            return null;
        }
        return new TileProductCombination(mapID, quantity, currencyCode, getPricedProductCombination(quantity, notProvidedPurchases));
    }

    /**
     * Returns the next tile product combination suggestion: the smallest single tile product that
     * has more tile layers than the current combination.
     *
     * @param currentTileLayerCombination The current tile products combination.
     *
     * @return NextTileCombinationSuggestion instance or null
     */
    public NextTileCombinationSuggestion getNextTileCombinationSuggestion(TileProductCombination currentTileLayerCombination) {
        // Reference comparison, so an equal but distinct MapID yields null.
        if (currentTileLayerCombination.getMapID() != mapID) {
            return null;
        }
        if (!StringTools.equals(currentTileLayerCombination.getPrice().getCurrencyCode(), currencyCode)) {
            return null;
        }
        final int numberOfTileLayers = currentTileLayerCombination.getNumberOfBaseLevelTilesInProductCombination();

        // Walks from the smallest product upward and stops before index 0, so the largest product
        // is never suggested. The first product with more tiles than the combination wins.
        for (int i = pricedTileProducts.size() - 1; i >= 1; i--) {
            PricedTileProduct product = pricedTileProducts.get(i);
            if (product.getTileProduct().getNumberOfBaseLevelTiles() > numberOfTileLayers) {
                return new NextTileCombinationSuggestion(currentTileLayerCombination.getNumberOfBaseLevelTilesInProductCombination(),
                        currentTileLayerCombination.getPrice(),
                        product.getTileProduct().getNumberOfBaseLevelTiles(),
                        product.getTileProductPrice());
            }
        }
        return null;
    }

    /**
     Returns the price to pay for a specific quantity of tile layers (= combination of tile products for the pre-defined mapID.
     You can also provide an existing TileProductCombination instance (e.g. obtained via findBestTileProductCombination(quantity, notProvidedPurchases))
     of which you want to know the price.

     - parameter quantity: The quantify of tiles layers that must be included in a combination

     - returns: A Price instance or null if the quantity is negative
    */
    public Price getLayerPrice(int quantity) {
        TileProductCombination combination = findBestTileProductCombination(quantity, null);
        if (combination == null) {
            return null;
        }
        return getLayerPrice(combination);
    }

    /**
     * When the combination is below the second-smallest product's size, surplus tiles are credited
     * at the smallest product's price per tile. For example, with the smallest product at 2 tiles
     * for 800,000, 3 requested buys 4 tiles for 1,600,000; half a product is credited, giving
     * 1,200,000.
     */
    public Price getLayerPrice(TileProductCombination combination) {
        Price defaultPrice = combination.getPrice();

        PricedTileProduct lastProduct = pricedTileProducts.getSafe(pricedTileProducts.size() - 1);
        PricedTileProduct nextLastProduct = pricedTileProducts.getSafe(pricedTileProducts.size() - 2);

        // With fewer than two priced products, either null check returns the combination's own
        // price.
        if (lastProduct == null) {
            return defaultPrice;
        }

        if (nextLastProduct == null) {
            return defaultPrice;
        }

        // The price of a lastProduct (= highest zoom level) is subtracted for every missing tile layer
        // in the combination.
        // If the number of tiles layers in the combination is already too large to make use of the
        // lastProduct, we use the default price.
        if (combination.getNumberOfBaseLevelTilesInProductCombination() >=
                nextLastProduct.getTileProduct().getNumberOfBaseLevelTiles()) {
            return defaultPrice;
        }

        long lastProductMicros = lastProduct.getTileProductPrice().getPriceAmountMicros();

        double numberOfLastProdutMissingLayers = (double) combination.getNumberOfToBeAddedBaseLevelTiles() /
                lastProduct.getTileProduct().getNumberOfBaseLevelTiles();

        // Rounded to whole micros.
        long priceMicros = Math.round(defaultPrice.getPriceAmountMicros() - lastProductMicros*numberOfLastProdutMissingLayers);
        return new Price(priceMicros, currencyCode);
    }

    private FList<PricedTileProduct> getPricedProductCombination(int quantity, NotProvidedPurchases notProvidedPurchases) {
        FList<PricedTileProduct> productsCombination = new FList<>();

        // Add the already owned products first; they count towards the requested quantity.
        int quantity0 = 0;
        // Owned products count toward the request before anything new is priced.
        if (notProvidedPurchases != null) {

            FList<PricedTileProduct> owned = notProvidedPurchases.getPricedTileProducts(mapID, currencyCode);

            for (PricedTileProduct product: owned) {
                quantity0 += product.getTotalNumberOfBaseLevelTiles();
            }
            // Owned tiles already cover the request, so only the owned products are returned and
            // nothing new is added.
            if (quantity0 >= quantity) {
                return owned;
            }
            productsCombination.addAll(owned);
        }

        // Only the shortfall is filled with new products.
        FList<PricedTileProduct> pricelessCombination = getPricelessProductCombination(quantity - quantity0);

        int i = pricelessCombination.size() - 1;
        long pricesMicros = 0;
        // Sums the cost of the smaller products from the smallest upward. Once it exceeds one unit
        // of the next larger product, one more of that product is bought and all smaller ones are
        // zeroed. For example, with 8 tiles at 4,000,000, 4 at 2,500,000 and 1 at 700,000, 7
        // requested gives 1, 3 and then 4,600,000 > 4,000,000, so one 8-tile product is bought.
        while (i >= 1) {
            // Accumulate the price of the smaller products; once it exceeds the price of the next
            // larger product, buy one more of that product instead.
            pricesMicros += pricelessCombination.get(i).getTotalPriceAmontMicros();
            if (pricesMicros > pricelessCombination.get(i - 1).getTileProductPrice().getPriceAmountMicros()) {
                int nNT1 = pricelessCombination.get(i - 1).getQuantity();
                pricelessCombination.get(i - 1).setQuantity(nNT1 + 1);
                for (int j = i; j < pricelessCombination.size(); j++) {
                    pricelessCombination.get(j).setQuantity(0);
                }
                pricesMicros = 0;
            }
            i--;
        }
        productsCombination.addAll(pricelessCombination);
        return productsCombination;
    }


    /** Returns a copy of the priced tile products with quantities that cover the requested number of
     base level tiles, filled greedily from the largest product. Prices are not taken into account.
     If tiles remain, one more of the smallest product is added.
     - parameter quantity: the number of base level tiles
     - returns:  A list of PricedTileProduct, with the quantity set per product. */
    private FList<PricedTileProduct> getPricelessProductCombination(int quantity) {
        // Per-product copies, so quantities set here leave pricedTileProducts at zero.
        FList<PricedTileProduct> combination = this.pricedTileProducts.map(prod -> new PricedTileProduct(prod));
        if (combination.size() == 0) {
            return new FList<>();
        }
        int remainingQuantity = quantity;
        // Integer division per size, largest first; for example, 13 over sizes 8, 4, 1 gives 1, 1,
        // 1 with nothing left.
        for (int i = 0; i < combination.size(); i++) {
            int numberOfBaseLevelTiles = combination.get(i).getTileProduct().getNumberOfBaseLevelTiles();
            int nP = remainingQuantity / numberOfBaseLevelTiles;
            combination.get(i).setQuantity(nP);
            remainingQuantity = remainingQuantity - nP * numberOfBaseLevelTiles;
        }
        // A remainder is left only when the smallest size does not divide it. For example, 13 over
        // 8, 4 leaves 1, so a second 4-tile product makes 16.
        if (remainingQuantity > 0) {
            PricedTileProduct lastProduct = combination.getLast();
            if (lastProduct != null) {
                lastProduct.setQuantity(lastProduct.getQuantity() + 1);
            }
        }
        return combination;
    }

}
