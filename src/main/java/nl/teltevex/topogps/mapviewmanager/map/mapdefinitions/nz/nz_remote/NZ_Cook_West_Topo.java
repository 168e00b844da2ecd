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

public class NZ_Cook_West_Topo extends BaseMapStandard{

    /**
     * The subclass values assigned after super returns are what the rest of the app reads.
     * startScale 0 matches the one png scale in extensionForScale.
     */
    public NZ_Cook_West_Topo() {
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "nz-cook_west_topo";
        startScale = 0;
        defaultScreenshotPosition = new DBPoint(-10.85269, -165.84174);
        defaultScreenshotScale = 1.2;
        filenameEncoder = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
        baseTileURL = "https://tiles-nz.mapserver.example/nz-topo/cook-zone3/v2/";
        copyright = "Topo50/250 \u00a9 LINZ";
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
     * The title is a literal string, and the Resources argument is not read.
     */
    @Override
    public String getTitle(Resources resources){
        return "Cook Islands (west)";
    }

    /**
     * Only scale 0 returns png, and every other value returns jpg.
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

    private static MapParameters makeMapParameters (){

        MapParameters mp = new MapParameters();
        mp.mapID = MapID.NZ_TOPO_COOK_ISLANDS_WEST;
        mp.parentMapID = null;
        return mp;
    }

    /**
     * This builds the layer grid with nine zoom levels. It yields 1024 × 2048 base tiles of 400
     * px, which is 409600 × 819200 px. minimumZoomScale is 2^-9 ≈ 0.00195, which equals 1/512.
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

    /**
     * This calls makeLayerParameters again, so the projection gets its own grid instance with the
     * same values.
     */
    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters iplp = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        // The offset evaluates to 260000 and 8901000 and is marked approximate.
        iplp.approximateTopLeftOffsetRD = new DBPoint(260.0 * 1000.0, 8901.0 * 1000.0);
        iplp.levelsOfDetail = 9;
        iplp.pixelInMeter = 2.1166666666666667;
        iplp.projectionID = ProjectionID.WGS84_UTM_ZONE_3S;
        return new MapLayerProjectionParameters(iplp, makeLayerParameters());
    }
}
