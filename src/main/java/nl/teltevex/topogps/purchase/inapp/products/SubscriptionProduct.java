/*
 * Subscription product for one MapID with a duration; AppProducts only creates ONE_YEAR entries,
 * and AppProductFinder groups them per map and matches them by duration.
 */
package nl.teltevex.topogps.purchase.inapp.products;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class SubscriptionProduct extends AppProduct {

    public enum SubscriptionDuration {
        ONE_MONTH,
        ONE_YEAR;
    }

    private final SubscriptionDuration duration;
    private final MapID mapID;

    public SubscriptionProduct(String sku, MapID mapID, SubscriptionDuration duration) {
        super(sku, AppProduct.Type.SUBSCRIPTION);
        this.duration = duration;
        this.mapID = mapID;
    }

    public SubscriptionDuration getDuration(){
        return duration;
    }

    public MapID getMapID(){
        return mapID;
    }
}
