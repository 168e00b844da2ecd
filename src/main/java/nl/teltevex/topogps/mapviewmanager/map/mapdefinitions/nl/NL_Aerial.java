/*
 * Defines the Dutch aerial-photo layer on the RD grid (EPSG:28992 in its WMTS requests) through
 * the generic BaseMap, using hand-built layer and projection parameters. The class converts
 * between the app's zoomScale, the tile level, and tile rows that the server counts from the top.
 * tileLevel and mapScale both count zoomScale back from numberOfZoomLevels. mapY, tileRow and
 * serverURL flip rows with 2^n - y - 1. Tiles are fetched as JPEG and cached under tileFolder as
 * zoom/x/y.jpg.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class NL_Aerial extends BaseMap {

    private static MapLayerParameters makeLayerParameters(){
        MapLayerParameters.InitialParameters layerInitParameters=new MapLayerParameters.InitialParameters();
        layerInitParameters.maximumZoomScale=3;
        layerInitParameters.minimumZoomScale=Math.pow(2,-14.5);
        // 32768 = 2^15, matching the 15 levels, and minimumZoomScale 2^-14.5 lies half a level
        // beyond 2^-14.
        layerInitParameters.numberOfZoomLevels=15;
        layerInitParameters.tileHeight=256;
        layerInitParameters.tileWidth=256;
        layerInitParameters.numberOfBaseLevelCols=32768;
        layerInitParameters.numberOfBaseLevelRows=32768;
        return new MapLayerParameters(layerInitParameters);
    }
    private static MapLayerProjectionParameters makeProjectionParameters(){
        return new MapLayerProjectionParameters(ProjectionID.RD,
                -285401.92,
                903401.92,
                0,
                0,
                0.10500000000000001 // meters per pixel at highest level
        );
    }


    private static MapParameters makeMapParameters(){
        MapParameters mapParameters=new MapParameters();
        mapParameters.mapID=MapID.NL_AERIAL;
        mapParameters.parentMapID=null;
        return mapParameters;

    }

    public NL_Aerial (){
        super(makeMapParameters(),makeLayerParameters(), makeProjectionParameters());

        tileFolder ="nl-aerial";

        defaultScreenshotPosition = new DBPoint(52.010250131516244, 5.991044275439248);
        defaultScreenshotScale = 0.0205;

        // getCopyright below builds its own text rather than reading this field.
        copyright ="Luchtfoto actueel \u00a9 Beeldmateriaal.nl";
        meanTileSizeInMB=0.05f;
        addToInfoBundle(R.string.general_Map,"Luchtfoto actueel","https://www.nationaalgeoregister.nl/geonetwork/srv/dut/catalog.search#/metadata/fa97f2b5-a197-411a-8dc3-0c84dd4b11d6?tab=general");
        addToInfoBundle(R.string.general_Copyright,"Beeldmateriaal Nederland","https://www.beeldmateriaal.nl");
        addToInfoBundle(R.string.general_Copyright,"PDOK","https://www.pdok.nl");
        addToInfoBundle(R.string.general_License,"Creative Commons BY", "http://creativecommons.org/licenses/by/4.0");

        mapAccessTitleResourceID=R.string.mapNL_TOPO_access_title;
        licenseDescription="CC\u2011BY\u00a04.0";

    }
    public String getTitle(Resources resources){
        return resources.getString(R.string.countryName_NL) + " "+resources.getString(R.string.map_aerialImagery);
    }
    @Override
    public String getShortDescription (Resources resources) {
        return resources.getString(R.string.mapNL_Aerial_description);

    }
    @Override
    public String localTileFileName(int zoomScale, int tileX, int tileY, int extension) {
        return String.format(Locale.US,"%s/%d/%d/%d.jpg",tileFolder,zoomScale,tileX,tileY);
    }

    @Override
    public String localTileFileDirectory(int zoomScale, int tileX, int tileY, int extension) {
        return String.format(Locale.US,"%s/%d/%d",tileFolder,zoomScale,tileX);
    }

    @Override
    public int tileLevel(int zoomScale){
        // Counts levels from the other end. With numberOfZoomLevels 15, zoomScale 15 gives 0 and
        // zoomScale 1 gives 14; mapScale below returns the same value.
        return getLayerParameters().numberOfZoomLevels - zoomScale;
    }
    @Override
    public int mapScale(int zoomScale){
        return getLayerParameters().numberOfZoomLevels - zoomScale;
    }

    /**
     * %% yields a literal % for the URL-encoded colon and slash. zoomScale is used directly as the
     * TileMatrix and the row is flipped within 2^zoomScale rows. At zoomScale 3 there are 8 rows,
     * so tileY 0 becomes row 7 and tileY 7 becomes row 0.
     */
    @Override
    public String serverURL(int zoomScale, int tileX, int tileY, int extension) {
        // WMTS rows are counted from the top
        return String.format(Locale.US,"https://service.pdok.nl/hwh/luchtfotorgb/wmts/v1_0?layer=Actueel_ortho25&style=default&tilematrixset=EPSG%%3A28992&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image%%2Fjpeg&TileMatrix=%d&TileCol=%d&TileRow=%d",zoomScale, tileX, (1 << zoomScale) - tileY - 1);


    }

    @Override
    public int mapX(int tileLevel, int tileX, int tileY) {
        return tileX;
    }
    @Override
    public int mapY(int tileLevel, int tileX, int tileY) {
        // Flips within 2^mapScale(tileLevel) rows. With 15 levels, tileLevel 12 gives mapScale 3,
        // so tileY 0 maps to 7.
        return (1<<mapScale(tileLevel)) - tileY - 1;
    }

    @Override
    public int tileCol(int tileLevel, int mapX, int mapY) {
        return mapX;
    }

    @Override
    public int tileRow(int tileLevel, int mapX, int mapY) {
        // Flips within 2^tileLevel rows, so applying it twice with the same level returns the
        // original row.
        return (1<<tileLevel) - mapY - 1;
    }


   @Override
    public String getCopyright(int zoomScale, boolean withLicenseName){
       // zoomScale is not used, and the license label is added only when withLicenseName is true.
       return (withLicenseName) ? "Luchtfoto actueel \u00a9 Beeldmateriaal.nl " + licenseDescription  : "Luchtfoto actueel \u00a9 Beeldmateriaal.nl";
   }
}
