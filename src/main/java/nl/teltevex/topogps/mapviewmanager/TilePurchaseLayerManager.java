package nl.teltevex.topogps.mapviewmanager;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayer;
import nl.teltevex.topogps.mapviewmanager.layers.purchase.TilePurchaseLayerListener;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;

/**
 * Manager for a TilePurchaseLayer
 */
public class TilePurchaseLayerManager implements StoreDetailsListener {

    private TilePurchaseLayer tilePurchaseLayer = null;
    private TilePurchaseLayerListener tilePurchaseLayerListener = null;

    private AppProductFinder appProductFinder;
    private StoreDetails storeDetails;

    private final BaseMapAccess mapAccess;

    public TilePurchaseLayerManager(BaseMapAccess mapAccess){
        this.mapAccess = mapAccess;
    }

    /**
     * Listener for updates considering the tilePurchaseLayer
     * @param tilePurchaseLayerListener a listener, which can be null if not needed.
     */
    public void setTilePurchaseLayerListener(TilePurchaseLayerListener tilePurchaseLayerListener) {
        // The listener is also kept in a field so that a layer created later by
        // addTilePurchaseLayer receives it.
        this.tilePurchaseLayerListener = tilePurchaseLayerListener;
        if (tilePurchaseLayer != null){
            tilePurchaseLayer.setListener(tilePurchaseLayerListener);
        }
    }

    /**
     * Sets the storeDetails and updates the prices of the TilePurchaseLayer when they are non-null.
     */
    public void setStoreDetails(StoreDetails storeDetails){

        this.storeDetails = storeDetails;

        // Passing null clears the stored details but leaves the prices already shown on the layer
        // as they are.
        if (storeDetails != null){
            updateTilePurchaseLayerPrices();
        }
    }


    /**
     * Add a TilePurchaseLayer to the MapView layers.
     *
     * The StoreDetails will be used to define prices for the available products.<br>
     * If the storeDetails are not available yet, the product prices will be filled in once the storeDetails are set.
     *
     * @param mapView the MapView to attach a TilePurchaseLayer to
     * @param mapID the mapID for the TilePurchaseLayer
     */
    public void addTilePurchaseLayer(MapView mapView, MapID mapID){
        // Any existing layer is removed first, so at most one purchase layer is attached and the
        // old one stops reporting to the listener.
        removeTilePurchaseLayer(mapView);

        TilePurchaseLayer layer = new TilePurchaseLayer(mapView.getContext(), mapView.getDetailManager(), mapView.getTileWidth(), mapAccess, mapID);
        layer.setListener(tilePurchaseLayerListener);
        mapView.addLayer(layer);
        tilePurchaseLayer = layer;

        // Prices are filled in now if store details are already known. Otherwise they are filled
        // in when setStoreDetails later receives non-null details.
        updateTilePurchaseLayerPrices();
    }


    private void updateTilePurchaseLayerPrices(){

        // Pre condition
        if (storeDetails == null){
            return;
        }

        // Pre condition
        if (tilePurchaseLayer == null){
            return;
        }

        // The finder is created once, on first use, and reused for every later price update.
        if(appProductFinder == null){
            appProductFinder = new AppProductFinder(new AppProducts());
        }

        tilePurchaseLayer.updatePrices(appProductFinder, storeDetails);
    }

    public void removeTilePurchaseLayer(MapView mapView){

        if (tilePurchaseLayer != null){
            // The listener is detached before removal so the removed layer no longer reports
            // events.
            tilePurchaseLayer.setListener(null);
            mapView.removeLayer(tilePurchaseLayer);
        }

        // After this call there is never a current layer, even if none was attached before.
        tilePurchaseLayer = null;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    //   Methods For TilePurchaseLayer
    //////////////////////////////////////////////////////////////////////////////////////////////////


    public boolean mapViewDidPressSingleTap(DBPoint point, double scale, int level) {
        // Without a purchase layer the tap is reported as not handled.
        if (tilePurchaseLayer == null){
            return false;
        }

        return tilePurchaseLayer.mapViewDidPressSingleTap(point, scale, level);
    }

    public TilePurchaseLayer getTilePurchaseLayer(){

        return tilePurchaseLayer;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //   StoreDetailsListener
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void didUpdateStoreDetails(StoreDetails newStoreDetails) {
        setStoreDetails(newStoreDetails);
    }

}
