/*
 * Builds lookup tables once, at construction, from an AppProducts catalogue by sorting each
 * product by its subclass: full maps and layers keyed singly, tile and subscription products as
 * lists per map. The getters only read these tables, so anything added to the catalogue afterwards
 * is not seen.
 */
package nl.teltevex.topogps.purchase.inapp.products;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class AppProductFinder {


    private final FMap<MapID, MapProduct> mapProducts = new FMap<>();
    private final FMap<AppLayerID, LayerProduct> layerProducts = new FMap<>();
    private final FMap<MapID, FList<SubscriptionProduct>> subscriptionProducts = new FMap<>();
    private final FMap<MapID, FList<TileProduct>> tileProducts = new FMap<>();

    public AppProductFinder(AppProducts products){

        for(AppProduct p : products.getProducts().values()){
            // TileProduct is tested first; both the initial and the consumable products of a map
            // end up in the same list.
            if (p instanceof TileProduct){
                TileProduct tp = (TileProduct)p;
                FList<TileProduct> list = tileProducts.get(tp.getMapID());
                if (list == null){
                    list = new FList<>();
                }
                list.add(tp);
                // Putting the list back is what stores a newly created list; for an existing list
                // it rewrites the same entry.
                tileProducts.put(tp.getMapID(),list);
            }
            else if (p instanceof  MapProduct){
                MapProduct mp = (MapProduct)p;
                mapProducts.put(mp.getMapID(), mp);
            }
            else if (p instanceof SubscriptionProduct){
                SubscriptionProduct sp = (SubscriptionProduct)p;
                FList<SubscriptionProduct> list = subscriptionProducts.get(sp.getMapID());
                if (list == null){
                    list = new FList<>();
                }
                list.add(sp);
                subscriptionProducts.put(sp.getMapID(), list);
            }
            else if (p instanceof LayerProduct){
                LayerProduct lp = (LayerProduct)p;
                layerProducts.put(lp.getAppLayerID(), lp);
            }

        }
    }

    public MapProduct getMapProduct(MapID mapID){
        return mapProducts.get(mapID);
    }

    public LayerProduct getLayerProduct(AppLayerID appLayerID){
        return layerProducts.get(appLayerID);
    }


    public FList<TileProduct> getTileProducts(MapID mapID){
        return tileProducts.get(mapID);
    }

    /**
     * Returns the first subscription for the map with the given duration, or null. When two share
     * a duration, as with the two one-year BE_TOPO SKUs when that is the default map, the list
     * order decides which is returned.
     */
    @SuppressWarnings("unused")
    public SubscriptionProduct getSubscriptionProduct(MapID mapID, SubscriptionProduct.SubscriptionDuration duration){
        FList<SubscriptionProduct> list = subscriptionProducts.get(mapID);
        if (list == null){
            return null;
        }

        for (SubscriptionProduct sp : list){
            if (sp.getDuration() == duration){
                return sp;
            }
        }
        return null;
    }
}
