package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class NL_Topo100 extends BaseMapStandard {

	/**
	 * Grid settings: 256 by 256 base tiles of 600 pixels over 7 levels, with zoom running from
	 * 2^-7.5 (about 0.0055) up to 3.
	 */
	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();
		p.maximumZoomScale         = 3.0;
		p.minimumZoomScale         = Math.pow(2.0,-7.5);

		p.numberOfZoomLevels       = 7;
		p.tileHeight               = 600;
		p.tileWidth                = 600;

		p.numberOfBaseLevelCols    = 256;
		p.numberOfBaseLevelRows    = 256;
		return new MapLayerParameters(p);
	}
	/**
	 * levelsOfDetail matches numberOfZoomLevels (7). The layer parameters passed alongside are a
	 * new instance built from the same settings as the one given to the superclass.
	 */
	private static MapLayerProjectionParameters makeProjectionParameters(){
		MapLayerProjectionParameters.InitialTopLeftRDParameters p = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
		p.approximateTopLeftOffsetRD = new DBPoint(-1000.0, 650000.0);
		p.levelsOfDetail = 7;
		p.pixelInMeter   = 5.0;
		p.projectionID   = ProjectionID.RD;

		return new MapLayerProjectionParameters(p,makeLayerParameters());
	}
	private static MapParameters makeMapParameters() {
		MapParameters p = new MapParameters();
		p.mapID        = MapID.NL_TOPO_100;
		p.parentMapID     = null;
		return p;
	}

	public NL_Topo100() {
		// The builders are static because they have to run before super(), when no instance state
		// can be used yet.
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

		this.tileFolder                  = "nl-topo100";
		this.defaultScreenshotPosition   = new DBPoint(52.010250131516244,5.991044275439248);
		this.defaultScreenshotScale      = 1.2;
		this.filenameEncoder             = new FilenameEncoder("nleNqbz4","6anNasPd");

		this.baseTileURL                 = "https://tiles-nl.maptiles.example/nl-topo-100/v1/";
		this.copyright                   = "Top100Raster © Kadaster";
		this.startScale                  = 1;
		this.meanTileSizeInMB            = 0.08f;
		this.mapAccessTitleResourceID    = R.string.mapNL_TOPO_access_title;

		// Both raster names get info entries because getCopyright credits one or the other
		// depending on resolution.
		this.addToInfoBundle(R.string.general_Map  ,"Top100Raster","https://www.kadaster.nl/zakelijk/producten/geo-informatie/topraster");
		this.addToInfoBundle(R.string.general_Copyright  ,"Kadaster","https://www.kadaster.nl");
		this.addToInfoBundle(R.string.general_Map  ,"Top1000Raster","https://www.kadaster.nl/zakelijk/producten/geo-informatie/topraster");
		this.addToInfoBundle(R.string.general_Copyright  ,"Kadaster","https://www.kadaster.nl");
		this.addToInfoBundle(R.string.general_License  ,"Creative Commons BY","http://creativecommons.org/licenses/by/4.0");
		// The non-breaking hyphen (U+2011) and no-break space (U+00A0) keep the license label from
		// wrapping when getCopyright appends it.
		this.licenseDescription = "CC\u2011BY\u00a04.0";

	}

	@Override
	public String getTitle(Resources res) { return res.getString(R.string.countryName_NL) + " " + MapID.scaleString(100000); }

	@Override
	public String getShortDescription(Resources res) {
		return res.getString(R.string.mapNL_TOPO_100_description); }

	@Override
	public String getCopyright(int resolution, boolean appendLicense) {
		String s;
		// Resolution 4 and above credits Top1000Raster and lower values credit Top100Raster. With
		// appendLicense set, resolution 2 gives "Top100Raster © Kadaster CC‑BY 4.0".
		if (resolution >= 4) {
			s = "Top1000Raster © Kadaster";
		} else {
			s = "Top100Raster © Kadaster";
		}
		return appendLicense ? s + " " + licenseDescription : s;
	}

	@Override
	public String extensionForScale(int scale) {
		// Only scale 1 is stored as PNG; scale 2 and up use JPEG.
		return (scale == 1)? "png" : "jpg";
	}
	@Override
	public int maxResizeLevel(int scale) {
		// Scales up to 3 may be resized up to level 3. Above that, the limit is three levels
		// further, capped at the last level (6 here), so scale 4 gives min(7, 6) = 6.
		if (scale <= 3) {
			return 3;
		}
		return Math.min(scale+3,getLayerParameters().numberOfZoomLevels - 1);
	}
}
