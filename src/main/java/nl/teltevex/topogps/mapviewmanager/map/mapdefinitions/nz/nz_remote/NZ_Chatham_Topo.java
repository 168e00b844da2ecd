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

public class NZ_Chatham_Topo extends BaseMapStandard{

    /**
     * The factories are static because Java allows no instance method calls in the arguments to
     * super. Every assignment below runs after the superclass constructor has finished. startScale
     * is not assigned here, so it keeps the inherited value.
     */
    public NZ_Chatham_Topo() {
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());
        tileFolder = "nz-chatham_topo";
        defaultScreenshotPosition = new DBPoint(-43.95377, -176.55533);
        defaultScreenshotScale = 1.2;
        filenameEncoder = new FilenameEncoder("FILENAME_KEY_PLACEHOLDER", "FILENAME_SALT_PLACEHOLDER");
        baseTileURL = "https://tiles-nz.mapserver.example/nz-topo/chatham/v2/";
        copyright = "Topo50/250 \u00a9 LINZ";
        meanTileSizeInMB = 0.08f;

        addToInfoBundle(R.string.general_Map, "Topo50",  "http://www.linz.govt.nz/topography/topo-maps/topo50");
        addToInfoBundle(R.string.general_Map, "Topo250",  "http://www.linz.govt.nz/topography/topo-maps/topo250");
        addToInfoBundle(R.string.general_Copyright, "LINZ","http://www.linz.govt.nz/");
        addToInfoBundle(R.string.general_License, "Creative Commons BY","http://creativecommons.org/licenses/by/3.0");

        addToRouteSitesBundle("Department of Conservation","http://www.doc.govt.nz/parks-and-recreation/tracks-and-walks/");
        addToRouteSitesBundle("tramper.co.nz","http://tramper.co.nz/?view=tracks");

        titleResourceID = R.string.mapNZ_TOPO_name;
        shortDescriptionResourceID = R.string.mapNZ_TOPO_description;
        mapAccessTitleResourceID = R.string.mapNZ_TOPO_access_title;
        licenseDescription = "CC\u2011BY\u00a03.0";
    }

    @Override
    public String getTitle(Resources resources){
        return "Chatham Islands";
    }

    /**
     * Any scale of 2 or more gives the Topo250 text, and every lower scale, including 0 and
     * negatives, gives Topo50. For example, scale 1 with withLicense returns the Topo50 text, a
     * space, then licenseDescription.
     */
    @Override
    public String getCopyright(int scale, boolean withLicense){
        String base;
        if (scale >= 2){
            base = "Topo250 \u00a9 LINZ";
        } else {
            base = "Topo50 \u00a9 LINZ";
        }
        return withLicense ? base + " " + licenseDescription : base;
    }

    /**
     * Every scale other than 1, including 0, maps to jpg.
     */
    @Override
    public String extensionForScale(int scale){
        // zoom level 1 is the only one not saved as jpg
        return scale == 1 ? "png" : "jpg";
    }

    /**
     * The same legend path is returned whatever the scale.
     */
    @Override
    public String legendFilename(int scale){
        return "NZ/NewZealandTopoLegend.jpg";
    }

    private static MapParameters makeMapParameters (){

        MapParameters mp = new MapParameters();
        mp.mapID = MapID.NZ_TOPO_CHATHAM_ISLANDS;
        mp.parentMapID = null;
        return mp;
    }

    /**
     * Seven zoom levels, a minimumZoomScale of 2^-7 = 0.0078125 and levelsOfDetail = 7 agree and
     * must change together. The base level is 256 × 400 = 102400 px wide and 384 × 400 = 153600 px
     * high.
     */
    private static MapLayerParameters makeLayerParameters(){

        MapLayerParameters.InitialParameters ilp = new MapLayerParameters.InitialParameters();
        ilp.maximumZoomScale = 3.0;
        ilp.minimumZoomScale = Math.pow(2.0,-7);
        ilp.numberOfZoomLevels = 7;
        ilp.tileHeight = 400;
        ilp.tileWidth = 400;
        ilp.numberOfBaseLevelCols = 256;
        ilp.numberOfBaseLevelRows = 384;
        return new MapLayerParameters(ilp);
    }

    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters iplp = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        // Written as kilometres times 1000, giving 3444000 and 5220000.
        iplp.approximateTopLeftOffsetRD = new DBPoint(3444.0 * 1000.0, 5220.0 * 1000.0);
        iplp.levelsOfDetail = 7;
        iplp.pixelInMeter = 4.233333333333333;
        iplp.projectionID = ProjectionID.CHATHAM_ISLAND_TM2000;
        return new MapLayerProjectionParameters(iplp, makeLayerParameters());
    }
}
