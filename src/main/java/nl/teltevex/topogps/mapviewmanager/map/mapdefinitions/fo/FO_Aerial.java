package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.fo;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZ;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class FO_Aerial extends BaseMapXYZ {

    private static BaseMapXYZParameters getMapXYZParameters(){
        BaseMapXYZParameters params = new BaseMapXYZParameters();
        // Covers scales 14 down to 2, two more detailed levels than FO_Topo on the same grid.
        params.scaleOfBottomZoomLevel           = 14;
        params.scaleOfTopZoomLevel              = 2;
        params.tileScaleFactor                  = 1;
        params.tileWidthAndHeight               = 256;
        params.maximumZoomScale                 = 1;
        // The top-left corner is in FAROE_TM meters, and the top level is a 3 × 4 tile block
        // offset by 80 columns and 43 rows. These values match FO_Topo.
        params.coordinatesOfTopLeftCorner       = new DBPoint(-5423100, 4002100 );
        params.numberOfTopLevelCols             = 3;
        params.numberOfTopLevelRows             = 4;
        params.xOffsetTopLevel                  = 80;
        params.yOffsetTopLevel                  = 43;
        params.projectionID                     = ProjectionID.FAROE_TM;
        // Exactly one quarter of FO_Topo's 0.26458 m, which fits the two extra halvings from
        // bottom scale 12 to 14.
        params.pixelInMeterBottomLevel          = 0.06614596562526459;

        return params;
    }

    private static MapParameters makeMapParameters(){
        MapParameters params = new MapParameters();
        params.mapID        = MapID.FO_AERIAL;
        params.parentMapID  = null;
        return params;
    }

	public FO_Aerial(){
		// The parameter factories are static because they run as super(...) arguments.
		super(makeMapParameters(), getMapXYZParameters());

		tileFolder				= "fo-aerial";
		meanTileSizeInMB		= 0.060f;
		mapAccessTitleResourceID	= R.string.mapFO_access_title;
		defaultScreenshotPosition	= new DBPoint(62.09523177050945, -6.935854548152969);
		defaultScreenshotScale		= 0.4d;
		copyright               = "Myndakort © Umhvørvisstovan " + getYear();
		allowScreenshot         = true;
        hasTileUpdateInformation = false;

        addToInfoBundle(R.string.general_Map,
                "Myndakort webservice",
                "https://gis.us.fo/arcgis/rest/services/myndakort/us_myndakort/MapServer");
        addToInfoBundle(R.string.general_Copyright,
                "Umhvørvisstovan (Faroese Environment Agency)",
                "https://www.us.fo");
        addToInfoBundle(R.string.general_License,
                "Open data",
                "https://www.foroyakort.fo/um-foroyakort/terms-and-conditions-in-english/");

	}

    @Override
    public String getTitle(Resources res){
        return res.getString(R.string.countryName_FO) + " " + res.getString(R.string.map_aerialImagery);
    }

    @Override
    public String getShortDescription(Resources res){
        return res.getString(R.string.mapFO_Aerial_description) + " " + res.getString(R.string.mapDesc_detailed);
    }

    @Override
    public String serverURL(int tileLevel, int tileCol, int tileRow, int mapScale){
        // The ArcGIS tile path is ordered level/row/column, while the local files below use
        // level/column/row.
        return String.format(Locale.US, "https://gis.us.fo/arcgis/rest/services/myndakort/us_myndakort_fotm/MapServer/tile/%d/%d/%d", tileLevel, tileRow, tileCol);
    }

	@Override
	public String localTileFileName(int tileLevel, int tileCol, int tileRow, int mapScale){
		// Files are stored as PNG under tileFolder.
		return String.format(Locale.US, "%s/%d/%d/%d.png", tileFolder, tileLevel, tileCol, tileRow);
	}

	@Override
	public String localTileFileDirectory( int tileLevel, int tileCol, int tileRow, int mapScale ){
        return String.format(Locale.US, "%s/%d/%d", tileFolder, tileLevel, tileCol);
	}

    @Override
    public int maxResizeLevel(int displayedLevel){
        // At low levels the resize limit stays at 4. Above that it is two levels finer, capped at
        // the last zoom level, so displayed level 10 gives 12 if the layer has at least 13 levels.
        if (displayedLevel <= 4)
            return 4;
        // Resize two levels
        return Math.min(displayedLevel + 2, getLayerParameters().numberOfZoomLevels-1);
    }

    @Override
    public Legend getLegend(int subLayerID){ return null;}

}
