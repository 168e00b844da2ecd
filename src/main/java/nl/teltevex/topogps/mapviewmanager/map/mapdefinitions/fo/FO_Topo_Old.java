/*
 * Defines the older Faroe Islands topographic map as a standard tiled map in UTM zone 29N. It uses
 * 500-pixel tiles across eight levels. Static factories build the layer and projection parameters,
 * and the projection factory reuses the layer parameters to place the grid. The constructor sets
 * the tile folder, a filename encoder, the tile base URL and info metadata. The overrides choose
 * the file extension per scale and cap resizing at the last level.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.fo;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class FO_Topo_Old extends BaseMapStandard {

	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters pars = new MapLayerParameters.InitialParameters();
		pars.maximumZoomScale        = 2d;
		pars.minimumZoomScale        = Math.pow(2d, -8d);
		pars.numberOfZoomLevels      = 8;
		// 500 × 500 pixel tiles, 384 columns by 768 rows at the base level.
		pars.tileHeight              = 500;
		pars.tileWidth               = 500;
		pars.numberOfBaseLevelCols   = 384;
		pars.numberOfBaseLevelRows   = 768;
		return new MapLayerParameters(pars);
	}

	private static MapLayerProjectionParameters makeProjectionParameters(){
		// The grid is placed from an approximate top-left offset in UTM 29N meters, and
		// levelsOfDetail matches the 8 zoom levels.
		MapLayerProjectionParameters.InitialTopLeftRDParameters params = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
		params.approximateTopLeftOffsetRD                   = new DBPoint(560000, 6920000);
		params.levelsOfDetail                               = 8;
		params.pixelInMeter                                 = 1;
		params.projectionID                                 = ProjectionID.WGS84_UTM_ZONE_29N;
		// Receives its own fresh layer parameters so the grid dimensions match those passed to
		// super.
		return new MapLayerProjectionParameters(params, makeLayerParameters());
	}

	private static MapParameters makeMapParameters(){
		MapParameters params = new MapParameters();
		params.mapID        = MapID.FO_TOPO_OLD;
		params.parentMapID  = null;
		return params;
	}

	public FO_Topo_Old(){
		// Static factories because they run as super(...) arguments.
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

		tileFolder						    = "fo-topo";
		// Scale 1 is also the only scale that uses PNG tiles, as set in extensionForScale.
		startScale							= 1;
		defaultScreenshotPosition 			= new DBPoint(62.09523177050945, -6.935854548152969);
		defaultScreenshotScale				= 1d;
		filenameEncoder                     = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
		baseTileURL                         = "https://tiles.example/fo-topo/v1/";

		meanTileSizeInMB					= 0.03f;
		copyright               			= "Færøerne toografisk kort © SDFE 2018";

		addToInfoBundle(R.string.general_Map,
				"Færøerne topografisk kort",
				"ftp://ftp.kortforsyningen.dk/FAEROERNE/");
		addToInfoBundle(R.string.general_Copyright,
				"SDFE",
				"https://sdfe.dk/saadan-arbejder-vi-med-data/landkort-og-topografi/");
		addToInfoBundle(R.string.general_License,
				"Frie geografiske data",
				"https://download.kortforsyningen.dk/content/om-kortforsyningendownload");

		// Here the description comes from a resource ID rather than an override, unlike FO_Topo.
		shortDescriptionResourceID          = R.string.mapFO_description;
		mapAccessTitleResourceID			= R.string.mapFO_access_title;
		allowScreenshot = true;

	}

	@Override
	public String getTitle(Resources res){ return res.getString(R.string.countryName_FO) +  " (2018)"; }

	@Override
	public int maxResizeLevel(int displayedLevel) {
		// 7 is the last index of the 8 zoom levels, so displayed level 6 gives 7, not 8.
		return Math.min(displayedLevel + 2, 7);     // Resize two levels
	}
	@Override
	public String extensionForScale(int mapScale){
		// Map scale 1 uses PNG files, and every other scale uses JPEG.
		if (mapScale == 1)
			return "png";
		return "jpg";
	}


	@Override
	public Legend getLegend(int subLayerID) { return null; }

}
