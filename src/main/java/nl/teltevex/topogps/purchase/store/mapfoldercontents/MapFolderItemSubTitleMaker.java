/*
 * Builds the subtitle shown under a map in the store's folder listing from its purchase state and
 * store prices. getSubTitle chooses between the purchased and not-purchased cases. For a map not
 * yet bought it combines up to three buy options: the full purchase, the smallest tile bundle and
 * the one-year subscription. Each option's product comes from AppProductFinder and its price from
 * StoreDetails. An option whose product, price or formatted price is unavailable is left out, so
 * the result is null when no option remains.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.MapProduct;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.tools.functional.FList;

public class MapFolderItemSubTitleMaker {

    private final BaseMapAccess mapAccess;
    private final AppProductFinder appProductFinder;
    private final StoreDetails storeDetails;
    private final Resources r;

    public MapFolderItemSubTitleMaker(Resources r, BaseMapAccess mapAccess, AppProductFinder appProductFinder, StoreDetails storeDetails) {
        this.mapAccess = mapAccess;
        this.appProductFinder = appProductFinder;
        this.storeDetails = storeDetails;
        this.r = r;
    }

    public String getSubTitle(MapID mapID) {
        // A purchased map shows the active-subscription text only when it has a valid subscription
        // and offers subscriptions at all; otherwise it gets no subtitle (null).
        if (this.mapAccess.hasPurchased(mapID)) {
            return this.mapAccess.hasValidSubscription(mapID) ?
                getValidSubscriptionSubTitle(mapID) :
                null;
        }

        return getSubTitleIfNotPurchased(mapID);
    }


    public String getSubTitleIfNotPurchased(MapID mapID) {

        FList<String> list = new FList<>();

        list.addIfNotNull(
            getFullBuySubTitle(mapID)
        );

        list.addIfNotNull(
            getTileBuySubTitle(mapID)
        );

        list.addIfNotNull(
            getSubscriptionBuySubTitle(mapID)
        );

        // Parts are joined with two spaces in the order full, tile, subscription, for example "A
        // 64 km²: B  1 <year text>: C", where A, B and C are formatted prices.
        return list.size() > 0 ?
            list.collapse("  ") :
            null;
    }


    private String getFullBuySubTitle(MapID mapID) {
        if (!mapID.hasFullBuyPossibility()) {
            return null;
        }

        MapProduct mapProduct = this.appProductFinder.getMapProduct(mapID);
        if (mapProduct == null) {
            return null;
        }

        Price price = this.storeDetails.getPrice(mapProduct);
        if (price == null) {
            return null;
        }

        // An exception while formatting drops only this part of the subtitle, not the whole
        // subtitle.
        try {
            return price.getFormattedPrice();
        }
        catch (Exception e) {
            return null;
        }
    }


    private String getTileBuySubTitle(MapID mapID) {

        if (!mapID.hasTileBuyPossibility()) {
            return null;
        }

        FList<TileProduct> tileProducts = this.appProductFinder.getTileProducts(mapID);
        if (tileProducts == null) {
            return null;
        }

        if (tileProducts.size() == 0) {
            return null;
        }

        // minimizeIntegerWithElement yields a pair whose second member is the product with the
        // fewest base-level tiles, and that product's price is the one shown.
        TileProduct tileProduct =
                tileProducts.
                minimizeIntegerWithElement((TileProduct product) -> product.getNumberOfBaseLevelTiles()).
                second;

        if (tileProduct == null) {
            return null;
        }

        Price price = this.storeDetails.getPrice(tileProduct);
        if (price == null) {
            return null;
        }

        // The area text is fixed per map in getAreaOfSmallestTileBuyProduct and is shown next to
        // the smallest bundle's price. A map missing from that switch gets no tile subtitle even
        // when it has tile products.
        String areaOfSmallestTileBuyProduct = getAreaOfSmallestTileBuyProduct(mapID);
        if (areaOfSmallestTileBuyProduct == null) {
            return null;
        }

        try {
            return areaOfSmallestTileBuyProduct + ": " + price.getFormattedPrice();
        } catch (Exception e) {
            return null;
        }
    }


    private String getAreaOfSmallestTileBuyProduct(MapID mapID) {
        switch (mapID) {
            case BE_TOPO:
                return "36 km\u00b2";

            case UK_TOPO:
            case FR_TOPO:
                return "64 km\u00b2";

            case CH_TOPO:
                return "36 km\u00b2";

            default:
                return null;
        }
    }


    private String getValidSubscriptionSubTitle(MapID mapID) {
        if (!mapID.hasSubscriptionBuyPossibility()) {
            return null;
        }

        return this.r.getString(R.string.mapBuy_activeSubscription);
    }

    private String getSubscriptionBuySubTitle(MapID mapID) {

        if (!mapID.hasSubscriptionBuyPossibility()) {
            return null;
        }
        // Only the one-year subscription is priced here, and the "1" in the label is written out
        // to match that duration.
        SubscriptionProduct product = this.appProductFinder.getSubscriptionProduct(mapID, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        if (product == null) {
            return null;
        }
        Price price = this.storeDetails.getPrice(product);
        if (price == null) {
            return null;
        }

        try {
            String formattedPrice = price.getFormattedPrice();
            return "1 " + r.getString(R.string.mapSelector_year) + ": " + formattedPrice;
        }
        catch (Exception e) {
            return null;
        }
    }
}
