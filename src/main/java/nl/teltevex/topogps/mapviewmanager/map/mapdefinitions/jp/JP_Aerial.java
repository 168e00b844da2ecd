/*
 * Defines the Japanese aerial-photo layer as a Web Mercator XYZ tile map. Two static builders
 * supply the map identity and the tile-grid parameters to the BaseMapXYZ constructor, which then
 * gets attribution, cache and screenshot settings. Tiles are downloaded through serverURL and
 * cached through localTileFileName and localTileFileDirectory. Both use the same zoom/x/y triple
 * and the .jpg suffix, so a downloaded tile lands where the cache later looks for it.
 * maxResizeLevel limits how far deeper stored tiles may be drawn from, and the map offers no
 * legend.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.jp;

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

public class JP_Aerial extends BaseMapXYZ {

    private static BaseMapXYZParameters getMapXYZParameters(){
        BaseMapXYZParameters mapParameters=new BaseMapXYZParameters();

        mapParameters.scaleOfTopZoomLevel=5;
        mapParameters.scaleOfBottomZoomLevel=18;

        mapParameters.xOffsetTopLevel=26;
        mapParameters.yOffsetTopLevel=10;

        // Equals the Web Mercator resolution at zoom 18 for 256-pixel tiles: 2 × 20037508.34 m /
        // (256 × 2^18) ≈ 0.5972 m. It must change together with scaleOfBottomZoomLevel and
        // tileWidthAndHeight.
        mapParameters.pixelInMeterBottomLevel=0.59716428348;
        mapParameters.projectionID=ProjectionID.WEBMERCATOR;
        // ±20037508 m is the half-width of the Web Mercator square, so this point is its
        // upper-left corner.
        mapParameters.coordinatesOfTopLeftCorner=new DBPoint(-20037508, 20037508);
        mapParameters.maximumZoomScale=1.0;

        mapParameters.numberOfTopLevelCols=4;
        mapParameters.numberOfTopLevelRows=5;

        mapParameters.tileScaleFactor=1.5;

        mapParameters.tileWidthAndHeight=256;

        return mapParameters;
    }
    private static MapParameters makeMapParameters(){
        MapParameters mapParameters=new MapParameters();
        mapParameters.mapID=MapID.JP_AERIAL;
        mapParameters.parentMapID=null;
        return mapParameters;

    }

    public JP_Aerial (){
        super(makeMapParameters(),getMapXYZParameters());

        // These fields are assigned after super returns, so any read of them inside the base
        // constructor sees their default values.
        tileFolder ="JP-Aerial";
        meanTileSizeInMB=0.06f;
        mapAccessTitleResourceID=R.string.mapJP_access_title;


        defaultScreenshotPosition = new DBPoint(36.26515011355778, 138.9873401332509);
        defaultScreenshotScale = 0.8;

        copyright ="Electronic National Land Basic Map (Ortho Image) \u00a9 Geospatial Information Authority of Japan (GSI) " + getYear() + " - R\u00a02JHf\u00a0636";

        allowScreenshot=false;
        hasTileUpdateInformation=false;

        addToInfoBundle(R.string.general_Map,"Electronic National Land Basic Map (Ortho Image)","https://maps.gsi.go.jp/development/ichiran.html");
        addToInfoBundle(R.string.general_Copyright,"Geospatial Information Authority of Japan (GSI)","https://www.gsi.go.jp");
        addToInfoBundle(R.string.general_License,"Approved by the director of the Geospatial Information Authority of Japan (GSI).\nR\u00a02JHf\u00a0636", "https://www.gsi.go.jp/LAW/2930-index.html");

    }
    public String getTitle(Resources resources){
        return resources.getString(R.string.countryName_JP)+ " "+resources.getString(R.string.map_aerialImagery);
    }
    @Override
    public String getShortDescription (Resources resources) {
        return resources.getString(R.string.mapJP_Aerial_description)+ " " +resources.getString(R.string.mapDesc_detailed);
    }

    @Override
    public String serverURL(int zoomScale, int tileX, int tileY, int extension) {
        // Locale.US keeps the %d fields in ASCII digits on devices with other default locales. The
        // extension argument is ignored, and every tile is requested as JPEG.
        return String.format(Locale.US,"https://cyberjapandata.gsi.go.jp/xyz/seamlessphoto/%d/%d/%d.jpg",zoomScale,tileX,tileY);

    }

    @Override
    public String localTileFileName(int zoomScale, int tileX, int tileY, int extension) {
        // Must use the same folder, zoom, x, y and suffix as localTileFileDirectory below, which
        // returns exactly this path without its last component.
        return String.format(Locale.US,"%s/%d/%d/%d.jpg",tileFolder,zoomScale,tileX,tileY);
    }

    @Override
    public String localTileFileDirectory(int zoomScale, int tileX, int tileY, int extension) {
        return String.format(Locale.US,"%s/%d/%d",tileFolder,zoomScale,tileX);
    }


    @Override
    public int maxResizeLevel(int requestedZoomLvl) {
        // Lets tiles be drawn from up to two levels deeper than requested, capped at the last
        // level. For example, a request for 4 gives 6 unless numberOfZoomLevels - 1 is below 6.
        return Math.min(requestedZoomLvl + 2, getLayerParameters().numberOfZoomLevels - 1);
    }

    @Override
    public Legend getLegend(int zoomScale) {
        // Returns null, so callers must handle a map without a legend.
        return null;
    }
}
