/*
 * Tile-pack product for one MapID that carries a count of base-level tiles. The constructor used
 * fixes the type: the four-argument one makes a CONSUMABLE_TILE linked to its initial product, and
 * the three-argument one makes an INITIAL_TILE whose link is null.
 */
package nl.teltevex.topogps.purchase.inapp.products;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class TileProduct extends AppProduct {

    private final int   numberOfBaseLevelTiles;
    private final TileProduct initialTileProduct;
    private final MapID mapID;

    public TileProduct(String sku, MapID mapID, int numberOfBaseLevelTiles, TileProduct initialTileProduct) {
        super(sku, Type.CONSUMABLE_TILE);

        this.numberOfBaseLevelTiles = numberOfBaseLevelTiles;
        this.mapID = mapID;
        this.initialTileProduct = initialTileProduct;
    }

    public TileProduct(String sku, MapID mapID, int numberOfBaseLevelTiles) {
        super(sku, Type.INITIAL_TILE);

        this.numberOfBaseLevelTiles = numberOfBaseLevelTiles;
        this.mapID = mapID;
        this.initialTileProduct = null;
    }

    public int getNumberOfBaseLevelTiles() {
        return numberOfBaseLevelTiles;
    }

    public TileProduct getInitialTileProduct() {
        return initialTileProduct;
    }

    @SuppressWarnings("WeakerAccess")
    public MapID getMapID() {
        return mapID;
    }

    @Override
    public String toString() {
        // The nested initialTileProduct prints through its own toString, which stops there because
        // an initial product's link is null.
        return "mapProduct: SKU=" + getSku() +" mapID=" + getMapID() + " type=" +getType()+ " baseLevelTiles=" + getNumberOfBaseLevelTiles()+" initialProduct="+initialTileProduct;
    }

}
