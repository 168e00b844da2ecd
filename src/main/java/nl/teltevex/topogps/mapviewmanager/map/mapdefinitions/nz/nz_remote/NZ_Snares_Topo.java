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

public class NZ_Snares_Topo extends BaseMapStandard{

    /**
     * startScale 0 equals the scale extensionForScale saves as png. Both values come after super,
     * so they win over base defaults.
     */
    public NZ_Snares_Topo() {
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "nz-snares_topo";
        startScale = 0;
        defaultScreenshotPosition = new DBPoint(-48.01929, 166.60126);
        defaultScreenshotScale = 1.2;
        filenameEncoder = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
        baseTileURL = "https://tiles-nz.mapserver.example/nz-topo/snares/v2/";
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
     * The title is a literal string and is not looked up in resources.
     */
    @Override
    public String getTitle(Resources resources){
        return "Snares Islands";
    }

    /**
     * Scale 0 gives png, and all other scales give jpg.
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
     * The map has no parent map because parentMapID is null.
     */
    private static MapParameters makeMapParameters (){

        MapParameters mp = new MapParameters();
        mp.mapID = MapID.NZ_TOPO_SNARES;
        mp.parentMapID = null;
        return mp;
    }

    /**
     * Five levels agree with minimumZoomScale 2^-5 = 0.03125 and levelsOfDetail 5. The 48 × 64
     * base tiles of 400 px give 19200 × 25600 px.
     */
    private static MapLayerParameters makeLayerParameters(){

        MapLayerParameters.InitialParameters ilp = new MapLayerParameters.InitialParameters();
        ilp.maximumZoomScale = 3.0;
        ilp.minimumZoomScale = Math.pow(2.0,-5);
        ilp.numberOfZoomLevels = 5;
        ilp.tileHeight = 400;
        ilp.tileWidth = 400;
        ilp.numberOfBaseLevelCols = 48;
        ilp.numberOfBaseLevelRows = 64;
        return new MapLayerParameters(ilp);
    }

    /**
     * The projection is given a second, identical layer grid from makeLayerParameters.
     */
    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters iplp = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        // The half kilometre in the northing yields 4687500, and the easting is 3535000.
        iplp.approximateTopLeftOffsetRD = new DBPoint(3535.0 * 1000.0, 4687.5 * 1000.0);
        iplp.levelsOfDetail = 5;
        iplp.pixelInMeter = 2.1166666666666667;
        iplp.projectionID = ProjectionID.AUCKLAND_ISLAND_TM2000;
        return new MapLayerProjectionParameters(iplp, makeLayerParameters());
    }
}
