package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendNL25;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorType;

public class NL_Topo extends BaseMapStandard {

    private static MapLayerParameters makeLayerParameters(){
        MapLayerParameters.InitialParameters layerInitParameters=new MapLayerParameters.InitialParameters();
        layerInitParameters.maximumZoomScale=5;
        // Nine levels with a 1024 × 1024 base grid of 400-pixel tiles. minimumZoomScale 2^-8.5
        // lies half a level past 2^-8.
        layerInitParameters.minimumZoomScale=Math.pow(2,-8.5);
        layerInitParameters.numberOfZoomLevels=9;
        layerInitParameters.tileHeight=400;
        layerInitParameters.tileWidth=400;
        layerInitParameters.numberOfBaseLevelCols=1024;
        layerInitParameters.numberOfBaseLevelRows=1024;
        return new MapLayerParameters(layerInitParameters);
    }
    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters projectionInitParameters=new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        projectionInitParameters.approximateTopLeftOffsetRD=new DBPoint(0, 650000);
        projectionInitParameters.levelsOfDetail=8;
        projectionInitParameters.pixelInMeter=1.25; // 1.25 meter per pixel at highest level
        projectionInitParameters.projectionID= ProjectionID.RD;
        // Calls makeLayerParameters again, so the projection is built from a separate instance
        // with the same values. Both builders must be changed together.
        return new MapLayerProjectionParameters(projectionInitParameters, makeLayerParameters());
    }
    private static MapParameters makeMapParameters(){
        MapParameters mapParameters=new MapParameters();
        mapParameters.mapID=MapID.NL_TOPO;
        mapParameters.parentMapID=null;
        return mapParameters;

    }
    public NL_Topo(){

        super(makeMapParameters(),makeLayerParameters(), makeProjectionParameters());

        //  NL high resolution raster maps

        tileFolder ="nl-topo4";
        meanTileSizeInMB=0.03f;
        copyright ="Top25Raster \u00a9 Kadaster";

        defaultScreenshotPosition = new DBPoint(53.455039, 5.768210);
        defaultScreenshotScale = 0.565476;

        filenameEncoder = new FilenameEncoder("FILENAME_ENCODER_KEY_1", "FILENAME_ENCODER_KEY_2");


        baseTileURL="https://tiles.maps-provider.example/nl-topo/v2/";


        addToInfoBundle(R.string.general_Map,"Top25Raster","http://www.kadaster.nl/web/artikel/productartikel/TOPraster.htm");
        addToInfoBundle(R.string.general_Map,"Top250Raster","http://www.kadaster.nl/web/artikel/productartikel/TOPraster.htm");
        addToInfoBundle(R.string.general_Copyright,"Kadaster","http://www.kadaster.nl");
        addToInfoBundle(R.string.general_License,"Creative Commons BY 4.0", "http://creativecommons.org/licenses/by/4.0");

        addToRouteSitesBundle("gpswalking.nl", "http://www.gpswalking.nl");
        addToRouteSitesBundle("gps-wandelingen.nl", "http://www.gps-wandelingen.nl");
        addToRouteSitesBundle("gpstracks.nl", "http://www.gpstracks.nl");
        addToRouteSitesBundle("nederlandfietsland.nl", "http://www.nederlandfietsland.nl");
        addToRouteSitesBundle("wandelnet.nl", "http://www.wandelnet.nl");


        titleResourceID=R.string.mapNL_TOPO_name;
        shortDescriptionResourceID=R.string.mapNL_TOPO_description;
        mapAccessTitleResourceID=R.string.mapNL_TOPO_access_title;
        licenseDescription="CC\u2011BY\u00a04.0";
     }


    @Override
    public String getCopyright(int zoomScale, boolean withLicenseName){
        // Scales below 4 are credited to Top25Raster, and 4 and up to Top250Raster. maxResizeLevel
        // uses the same threshold of 4.
        String copyrightText=(zoomScale<4) ? "Top25Raster \u00a9 Kadaster" : "Top250Raster \u00a9 Kadaster";
        return  (withLicenseName) ? copyrightText + " " + licenseDescription : copyrightText;
    }

    @Override
    public int tileLevel(int zoomScale){
        // Inverse of mapScale: log2 of the scale, rounded, so 8 gives 3 and 6 (log2 ≈ 2.585) also
        // gives 3. Zero gives -Infinity, which Math.round turns into Long.MIN_VALUE and the int
        // cast into 0. Negative input gives NaN, which also ends as 0.
        return (int)Math.round(Math.log(zoomScale)/Math.log(2));
    }
    @Override
    public int mapScale(int zoomScale){
        // Java masks an int shift to five bits, so zoomScale 32 would give 1 again. Levels 0 to 8
        // give 1 to 256.
        return 1 << zoomScale ;
    }

    @Override
    public int maxResizeLevel(int requestedZoomLvl) {
        // Below 4 the result is capped at 3, so these levels never resize from level 4 or above: 0
        // gives 2, and 1 to 3 give 3. From 4 on it is requested + 2, capped at numberOfZoomLevels
        // - 1. For example, 5 gives 7, and with 9 levels, 7 gives 8.
        if (requestedZoomLvl < 4) {
            return Math.min(requestedZoomLvl + 2, 3);
        }
        return Math.min(requestedZoomLvl + 2, getLayerParameters().numberOfZoomLevels - 1);
    }

    @Override
    public Legend getLegend(int zoomScale) {
        return new LegendNL25();
    }

    @Override
    public String extensionForScale(int zoomScale) {
        // Only scales 1, 2 and 16 use PNG; every other scale, including 4 and 8, uses JPEG.
        return (zoomScale==1 || zoomScale== 2 || zoomScale==16) ? "png" : "jpg";
    }

    @Override
    public RouteCalculatorType getPreferredRouteCalculatorType() {
        // The route calculator is fixed for this map and does not depend on zoom.
        return RouteCalculatorType.NL_TOPO;
    }
}
