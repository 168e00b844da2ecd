/*
 * Describes a topographic map laid out in WGS84 geographic coordinates as a grid of tiles,
 * extending BaseMap. The projection origin comes from a fixed top-left point, converted with
 * ProjectionWGS84Geographic and shifted by the tile offsets mapX0 and mapY0. The same offsets,
 * scaled per level, adjust coordinates in mapX/mapY and tileCol/tileRow. Map scale sits one above
 * map level, and tile level one below it. Local file names and server URLs share one filename
 * encoder and one rule: level 1 tiles are PNG and every other level is JPEG.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.au;

import fr.rdzl.topo.gps.R;

import java.io.File;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWGS84Geographic;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class AU_Natmap_250 extends BaseMap {

	/**
	 * Encodes a level and tile coordinates into names for localTileFileName,
	 * localTileFileDirectory and serverURL.
	 */
	private final FilenameEncoder filenameEncoder = new FilenameEncoder("AU_NATMAP_FILENAME_KEY_1","AU_NATMAP_FILENAME_KEY_2");

	/**
	 * Eight zoom levels of 512×512-pixel tiles sit over a 512×512-tile base level, zoomable from
	 * 2^-9.1 to 2.0. A new instance is built on each call.
	 */
	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();

		p.maximumZoomScale = 2.0;
		p.minimumZoomScale = Math.pow(2.0, -9.1);
		p.numberOfZoomLevels = 8;
		p.tileWidth = 512;
		p.tileHeight = 512;
		p.numberOfBaseLevelCols = 512;
		p.numberOfBaseLevelRows = 512;

		return new MapLayerParameters(p);
	};

	/**
	 * Both offsets are negative, so mapX and mapY lower the coordinate while tileCol and tileRow
	 * raise it.
	 */
	private final static int mapX0 = -128;		// Map coordinates correspond with tile file names. First available tile (0,0) has coordinates (mapX0,mapY0)
	private final static int mapY0 = -128;

	private static MapLayerProjectionParameters makeProjectionParameters() {
		
		ProjectionWGS84Geographic projectionGeographic84 = new ProjectionWGS84Geographic();
		
		double degreeInMeter = ProjectionWGS84Geographic.degToM;
		// Converts 0.00032 degree into the projection's units through degToM.
		double zoomScale = degreeInMeter * 0.00032;
		DBPoint topLeftWGS84 = new DBPoint(-8.999920000000039, 112.88336000000004);
		// The corner point is converted once into projection coordinates before the grid offset is
		// applied.
		DBPoint topLeftGeographic84 = projectionGeographic84.fromWGS84(topLeftWGS84);
		MapLayerParameters mapLayerParameters = makeLayerParameters();
		// With mapX0 = mapY0 = -128 and 512-pixel tiles, the shift is 65,536 pixels times
		// zoomScale. It is subtracted from x and added to y, so the origin sits 128 tiles away
		// from the given corner, at a smaller x and a larger y.
		double mapCoordinateX = topLeftGeographic84.x + mapLayerParameters.tileWidth * (double) mapX0 * zoomScale;
		double mapCoordinateY = topLeftGeographic84.y - mapLayerParameters.tileHeight * (double) mapY0 * zoomScale;
		MapLayerProjectionParameters projectionParameters 
			= new MapLayerProjectionParameters(
					ProjectionID.WGS84_GEOGRAPHIC, 
					mapCoordinateX, 
					mapCoordinateY, 
					0, 
					0, 
					zoomScale);
		return projectionParameters;
	}

	private static MapParameters makeMapParameters() {
		MapParameters p = new MapParameters();
		p.mapID = MapID.AU_NATMAP_250;
		p.parentMapID = null;
		return p;
	}

	public AU_Natmap_250() {
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
		// Tiles
		tileFolder = "au-natmap250";
		hasTileUpdateInformation = true;
		meanTileSizeInMB = 0.05f;
		// Text
		copyright = "© Commonwealth of Australia (Geoscience Australia) 2008";
		defaultScreenshotPosition = new DBPoint(-12.906671758998797, 131.65559885070084);
		defaultScreenshotScale = 1.3460870724626153;

		addToInfoBundle(R.string.general_Map, "NATMAP Digital Maps 250K 2008", "http://www.ga.gov.au/scientific-topics/national-location-information/topographic-maps-data/digital-topographic-maps");
		addToInfoBundle(R.string.general_Copyright, "Geoscience Australia", "http://www.ga.gov.au");
		addToInfoBundle(R.string.general_License, "Creative Commons BY 4.0", "http://creativecommons.org/licenses/by/4.0");

		titleResourceID = R.string.mapAU_250_name;
		shortDescriptionResourceID = R.string.mapAU_250_description;
		mapAccessTitleResourceID = R.string.mapAU_250_access_title;

		licenseDescription = "CC\u2011BY\u00a04.0";
	}
	
	/**
	 * For example, map level 1 gives scale 2.
	 */
	@Override
	public int mapScale(int mapLevel) {
		final int zeroIsScale = 1;	// This map has layer parameters with zoomlevel 0 as scale 1:1.
		return mapLevel + zeroIsScale;
	}

	/**
	 * Tile level is one below map level, so map level 1 reads tile level 0.
	 */
	@Override
	public int tileLevel(int mapLevel) {
		return mapLevel-1;
	}
	
	/**
	 * Adds mapX0 halved once per map level, and Java integer division truncates toward zero. At
	 * level 1 this is topLeftX − 64; from level 8 on, -128/256 is 0 and x is unchanged.
	 */
	@Override
	public int mapX(int mapLevel, int topLeftX, int topLeftY) {
		return topLeftX + mapX0/(1<<mapLevel);
	}

	/**
	 * Subtracts mapX0 scaled by the tile level, which adds to the column. At map level 1 (tile
	 * level 0) the result is topLeftX + 128, and at map level 3 it is topLeftX + 32.
	 */
	@Override
	public int tileCol(int mapLevel, int topLeftX, int topLeftY) {
		int tileLevel = tileLevel(mapLevel);
		int tileCol = topLeftX - mapX0/(1<<tileLevel);
		return tileCol;
	}

	/**
	 * Follows the same rule as mapX, applied to rows: level 1 gives topLeftY − 64, and level 2
	 * gives topLeftY − 32.
	 */
	@Override
	public int mapY(int mapLevel, int topLeftX, int topLeftY) {
		return topLeftY + mapY0/(1<<mapLevel);
	}

	/**
	 * Mirrors tileCol for rows, giving topLeftY + 128 at map level 1.
	 */
	@Override
	public int tileRow(int mapLevel, int topLeftX, int topLeftY) {
		int tileLevel = tileLevel(mapLevel);
		int tileRow= topLeftY - mapY0/(1<<tileLevel);
		return tileRow;
	}
	
	/**
	 * Level 1 tiles are stored as PNG and every other level as JPEG, the same choice serverURL
	 * makes, so both names carry the same extension.
	 */
	@Override
	public String localTileFileName(int mapLevel, int topLeftX, int topLeftY, int tileLevel) {
		
		String extension  = (mapLevel==1) ? "png" : "jpg";
				
		String s = tileFolder + File.separator + 
			filenameEncoder.encodeTileFile(mapLevel, topLeftX, topLeftY, extension);
		return s;
	}

	/**
	 * Is prefixed with tileFolder like localTileFileName, but uses the encoder's directory form,
	 * which takes no extension.
	 */
	@Override
	public String localTileFileDirectory(int mapLevel, int topLeftX, int topLeftY, int tileLevel) {
		String s = 
			tileFolder + File.separator + 
			filenameEncoder.encodeTileDirectory(mapLevel, topLeftX, topLeftY);
		return s;
	}

	/**
	 * Builds the download URL from a fixed base and the encoded tile name, picking the extension
	 * by the same level-1 rule as localTileFileName.
	 */
	@Override
	public String serverURL(int mapLevel, int tileCol, int tileRow, int tileLevel) {
		String extension = (mapLevel==1) ? "png" : "jpg";
		String s = "https://tiles-au.tilehost.example/au-topo250/v1/" + 
			filenameEncoder.encodeTileFile(mapLevel, tileCol, tileRow, extension);
		return s;
	}

	/**
	 * The limit is the scale plus two, never above 7, so scale 3 gives 5 and scale 6 gives 7.
	 */
	@Override
	public int maxResizeLevel(int mapScale) {
		return Math.min(mapScale+2, 7);
	}

}
