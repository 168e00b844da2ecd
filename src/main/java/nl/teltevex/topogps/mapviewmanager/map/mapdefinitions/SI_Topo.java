/*
 * Describes a topographic base map in the SLOVENIA96 projection on top of BaseMapStandard. Static
 * factories build the map, layer and projection parameters and pass them to the superclass. The
 * constructor body then sets inherited fields for tiles, server access, attribution and info
 * links. The overrides map each level to one of four source maps for the credit line, cap how far
 * each scale may be resized, and pick PNG or JPEG per scale level; a single legend covers all
 * scales.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendSI50;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class SI_Topo extends BaseMapStandard {

	/**
	 * Eight zoom levels of 500×500-pixel tiles sit on a 512×512-tile base level, zoomable from
	 * 2^-7.2 up to 3.0. Each call returns a new instance, so the superclass and the projection
	 * factory do not share one.
	 */
	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();

		p.maximumZoomScale = 3.0;
		p.minimumZoomScale = Math.pow(2.0, -7.2);
		p.numberOfZoomLevels = 8;
		p.tileWidth = 500;
		p.tileHeight = 500;
		p.numberOfBaseLevelCols = 512;
		p.numberOfBaseLevelRows = 512;

		return new MapLayerParameters(p);
	}
	
	/**
	 * Places the grid in SLOVENIA96 from an approximate top-left offset, with 8 levels of detail
	 * and a pixelInMeter value of 4. It reuses a freshly built layer description.
	 */
	private static MapLayerProjectionParameters makeProjectionParameters() {
		MapLayerProjectionParameters.InitialTopLeftRDParameters p = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
		
		p.approximateTopLeftOffsetRD = new DBPoint(300000.0, 200000.0);
		p.levelsOfDetail = 8;
		p.pixelInMeter = 4.0;
		p.projectionID = ProjectionID.SLOVENIA96;

		return new MapLayerProjectionParameters(p, makeLayerParameters());		
	}
	
	private static MapParameters makeMapParameters() {
		MapParameters p = new MapParameters();
		p.mapID = MapID.SI_TOPO;
		p.parentMapID = null;
		return p;
	}
	
	public SI_Topo() {
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
		// Tiles
		tileFolder = "si-topo";
		startScale = 1;
		defaultScreenshotPosition = new DBPoint(45.96202497259232, 15.006819189578962);
		defaultScreenshotScale = 1.0;
		// Server
		filenameEncoder = new FilenameEncoder("SI_TOPO_FILENAME_KEY_1", "SI_TOPO_FILENAME_KEY_2");
		baseTileURL = "https://tiles-si.tilehost.example/si-topo/v1/";
		meanTileSizeInMB = 0.06f;
		// Text
		copyright = "DTK 50 © Surveying and Mapping Authority of the Republic of Slovenia " + getYear();

		addToInfoBundle(R.string.general_Map, "DTK 50", "https://egp.gu.gov.si/egp/?lang=en");
		addToInfoBundle(R.string.general_Map, "DPK 250", "https://egp.gu.gov.si/egp/?lang=en");
		addToInfoBundle(R.string.general_Map, "DPK 500", "https://egp.gu.gov.si/egp/?lang=en");
		addToInfoBundle(R.string.general_Map, "DPK 1000", "https://egp.gu.gov.si/egp/?lang=en");
		addToInfoBundle(R.string.general_Copyright, "Surveying and Mapping Authority of the Republic of Slovenia", "https://www.gov.si/en/state-authorities/bodies-within-ministries/surveying-and-mapping-authority/");
		addToInfoBundle(R.string.general_License, "CC-BY 2.5", "https://creativecommons.org/licenses/by/2.5/");

		titleResourceID = R.string.countryName_SI;
		shortDescriptionResourceID = R.string.mapSI_description;
		mapAccessTitleResourceID = R.string.mapSI_access_title;

		// The non-breaking hyphen and no-break space keep the label whole when text wraps.
		// getCopyright appends it in power-save mode.
		licenseDescription = "CC\u2011BY\u00a02.5";
	}

	/**
	 * Levels 0 and 1 credit DTK 50, level 2 credits DPK 250, level 3 credits DPK 500, and every
	 * level from 4 up credits DPK 1000. Each name is followed by the authority's name and
	 * getYear(). For level 3 with power save, the result is "DPK 500 © …", then the year, a space
	 * and "CC‑BY 2.5".
	 */
	@Override
	public String getCopyright(int mapLevel, boolean usePowerSaveCopyright) {
		String source = mapLevel < 2 ? "DTK 50" : mapLevel == 2 ? "DPK 250" : mapLevel == 3 ? "DPK 500" : "DPK 1000";
		String copyright = source + " © Surveying and Mapping Authority of the Republic of Slovenia " + getYear();
		if (usePowerSaveCopyright) {
			copyright += (" " + licenseDescription);
		}
		return copyright;
	}
	
	/**
	 * One legend is returned for every scale; mapScale is not consulted.
	 */
	@Override
	public Legend getLegend(int mapScale) {
			return new LegendSI50();
	}

	/**
	 * Each band caps the result. Scales up to 1 give at most 1, scale 2 gives 2, scale 3 gives 3,
	 * and from 4 up the limit is the scale plus two, capped at 11. Traced: 0 gives min(1,1)=1, 2
	 * gives min(3,2)=2, 5 gives 7, and 10 gives min(12,11)=11.
	 */
	@Override
	public int maxResizeLevel(int mapScale) {
		if (mapScale <= 1) {
			return Math.min(mapScale + 1, 1);
		} else if (mapScale <= 2) {
			return Math.min(mapScale + 1, 2);
		} else if (mapScale <= 3) {
			return Math.min(mapScale + 1, 3);
		} else {
			return Math.min(mapScale + 2, 11);
		}
	}

	/**
	 * Levels 1, 3, 4 and 5 are PNG, and any other level, such as 2 or 6, is JPEG.
	 */
	@Override
	public String extensionForScale(int scaleLevel) {
		if (scaleLevel == 1 || scaleLevel == 3 || scaleLevel == 4 || scaleLevel == 5) {
			return "png";
		} else {
			return "jpg";
		}
	}
}
