/*
 * Splits a requested number of base level tiles into tile products and builds a list of formatted
 * display prices. getTileProductsForNumberOfBaseLevelTiles fills the request greedily from the
 * tile product list, recursing on any remainder and tracking a next larger product.
 * setDisplayedTilePrizes queries it for 4, 8 and 16 tiles to build a 17-entry price ladder. All
 * formatting goes through one shared NumberFormat whose currency is reset on each call.
 */
package nl.teltevex.topogps.purchase.inapp.products.tileproductpicker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.inapp.products.AppProducts;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;

public class OldTileProductPicker {

	private ArrayList<TileProduct> tileProducts;
	private MapID mapID;
	private AppProducts mapProducts;

	private int numberOfBaseLevelTilesPerUnitPurchase;

	private NumberFormat currencyFormatter;
	private ArrayList<String> displayedTilePrizes;

	public OldTileProductPicker(AppProducts mapProducts){
		this.mapProducts = mapProducts;
		currencyFormatter = NumberFormat.getCurrencyInstance();
		displayedTilePrizes = new ArrayList<String>();
	}

	public void setMapID(MapID mapID){
	}

	/**
	 * Replaces the formatter instead of changing its locale, so a currency set earlier is lost;
	 * formatPrice sets it again on every call.
	 */
	public void setCurrencyFormatterLocale(Locale locale){
		currencyFormatter = NumberFormat.getCurrencyInstance(locale);
	}

	public String getDisplayedTilePrize(int i){
		return displayedTilePrizes.get(i);
	}

	public ArrayList<String> getDisplayedTilePrizes(){
		return displayedTilePrizes;
	}

	
	/**
	 * Adds eight quarter steps of the 4-tile price, then nine entries from 8 to 16 tiles. With
	 * microPrize4 = 4,000,000 the first entries are 0, 1,000,000 up to 7,000,000. With microPrize8
	 * = 6,000,000 and microPrize16 = 9,000,000, the rest are 6, 7, 8 and 9 million, then capped at
	 * 9,000,000 through 16/8.
	 */
	public void setDisplayedTilePrizes(){
		
		// Only call if the tile products are known.
		
		displayedTilePrizes.clear();
		
		try {
			
			OldTileProductPickerResult TPC4 = this.getTileProductsForNumberOfBaseLevelTiles(4);
			int microPrize4 = TPC4.getTotalMicroPrize();
			String currencyCode = TPC4.getCurrencyCode();
			
			addToDisplayedPrizes(0,				currencyCode);
			addToDisplayedPrizes(1*microPrize4/4,	currencyCode); // 1/4
			addToDisplayedPrizes(2*microPrize4/4,	currencyCode); // 1/2
			addToDisplayedPrizes(3*microPrize4/4,	currencyCode); // 3/4
			addToDisplayedPrizes(4*microPrize4/4,	currencyCode); // 4/4
			addToDisplayedPrizes(5*microPrize4/4,	currencyCode); // 5/4
			addToDisplayedPrizes(6*microPrize4/4,	currencyCode); // 6/4
			addToDisplayedPrizes(7*microPrize4/4,	currencyCode); // 7/4
			
			// Per-tile price from the 4-tile result, used as the step between 8 and 16 tiles.
			// Integer division drops any remainder.
			int microPrizeBaseLevelTile = microPrize4/4;

			OldTileProductPickerResult TPC8 = this.getTileProductsForNumberOfBaseLevelTiles(8);
			int microPrize8 = TPC8.getTotalMicroPrize();
			
			OldTileProductPickerResult TPC16 = this.getTileProductsForNumberOfBaseLevelTiles(16);
			int microPrize16 = TPC16.getTotalMicroPrize();
			
			// The currency of the 16-tile result applies to the second half of the ladder.
			currencyCode = TPC16.getCurrencyCode();
			
			addToDisplayedPrizes(microPrize8,										currencyCode); // 8/8
			addToDisplayedPrizes(microPrize8+1*microPrizeBaseLevelTile,				currencyCode); // 9/8
			addToDisplayedPrizes(Math.min(microPrize8+2*microPrizeBaseLevelTile,  microPrize16),	currencyCode); // 10/8
			addToDisplayedPrizes(Math.min(microPrize8+3*microPrizeBaseLevelTile,  microPrize16),	currencyCode); // 11/8
			addToDisplayedPrizes(Math.min(microPrize8+4*microPrizeBaseLevelTile,  microPrize16),	currencyCode); // 12/8
			addToDisplayedPrizes(Math.min(microPrize8+5*microPrizeBaseLevelTile,  microPrize16),	currencyCode); // 13/8
			addToDisplayedPrizes(Math.min(microPrize8+6*microPrizeBaseLevelTile,  microPrize16),	currencyCode); // 14/8
			addToDisplayedPrizes(Math.min(microPrize8+7*microPrizeBaseLevelTile,  microPrize16),	currencyCode); // 15/8
			addToDisplayedPrizes(microPrize16,										currencyCode); // 16/8
		}
		catch (Exception e){
			// Any failure, such as a null result when no products are known, is only printed.
			// Entries added before it stay in the list.
			e.printStackTrace();
		}

	}
	
	private void addToDisplayedPrizes(int microPrize, String currencyCode){
		String s = formatPrice(microPrize,currencyCode);
		displayedTilePrizes.add(s);
	}

	/**
	 * Walks the products in list order and uses each one as often as the remaining count plus
	 * numberOfBaseLevelTilesPerUnitPurchase stays positive. Products passed over before any fits
	 * become the next product, and the one they replace is kept in nextNextProduct. After the
	 * first product that fits, any remainder is filled and the loop stops.
	 */
	public OldTileProductPickerResult getTileProductsForNumberOfBaseLevelTiles(int numberOfBaseLevelTiles){

		if (tileProducts == null){
			return null;
		}
		if (tileProducts.size() == 0){
			return null;
		}

		int nBTs = numberOfBaseLevelTiles;
		boolean found = false;
		TileProduct nextNextProduct=null;

		OldTileProductPickerResult result = new OldTileProductPickerResult(mapID,numberOfBaseLevelTiles);

		Iterator<TileProduct> it = this.tileProducts.iterator();
		while (it.hasNext()){
			TileProduct tileProduct = it.next();
			while (true) {
				int differenceNBTs = nBTs - tileProduct.getNumberOfBaseLevelTiles();
				if (differenceNBTs + numberOfBaseLevelTilesPerUnitPurchase <=0) {
					break;
				}
				result.addTileProduct(tileProduct);
				found = true;
				nBTs = differenceNBTs;
			}
			if (!found){
				// tileProduct is not used yet; it becomes the next product.
				// nextNextProduct is the tile product that was the next product before.
				nextNextProduct = result.getNextProduct();
				result.setNextProduct(tileProduct);
				continue;
			}

			// Fill up the remaining tiles with any products.
			if (nBTs>0){
				// The remainder is solved by a fresh recursive call, and its products are appended
				// to this result.
				OldTileProductPickerResult tmpResult =this.getTileProductsForNumberOfBaseLevelTiles(nBTs);
				Iterator<TileProduct> it2 = tmpResult.getTileProducts().iterator();
				while (it2.hasNext()){
					TileProduct fillProduct = it2.next();
					result.addTileProduct(fillProduct);
				}
			}
			break;
		}

		// Sometimes it is better to skip the current partition and start with a full layer.
		if (result.getMicroPriceIncreaseToNextProduct()<0){
			// In this case, it is better to start with a full layer.
			TileProduct prod = result.getNextProduct();
			// Moving up to the next product costs less than this partition, so the result is
			// rebuilt from that single product. The product seen before it becomes the next
			// product.
			result = new OldTileProductPickerResult(mapID,numberOfBaseLevelTiles);
			result.addTileProduct(prod);
			result.setNextProduct(nextNextProduct);
		}

		return result;
	}

	public String formatPrice(int microPrize, String currencyCode){
		// Converts micros to whole currency units before formatting; 2,500,000 becomes 2.5.
		return formatPrice(microPrize/1E6, currencyCode);
	}

	public String formatPrice(double prize, String currencyCode){
		// A null code, or one that Currency.getInstance rejects, yields null instead of a
		// formatted string.
		if (currencyCode == null){
			return null;
		}
		try {
			Currency currency = Currency.getInstance(currencyCode);
			currencyFormatter.setCurrency(currency);
			return currencyFormatter.format(prize);
		}
		catch (Exception e){
			return null;
		}
	}

}
