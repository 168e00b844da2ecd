/*
 * Full-map product of type FULL_MAP for one MapID; AppProductFinder indexes it by that MapID, one
 * product per map.
 */
package nl.teltevex.topogps.purchase.inapp.products;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class MapProduct extends AppProduct {


    private final MapID mapID;

    public MapProduct(String sku, MapID mapID) {
        super(sku, Type.FULL_MAP);

        this.mapID = mapID;
    }

    @SuppressWarnings("WeakerAccess")
    public MapID getMapID() {
        return mapID;
    }

}
