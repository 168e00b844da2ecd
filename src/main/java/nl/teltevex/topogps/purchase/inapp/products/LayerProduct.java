/*
 * Purchasable overlay layer: a product of type LAYER tied to one AppLayerID, the key under which
 * AppProductFinder files it.
 */
package nl.teltevex.topogps.purchase.inapp.products;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;

public class LayerProduct extends AppProduct {

    private final AppLayerID appLayerID;

    public LayerProduct(String sku, AppLayerID appLayerID) {
        super(sku, Type.LAYER);

        this.appLayerID = appLayerID;
    }

    public AppLayerID getAppLayerID() {
        return appLayerID;
    }
}
