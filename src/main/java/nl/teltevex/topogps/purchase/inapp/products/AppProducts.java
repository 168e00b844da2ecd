/*
 * Builds the fixed catalogue of purchasable products at construction, keyed by SKU string: full
 * maps, tile packs, subscriptions and overlay layers. Which entries exist depends on
 * App.getDefaultMapID(), which is read while building, so the default map must be settled before
 * this constructor runs. Callers read the whole table through getProducts(), as AppProductFinder
 * does, or take the SKUs split into subscription and non-subscription lists.
 */
package nl.teltevex.topogps.purchase.inapp.products;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class AppProducts {

    /**
     * One entry per SKU; every product added below uses a distinct SKU string, so none replaces
     * another.
     */
    private final FMap<String, AppProduct> products;

    public AppProducts(){
        products = new FMap<>();

        // Because the SKUs of the four groups never overlap, this order does not change which
        // entries end up in the table.
        addProductMaps();
        addProductTiles();
        addProductSubscriptions();
        addProductLayers();
    }


    public FMap<String, AppProduct> getProducts(){
        return products;
    }

    @SuppressWarnings("unused")
    public AppProduct getAppProduct(String sku){
        return products.get(sku);
    }

    /**
     * Adds one full-map product per listed map, subject to the default-map rule in addProductMap;
     * CH_TOPO is also sold in tiles below, so it can appear both as a full map and as tile packs.
     */
    private void addProductMaps(){

        addProductMap("dk_topo", MapID.DK_TOPO);
        addProductMap("nz_topo", MapID.NZ_TOPO);
        addProductMap("no_topo", MapID.NO_TOPO);
        addProductMap("fi_topo", MapID.FI_TOPO);
        addProductMap("mapquest_osm", MapID.OSM);
        addProductMap("nl_topo", MapID.NL_TOPO);
        addProductMap("se_topo", MapID.SE_TOPO);
        addProductMap("lu_topo", MapID.LU_TOPO);
        addProductMap("es_topo", MapID.ES_TOPO);
        addProductMap("es_aerial", MapID.ES_AERIAL);
        addProductMap("au_qld_topo", MapID.AU_QLD_TOPO);
        addProductMap("au_nsw_topo", MapID.AU_NSW_TOPO);
        addProductMap("au_250_topo", MapID.AU_NATMAP_250);
        addProductMap("de_nw_topo", MapID.DE_NW_TOPO);
        addProductMap("de_ns_topo", MapID.DE_NS_TOPO);
        addProductMap("de_by_topo", MapID.DE_BY_TOPO);
        addProductMap("de_rp_topo", MapID.DE_RP_TOPO);
        addProductMap("de_th_topo", MapID.DE_TH_TOPO);
        addProductMap("de_topo", MapID.DE_TOPO);
        addProductMap("ee_topo", MapID.EE_TOPO);
        addProductMap("si_topo", MapID.SI_TOPO);
        addProductMap("fo_topo", MapID.FO_TOPO);
        addProductMap("fo_aerial", MapID.FO_AERIAL);
        addProductMap("nl_aerial", MapID.NL_AERIAL);
        addProductMap("nl_topo50", MapID.NL_TOPO_50);
        addProductMap("nl_topo100", MapID.NL_TOPO_100);
        addProductMap("dk_aerial", MapID.DK_AERIAL);
        addProductMap("nz_aerial", MapID.NZ_AERIAL);
        addProductMap("ch_topo", MapID.CH_TOPO);
        addProductMap("us_topo", MapID.US_TOPO);
        addProductMap("us_aerial", MapID.US_AERIAL);
        addProductMap("jp_topo", MapID.JP_TOPO);
        addProductMap("jp_aerial", MapID.JP_AERIAL);
        addProductMap("sk_topo", MapID.SK_TOPO);
        addProductMap("sk_aerial", MapID.SK_AERIAL);
        addProductMap("cz_topo", MapID.CZ_TOPO);
        addProductMap("at_topo", MapID.AT_TOPO);
        addProductMap("im_topo", MapID.IM_TOPO);

    }

    private void addProductLayers(){
        addProductLayer("applayer_bnn", AppLayerID.BICYCLE_NODE_NETWORK);
        addProductLayer("applayer_hnn", AppLayerID.HIKING_NODE_NETWORK);
        addProductLayer("applayer_mtb", AppLayerID.MOUNTAINBIKE_ROUTES);
        addProductLayer("applayer_ldcr", AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES);
    }

    /**
     * Each call adds two products, a consumable pack and its initial twin, so these 30 calls yield
     * 60 entries.
     */
    private void addProductTiles(){

        // The figure in each France SKU is 16 times the tile count, for example 30000 = 16 × 1875
        // and 64 = 16 × 4; the Britain SKUs keep the same ratio.
        addProductTiles("fr_topo_30000km2",  "fr_topo_30000km2_initial",  MapID.FR_TOPO,  1875);
        addProductTiles("fr_topo_16384km2",  "fr_topo_16384km2_initial",  MapID.FR_TOPO,  1024);
        addProductTiles("fr_topo_8192km2",   "fr_topo_8192km2_initial",   MapID.FR_TOPO,   512);
        addProductTiles("fr_topo_4096km2",   "fr_topo_4096km2_initial",   MapID.FR_TOPO,   256);
        addProductTiles("fr_topo_2048km2",   "fr_topo_2048km2_initial",   MapID.FR_TOPO,   128);
        addProductTiles("fr_topo_1024km2",   "fr_topo_1024km2_initial",   MapID.FR_TOPO,    64);
        addProductTiles("fr_topo_512km2",    "fr_topo_512km2_initial",    MapID.FR_TOPO,    32);
        addProductTiles("fr_topo_256km2",    "fr_topo_256km2_initial",    MapID.FR_TOPO,    16);
        addProductTiles("fr_topo_128km2",    "fr_topo_128km2_initial",    MapID.FR_TOPO,     8);
        addProductTiles("fr_topo_64km2",     "fr_topo_64km2_initial",     MapID.FR_TOPO,     4);

        addProductTiles("gb_topo_4096km2",  "gb_topo_4096km2_initial",  MapID.UK_TOPO, 256);
        addProductTiles("gb_topo_2048km2",  "gb_topo_2048km2_initial",  MapID.UK_TOPO, 128);
        addProductTiles("gb_topo_1024km2",  "gb_topo_1024km2_initial",  MapID.UK_TOPO,  64);
        addProductTiles("gb_topo_512km2",   "gb_topo_512km2_initial",   MapID.UK_TOPO,  32);
        addProductTiles("gb_topo_256km2",   "gb_topo_256km2_initial",   MapID.UK_TOPO,  16);
        addProductTiles("gb_topo_128km2",   "gb_topo_128km2_initial",   MapID.UK_TOPO,   8);
        addProductTiles("gb_topo_64km2",    "gb_topo_64km2_initial",    MapID.UK_TOPO,   4);

        // For Belgium and Switzerland the ratio is 9 instead, for example 1152 = 9 × 128 and 36 =
        // 9 × 4.
        addProductTiles("be_topo_1152km2",  "be_topo_1152km2_initial",   MapID.BE_TOPO, 128);
        addProductTiles("be_topo_576km2",   "be_topo_576km2_initial",    MapID.BE_TOPO,  64);
        addProductTiles("be_topo_288km2",   "be_topo_288km2_initial",    MapID.BE_TOPO,  32);
        addProductTiles("be_topo_144km2",   "be_topo_144km2_initial",    MapID.BE_TOPO,  16);
        addProductTiles("be_topo_72km2",    "be_topo_72km2_initial",     MapID.BE_TOPO,   8);
        addProductTiles("be_topo_36km2",    "be_topo_36km2_initial",     MapID.BE_TOPO,   4);

        addProductTiles("ch_topo_2304km2",  "ch_topo_2304km2_initial",   MapID.CH_TOPO, 256);
        addProductTiles("ch_topo_1152km2",  "ch_topo_1152km2_initial",   MapID.CH_TOPO, 128);
        addProductTiles("ch_topo_576km2",   "ch_topo_576km2_initial",    MapID.CH_TOPO,  64);
        addProductTiles("ch_topo_288km2",   "ch_topo_288km2_initial",    MapID.CH_TOPO,  32);
        addProductTiles("ch_topo_144km2",   "ch_topo_144km2_initial",    MapID.CH_TOPO,  16);
        addProductTiles("ch_topo_72km2",    "ch_topo_72km2_initial",     MapID.CH_TOPO,   8);
        addProductTiles("ch_topo_36km2",    "ch_topo_36km2_initial",     MapID.CH_TOPO,   4);
    }

    /**
     * Belgium always gets be_topo_1year, plus be_topo_1year_001 when BE_TOPO is the default, which
     * gives two one-year BE_TOPO subscriptions. Britain gets exactly one: gb_topo_1year_001 when
     * UK_TOPO is the default, gb_topo_1year otherwise. The table thus holds four subscriptions, or
     * five with BE_TOPO as default.
     */
    private void addProductSubscriptions(){
        if (App.getDefaultMapID() == MapID.BE_TOPO){
            addProductSubscription("be_topo_1year_001", MapID.BE_TOPO, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        }
        addProductSubscription("be_topo_1year", MapID.BE_TOPO, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        addProductSubscription("fr_topo_1year", MapID.FR_TOPO, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        addProductSubscription("at_topo_1year", MapID.AT_TOPO, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);

        if (App.getDefaultMapID() == MapID.UK_TOPO){
            addProductSubscription("gb_topo_1year_001", MapID.UK_TOPO, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        }
        else{
            addProductSubscription("gb_topo_1year", MapID.UK_TOPO, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
        }
    }

    /**
     * With NL_TOPO as default, nl_topo is left out and AppProductFinder.getMapProduct(NL_TOPO)
     * finds nothing; with CH_TOPO as default, ch_topo is still added. The default is read again on
     * each call.
     */
    private void addProductMap(String sku, MapID mapID){
        // skip the default map, except for CH_TOPO
        if (mapID != App.getDefaultMapID() || mapID == MapID.CH_TOPO){
            MapProduct p = new MapProduct(sku, mapID);
            products.put(sku, p);
        }
    }

    private void addProductLayer(String sku, AppLayerID appLayerID){
        LayerProduct p = new LayerProduct(sku, appLayerID);
        products.put(sku, p);
    }

    /**
     * The initial product is built first because the consumable one keeps a reference to it. Both
     * share the map and tile count and are stored under their own SKUs, so a pack can be looked up
     * by either.
     */
    private void addProductTiles(String sku, String initialSku, MapID mapID, int numberOfBaseLevelTiles){
        TileProduct initialProduct = new TileProduct(initialSku, mapID, numberOfBaseLevelTiles);
        TileProduct p = new TileProduct(sku, mapID, numberOfBaseLevelTiles, initialProduct);

        products.put(sku, p);
        products.put(initialSku, initialProduct);
    }

    private void addProductSubscription(String sku, MapID mapID, SubscriptionProduct.SubscriptionDuration duration){
        SubscriptionProduct p = new SubscriptionProduct(sku, mapID, duration);
        products.put(sku, p);
    }

    /**
     * Collects every SKU whose type is not SUBSCRIPTION: full maps, both kinds of tile product,
     * and layers. For example 38 map + 60 tile + 4 layer SKUs = 102, one fewer when the default
     * map is one of the listed maps other than CH_TOPO.
     */
    @SuppressWarnings("unused")
	public FList<String> getInAppSKUs(){
        FList<String> skus = new FList<>(products.size());
        for (AppProduct p : products.values()){
            switch (p.getType()) {
                case SUBSCRIPTION:
                    break;
                case FULL_MAP:
                case INITIAL_TILE:
                case CONSUMABLE_TILE:
                case LAYER:
                    skus.add(p.getSku());
                    break;
                // Type has no other constants, so this branch is reached only if one is added;
                // such a type would then be left out of both SKU lists until it gets a case.
                default:
                    break;
            }
        }
        return skus;
    }

    /**
     * Counterpart of getInAppSKUs that keeps only SUBSCRIPTION products: four or five SKUs
     * depending on the default map, as set out in addProductSubscriptions.
     */
    public FList<String> getSubscriptionSKUs(){
        FList<String> skus = new FList<>(2);
        for (AppProduct p : products.values()){
            switch (p.getType()) {
                case FULL_MAP:
                case INITIAL_TILE:
                case CONSUMABLE_TILE:
                case LAYER:
                    break;
                case SUBSCRIPTION:
                    skus.add(p.getSku());
                    break;
                default:
                    break;
            }
        }
        return skus;
    }
}
