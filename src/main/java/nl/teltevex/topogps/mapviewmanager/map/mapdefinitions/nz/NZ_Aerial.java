/*
 * Defines New Zealand aerial imagery fetched from the LINZ basemaps tile service, on a 17-level
 * grid of 256-pixel tiles in NZTM2000. Unlike the standard definitions, it extends BaseMap and
 * builds its own local paths and server URLs from folder, scale, column and row. Zoom levels map
 * to service scales in reverse order, and tile coordinates pass through unchanged. Resizing is
 * grouped into bands of three levels that line up with the per-band scale factors.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;
import nl.teltevex.topogps.mapviewmanager.map.TileLevelScaleFactor;
import nl.teltevex.topogps.tools.functional.FList;

public class NZ_Aerial extends BaseMap {
	private static String API_KEY = "YOUR_API_KEY";

	/**
	 * The base grid is 393216 columns by 524288 rows of 256-pixel tiles, with zoom spanning
	 * 2^-17.1 up to 4.
	 */
	private static MapLayerParameters makeLayerParameters() {
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();
		p.maximumZoomScale = 4.0;
		p.minimumZoomScale = Math.pow(2.0, -17.1);

		p.numberOfZoomLevels = 17;
		p.tileHeight = 256;
		p.tileWidth = 256;

		p.numberOfBaseLevelCols = 393216;
		p.numberOfBaseLevelRows = 524288;
		return new MapLayerParameters(p);
	}

	private static MapLayerProjectionParameters makeProjectionParameters() {
		return new MapLayerProjectionParameters(ProjectionID.NZTM2000, -1000000.0, 10000000.0, 0, 0,
		                                        0.07);
	}

	private static MapParameters makeMapParameters() {
		MapParameters p = new MapParameters();
		p.mapID = MapID.NZ_AERIAL;
		p.parentMapID = null;
		return p;
	}

	public NZ_Aerial() {
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

		this.tileFolder = "nz-aerial";
		this.defaultScreenshotPosition = new DBPoint(-40.31718, 175.79420);
		this.defaultScreenshotScale = 0.0505476;

		this.copyright = "NZ Aerial imagery © LINZ " + getYear(); // append year
		this.meanTileSizeInMB = 0.05F;
		this.hasTileUpdateInformation = false;

		this.addToInfoBundle(R.string.general_Map, "NZ Aerial imagery",
		                     "https://basemaps.linz.govt.nz/");
		this.addToInfoBundle(R.string.general_Copyright, "LINZ",
		                     "https://www.linz.govt.nz");
		this.addToInfoBundle(R.string.general_License, "Creative Commons BY 4.0",
		                     "http://creativecommons.org/licenses/by/4.0");

		this.shortDescriptionResourceID = R.string.mapNZ_Aerial_description;
		this.mapAccessTitleResourceID = R.string.mapNZ_TOPO_access_title;

	}

	@Override
	public String getTitle(Resources res) {
		return res.getString(R.string.countryName_NZ) +
			   " " + res.getString(R.string.map_aerialImagery);
	}

	@Override
	public String localTileFileName(int mapScale, int mapX, int mapY, int layerIndex) {
		// For mapScale 10, mapX 5 and mapY 7 this gives "nz-aerial/10/5/7.jpeg". layerIndex is not
		// used, and Locale.US keeps the digits in ASCII.
		return String.format
		(
			Locale.US,
			"%s/%d/%d/%d.jpeg",
			tileFolder,
			mapScale,
			mapX,
			mapY
		);
	}

	@Override
	public String localTileFileDirectory(int mapScale, int mapX, int mapY, int layerIndex) {
		// Returns the folder that localTileFileName places its file in, e.g. "nz-aerial/10/5";
		// mapY and layerIndex are unused.
		return String.format
		(
			Locale.US,
			"%s/%d/%d",
			tileFolder,
			mapScale,
			mapX
		);
	}

	@Override
	public String serverURL(int mapScale, int mapX, int mapY, int layerIndex) {
		// EPSG:2193 is the code for NZTM2000, the same projection this layer uses. Scale, column
		// and row go into the path as plain integers, with no filename encoding.
		return String.format
				(
						Locale.US,
						"https://basemaps.linz.govt.nz/v1/tiles/aerial/EPSG:2193/%d/%d/%d.jpeg?api=%s",
						mapScale,
						mapX,
						mapY,
						API_KEY
				);
	}

	@Override
	public int mapScale(int zoomLevel) {
		// Zoom levels count in the opposite direction from service scales. With 17 levels, zoom 0
		// maps to 16 and zoom 16 maps to 0.
		return getLayerParameters().numberOfZoomLevels - zoomLevel - 1;
	}

	@Override
	public int tileLevel(int zoomLevel) {
		// Uses the same reversal as mapScale, so the tile level and the map scale are always equal
		// here.
		return getLayerParameters().numberOfZoomLevels - zoomLevel - 1;
	}

	@Override
	public int maxResizeLevel(int zoomLevel) {
		// Limits snap to the band ends 2, 5 and 8, so zoom 4 gives 5. Past 8 the limit is zoom + 3
		// capped at 16, so zoom 10 gives 13 and zoom 15 gives 16.
		if (zoomLevel <= 2) {
			return 2;
		}
		if (zoomLevel <= 5){
			return 5;
		}
		if (zoomLevel <= 8){
			return 8;
		}
		return Math.min(zoomLevel+3,getLayerParameters().numberOfZoomLevels - 1);
	}

	@Override
	public FList<TileLevelScaleFactor> getTileLevelScaleFactors() {
		// The first two arguments of each entry mark the same bands as maxResizeLevel (0–2, 3–5,
		// 6–8, and 9 upward). Each factor is 1.25 times the previous one: 1.25, 1.25² = 1.5625 and
		// 1.25³ = 1.953125.
		FList<TileLevelScaleFactor> scaleFactors = new FList<>();
		scaleFactors.add(new TileLevelScaleFactor(0,2,1.0));
		scaleFactors.add(new TileLevelScaleFactor(3,5,1.25));
		scaleFactors.add(new TileLevelScaleFactor(6,8,1.5625));
		scaleFactors.add(new TileLevelScaleFactor(9, Integer.MAX_VALUE,1.953125));
		return scaleFactors;
	}

	@Override
	public int mapX(int tileLevel, int tileCol, int tileRow) {
		return tileCol;
	}

	@Override
	public int mapY(int tileLevel, int tileCol, int tileRow) {
		return tileRow;
	}

	@Override
	public int tileCol(int mapScale, int mapX, int mapY) {
		return mapX;
	}

	@Override
	public int tileRow(int mapScale, int mapX, int mapY) {
		return mapY;
	}
}
