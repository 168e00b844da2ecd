/*
 * Defines the Spanish topographic raster map on Web Mercator. It works the same way as ES_Aerial:
 * static factories feed the superclass, the constructor sets metadata, and the tile methods map
 * between map scale and x/y and WMTS level, column and row. It differs in using a coarser base
 * level (LOWEST_LEVEL 17, twelve zoom levels), the IGN raster layer, local paths without the tile
 * folder, a title taken from titleResourceID and a Spanish legend.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.es;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendES;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapWebMercator;

public class ES_Topo extends MapWebMercator {

    /**
     * tileLevel and mapScale subtract from this value, so map scale 1 is tile level 16 and the two
     * methods invert each other.
     */
    private static int   LOWEST_LEVEL     = 17;
	private static int   START_SCALE      = 1;

    /**
     * These are ES_Aerial's origin divided by 8 (458752 / 8 and 327680 / 8). That factor of 2^3 is
     * the gap between the two LOWEST_LEVEL values, so both maps share one top-left corner.
     */
    private static int MAP_X0 = 57344;
    private static int MAP_Y0 = 40960;

    private double X0wm   = 0;
	private double Y0wm   = 0;

    public ES_Topo(){
		// Static factories are needed because super(...) arguments run before the instance exists.
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "es-topo";

        defaultScreenshotPosition = new DBPoint(43.370127083879830, -5.293199468166662);
        defaultScreenshotScale = 1.049987162927452;
        copyright = "© Instituto Geográfico Nacional de España";
        meanTileSizeInMB = 0.03f;

        addToInfoBundle(R.string.general_Map,
                "Mapa raster",
                "https://www.ign.es/wmts/mapa-raster?Request=GetCapabilities");
        addToInfoBundle(R.string.general_Copyright,
                "Instituto Geográfico Nacional de España",
                "http://www.ign.es/web/ign/portal");
        addToInfoBundle(R.string.general_License,
                "CC BY 4.0 compatible",
                "http://www.ign.es/resources/licencia/Condiciones_licenciaUso_IGN.pdf");

        // Sets the title by resource ID instead of overriding getTitle.
        titleResourceID                 = R.string.mapES_TOPO_name;
        shortDescriptionResourceID      = R.string.mapES_TOPO_description;
        mapAccessTitleResourceID        = R.string.mapES_TOPO_access_title;
    }

	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters pars = new MapLayerParameters.InitialParameters();
		pars.maximumZoomScale        = 1.2d;
		// Just below 2^-12, matching the 12 zoom levels.
		pars.minimumZoomScale        = Math.pow(2d, -12.1d);
		pars.numberOfZoomLevels      = 12;
		pars.tileHeight              = 256;
		pars.tileWidth               = 256;

        // 16384 is 2^14 tiles per side at the base level.
        pars.numberOfBaseLevelCols   = 16384;
        pars.numberOfBaseLevelRows   = 16384;

		return new MapLayerParameters(pars);
	}

	private static MapLayerProjectionParameters makeProjectionParameters(){

		ProjectionID projID = ProjectionID.WEBMERCATOR;

        // A second copy, used only for the tile width and height.
        MapLayerParameters layerParams = makeLayerParameters();

        // Web Mercator pixel size in meters at the base level
        double pixelInMeterWM = 1.1943285667896202;

        // 1.1943 m is 8 × 0.1493 m, the level-17 Web Mercator resolution. So X0 ≈ -20037508 +
        // 57344 × 256 × 1.1943 ≈ -2.50e6 m and Y0 ≈ 20037508 − 40960 × 256 × 1.1943 ≈ 7.51e6 m,
        // the same corner as ES_Aerial.
        double X0 = -2.0037508E07 + (double) MAP_X0 * layerParams.tileWidth * pixelInMeterWM ;
        double Y0 = 2.0037508E07 - (double) MAP_Y0 * layerParams.tileHeight * pixelInMeterWM ;

        return	new MapLayerProjectionParameters(projID, X0, Y0, pixelInMeterWM);
	}

    private static MapParameters makeMapParameters(){
        MapParameters params = new MapParameters();
        params.mapID        = MapID.ES_TOPO;
        params.parentMapID  = null;
        return params;
    }

    // Tile and map identifiers

    @Override
    public int tileLevel(int mapScale){return LOWEST_LEVEL - mapScale;}
    @Override
    public int mapScale(int tileLevel){return LOWEST_LEVEL - tileLevel;}
    @Override
    public int tileCol(int scale, int mapX, int mapY){
        int tileLevel = tileLevel(scale);
        // Subtracts MAP_X0 integer-divided by 2^tileLevel, so mapX undoes it exactly at the same
        // level. For example, at level 4 the offset is 3584. mapY is ignored.
        return mapX - MAP_X0 / (1 << tileLevel);
    }
    @Override
    public int mapX(int tileLevel, int tileCol, int tileRow){
        return tileCol + MAP_X0 / (1 << tileLevel);
    }
    @Override
    public int mapY(int tileLevel, int tileCol, int tileRow){
        return tileRow + MAP_Y0 / (1 << tileLevel);
    }
    @Override
    public int tileRow(int scale, int mapX, int mapY){
        int tileLevel = tileLevel(scale);
        // Mirrors tileCol with MAP_Y0. mapY adds the same offset back.
        return mapY - MAP_Y0 / (1 << tileLevel);
    }
    @Override
    public String localTileFileDirectory(int tileLevel, int tileCol, int tileRow, int mapScale){
        // Unlike ES_Aerial, the tileFolder prefix is left out here and in localTileFileName, so
        // the two paths still agree with each other.
        return String.format(Locale.US, "%d/%d", tileLevel, tileCol);
    }

    @Override
    public String localTileFileName(int tileLevel, int tileCol, int tileRow, int mapScale){
        return String.format(Locale.US, "%d/%d/%d.jpg", tileLevel, tileCol, tileRow);
    }

    @Override
    public String serverURL(int tileLevel, int tileCol, int tileRow, int mapScale){
        // Level, column and row are passed unchanged as TileMatrix, TileCol and TileRow of the MTN
        // layer.
        return "https://www.ign.es/wmts/mapa-raster?layer=MTN&style=default&tilematrixset=GoogleMapsCompatible&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image%2Fjpeg&TileMatrix=" + tileLevel + "&TileCol=" + tileCol + "&TileRow=" + tileRow;
    }
    @Override
    public Legend getLegend(int subLayerID){
        // Returns a new LegendES on every call, whatever subLayerID is.
        return new LegendES();
    }
    @Override
	public String legendFilename(int subLayerID){return null;}
}
