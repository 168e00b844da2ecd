/*
 * Holds the fixed tile and zoom settings of a map layer, copied from a mutable InitialParameters
 * whose defaults describe a single 256 by 256 tile at one zoom level.
 */
package nl.teltevex.topogps.mapviewmanager.map;

/**
 * Constant parameters (independent of map layer projection) for a map layer for use in a MapViewManager.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MapLayerParameters {
	public final int tileHeight;
	public final int tileWidth;
	public final double minimumZoomScale;
	public final double maximumZoomScale;
	public final int numberOfZoomLevels;
	
	public final int numberOfBaseLevelCols;
	public final int numberOfBaseLevelRows;
    
	// Set the fields and then pass the object to the constructor; the values are copied, so later
	// changes here do not affect a built MapLayerParameters. No ranges are checked.
	public static class InitialParameters {
		public int tileWidth = 256;
		public int tileHeight = 256;
		public double minimumZoomScale = 0;
		public double maximumZoomScale = 1;
		public int numberOfZoomLevels = 1;
		public int numberOfBaseLevelCols = 1;
		public int numberOfBaseLevelRows = 1;
	}
	
	public MapLayerParameters(InitialParameters initialParameters) {
      tileHeight = initialParameters.tileHeight;
      tileWidth = initialParameters.tileWidth;
      
      minimumZoomScale = initialParameters.minimumZoomScale;
      maximumZoomScale = initialParameters.maximumZoomScale;
      numberOfZoomLevels = initialParameters.numberOfZoomLevels;
      
      numberOfBaseLevelCols = initialParameters.numberOfBaseLevelCols;
      numberOfBaseLevelRows = initialParameters.numberOfBaseLevelRows;
	}

	// Base-level frame size in pixels, e.g. 3 columns of 256-pixel tiles give 768.
	public int getFrameWidth () {
		return numberOfBaseLevelCols*tileWidth;
	}
	
	public int getFrameHeight () {
		return numberOfBaseLevelRows*tileHeight;
	}
}
