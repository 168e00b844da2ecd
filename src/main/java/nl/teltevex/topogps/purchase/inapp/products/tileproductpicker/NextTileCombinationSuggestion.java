/*
 * Holds the tile count and price of the current combination next to those of a suggested next one.
 * It derives the absolute and relative price increase between them from their micro amounts.
 */
package nl.teltevex.topogps.purchase.inapp.products.tileproductpicker;

import nl.teltevex.topogps.purchase.inapp.storedetails.Price;

public class NextTileCombinationSuggestion {

    private final int currentNumberOfBaseLevelTiles;
    private final int nextNumberOfBaseLevelTiles;
    private final Price currentPrice;
    private final Price nextPrice;

    public NextTileCombinationSuggestion(int currentNumberOfBaseLevelTiles, Price currentPrice, int nextNumberOfBaseLevelTiles, Price nextPrice) {
        this.currentNumberOfBaseLevelTiles = currentNumberOfBaseLevelTiles;
        this.nextNumberOfBaseLevelTiles = nextNumberOfBaseLevelTiles;
        this.currentPrice = currentPrice;
        this.nextPrice = nextPrice;
    }

    /**
     * Relative increase in percent. With a current price of 2,000,000 and a next price of
     * 3,000,000 micros, (3,000,000 − 2,000,000) / 2,000,000 × 100 gives 50.0. A zero or negative
     * current price returns Double.MAX_VALUE instead of dividing by it.
     */
    public double getPriceIncreasePercentage() {
        long priceMicrosCurrent = currentPrice.getPriceAmountMicros();
        if (priceMicrosCurrent <= 0) {
            return Double.MAX_VALUE;
        }
        long priceMicrosAdditional = nextPrice.getPriceAmountMicros();
        return ((double)(priceMicrosAdditional - priceMicrosCurrent))/priceMicrosCurrent*100.0;
    }

    public Price getPriceIncrease() {
        long priceIncreaseAmountMicros = nextPrice.getPriceAmountMicros() - currentPrice.getPriceAmountMicros();
        // The difference carries the current price's currency code, so both prices are taken to
        // share one currency.
        return new Price(priceIncreaseAmountMicros, currentPrice.getCurrencyCode());
    }

    public int getNextNumberOfBaseLevelTiles() {
        return nextNumberOfBaseLevelTiles;
    }

    public int getCurrentNumberOfBaseLevelTiles() {
        return currentNumberOfBaseLevelTiles;
    }

}
