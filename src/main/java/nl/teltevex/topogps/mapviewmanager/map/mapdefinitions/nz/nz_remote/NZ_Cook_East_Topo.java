package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote;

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

public class NZ_Cook_East_Topo extends BaseMapStandard{

    /**
     * startScale 0 is also the only scale extensionForScale maps to png. Keep the two in step if
     * either changes.
     */
    public NZ_Cook_East_Topo() {
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "nz-cook-east_topo";
        startScale = 0;
        defaultScreenshotPosition = new DBPoint(-21.20527, -159.77601);
        defaultScreenshotScale = 0.7;
        filenameEncoder = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
        baseTileURL = "https://tiles-nz.mapserver.example/nz-topo/cook-zone4/v2/";
        copyright = "Topo50 \u00a9 LINZ";
        meanTileSizeInMB = 0.08f;

        addToInfoBundle(R.string.general_Map, "Topo50",  "http://www.linz.govt.nz/topography/topo-maps/topo50");
        addToInfoBundle(R.string.general_Copyright, "LINZ","http://www.linz.govt.nz/");
        addToInfoBundle(R.string.general_License, "Creative Commons BY","http://creativecommons.org/licenses/by/3.0");

        titleResourceID = R.string.mapNZ_TOPO_name;
        shortDescriptionResourceID = R.string.mapNZ_TOPO_description;
        mapAccessTitleResourceID = R.string.mapNZ_TOPO_access_title;
        licenseDescription = "CC\u2011BY\u00a03.0";
    }

    /**
     * The Resources argument is ignored, and a fixed English name is returned.
     */
    @Override
    public String getTitle(Resources resources){
        return "Cook Islands (east)";
    }

    /**
     * Scale 0 gives png, and any other value gives jpg.
     */
    @Override
    public String extensionForScale(int scale){
        // zoom levels 0 are the only one not saved as jpg
        return scale == 0 ? "png" : "jpg";
    }

    @Override
    public String legendFilename(int scale){
        return "NZ/NewZealandTopoLegend.jpg";
    }

    /**
     * A null parentMapID gives this map no parent map.
     */
    private static MapParameters makeMapParameters (){

        MapParameters mp = new MapParameters();
        mp.mapID = MapID.NZ_TOPO_COOK_ISLANDS_EAST;
        mp.parentMapID = null;
        return mp;
    }

    /**
     * Nine levels match minimumZoomScale 2^-9 and levelsOfDetail 9 below. The base grid is 1024 ×
     * 400 = 409600 px wide and 2048 × 400 = 819200 px high. Scaled by 2^-9, the 1024 columns
     * become 2.
     */
    private static MapLayerParameters makeLayerParameters(){

        MapLayerParameters.InitialParameters ilp = new MapLayerParameters.InitialParameters();
        ilp.maximumZoomScale = 3.0;
        ilp.minimumZoomScale = Math.pow(2.0,-9);
        ilp.numberOfZoomLevels = 9;
        ilp.tileHeight = 400;
        ilp.tileWidth = 400;
        ilp.numberOfBaseLevelCols = 1024;
        ilp.numberOfBaseLevelRows = 2048;
        return new MapLayerParameters(ilp);
    }

    private static MapLayerProjectionParameters makeProjectionParameters(){

        MapLayerProjectionParameters.InitialTopLeftRDParameters iplp = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        // This evaluates to 260000 and 8901000.
        iplp.approximateTopLeftOffsetRD = new DBPoint(260.0 * 1000.0, 8901.0 * 1000.0);
        iplp.levelsOfDetail = 9;
        iplp.pixelInMeter = 2.1166666666666667;
        iplp.projectionID = ProjectionID.WGS84_UTM_ZONE_4S;
        return new MapLayerProjectionParameters(iplp, makeLayerParameters());
    }
}
