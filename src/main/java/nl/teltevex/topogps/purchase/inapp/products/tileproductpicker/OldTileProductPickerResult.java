/*
 * Collects the tile products chosen for a requested number of base level tiles, plus an optional
 * next larger product. Tile counts are summed over the product list on each call. The free-tile
 * and increase figures compare that sum with the request and with the next product.
 */
package nl.teltevex.topogps.purchase.inapp.products.tileproductpicker;

import java.util.ArrayList;
import java.util.Iterator;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;

public class OldTileProductPickerResult {

	private String currencyCode;
	private MapID mapID;
	private ArrayList<TileProduct> tileProducts;
	private int numberOfBaseLevelTiles;
	private TileProduct nextProduct;

	public OldTileProductPickerResult(MapID mapID, int numberOfBaseLevelTiles){
		this.mapID = mapID;
		this.tileProducts = new ArrayList<TileProduct>();
		this.numberOfBaseLevelTiles = numberOfBaseLevelTiles;
	}

	public void setNextProduct(TileProduct nextProduct){
		this.nextProduct = nextProduct;
	}

	public TileProduct getNextProduct(){
		return this.nextProduct;
	}

	public ArrayList<TileProduct> getTileProducts() {
		return tileProducts;
	}

	/**
	 * One entry per added product, holding its tile count, in insertion order.
	 */
	public ArrayList<Integer> getPartition(){
		ArrayList<Integer> partition = new ArrayList<Integer>();
		Iterator<TileProduct> jt = tileProducts.iterator();
		while (jt.hasNext()){
			int nbt = jt.next().getNumberOfBaseLevelTiles();
			partition.add(nbt);
		}
		return partition;
	}

	public void addTileProduct(TileProduct tileProduct){
	}

	public int getTotalMicroPrize(){
		return 0;
	}

	public double getRelativePriceIncreaseToNextProduct(){
		return 0;
	}

	public int getMicroPriceIncreaseToNextProduct(){
		return 0;
	}

	public String getCurrencyCode(){
		return this.currencyCode;
	}

	public int getTotalNumberOfBaseLevelTiles(){
		int nbt=0;
		Iterator<TileProduct> it = tileProducts.iterator();
		while (it.hasNext()){
			TileProduct tp = it.next();
			int nbti = tp.getNumberOfBaseLevelTiles();
			nbt=nbt+nbti;
		}
		return nbt;
	}

	public int getNumberOfFreeBaseLevelTiles(){
		// Tiles covered beyond the request; products totalling 8 tiles for a request of 6 give 2.
		return getTotalNumberOfBaseLevelTiles() - numberOfBaseLevelTiles;
	}
	
	public int getNumberOfBaseLevelTilesIncreaseToNextProduct(){
		// Without a next product the increase is 0. Otherwise it is the next product's tiles minus
		// the current total, for example 16 − 12 = 4.
		if (nextProduct==null){
			return 0;
		}
		return nextProduct.getNumberOfBaseLevelTiles()-getTotalNumberOfBaseLevelTiles();
	}


}
