/*
 * Defines the Slovak 1:25000 raster map as a tiled map with fixed parameters. Static builders
 * create the map identity, the layer grid and the projection settings, and the projection builder
 * builds its own copy of the layer grid. The constructor passes all three to super, then sets the
 * tile folder, start scale, filename encoder, remote tile address, attribution and info-bundle
 * entries. Its overrides supply the title, the description, a resize cap, no legend, and png tiles
 * for scale 3 only.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.sk;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class SK_Topo25 extends BaseMapStandard {

    //Specify map layer parameters
    private static MapLayerParameters makeLayerParameters() {

        MapLayerParameters.InitialParameters mapLayerParameters = new MapLayerParameters.InitialParameters();

        // Zoom runs from 2^-8.5 (about 0.00276) to about 1.2 over eight levels.
        mapLayerParameters.maximumZoomScale = 1.2000000000000002;
        mapLayerParameters.minimumZoomScale = Math.pow(2d, -8.5d);
        mapLayerParameters.numberOfZoomLevels = 8;
        mapLayerParameters.tileHeight = 500;
        mapLayerParameters.tileWidth = 500;
        // The base level is 768 by 512 tiles of 500 pixels, which is 384000 by 256000 pixels.
        mapLayerParameters.numberOfBaseLevelCols = 768;
        mapLayerParameters.numberOfBaseLevelRows = 512;

        return new MapLayerParameters(mapLayerParameters);
    }

    //Specify projection parameters
    private static MapLayerProjectionParameters makeProjectionParameters() {

        MapLayerProjectionParameters.InitialTopLeftRDParameters projectionParameters = new MapLayerProjectionParameters.InitialTopLeftRDParameters();

        // Offset and pixel size are in the coordinates of the projection set below.
        projectionParameters.approximateTopLeftOffsetRD = new DBPoint(-600000d,  -1000000d);
        projectionParameters.levelsOfDetail             = 7;
        projectionParameters.pixelInMeter               = 2.09555741827;
        projectionParameters.projectionID               = ProjectionID.SJTSK_CZ_SK_EN;

        return new MapLayerProjectionParameters(projectionParameters, makeLayerParameters());
    }

    private static MapParameters makeMapParameters() {
        MapParameters mapParameters = new MapParameters();
        mapParameters.mapID         = MapID.SK_TOPO25;
        mapParameters.parentMapID   = null;
        return mapParameters;
    }

    public SK_Topo25() {

        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

        tileFolder = "SK-Topo25";

        startScale = 3;

        defaultScreenshotPosition = new DBPoint(48.854445509244016, 20.35776463565373);
        defaultScreenshotScale    = 1.2000000000000002;

        meanTileSizeInMB = 0.07f;

        filenameEncoder = new FilenameEncoder("dmBhwRN2dv", "PqhsbMWdn6");
        baseTileURL   =  "https://tiles-sk.topo-gps.com/sk-topo/v2/";

        allowScreenshot              = true;
        hasTileUpdateInformation = true;
        // The attribution combines the scale string that MapID.scaleString builds for 25000 with
        // the value of getYear().
        copyright = "ZBGIS " + MapID.scaleString(25000) + " \u00a9\u00a0GK\u00da\u00a0Bratislava " + getYear();

        addToInfoBundle(R.string.general_Map,"ZBGIS raster " + MapID.scaleString(25000),"https://www.geoportal.sk/sk/udaje/digitalna-kartografia/zbgis-rastre/");
        addToInfoBundle(R.string.general_Copyright,"GK\u00da Bratislava","http://www.gku.sk/gku/");
        addToInfoBundle(R.string.general_License,"GK\u00da Bratislava","https://www.geoportal.sk/files/podmienky_pouzivania_udajov.pdf");

        mapAccessTitleResourceID = R.string.mapSK_access_title;
    }

    @Override
    public String getTitle(Resources res) {
        // The scale string for 25000 is appended to the localized country name.
        return res.getString(R.string.countryName_SK) + " " + MapID.scaleString(25000);
    }

    @Override
    public String getShortDescription(Resources res) {
        return  res.getString(R.string.mapSK_Topo25_description) + " " + res.getString(R.string.mapDesc_detailed);
    }

    @Override
    public int maxResizeLevel(int imageLevel) {
        // The cap of 7 is the last index of the eight zoom levels set in makeLayerParameters;
        // level 3 gives 5, and level 6 gives 7.
        return Math.min(imageLevel + 2, 7);
    }

    @Override
    public Legend getLegend(int pixelPerMeter) {
        // Returns null, so this map offers no legend.
        return null;
    }

    @Override
    public String extensionForScale(int pixelPerMeter) {

        // Only scale 3, the same value as startScale, uses png; every other scale uses jpg.
        return (pixelPerMeter == 3? "png":"jpg");
    }


}
