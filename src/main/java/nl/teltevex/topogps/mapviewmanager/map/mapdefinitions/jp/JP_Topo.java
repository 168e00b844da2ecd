/*
 * Defines the Japanese topographic layer on the same Web Mercator grid as the aerial layer, but
 * one level shallower, ending at zoom 17. Identity and grid parameters come from static builders
 * and go into BaseMapXYZ, and the constructor then sets attribution and cache fields. serverURL
 * switches between two remote tile paths between zoom 11 and 12, while the local cache path stays
 * the same for both. maxResizeLevel keeps resizing inside fixed zoom bands, and getLegend returns
 * a LegendJP25 for every zoom.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.jp;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendJP25;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZ;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class JP_Topo extends BaseMapXYZ {
    private static BaseMapXYZParameters getMapXYZParameters(){
        BaseMapXYZParameters mapParameters=new BaseMapXYZParameters();

        mapParameters.scaleOfTopZoomLevel=5;
        mapParameters.scaleOfBottomZoomLevel=17;

        mapParameters.xOffsetTopLevel=26;
        mapParameters.yOffsetTopLevel=10;

        // Web Mercator resolution at zoom 17 for 256-pixel tiles: 2 × 20037508.34 / (256 × 2^17) ≈
        // 1.1943 m. It is twice the aerial value because this grid ends one level earlier.
        mapParameters.pixelInMeterBottomLevel=1.19432856696;
        mapParameters.projectionID=ProjectionID.WEBMERCATOR;
        mapParameters.coordinatesOfTopLeftCorner=new DBPoint(-20037508, 20037508);
        mapParameters.maximumZoomScale=1.5;

        mapParameters.numberOfTopLevelCols=4;
        mapParameters.numberOfTopLevelRows=5;

        mapParameters.tileScaleFactor=1.0;
        mapParameters.tileWidthAndHeight=256;

        return mapParameters;
    }

    private static MapParameters makeMapParameters(){
        MapParameters mapParameters=new MapParameters();
        mapParameters.mapID=MapID.JP_TOPO;
        mapParameters.parentMapID=null;
        return mapParameters;

    }

    public JP_Topo (){
        super(makeMapParameters(),getMapXYZParameters());


        tileFolder ="JP-Topo";
        meanTileSizeInMB=0.06f;
        mapAccessTitleResourceID=R.string.mapJP_access_title;
        defaultScreenshotPosition = new DBPoint(37.644318042541784, 140.0504147215186);
        defaultScreenshotScale = 1.2846660437696331;



        // The year from getYear() is fixed at construction time, and the non-breaking spaces keep
        // the approval code on one line.
        copyright ="\u00a9 Geospatial Information Authority of Japan (GSI) " + getYear() + " - R\u00a02JHf\u00a0636";

        allowScreenshot=false;
        hasTileUpdateInformation=false;

        addToInfoBundle(R.string.general_Map,"Standard map","https://maps.gsi.go.jp/development/ichiran.html");
        addToInfoBundle(R.string.general_Copyright,"Geospatial Information Authority of Japan (GSI)","https://www.gsi.go.jp");
        addToInfoBundle(R.string.general_License,"Approved by the director of the Geospatial Information Authority of Japan (GSI).\nR\u00a02JHf\u00a0636", "https://www.gsi.go.jp/LAW/2930-index.html");

    }
    public String getTitle(Resources resources){
        return resources.getString(R.string.countryName_JP);
    }
    @Override
    public String getShortDescription (Resources resources) {
        return resources.getString(R.string.mapJP_Topo_description)+ " "+resources.getString(R.string.mapDesc_detailed);
   }

    @Override
    public String serverURL(int zoomScale, int tileX, int tileY, int extension) {
        // Zooms up to 11 come from one layer path and zooms from 12 upward from another. Both
        // serve PNG, so the cached file name below does not depend on the branch; the extension
        // argument is unused.
        if (zoomScale<=11){
            return String.format(Locale.US,"https://cyberjapandata.gsi.go.jp/xyz/english/%d/%d/%d.png",zoomScale,tileX,tileY);
        } else {
            return String.format(Locale.US,"https://cyberjapandata.gsi.go.jp/xyz/std/%d/%d/%d.png",zoomScale,tileX,tileY);
        }
    }

    @Override
    public String localTileFileName(int zoomScale, int tileX, int tileY, int extension) {
        // Uses the same folder, zoom, x, y and .png suffix as the download, and its parent
        // directory is exactly what localTileFileDirectory returns.
        return String.format(Locale.US,"%s/%d/%d/%d.png",tileFolder,zoomScale,tileX,tileY);
    }

    @Override
    public String localTileFileDirectory(int zoomScale, int tileX, int tileY, int extension) {
        return String.format(Locale.US,"%s/%d/%d",tileFolder,zoomScale,tileX);
    }


    @Override
    public int maxResizeLevel(int requestedZoomLvl) {
        // Each band caps the result at its own top level, so tiles are never resized across a band
        // edge. Requests 0, 1 and 2 give 2; 3 gives 3; 4 to 6 give 6; 7 and 8 give 8. From 9 on
        // the result is requested + 2, capped at numberOfZoomLevels - 1. For example, 5 gives
        // min(7, 6) = 6.
        if (requestedZoomLvl<=2){
            return Math.min(requestedZoomLvl + 2, 2);
        } else if (requestedZoomLvl <=3) {
            return Math.min(requestedZoomLvl + 2, 3);
        } else if (requestedZoomLvl <=6) {
            return Math.min(requestedZoomLvl + 2, 6);
        } else if (requestedZoomLvl <=8) {
            return Math.min(requestedZoomLvl + 2, 8);
        }
        return Math.min(requestedZoomLvl + 2, getLayerParameters().numberOfZoomLevels - 1);
    }

    @Override
    public Legend getLegend(int zoomScale) {
        // A new legend object is created on each call, whatever zoomScale is.
        return new LegendJP25();
    }
}
