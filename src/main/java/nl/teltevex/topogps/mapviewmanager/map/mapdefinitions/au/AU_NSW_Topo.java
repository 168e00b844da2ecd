/*
 * Describes a Web Mercator topographic map whose stored tiles form a window inside a larger grid,
 * extending BaseMap directly. The fixed offsets mapX0 and mapY0 locate the first stored tile in
 * that grid. The projection origin is shifted by them once. The mapX/mapY and tileCol/tileRow
 * overrides add or subtract them, halved per level, when converting tile coordinates. Map levels
 * sit one above tile levels, and map scales one above map levels. A private filename encoder
 * builds both local paths and download URLs, always with a jpg extension.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.au;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.io.File;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendNSW;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class AU_NSW_Topo extends BaseMap {
	
	/**
	 * Encodes a level and tile coordinates into the names used by localTileFileName,
	 * localTileFileDirectory and serverURL.
	 */
	private final FilenameEncoder filenameEncoder = new FilenameEncoder("AU_NSW_FILENAME_KEY_1","AU_NSW_FILENAME_KEY_2");	

	/**
	 * Eleven zoom levels of 512×512-pixel tiles sit on a 6144×6144-tile base level, zoomable from
	 * 2^-11.5 to 2.0. A new instance is built on each call.
	 */
	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();

		p.maximumZoomScale = 2.0;
		p.minimumZoomScale = Math.pow(2.0, -11.5);
		p.numberOfZoomLevels = 11;
		p.tileWidth = 512;
		p.tileHeight = 512;
		p.numberOfBaseLevelCols = 6144;
		p.numberOfBaseLevelRows = 6144;

		return new MapLayerParameters(p);
	};

	private final static int mapX0 = 28672;		// Map coordinates correspond with tile file names. First available tile (0,0) has coordinates (mapX0,mapY0)
	private final static int mapY0 = 18432;

	private static MapLayerProjectionParameters makeProjectionParameters() {
		
		MapLayerParameters mapLayerParameters = makeLayerParameters();
		double zoomScale = 2.3886571335792404;
		
		// Starts from the corner (-2.0037508E7, 2.0037508E7) and moves the origin right by
		// tileWidth·mapX0·zoomScale and down by tileWidth·mapY0·zoomScale. With 512-pixel tiles
		// these shifts are 14,680,064 and 9,437,184 pixels, which puts the origin near x ≈ 1.503E7
		// and y ≈ -2.50E6.
		double mapCoordinateX = -2.0037508E7;
		double mapCoordinateY = 2.0037508E7;

		mapCoordinateX += mapLayerParameters.tileWidth * (double) mapX0 * zoomScale;
		mapCoordinateY -= mapLayerParameters.tileWidth * (double) mapY0 * zoomScale;
		
		MapLayerProjectionParameters projectionParameters 
			= new MapLayerProjectionParameters(
					ProjectionID.WEBMERCATOR, 
					mapCoordinateX, 
					mapCoordinateY, 
					0, 
					0, 
					zoomScale);
		
		return projectionParameters;
	}

	private static MapParameters makeMapParameters() {
		
		MapParameters p = new MapParameters();
		p.mapID = MapID.AU_NSW_TOPO;
		p.parentMapID = null;
		return p;
	}

	
	public AU_NSW_Topo() {
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
		// Tiles
		tileFolder = "au-nsw-topo";
		hasTileUpdateInformation = true;
		meanTileSizeInMB = 0.05f;
		// Text
		copyright = "© Dept of Finance, Services & Innovation NSW " + getYear();
		defaultScreenshotPosition = new DBPoint(-33.177345654305654, 151.42728281730837);
		defaultScreenshotScale = 0.980501078298596;

		addToInfoBundle(R.string.general_Map, "NSW Topo Map", "http://spatialservices.finance.nsw.gov.au/mapping_and_imagery/topographic_data");
		addToInfoBundle(R.string.general_Copyright, "Dept of Finance, Services & Innovation New South Wales", "http://spatialservices.finance.nsw.gov.au");
		addToInfoBundle(R.string.general_License, "Creative Commons BY 4.0", "http://creativecommons.org/licenses/by/4.0");

		mapAccessTitleResourceID = R.string.mapAU_NSW_TOPO_access_title;

		licenseDescription = "CC\u2011BY\u00a04.0";
	}
	
	/**
	 * Returns a fixed English title instead of a string resource, so it does not change with the
	 * device language.
	 */
	@Override
	public String getTitle(Resources resources) {
		return "New South Wales";
	}
	
	/**
	 * Joins this map's description and the shared detail note with a single space.
	 */
	@Override
	public String getShortDescription(Resources resources) {
		String description = 
			resources.getString(R.string.mapAU_NSW_TOPO_description) + 
			" " + 
			resources.getString(R.string.mapDesc_detailed);
		return description;
	}
	
	@Override
	public Legend getLegend(int mapScale) {
			return new LegendNSW();
	}
	
	/**
	 * Map scale is one above map level, so level 3 gives scale 4.
	 */
	@Override
	public int mapScale(int mapLevel) {
		final int zeroIsScale = 1;
		return mapLevel + zeroIsScale;
	}

	// This map has layer parameters with zoomlevel 0 as scale 1:1.
	// layerLevel == mapLevel -1
	@Override
	public int tileLevel(int mapLevel) {
		return mapLevel-1;
	}
	
	/**
	 * Adds mapX0 halved once per map level. At level 1 this is topLeftX + 14336, and at level 3 it
	 * is topLeftX + 3584.
	 */
	@Override
	public int mapX(int mapLevel, int topLeftX, int topLeftY) {
		return topLeftX + mapX0/(1<<mapLevel);
	}

	/**
	 * Subtracts mapX0 halved once per tile level, which is one below the map level. At map level 1
	 * (tile level 0) the column is topLeftX − 28672, and at map level 3 it is topLeftX − 7168.
	 */
	@Override
	public int tileCol(int mapLevel, int topLeftX, int topLeftY) {
		int tileLevel = tileLevel(mapLevel);
		int tileCol = topLeftX - mapX0/(1<<tileLevel);
		return tileCol;
	}

	/**
	 * Follows the same rule as mapX, applied to rows: level 1 adds 9216, and level 3 adds 2304.
	 */
	@Override
	public int mapY(int mapLevel, int topLeftX, int topLeftY) {
		return topLeftY + mapY0/(1<<mapLevel);
	}

	/**
	 * Subtracts mapY0 scaled by the tile level, giving topLeftY − 18432 at map level 1 and
	 * topLeftY − 4608 at map level 3.
	 */
	@Override
	public int tileRow(int mapLevel, int topLeftX, int topLeftY) {
		int tileLevel = tileLevel(mapLevel);
		int tileRow= topLeftY - mapY0/(1<<tileLevel);
		return tileRow;
	}
	
	/**
	 * Prefixes tileFolder and the platform file separator to the encoded tile name, always with a
	 * jpg extension, the same extension serverURL uses.
	 */
	@Override
	public String localTileFileName(int mapLevel, int topLeftX, int topLeftY, int tileLevel) {
		String s = tileFolder + File.separator + 
			filenameEncoder.encodeTileFile(mapLevel, topLeftX, topLeftY, "jpg");
		return s;
	}

	/**
	 * Is prefixed with tileFolder like localTileFileName, but asks the encoder for a directory
	 * name instead of a file name.
	 */
	@Override
	public String localTileFileDirectory(int mapLevel, int topLeftX, int topLeftY, int tileLevel) {
		String s = tileFolder + File.separator + 
		 filenameEncoder.encodeTileDirectory(mapLevel, topLeftX, topLeftY);
		return s;
	}

	/**
	 * Appends the encoded tile name, with a jpg extension, to a fixed base URL. tileCol and
	 * tileRow are passed where the local methods pass topLeftX and topLeftY.
	 */
	@Override
	public String serverURL(int mapLevel, int tileCol, int tileRow, int tileLevel) {
		String s = "https://tiles-au.tilehost.example/nsw-topo/v1/" + 
		filenameEncoder.encodeTileFile(mapLevel, tileCol, tileRow, "jpg");
		return s;
	}

	/**
	 * Scales below 3 allow resizing to level 3. Above that, the limit is the scale plus two,
	 * capped at 11, so 5 gives 7 and 10 gives 11.
	 */
	@Override
	public int maxResizeLevel(int mapScale) {
		if (mapScale < 3)	{
			return 3;				
		} else {
			return Math.min(mapScale+2, 11);
		}
	}
}
