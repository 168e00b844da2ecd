/*
 * Defines the Slovak aerial imagery map as a tiled map whose whole grid is described by one
 * parameter set, from which the base class works out its layers. Tiles are fetched from a WMTS
 * service with URLs built in serverURL. They are stored locally under a
 * tileFolder/level/column/row path, and localTileFileName and localTileFileDirectory must share
 * that prefix for each file to land in its directory. The constructor sets storage, screenshot and
 * attribution fields after super returns.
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

public class SK_Aerial extends BaseMapXYZ {

    private static BaseMapXYZParameters getMapXYZParameters() {
        BaseMapXYZParameters parameters = new BaseMapXYZParameters();

        // Zoom levels run from scale 0 at the top to 12 at the bottom, and the pixel size is given
        // for the bottom level.
        parameters.scaleOfTopZoomLevel          = 0;
        parameters.scaleOfBottomZoomLevel       = 12;
        parameters.xOffsetTopLevel              = 105;
        parameters.yOffsetTopLevel              = 110;
        parameters.pixelInMeterBottomLevel      = 0.2976452734971031;
        parameters.projectionID                 = ProjectionID.SJTSK_CZ_SK_EN;
        parameters.maximumZoomScale             = 1.5d;
        parameters.numberOfTopLevelCols         = 3; // number of columns at highest level to cover Slovakia
        parameters.numberOfTopLevelRows         = 4;
        parameters.tileScaleFactor              = 1d;
        parameters.tileWidthAndHeight           = 256d;
        parameters.coordinatesOfTopLeftCorner   = new DBPoint(-33699800.0,33699800.0);

        return parameters;
   }

    private static MapParameters makeMapParameters(){

        MapParameters mapParameters = new MapParameters();
        mapParameters.mapID         = MapID.SK_AERIAL;
        mapParameters.parentMapID   = null;

        return mapParameters;
    }

    public SK_Aerial() {
        super(makeMapParameters(),getMapXYZParameters());

        tileFolder       = "SK-Aerial";

        meanTileSizeInMB = 0.05f;

        mapAccessTitleResourceID = R.string.mapSK_access_title;

        defaultScreenshotPosition = new DBPoint(48.85484620142162,20.354851483189424);
        defaultScreenshotScale    = 1.2000000000000002;

        // The attribution text ends with the value returned by getYear().
        copyright = "Aerial imagery \u00a9\u00a0GK\u00da\u00a0Bratislava " + getYear();

        allowScreenshot              = true;
        hasTileUpdateInformation = false;

        addToInfoBundle(R.string.general_Map,"Aerial imagery","https://www.geoportal.sk/sk/sluzby/mapove-sluzby/wmts/wmts-zbgis.html");
        addToInfoBundle(R.string.general_Copyright,"GK\u00da Bratislava","http://www.gku.sk/gku/");
        addToInfoBundle(R.string.general_License,"Creative Commons BY 4.0","http://creativecommons.org/licenses/by/4.0");
    }

    @Override
    public String getTitle(Resources res)
    {
       return res.getString(R.string.countryName_SK) + " " + res.getString(R.string.map_aerialImagery);
    }

    @Override
    public String getShortDescription(Resources res) {
        return res.getString(R.string.mapSK_Aerial_description) + " " + res.getString(R.string.mapDesc_detailed);
    }

    @Override
    public String serverURL(int level, int absoluteTileCol, int absoluteTileRow,
                            int serverTileCount) {
        // Only level, row and column are filled in, with row before column to match the TILEROW
        // and TILECOL order in the query; serverTileCount is not used. Example: level 13, column
        // 4305, row 2760 gives TILEMATRIX=13&TILEROW=2760&TILECOL=4305. Locale.US keeps the
        // numbers in ASCII digits whatever the device locale.
        return String.format(Locale.US, "https://zbgisws.skgeodesy.sk/zbgis_ortofoto_wmts/service.svc/get?SERVICE=WMTS&VERSION=1.0.0&REQUEST=GetTile&LAYER=WMS_zbgis_ortofoto_wmts&STYLE=default&FORMAT=image/jpgpng&TILEMATRIXSET=default028mm&TILEMATRIX=%d&TILEROW=%d&TILECOL=%d", level, absoluteTileRow, absoluteTileCol);
    }

    @Override
    public String localTileFileName(int level, int absoluteTileCol, int absoluteTileRow, int imageIndex) {
        // returns string like:  SK-Aerial/13/4305/2760.jpg
        return String.format(Locale.US,  "%s/%d/%d/%d.jpg", tileFolder, level, absoluteTileCol, absoluteTileRow);
    }

    @Override
    public String localTileFileDirectory(int level, int absoluteTileCol, int absoluteTileRow, int imageIndex) {

        // This is the file path from localTileFileName without the row part, for example
        // SK-Aerial/13/4305 for SK-Aerial/13/4305/2760.jpg; imageIndex is ignored in both.
        return String.format(Locale.US,"%s/%d/%d", tileFolder, level, absoluteTileCol);
    }

    @Override
    public int maxResizeLevel(int imageLevel) {
        // Resizing is allowed up to two levels past the image level, capped at the last zoom-level
        // index; level 5 gives 7 unless the layer has fewer than eight levels.
        return  Math.min(imageLevel +2, getLayerParameters().numberOfZoomLevels-1);
    }

    @Override
    public Legend getLegend(int pixelPerMeter) {
        // Returns null, so this map offers no legend.
        return null;
    }
}
