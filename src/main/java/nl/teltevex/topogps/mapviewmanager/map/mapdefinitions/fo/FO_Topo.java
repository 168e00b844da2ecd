/*
 * Defines the current Faroe Islands Topo 20 map as an XYZ tile map in FAROE_TM. It uses the same
 * top-level grid as FO_Aerial, but its most detailed level is at scale 12, four times coarser per
 * pixel. The constructor sets metadata, and the overrides supply the title, description, ArcGIS
 * tile URL, local PNG paths, resize limit and the FO20 legend.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.fo;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapinfo.legend.Legend;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendFO20;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZ;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapXYZParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class FO_Topo extends BaseMapXYZ {

    private static BaseMapXYZParameters getMapXYZParameters(){
        BaseMapXYZParameters params = new BaseMapXYZParameters();
        // Scales 12 down to 2, with the grid origin and top-level block shared with FO_Aerial.
        params.scaleOfBottomZoomLevel           = 12;
        params.scaleOfTopZoomLevel              = 2;
        params.tileScaleFactor                  = 1;
        params.tileWidthAndHeight               = 256;
        params.maximumZoomScale                 = 1;
        params.coordinatesOfTopLeftCorner       = new DBPoint(-5423100, 4002100);
        params.numberOfTopLevelCols             = 3;
        params.numberOfTopLevelRows             = 4;
        params.xOffsetTopLevel                  = 80;
        params.yOffsetTopLevel                  = 43;
        params.projectionID                     = ProjectionID.FAROE_TM;
        // Four times FO_Aerial's bottom-level pixel size, since this map stops two levels earlier.
        params.pixelInMeterBottomLevel          = 0.26458386250105836;

        return params;
    }

    private static MapParameters makeMapParameters(){
        MapParameters params = new MapParameters();
        params.mapID        = MapID.FO_TOPO;
        params.parentMapID  = null;
        return params;
    }

	public FO_Topo(){
		// Static factories because super(...) arguments are evaluated before the instance exists.
		super(makeMapParameters(), getMapXYZParameters());

		// Uses a different folder from FO_Topo_Old's "fo-topo", so the two maps' cached tiles stay
		// apart.
		tileFolder						= "fo-topo-new";
		meanTileSizeInMB				= 0.020f;
		mapAccessTitleResourceID		= R.string.mapFO_access_title;
		defaultScreenshotPosition		= new DBPoint(62.09523177050945, -6.935854548152969);
		defaultScreenshotScale			= 0.4d;
		copyright               		= "Føroya kort - Topo 20 © Umhvørvisstovan " + getYear();
		allowScreenshot         		= true;
        hasTileUpdateInformation		= false;
        addToInfoBundle(R.string.general_Map,
                "Topo 20 webservice",
                "https://gis.us.fo/arcgis/rest/services/topo_20/us_topo20/MapServer");
        addToInfoBundle(R.string.general_Copyright,
                "Umhvørvisstovan (Faroese Environment Agency)",
                "https://www.us.fo");
        addToInfoBundle(R.string.general_License,
                "Open data",
                "https://www.foroyakort.fo/um-foroyakort/terms-and-conditions-in-english/");
	}

    @Override
    public String getTitle(Resources res){
        // Only the country name, with no map-type suffix.
        return res.getString(R.string.countryName_FO);
    }


    @Override
    public String serverURL(int tileLevel, int tileCol, int tileRow, int mapScale){
        // The service path is ordered level/row/column, unlike the level/column/row local layout.
        return String.format(Locale.US, "https://gis.us.fo/arcgis/rest/services/topo_20/us_topo20/MapServer/tile/%d/%d/%d", tileLevel, tileRow, tileCol);
    }

	@Override
	public String localTileFileName(int tileLevel, int tileCol, int tileRow, int mapScale){
		return String.format(Locale.US, "%s/%d/%d/%d.png", tileFolder, tileLevel, tileCol, tileRow);
	}

	@Override
	public String localTileFileDirectory( int tileLevel, int tileCol, int tileRow, int mapScale ){
        // Matches the parent directory of localTileFileName.
        return String.format(Locale.US, "%s/%d/%d", tileFolder, tileLevel, tileCol);
	}

    @Override
    public int maxResizeLevel(int displayedLevel){
        // Below level 5 the limit is fixed at 4. Otherwise it is two levels finer, capped at the
        // last zoom level.
        if ( displayedLevel <= 4 ){
            return 4;
        }
        else{
            return Math.min(displayedLevel + 2, getLayerParameters().numberOfZoomLevels - 1);	// Resize two levels
        }
    }

    @Override
    public Legend getLegend(int subLayerID){ return new LegendFO20();}

    @Override
    public String getShortDescription(Resources res){
        // Joins the map description and the detailed-map note with a space.
        return res.getString(R.string.mapFO_description) + " " + res.getString(R.string.mapDesc_detailed);
    }
}
