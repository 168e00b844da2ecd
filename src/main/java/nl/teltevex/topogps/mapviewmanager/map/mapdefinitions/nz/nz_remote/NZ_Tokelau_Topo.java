/*
 * Defines the Tokelau topographic map as a tiled map with fixed parameters. Three static builders
 * create the map identity, the tile-grid layer settings and the projection settings, and the
 * constructor hands all three to the base class. It then fills in the tile folder, filename
 * encoder, remote tile address, attribution and info-bundle entries. The projection builder calls
 * the layer builder itself, so the base class gets two separately built layer objects with
 * identical values. The overrides return a fixed legend path, a fixed title and a file extension
 * chosen by scale.
 */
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

public class NZ_Tokelau_Topo extends BaseMapStandard {

    // Specify map layer parameters
    private static MapLayerParameters makeLayerParameters(){

        MapLayerParameters.InitialParameters mapLayerParameters = new MapLayerParameters.InitialParameters();

        // Zoom scale runs from 2^-8 (0.00390625) up to 3, spread over eight zoom levels.
        mapLayerParameters.maximumZoomScale             = 3d;
        mapLayerParameters.minimumZoomScale             = Math.pow(2d, -8d);
        mapLayerParameters.numberOfZoomLevels           = 8;
        mapLayerParameters.tileWidth                    = 400;
        mapLayerParameters.tileHeight                   = 400;
        // The base level is a grid of 512 by 512 tiles of 400 pixels each, so 204800 pixels on
        // each side.
        mapLayerParameters.numberOfBaseLevelCols        = 512;
        mapLayerParameters.numberOfBaseLevelRows        = 512;

        return new MapLayerParameters(mapLayerParameters);
    }

    // Specify projection parameters
    private static MapLayerProjectionParameters makeProjectionParameters() {

        MapLayerProjectionParameters.InitialTopLeftRDParameters projectionParameters = new MapLayerProjectionParameters.InitialTopLeftRDParameters();

        // Offset and pixel size are in the coordinates of the projection set below; 635/300 gives
        // about 2.1167 for pixelInMeter.
        projectionParameters.approximateTopLeftOffsetRD = new DBPoint(329000d, 9065000d);
        projectionParameters.levelsOfDetail             = 8;
        projectionParameters.pixelInMeter               = 635d / 300d;
        projectionParameters.projectionID               = ProjectionID.WGS84_UTM_ZONE_2S;

        return new MapLayerProjectionParameters(projectionParameters, makeLayerParameters());
    }

    private static MapParameters makeMapParameters() {
        MapParameters mapParameters = new MapParameters();
        mapParameters.mapID         = MapID.NZ_TOPO_TOKELAU;
        mapParameters.parentMapID   = null;
        return mapParameters;
    }

    public NZ_Tokelau_Topo() {

        // The static builders run as arguments to super because instance state cannot be used
        // before the superclass constructor returns.
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

        tileFolder = "nz-tokelau_topo";

        startScale = 0;

        defaultScreenshotPosition = new DBPoint(-8.53808, -172.51817);
        defaultScreenshotScale    = 1.2d;

        licenseDescription = "CC\u2011BY\u00a03.0";

        filenameEncoder = new FilenameEncoder("vadk2!L", "Qj41a9s");
        baseTileURL   =  "https://tiles-nz.topo-gps.com/nz-topo/tokelau/v2/";



        copyright = "Topo50 \u00a9 LINZ";

        meanTileSizeInMB = 0.08f;

        addToInfoBundle(R.string.general_Map,"Topo50","http://www.linz.govt.nz/topography/topo-maps/topo50");
        addToInfoBundle(R.string.general_Copyright,"LINZ","http://www.linz.govt.nz/");
        addToInfoBundle(R.string.general_License,"Creative Commons BY","http://creativecommons.org/licenses/by/3.0");


        titleResourceID            = R.string.mapNZ_TOPO_name;
        shortDescriptionResourceID = R.string.mapNZ_TOPO_description;
        mapAccessTitleResourceID   = R.string.mapNZ_TOPO_access_title;
    }

    @Override
    public String legendFilename(int pixelPerMeter) {

        return "NZ/NewZealandTopoLegend.jpg";
    }

    @Override
    public String extensionForScale(int pixelPerMeter) {

        // Scale 0 uses png tiles; every other scale, for example 1 or 5, uses jpg.
        return (pixelPerMeter == 0? "png":"jpg");
    }

    @Override
    public String getTitle(Resources res)
    {
        // The title is a fixed string, and the resources argument is not read.
        return "Tokelau";
    }

}
