package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.es;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapWebMercator;

public class ES_Aerial extends MapWebMercator {

    /**
     * tileLevel and mapScale both subtract from this value, so they are inverses: map scale 1 is
     * tile level 19 and map scale 15 is tile level 5.
     */
    private static int   LOWEST_LEVEL     = 20;
	private static int   START_SCALE      = 1;

    /**
     * Tile column and row of the map origin at LOWEST_LEVEL, shared by the projection origin in
     * makeProjectionParameters and by the tile conversions below, so changing one pair without the
     * other shifts the tiles against the coordinates.
     */
    private static int MAP_X0 = 458752;
    private static int MAP_Y0 = 327680;

    private double X0wm   = 0;
	private double Y0wm   = 0;

    public ES_Aerial(){
		// The factories are static because arguments to super(...) are evaluated before the
		// instance exists.
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "es-aerial";

        defaultScreenshotPosition = new DBPoint(43.370127083879830, -5.293199468166662);
        defaultScreenshotScale = 1.049987162927452;
        copyright = "Ortoimágenes © Instituto Geográfico Nacional de España";
        meanTileSizeInMB = 0.03f;

        // Each entry pairs a string resource label with a display text and a link shown in the map
        // info.
        addToInfoBundle(R.string.general_Map,
                "Ortoimágenes",
                "https://www.ign.es/wmts/pnoa-ma?request=GetCapabilities");
        addToInfoBundle(R.string.general_Copyright,
                "Instituto Geográfico Nacional de España",
                "http://www.ign.es/web/ign/portal");
        addToInfoBundle(R.string.general_License,
                "CC BY 4.0 compatible",
                "http://www.ign.es/resources/licencia/Condiciones_licenciaUso_IGN.pdf");

        shortDescriptionResourceID      = R.string.mapES_Aerial_description;
        mapAccessTitleResourceID        = R.string.mapES_TOPO_access_title;
    }

	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters pars = new MapLayerParameters.InitialParameters();
		pars.maximumZoomScale        = 2d;
		// Paired with 15 zoom levels, the smallest zoom is just below 2^-15 so the top level stays
		// reachable.
		pars.minimumZoomScale        = Math.pow(2d, -15.1d);
		pars.numberOfZoomLevels      = 15;
		pars.tileHeight              = 256;
		pars.tileWidth               = 256;

        // 131072 is 2^17 tiles per side at the base level.
        pars.numberOfBaseLevelCols   = 131072;
        pars.numberOfBaseLevelRows   = 131072;

		return new MapLayerParameters(pars);
	}

	private static MapLayerProjectionParameters makeProjectionParameters(){


        ProjectionID projID = ProjectionID.WEBMERCATOR;

        // Built again only to read the 256-pixel tile width and height, which equal those passed
        // to super.
        MapLayerParameters layerParams = makeLayerParameters();

        // Web Mercator pixel size in meters at the base level
        double pixelInMeterWM = 0.14929107084870252;

        // 2.0037508E07 is half the Web Mercator world width in meters, and 0.1493 m is that full
        // width divided by 256 × 2^20 pixels, the level-20 resolution matching LOWEST_LEVEL. So X0
        // ≈ -20037508 + 458752 × 256 × 0.1493 ≈ -2.50e6 m and Y0 ≈ 20037508 − 327680 × 256 ×
        // 0.1493 ≈ 7.51e6 m, the top-left corner of the covered area, with y counted downward.
        double X0 = -2.0037508E07 + (double) MAP_X0 * layerParams.tileWidth * pixelInMeterWM ;
        double Y0 = 2.0037508E07 - (double) MAP_Y0 * layerParams.tileHeight * pixelInMeterWM ;

        return new MapLayerProjectionParameters(projID, X0, Y0, pixelInMeterWM);
	}

    private static MapParameters makeMapParameters(){
        MapParameters params = new MapParameters();
        params.mapID        = MapID.ES_AERIAL;
        params.parentMapID  = null;
        return params;
    }

    @Override
    public String getTitle(Resources res){
        // Joins the localized country name and the aerial imagery label with a space.
        return res.getString(R.string.countryName_ES) + " " + res.getString(R.string.map_aerialImagery); }

    // Tile and map identifiers

    @Override
    public int tileLevel(int mapScale){return LOWEST_LEVEL - mapScale;}
    @Override
    public int mapScale(int tileLevel){return LOWEST_LEVEL - tileLevel;}
    @Override
    public int tileCol(int scale, int mapX, int mapY){
        int tileLevel = tileLevel(scale);
        return mapX - MAP_X0 / (1 << tileLevel);
    }
    @Override
    public int mapX(int tileLevel, int tileCol, int tileRow){
        return tileCol + MAP_X0 / (1 << tileLevel);
    }
    @Override
    public int mapY(int tileLevel, int tileCol, int tileRow){
        // Reverses tileRow with the same MAP_Y0 offset, and ignores tileCol.
        return tileRow + MAP_Y0 / (1 << tileLevel);
    }
    @Override
    public int tileRow(int scale, int mapX, int mapY){
        int tileLevel = tileLevel(scale);
        return mapY - MAP_Y0 / (1 << tileLevel);
    }
    @Override
    public String localTileFileDirectory(int tileLevel, int tileCol, int tileRow, int mapScale){
        // Equals the parent directory of localTileFileName for the same tile, so the folder can be
        // created before the file is written.
        return String.format(Locale.US, "%s/%d/%d", tileFolder, tileLevel, tileCol);
    }

    @Override
    public String localTileFileName(int tileLevel, int tileCol, int tileRow, int mapScale){
        return String.format(Locale.US, "%s/%d/%d/%d.jpg", tileFolder, tileLevel, tileCol, tileRow);
    }

    @Override
    public String serverURL(int  tileLevel, int tileCol, int tileRow, int mapScale){
        // The tile level goes straight into TileMatrix of the GoogleMapsCompatible matrix set,
        // with no conversion.
        return "https://www.ign.es/wmts/pnoa-ma?layer=OI.OrthoimageCoverage&style=default&tilematrixset=GoogleMapsCompatible&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image%2Fjpeg&TileMatrix=" + tileLevel + "&TileCol=" + tileCol + "&TileRow=" + tileRow;
    }
    @Override
    public Legend getLegend(int subLayerID){return null;}
    @Override
	public String legendFilename(int subLayerID){return null;}
}
