/*
 * Pairs a tile product with its unit price and a mutable quantity, and multiplies them out for
 * totals. The copy constructor lets callers change a quantity without changing the source's.
 */
package nl.teltevex.topogps.purchase.inapp.products.tileproductpicker;

import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;

public class PricedTileProduct {

    private TileProduct tileProduct;
    private int quantity;
    private Price price;

    public PricedTileProduct(TileProduct tileProduct, Price price, int quantity) {
        this.tileProduct = tileProduct;
        this.quantity = quantity;
        this.price = price;
    }

    public PricedTileProduct(PricedTileProduct pricedTileProduct) {
        this.tileProduct = pricedTileProduct.getTileProduct();
        this.quantity = pricedTileProduct.getQuantity();
        this.price = pricedTileProduct.getTileProductPrice();
    }

    public TileProduct getTileProduct() {
        return tileProduct;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalNumberOfBaseLevelTiles() {
        // Quantity times tiles per product, for example 3 × 4 = 12.
        return quantity * tileProduct.getNumberOfBaseLevelTiles();
    }

    public boolean hasValidQuantity() {
        // Zero counts as valid; only negative quantities fail.
        return quantity >= 0;
    }

    public long  getTotalPriceAmontMicros() {
        // Quantity times the unit price in micros, for example 3 × 1,990,000 = 5,970,000.
        return quantity * price.getPriceAmountMicros();
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCurrencyCode() {
        return price.getCurrencyCode();
    }

    public Price getTileProductPrice() {
        return price;
    }

}
