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

public class NZ_Niue_Topo extends BaseMapStandard{

    /**
     * startScale 1 matches the one scale saved as png. Change both together.
     */
    public NZ_Niue_Topo() {
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "nz-niue_topo";
        startScale = 1;
        defaultScreenshotPosition = new DBPoint(-19.05851, -169.91573);
        defaultScreenshotScale = 0.9;
        filenameEncoder = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
        baseTileURL = "https://tiles-nz.mapserver.example/nz-topo/niue/v2/";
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
     * The Resources argument goes unused, and the name is a literal.
     */
    @Override
    public String getTitle(Resources resources){
        return "Niue";
    }

    @Override
    public String extensionForScale(int scale){
        // zoom level 1 is the only one not saved as jpg
        return scale == 1 ? "png" : "jpg";
    }

    /**
     * Every scale shares this legend.
     */
    @Override
    public String legendFilename(int scale){
        return "NZ/NewZealandTopoLegend.jpg";
    }

    private static MapParameters makeMapParameters (){

        MapParameters mp = new MapParameters();
        mp.mapID = MapID.NZ_TOPO_NIUE;
        mp.parentMapID = null;
        return mp;
    }

    /**
     * Five levels go with minimumZoomScale 2^-5 = 0.03125 and levelsOfDetail 5. The 32 × 64 base
     * tiles of 400 px give 12800 × 25600 px. Scaled by 1/32, the 32 columns become 1.
     */
    private static MapLayerParameters makeLayerParameters(){

        MapLayerParameters.InitialParameters ilp = new MapLayerParameters.InitialParameters();
        ilp.maximumZoomScale = 3.0;
        ilp.minimumZoomScale = Math.pow(2.0,-5);
        ilp.numberOfZoomLevels = 5;
        ilp.tileHeight = 400;
        ilp.tileWidth = 400;
        ilp.numberOfBaseLevelCols = 32;
        ilp.numberOfBaseLevelRows = 64;
        return new MapLayerParameters(ilp);
    }

    /**
     * The layer grid is rebuilt here rather than shared, so edits to makeLayerParameters reach
     * both copies.
     */
    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters iplp = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        // The easting is written as kilometres times 1000, which is 607000. The northing is given
        // directly as 7911800.0, which equals 7911.8 × 1000.
        iplp.approximateTopLeftOffsetRD = new DBPoint(607.0 * 1000.0, 7911800.0);
        iplp.levelsOfDetail = 5;
        iplp.pixelInMeter = 4.233333333333333;
        iplp.projectionID = ProjectionID.WGS84_UTM_ZONE_2S;
        return new MapLayerProjectionParameters(iplp, makeLayerParameters());
    }
}
