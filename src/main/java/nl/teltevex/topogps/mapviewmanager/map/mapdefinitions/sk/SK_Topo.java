/*
 * Defines the Slovak topographic map on the same grid layout and projection as the aerial map,
 * with tiles fetched from a WMTS service and stored as png files under
 * tileFolder/level/column/row. The constructor passes the map identity and grid parameters to the
 * base class, then sets storage, screenshot and attribution fields. Its overrides build the server
 * URL and local paths, give a resize limit that is stepped by level, and return no legend.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.sk;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZ;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class SK_Topo extends BaseMapXYZ {

    private static BaseMapXYZParameters getMapXYZParameters() {
        BaseMapXYZParameters parameters = new BaseMapXYZParameters();

        parameters.scaleOfTopZoomLevel          = 0;
        parameters.scaleOfBottomZoomLevel       = 11;
        parameters.xOffsetTopLevel              = 105;
        parameters.yOffsetTopLevel              = 110;
        // This bottom-level pixel size is exactly twice SK_Aerial's 0.2976452734971031. It is
        // paired with a tile scale factor of 2 and a bottom scale of 11 instead of 12.
        parameters.pixelInMeterBottomLevel      = 0.5952905469942062;
        parameters.projectionID                 = ProjectionID.SJTSK_CZ_SK_EN;
        parameters.maximumZoomScale             = 1d;
        parameters.numberOfTopLevelCols         = 3; // number of columns at highest level to cover Slovakia
        parameters.numberOfTopLevelRows         = 4;
        parameters.tileScaleFactor              = 2d;
        parameters.tileWidthAndHeight           = 256d;
        parameters.coordinatesOfTopLeftCorner   = new DBPoint(-33699800.0,33699800.0);

        return parameters;
   }

    private static MapParameters makeMapParameters(){

        MapParameters mapParameters = new MapParameters();
        mapParameters.mapID         = MapID.SK_TOPO;
        mapParameters.parentMapID   = null;

        return mapParameters;
    }

    public SK_Topo() {
        super(makeMapParameters(),getMapXYZParameters());

        tileFolder       = "SK-Topo";

        meanTileSizeInMB = 0.06f;

        mapAccessTitleResourceID = R.string.mapSK_access_title;

        defaultScreenshotPosition = new DBPoint(49.02500574453706,20.279153883529343);
        defaultScreenshotScale    = 0.6000000000000001;

        // The attribution text ends with the value returned by getYear().
        copyright = "ZBGIS \u00a9\u00a0GK\u00da\u00a0Bratislava " + getYear();

        addToInfoBundle(R.string.general_Map,"ZBGIS","https://www.geoportal.sk/sk/sluzby/mapove-sluzby/wmts/wmts-zbgis.html");
        addToInfoBundle(R.string.general_Copyright,"GK\u00da Bratislava","http://www.gku.sk/gku/");
        addToInfoBundle(R.string.general_License,"Creative Commons BY 4.0","http://creativecommons.org/licenses/by/4.0");
    }

    @Override
    public String getTitle(Resources res)
    {
       return res.getString(R.string.countryName_SK);
    }

    @Override
    public String getShortDescription(Resources res) {
        return res.getString(R.string.mapSK_Topo_description) + " " + res.getString(R.string.mapDesc_detailed);
    }

    @Override
    public String serverURL(int level, int absoluteTileCol, int absoluteTileRow,
                            int serverTileCount) {
        // Row is passed before column to match the TILEROW and TILECOL order; for example, level
        // 13, column 4305, row 2760 gives TILEMATRIX=13&TILEROW=2760&TILECOL=4305. serverTileCount
        // is not used.
        return String.format(Locale.US, "https://zbgisws.skgeodesy.sk/zbgis_wmts_new/service.svc/get?SERVICE=WMTS&VERSION=1.0.0&REQUEST=GetTile&LAYER=WMS_zbgis_wmts_new&STYLE=default&FORMAT=image/jpgpng&TILEMATRIXSET=default028mm&TILEMATRIX=%d&TILEROW=%d&TILECOL=%d", level, absoluteTileRow, absoluteTileCol);
    }

    @Override
    public String localTileFileName(int level, int absoluteTileCol, int absoluteTileRow, int imageIndex) {
        // returns string like:  SK-Topo/13/4305/2760.png
        return String.format(Locale.US,  "%s/%d/%d/%d.png", tileFolder, level, absoluteTileCol, absoluteTileRow);
    }

    @Override
    public String localTileFileDirectory(int level, int absoluteTileCol, int absoluteTileRow, int imageIndex) {

        // This must stay the directory part of localTileFileName, for example SK-Topo/13/4305, or
        // saved tiles would not sit in the directory created for them.
        return String.format(Locale.US,"%s/%d/%d", tileFolder, level, absoluteTileCol);
    }

    @Override
    public int maxResizeLevel(int imageLevel) {
        // Levels 0 to 2 may resize only up to level 2, so 0 gives 1, 1 gives 2 and 2 gives 2.
        // Higher levels get two extra levels, capped at the last zoom-level index; for example, 3
        // gives 5.
        return  (imageLevel <= 2 ? Math.min(imageLevel +1, 2): Math.min(imageLevel +2, getLayerParameters().numberOfZoomLevels-1) );
    }

    @Override
    public Legend getLegend(int pixelPerMeter) {
        // Returns null, so this map offers no legend.
        return null;
    }
}
