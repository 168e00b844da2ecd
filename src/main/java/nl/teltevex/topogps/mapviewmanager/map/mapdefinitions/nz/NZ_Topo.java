package nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.crytpo.FilenameEncoder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapStandard;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.mapviewmanager.map.MapParameters;

public class NZ_Topo extends BaseMapStandard {
	/**
	 * 4096 by 4096 base tiles of 400 pixels over 9 levels, with zoom running from 2^-8.5 to 3.
	 */
	private static MapLayerParameters makeLayerParameters(){
		MapLayerParameters.InitialParameters p = new MapLayerParameters.InitialParameters();
		p.maximumZoomScale         = 3.0;
		p.minimumZoomScale         = Math.pow(2.0,-8.5);

		p.numberOfZoomLevels       = 9;
		p.tileHeight               = 400;
		p.tileWidth                = 400;

		p.numberOfBaseLevelCols    = 4096;
		p.numberOfBaseLevelRows    = 4096;
		return new MapLayerParameters(p);
	}
	private static MapLayerProjectionParameters makeProjectionParameters(){
		MapLayerProjectionParameters.InitialTopLeftRDParameters p = new MapLayerProjectionParameters.InitialTopLeftRDParameters();
		p.approximateTopLeftOffsetRD = new DBPoint(1000000.0, 6500000.0);
		// levelsOfDetail matches the 9 levels of the grid. The layer parameters handed over are
		// rebuilt from the same settings.
		p.levelsOfDetail      = 9;
		p.pixelInMeter        = 4.233333333333333;
		p.projectionID        = ProjectionID.NZTM2000;

		return new MapLayerProjectionParameters(p,makeLayerParameters());
	}
	private static MapParameters makeMapParameters() {
		MapParameters p = new MapParameters();
		p.mapID        = MapID.NZ_TOPO;
		p.parentMapID     = null;
		return p;
	}

	public NZ_Topo() {
		super(makeMapParameters(), makeLayerParameters(), makeProjectionParameters());

		this.tileFolder                   = "nz-topo";
		this.defaultScreenshotPosition    = new DBPoint(-41.11181, 173.65942);
		this.defaultScreenshotScale       = 1.2;
		this.filenameEncoder              = new FilenameEncoder("vadk2!L","Qj41a9s");

		this.baseTileURL                  = "https://tiles-nz.maptiles.example/nz-topo/v2/";
		this.copyright                    = "Topo50/250 © LINZ";

		this.meanTileSizeInMB           = 0.08f;

		// Info lists both Topo50 and Topo250 because getCopyright names either one. The route
		// sites bundle adds two external track listings.
		this.addToInfoBundle(R.string.general_Map  ,"Topo50","http://www.linz.govt.nz/topography/topo-maps/topo50");
		this.addToInfoBundle(R.string.general_Map  ,"Topo250","http://www.linz.govt.nz/topography/topo-maps/topo250");
		this.addToInfoBundle(R.string.general_Copyright  ,"LINZ","http://www.linz.govt.nz/");
		this.addToInfoBundle(R.string.general_License  ,"Creative Commons BY","http://creativecommons.org/licenses/by/3.0");
		this.addToRouteSitesBundle("Department of Conservation","http://www.doc.govt.nz/parks-and-recreation/tracks-and-walks/");
		this.addToRouteSitesBundle("tramper.co.nz","http://tramper.co.nz/?view=tracks");

		this.titleResourceID 			  	= R.string.mapNZ_TOPO_name;
		this.shortDescriptionResourceID 	= R.string.mapNZ_TOPO_description;
		this.mapAccessTitleResourceID    	= R.string.mapNZ_TOPO_access_title;
		// The version here is 3.0, matching the license link above. The special hyphen and space
		// stop the label from breaking across lines.
		this.licenseDescription             = "CC\u2011BY\u00a03.0";
	}

	@Override
	public String getCopyright(int resolution, boolean includeLicense) {
		String s;
		// Resolution 2 and above credits Topo250, and resolution 0 or 1 credits Topo50. For
		// example, resolution 1 with the license gives "Topo50 © LINZ CC‑BY 3.0".
		if (resolution >= 2) {
			s = "Topo250 © LINZ";
		} else {
			s = "Topo50 © LINZ";
		}
		return includeLicense? s + " " + licenseDescription : s;
	}

	@Override
	public String extensionForScale(int s) {
		// PNG only at scale 1, JPEG at every other scale.
		return (s == 1)? "png" : "jpg";
	}

	@Override
	public String legendFilename(int layerIndex) {
		// Returns the same legend image for every layerIndex.
		return "NZ/NewZealandTopoLegend.jpg";
	}

}
