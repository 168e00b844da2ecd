/*
 * Describes a topographic base map in the SWEREF99TM projection on top of BaseMapStandard. Three
 * static factories build the map, layer and projection parameters before the superclass
 * constructor runs. The constructor body then fills inherited fields for tile storage, server
 * access, attribution and info links. The overrides choose the credit text, image extension and
 * resize limit for each level, and one legend serves every scale.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendSE50;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class SE_Topo extends BaseMapStandard {

	/**
	 * Builds the tile pyramid: 11 zoom levels of 400×400-pixel tiles over a 2048×2048-tile base
	 * level, zoomable between 2^-10 and 3.0. Each call returns a new object, so the superclass
	 * constructor and makeProjectionParameters each get their own instance.
	 */
	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();

		p.maximumZoomScale = 3.0;
		p.minimumZoomScale = Math.pow(2.0, -10.0);
		p.numberOfZoomLevels = 11;
		p.tileWidth = 400;
		p.tileHeight = 400;
		p.numberOfBaseLevelCols = 2048;
		p.numberOfBaseLevelRows = 2048;

		return new MapLayerParameters(p);
	}
	
	/**
	 * Anchors the grid in SWEREF99TM from an approximate top-left offset, with 10 levels of detail
	 * and a pixelInMeter value of 5. It takes its layer description from a fresh
	 * makeLayerParameters call.
	 */
	private static MapLayerProjectionParameters makeProjectionParameters() {		
		MapLayerProjectionParameters.InitialTopLeftRDParameters p = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
		
		p.approximateTopLeftOffsetRD = new DBPoint(-10.0, 8000000.0);
		p.levelsOfDetail = 10;
		p.pixelInMeter = 5.0;
		p.projectionID = ProjectionID.SWEREF99TM;

		return new MapLayerProjectionParameters(p, makeLayerParameters());		
	}
	
	private static MapParameters makeMapParameters() {
		MapParameters p = new MapParameters();
		p.mapID = MapID.SE_TOPO;
		p.parentMapID = null;
		return p;
	}
	
	/**
	 * Static factories are used because their results must exist before super runs. Every
	 * assignment after that call sets a field inherited from BaseMapStandard.
	 */
	public SE_Topo() {
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
		// Tiles
		tileFolder = "se-topo";
		startScale = 3;
		defaultScreenshotPosition = new DBPoint(55.680882, 14.105304);
		defaultScreenshotScale = 2.0;
		// Server
		filenameEncoder = new FilenameEncoder("SE_TOPO_FILENAME_KEY_1", "SE_TOPO_FILENAME_KEY_2");
		baseTileURL = "https://tiles-se.tilehost.example/se-topo/v1/";
		meanTileSizeInMB = 0.03f;
		// Text
		copyright = "Karta 1:50 000 © Lantmateriet";

		// Each info entry pairs a string-resource heading with a label and a link. The two map
		// entries match the two sources that getCopyright chooses between.
		addToInfoBundle(R.string.general_Map, "Karta 1:50 000", "https://www.lantmateriet.se/sv/Kartor-och-geografisk-information/Kartor/karta-150-000/");
		addToInfoBundle(R.string.general_Map, "Topografisk Webbkarta Visning CC BY", "https://www.lantmateriet.se/sv/Kartor-och-geografisk-information/Geodatatjanster/Visningstjanster/#faq:topografisk-webbkarta-visning-cc-by");
		addToInfoBundle(R.string.general_Copyright, "Lantmateriet", "https://www.lantmateriet.se");
		addToInfoBundle(R.string.general_License, "CC-BY 4.0", "http://creativecommons.org/licenses/by/4.0/");

		addToRouteSitesBundle("routeyou.com", "http://m.routeyou.com/search.en");
		addToRouteSitesBundle("alltrails.com", "http://www.alltrails.com/explore");

		titleResourceID = R.string.mapSE_TOPO_name;
		shortDescriptionResourceID = R.string.mapSE_TOPO_description;
		mapAccessTitleResourceID = R.string.mapSE_TOPO_access_title;

		// The non-breaking hyphen (U+2011) and no-break space (U+00A0) keep the license label from
		// being split across lines. getCopyright appends this label in power-save mode.
		licenseDescription = "CC\u2011BY\u00a04.0";
	}

	/**
	 * The same legend is returned whatever mapScale is passed.
	 */
	@Override
	public Legend getLegend(int mapScale) {
			return new LegendSE50();
	}

	/**
	 * Levels below 3 credit the 1:50 000 map, and levels 3 and up credit the web map, so levels 2
	 * and 3 give different text. With usePowerSaveCopyright the license label follows after one
	 * space; for example, level 5 yields the web-map credit followed by " CC‑BY 4.0".
	 */
	@Override
	public String getCopyright(int mapLevel, boolean usePowerSaveCopyright) {
		String copyright;
		if (mapLevel < 3) {
			copyright = "Karta 1:50 000 © Lantmateriet";
		} else {
			copyright = "Topografisk webbkarta Visning CC BY © Lantmateriet";
		}
		if (usePowerSaveCopyright) {
			copyright += (" " + licenseDescription);
		}
		return copyright;
	}

	/**
	 * Scales 2, 4 and 5 use JPEG tiles and every other scale uses PNG, so scale 3 gives "png" and
	 * scale 4 gives "jpg".
	 */
	@Override
	public String extensionForScale(int scale) {
		if (scale != 2 && scale != 4 && scale != 5) {
			return "png";
		} else {
			return "jpg";
		}
	}

	/**
	 * Scales up to 2 may resize up to level 3. From scale 3 on, the limit is one above the scale,
	 * so scale 3 gives 4 and scale 7 gives 8.
	 */
	@Override
	public int maxResizeLevel(int scale) {
		if (scale <= 2) {
			return 3;
		} else if (scale >= 3) {
			return scale + 1;
		}
		return scale;
	}
}
