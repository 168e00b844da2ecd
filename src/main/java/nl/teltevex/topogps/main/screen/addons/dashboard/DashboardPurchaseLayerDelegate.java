/*
 * Turns the tile selection reported by the map's purchase layer into the dashboard's purchase
 * button. It switches the dashboard between normal and tile-purchase modes, uses a
 * TileProductPicker to find the best product combination for the selected tiles, and sets the
 * button text to its price. The subtitle then offers free extra blocks, more blocks for a modest
 * price increase, or a one-year subscription, in that order of preference. Store details arrive as
 * the price source; setting one discards the cached picker and reruns update(), which shows prices
 * only once both a map ID and a price source are known.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayerListener;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayerPrices;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.NextTileCombinationSuggestion;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.TileProductCombination;
import nl.teltevex.topogps.purchase.inapp.products.tileproductpicker.TileProductPicker;
import nl.teltevex.topogps.purchase.inapp.retriever.NotProvidedPurchases;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.purchase.inapp.storedetails.PriceSource;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;

public class DashboardPurchaseLayerDelegate implements TilePurchaseLayerListener, StoreDetailsListener {

    private final Dashboard dashboard;
    private final BaseMapAccess mapAccess;
    private final AppProductFinder appProductFinder;
    private NotProvidedPurchases notProvidedPurchases;
    /**
     * Cached picker for the current map; cleared whenever the price source changes and rebuilt
     * lazily by getTileProductPicker.
     */
    private TileProductPicker __tileProductPicker = null;
    /**
     * Built together with the picker and used to format per-block prices for the subtitles; stays
     * null until a picker has been built successfully.
     */
    private TilePurchaseLayerPrices tilePurchaseLayerPrices = null;
    private PriceSource priceSource = null;

    /**
     * Last selection reported by the purchase layer; update() reads these fields, so they must be
     * stored before it runs.
     */
    private int selectedNumberOfBaseLevelTiles = 0;
    private int numberOfBaseLevelTilesInLevelTile = 0;
    private MapID mapID = null;

    public DashboardPurchaseLayerDelegate(Dashboard dashboard, BaseMapAccess mapAccess, AppProductFinder appProductFinder, NotProvidedPurchases notProvidedPurchases) {
        this.dashboard = dashboard;
        this.mapAccess = mapAccess;
        this.appProductFinder = appProductFinder;
        this.notProvidedPurchases = notProvidedPurchases;
    }

    public void setPriceSource(PriceSource priceSource) {
        this.priceSource = priceSource;
        // Dropping the cache makes the next update build a picker that uses the new prices.
        __tileProductPicker = null;
        update();
    }

    /*
     * Tile purchase layer listener
     */

    @Override
    public void tilePurchaseLayerDidUpdate(MapID mapID, int numberOfBaseLevelTiles, int numberOfBaseLevelTilesInLevelTile) {
        this.selectedNumberOfBaseLevelTiles = numberOfBaseLevelTiles;
        this.numberOfBaseLevelTilesInLevelTile = numberOfBaseLevelTilesInLevelTile;
        this.mapID = mapID;
        update();
    }

    /*
    * Update
    */

    private void update() {
        // Nothing is shown until the layer has reported a selection at least once.
        if (mapID == null) {
            return;
        }

        // The mode is set before the tile-count check so that clearing the selection (zero tiles)
        // returns the dashboard to normal.
        dashboard.setModus(dashboardModus(selectedNumberOfBaseLevelTiles));

        if (selectedNumberOfBaseLevelTiles <= 0) {
            return;
        }
        TileProductPicker _tileProductPicker = getTileProductPicker(mapID);
        // No price source, or building the picker failed: the button is cleared and the mode
        // forced back to normal even though tiles are selected.
        if (_tileProductPicker == null) {
            dashboard.getPurchaseView().setPurchaseButtonText("");
            dashboard.getPurchaseView().setPurchaseButtonSubTitle(null);
            dashboard.setModus(Dashboard.DashboardModus.NORMAL);
            return;
        }
        TileProductCombination tileProductCombination = _tileProductPicker.findBestTileProductCombination(selectedNumberOfBaseLevelTiles, notProvidedPurchases);
        if (tileProductCombination == null) {
            dashboard.getPurchaseView().setPurchaseButtonText("");
            dashboard.getPurchaseView().setPurchaseButtonSubTitle(null);
            dashboard.setModus(Dashboard.DashboardModus.NORMAL);
            return;
        }
        NextTileCombinationSuggestion nextTileCombinationSuggestion = _tileProductPicker.getNextTileCombinationSuggestion(tileProductCombination);
        // The combination's price may be null, in which case the button shows "..." in place of an
        // amount.
        setPurchaseButtonPrice(tileProductCombination.getPrice());
        setPurchaseSubTitle(tileProductCombination.getNumberOfToBeAddedBaseLevelTiles(), nextTileCombinationSuggestion, numberOfBaseLevelTilesInLevelTile, mapID, tileProductCombination.getPrice());
    }

    /*
     * Strings
     */

    private String getString(int stringID) {
        Resources res = dashboard.getContext().getResources();
        return res.getString(stringID);
    }

    /*
     * Purchase view for tiles
     */

    private void setPurchaseButtonPrice(Price sumOfPrices) {
        String template = getString(R.string.purchaseView_buySelectionFor);
        if (sumOfPrices == null) {
            dashboard.getPurchaseView().setPurchaseButtonText(String.format(template, "..."));
        }
        else {
            dashboard.getPurchaseView().setPurchaseButtonText(String.format(template, sumOfPrices.getFormattedPrice()));
        }
    }

    private Dashboard.DashboardModus dashboardModus(int selectedNumberOfBaseLevelTiles) {
        if (selectedNumberOfBaseLevelTiles > 0) {
            return Dashboard.DashboardModus.TILE_PURCHASE;
        }
        else {
            return Dashboard.DashboardModus.NORMAL;
        }
    }

    private TileProductPicker getTileProductPicker(MapID mapID) {
        // The picker is cached per map and is reused as long as the same MapID object is passed
        // in and no new price source has been set.
        if (__tileProductPicker != null && __tileProductPicker.getMapID() == mapID) {
            return __tileProductPicker;
        }

        if (priceSource == null) {
            return null;
        }

        // Any exception while building the picker or its prices is caught and reported as null,
        // which update() handles like a missing price source.
        try {
            __tileProductPicker = new TileProductPicker(mapID, appProductFinder, priceSource);
            tilePurchaseLayerPrices = new TilePurchaseLayerPrices(__tileProductPicker);
            return __tileProductPicker;
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * Store details listener
     */

    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails) {
        setPriceSource(storeDetails);
    }

    /*
     * Purchase button subtitle
     */

    private void setPurchaseSubTitle(int tilesToBeAdded, NextTileCombinationSuggestion nextTileCombinationSuggestion, int maxShowableLevelSquare, MapID mapID, Price currentPrice) {

        // The order is reset to tiles-first on every call; only the subscription branch below
        // switches it.
        dashboard.getPurchaseView().setPreferredMapBuyActivityOrder(MapBuyActivity.MapBuyActivityOrder.TILES_FIRST);

        // A tile-based subtitle takes precedence; a subscription is considered only when no tile
        // subtitle can be made.
        String tilesSectionSubTitle = getPurchaseSubTitle(tilesToBeAdded, nextTileCombinationSuggestion, maxShowableLevelSquare);

        if (tilesSectionSubTitle != null) {
            dashboard.getPurchaseView().setPurchaseButtonSubTitle(tilesSectionSubTitle);
            return;
        }

        String subscriptionSubTitle = getSubscriptionSuggestion(mapID, currentPrice);
        if (subscriptionSubTitle != null) {
            dashboard.getPurchaseView().setPurchaseButtonSubTitle(subscriptionSubTitle);
            dashboard.getPurchaseView().setPreferredMapBuyActivityOrder(MapBuyActivity.MapBuyActivityOrder.SUBSCRIPTIONS_FIRST);
            return;
        }
        dashboard.getPurchaseView().setPurchaseButtonSubTitle(null);
    }


    /*
     * Subscriptions
     */

    private Price getSubscriptionPrice (MapID mapID, SubscriptionProduct.SubscriptionDuration duration) {
        SubscriptionProduct product = appProductFinder.getSubscriptionProduct(mapID, duration);
        if (product == null) {
            return null;
        }
        if (priceSource == null) {
            return null;
        }
        return priceSource.getPrice(product);
    }

    private String getSubscriptionSuggestion(MapID mapID, Price tilesPrice) {
        if (!mapID.hasSubscriptionBuyPossibility()) {
            return null;
        }
        Price subscriptionPrice = getSubscriptionPrice(mapID, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        if (subscriptionPrice == null || tilesPrice == null) {
            return null;
        }

        double subscriptionPriceInMicros = subscriptionPrice.getPriceAmountMicros();

        // A subscription is suggested only when the tiles cost at least 40% of the one-year price:
        // with a 30.00 subscription (30,000,000 micros) the cut-off is 12,000,000, so tiles at
        // 10.00 get no suggestion and tiles at 15.00 do.
        if (subscriptionPriceInMicros * 0.4 > tilesPrice.getPriceAmountMicros()) {
            return null;
        }

        // A formatting failure leaves the subtitle empty rather than throwing out of update().
        try {
            return String.format(getString(R.string.purchase_oneYearAccessPrice), subscriptionPrice.getFormattedPrice());
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * Purchase tiles
     */

    private String getPurchaseSubTitle(int tilesToBeAdded, NextTileCombinationSuggestion nextTileCombinationSuggestion, int maxShowableLevelSquare) {

        // When the chosen combination already adds tiles beyond the selection, those extra tiles
        // are described as free blocks.
        if (tilesToBeAdded > 0) {
            return getFreeSquareTitle(tilesToBeAdded, maxShowableLevelSquare);
        }

        if (nextTileCombinationSuggestion == null) {
            return null;
        }

        // The next, larger combination is suggested only if it costs at most 60% more.
        if (nextTileCombinationSuggestion.getPriceIncreasePercentage() > 60) {
            return null;
        }

        int nextNumberOfBaseLevelTiles = nextTileCombinationSuggestion.getNextNumberOfBaseLevelTiles();
        int currentNumberOfTiles = nextTileCombinationSuggestion.getCurrentNumberOfBaseLevelTiles();
        // Example: a current total of 48 base tiles and a next total of 80 give a difference of
        // 32; with a block size of 16 that is offered as 2 blocks.
        int diff = nextNumberOfBaseLevelTiles - currentNumberOfTiles;

        int levelSquare = getLevelSquareBaseLevelTiles(diff, maxShowableLevelSquare);
        if (tilePurchaseLayerPrices == null) {
            return null;
        }
        String formattedPriceForLevelSquare = tilePurchaseLayerPrices.getFormattedPrice(levelSquare);
        if (formattedPriceForLevelSquare == null) {
            return null;
        }

        // The integer division drops leftover tiles; the block size is never zero, since
        // getLevelSquareBaseLevelTiles returns either a value of at least 1 or 16, 4 or 1.
        return getAddMoreSquaresTitle(nextTileCombinationSuggestion.getPriceIncrease(), diff / levelSquare, formattedPriceForLevelSquare);
    }

    private String getAddMoreSquaresTitle(Price priceIncrease, int levelSquares, String levelSquarePrice) {
        // Zero or negative block counts produce no subtitle, for example when the difference is
        // smaller than one block.
        if (levelSquares <= 0) {
            return null;
        }
        try {
            String priceIncreaseString = priceIncrease.getFormattedPrice();
            if (levelSquares == 1) {
                // The format arguments are, in order, the price increase, the block count and the
                // price of one block.
                return String.format(getString(R.string.purchaseView_addOneBlockForPrice), priceIncreaseString, 1 , levelSquarePrice);
            }
            else {
                return String.format(getString(R.string.purchaseView_addMoreBlocksForPrice), priceIncreaseString, levelSquares , levelSquarePrice);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private String getFreeSquareTitle(int tilesToBeAdded, int maxShowableLevelSquare) {
        int levelSquare = getLevelSquareBaseLevelTiles(tilesToBeAdded, maxShowableLevelSquare);
        return getFreeSquareTitleWithLevelSquare(tilesToBeAdded, levelSquare);
    }

    private int getLevelSquareBaseLevelTiles(int numberOfBaseLevelTiles, int maxShowableLevelSquare) {
        // The layer's block size is used only when it is at least 1 and the tile count reaches it;
        // for instance, a block size of 16 with 10 tiles falls back to the default, which gives 1.
        if (maxShowableLevelSquare >= 1) {
            if (numberOfBaseLevelTiles >= maxShowableLevelSquare) {
                return maxShowableLevelSquare;
            }
        }
        return getDefaultLevelSquareBaaseLevelTiles(numberOfBaseLevelTiles);
    }

    private String getFreeSquareTitleWithLevelSquare(int tilesToBeAdded, int levelSquare) {
        if (tilePurchaseLayerPrices == null) {
            return null;
        }
        String formattedPriceForLevelSquare = tilePurchaseLayerPrices.getFormattedPrice(levelSquare);
        if (formattedPriceForLevelSquare == null) {
            return null;
        }
        // Example: 40 free tiles with a block size of 16 give 2 blocks, and the remaining 8 tiles
        // are not mentioned.
        return getFreeSquaresTitle(tilesToBeAdded / levelSquare, formattedPriceForLevelSquare);
    }

    private String getFreeSquaresTitle(int levelSquares, String levelSquarePrice) {
        // Zero blocks, for instance fewer free tiles than one block, produce no subtitle, so
        // setPurchaseSubTitle goes on to consider a subscription.
        if (levelSquares <= 0) {
            return null;
        }
        if (levelSquares == 1) {
            return String.format(getString(R.string.purchaseView_addOneBlockFree), levelSquares, levelSquarePrice);
        }
        else {
            return String.format(getString(R.string.purchaseView_addMoreBlocksFree), levelSquares, levelSquarePrice);
        }
    }

    private int getDefaultLevelSquareBaaseLevelTiles(int numberOfBaseLevelTiles) {
        // Thresholds: 64 or more tiles use blocks of 16, 16 to 63 use blocks of 4, and anything
        // smaller, including zero or negative counts, uses 1; 20 tiles therefore use blocks of 4.
        if (numberOfBaseLevelTiles >= 64) {
            return 16;
        }
        if (numberOfBaseLevelTiles >= 16) {
            return 4;
        }
        return 1;
    }
}
