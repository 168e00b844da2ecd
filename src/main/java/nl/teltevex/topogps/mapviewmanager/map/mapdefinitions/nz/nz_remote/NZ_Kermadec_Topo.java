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

public class NZ_Kermadec_Topo extends BaseMapStandard{

    /**
     * Field assignment order does not matter here because every assignment follows the completed
     * super call.
     */
    public NZ_Kermadec_Topo() {
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "nz-kermadec_topo";
        defaultScreenshotPosition = new DBPoint(-29.27585, -177.89380);
        defaultScreenshotScale = 1.2;
        // 0 is the same scale that extensionForScale stores as png.
        startScale = 0;
        filenameEncoder = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
        baseTileURL = "https://tiles-nz.mapserver.example/nz-topo/kermadec/v2/";
        copyright = "Kermadec Topo50 \u00a9 LINZ";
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
     * The title is returned directly and does not come from resources.
     */
    @Override
    public String getTitle(Resources resources){
        return "Kermadec Islands";
    }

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
     * The parentMapID is null, so this map has no parent.
     */
    private static MapParameters makeMapParameters (){

        MapParameters mp = new MapParameters();
        mp.mapID = MapID.NZ_TOPO_KERMADEC;
        mp.parentMapID = null;
        return mp;
    }

    /**
     * The grid is square: 1024 × 1024 base tiles of 400 px give 409600 px per side. Nine levels
     * match 2^-9 = 0.001953125 and levelsOfDetail 9. Scaled by that factor, 1024 tiles become 2
     * per side.
     */
    private static MapLayerParameters makeLayerParameters(){

        MapLayerParameters.InitialParameters ilp = new MapLayerParameters.InitialParameters();
        ilp.maximumZoomScale = 3.0;
        ilp.minimumZoomScale = Math.pow(2.0,-9);
        ilp.numberOfZoomLevels = 9;
        ilp.tileHeight = 400;
        ilp.tileWidth = 400;
        ilp.numberOfBaseLevelCols = 1024;
        ilp.numberOfBaseLevelRows = 1024;
        return new MapLayerParameters(ilp);
    }

    /**
     * This receives a fresh copy of the same layer grid through a second call to
     * makeLayerParameters.
     */
    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters iplp = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        // Kilometres times 1000 give 3411000 and 6772000.
        iplp.approximateTopLeftOffsetRD = new DBPoint(3411.0 * 1000.0, 6772.0 * 1000.0);
        iplp.levelsOfDetail = 9;
        iplp.pixelInMeter = 2.1166666666666667;
        iplp.projectionID = ProjectionID.RAOUL_ISLAND_TM2000;
        return new MapLayerProjectionParameters(iplp, makeLayerParameters());
    }
}
