package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl;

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

public class NL_Topo50 extends BaseMapStandard {
    /**
     * Compared with the 1:100,000 grid, this one has one more level and twice as many base tiles
     * per side (512 by 512). Zoom runs from 2^-8.5 (about 0.0028) to 3.
     */
    private static MapLayerParameters makeLayerParameters(){
        MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();
        p.maximumZoomScale         = 3.0;
        p.minimumZoomScale         = Math.pow(2.0,-8.5);

        p.numberOfZoomLevels       = 8;
        p.tileHeight               = 600;
        p.tileWidth                = 600;

        p.numberOfBaseLevelCols    = 512;
        p.numberOfBaseLevelRows    = 512;
        return new MapLayerParameters(p);
    }
    /**
     * pixelInMeter is half the 1:100,000 value, and levelsOfDetail matches numberOfZoomLevels (8)
     * so the projection and the grid describe the same levels.
     */
    private static MapLayerProjectionParameters makeProjectionParameters(){
        MapLayerProjectionParameters.InitialTopLeftRDParameters p = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
        p.approximateTopLeftOffsetRD = new DBPoint(-1000.0, 650000.0);
        p.levelsOfDetail = 8;
        p.pixelInMeter   = 2.5;
        p.projectionID   = ProjectionID.RD;

        return new MapLayerProjectionParameters(p,makeLayerParameters());
    }
    private static MapParameters makeMapParameters() {
        MapParameters p = new MapParameters();
        p.mapID        = MapID.NL_TOPO_50;
        p.parentMapID  = null;
        return p;
    }

    public NL_Topo50() {
        // super() receives freshly built parameter objects. The builders must be static because
        // instance state cannot be used before this call.
        super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

        this.tileFolder                  = "nl-topo50";
        this.defaultScreenshotPosition   = new DBPoint(52.010250131516244,5.991044275439248);
        this.defaultScreenshotScale      = 1.2;
        this.filenameEncoder             = new FilenameEncoder("4nbsSdEa","vmaEHebZ");

        this.baseTileURL                 = "https://tiles-nl.maptiles.example/nl-topo-50/v1/";
        this.copyright                   = "Top50Raster © Kadaster";
        this.startScale                  = 1;
        this.meanTileSizeInMB            = 0.08f;
		this.mapAccessTitleResourceID    = R.string.mapNL_TOPO_access_title;

        // Both Top50Raster and Top500Raster get info entries because getCopyright credits either
        // one depending on resolution.
        this.addToInfoBundle(R.string.general_Map  ,"Top50Raster","https://www.kadaster.nl/zakelijk/producten/geo-informatie/topraster");
        this.addToInfoBundle(R.string.general_Copyright  ,"Kadaster","https://www.kadaster.nl");
        this.addToInfoBundle(R.string.general_Map  ,"Top500Raster","https://www.kadaster.nl/zakelijk/producten/geo-informatie/topraster");
        this.addToInfoBundle(R.string.general_Copyright  ,"Kadaster","https://www.kadaster.nl");
		this.addToInfoBundle(R.string.general_License  ,"Creative Commons BY","http://creativecommons.org/licenses/by/4.0");
		this.licenseDescription = "CC\u2011BY\u00a04.0";

	}

    @Override
    public String getTitle(Resources res) { return res.getString(R.string.countryName_NL)+ " " + MapID.scaleString(50000);}
	@Override
	public String getShortDescription(Resources res) {
		return res.getString(R.string.mapNL_TOPO_50_description); }

    @Override
    public String getCopyright(int resolution, boolean appendLicense) {
        String s;
        // Resolutions from 4 up credit Top500Raster and lower ones credit Top50Raster. With the
        // license appended, resolution 1 yields "Top50Raster © Kadaster CC‑BY 4.0".
        if (resolution >= 4) {
            s = "Top500Raster © Kadaster";
        } else {
            s = "Top50Raster © Kadaster";
        }
        return appendLicense ? s + " " + licenseDescription : s;
    }

    @Override
    public int maxResizeLevel(int scale) {
        // Scales 1 to 3 all share the resize limit 3. From scale 4 the limit is scale + 3, capped
        // at the last level (7), so scale 4 and scale 6 both give 7.
        if (scale <= 3) {
            return 3;
        }
        return Math.min(scale+3,getLayerParameters().numberOfZoomLevels - 1);
    }

    @Override
    public String extensionForScale(int scale) {
        // Scale 1 tiles are PNG; every other scale is JPEG.
        return (scale == 1)? "png" : "jpg";
    }
}
