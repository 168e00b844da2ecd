/*
 * Presents Gauß-Krüger zones 2 to 5 as one projection by passing each conversion to the matching
 * per-zone projection from ProjectionSelector. Going to projected coordinates, the zone is chosen
 * from the longitude; going back, it is chosen from the millions of the easting, where the zone
 * projections write their zone number. Two flags decide whether inverted longitudes are bounded to
 * the chosen zone's band and whether projected points outside that band count as valid. It also
 * supplies the GK3 grid, axis labels and reference conversions.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.gk3;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.AxisTitles;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grid;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.Grids.GK3Grid;
import nl.teltevex.topogps.tools.DoubleTools;

public class ProjectionGK3GermanyMerged extends ProjectionBase{
	
	/**
	 * When true, latlon bounds the longitude it returns to the chosen zone's ±1.5° band.
	 */
	private final boolean mergeToZoneBorders;
	/**
	 * When false, isValidRD also requires the point to invert into its own zone's band.
	 */
	private final boolean isRDValidOutsideZoneBorders;
	
	/**
	 * Zone projections are fetched once in the constructor; both zone pickers return one of these
	 * four.
	 */
	private final ProjectionBase projectionGK3_2;
	private final ProjectionBase projectionGK3_3;
	private final ProjectionBase projectionGK3_4;
	private final ProjectionBase projectionGK3_5;

	public ProjectionGK3GermanyMerged (ProjectionID projectionID, boolean mergeToZoneBorders, boolean isRDValidOutsideZoneBorders){
		super(projectionID, DatumID.WGS84, EllipsoidType.BESSEL_1841,2300e3,5600e3,  5200e3,  6200e3,false,CoordinateOrder.EASTING_NORTHING);
		this.mergeToZoneBorders=mergeToZoneBorders;
		this.isRDValidOutsideZoneBorders=isRDValidOutsideZoneBorders;
		projectionGK3_2 = ProjectionSelector.getProjection(ProjectionID.GK3_ZONE_2_DHDN_EASTING_NORTHING);
		projectionGK3_3 = ProjectionSelector.getProjection(ProjectionID.GK3_ZONE_3_DHDN_EASTING_NORTHING);
		projectionGK3_4 = ProjectionSelector.getProjection(ProjectionID.GK3_ZONE_4_DHDN_EASTING_NORTHING);
		projectionGK3_5 = ProjectionSelector.getProjection(ProjectionID.GK3_ZONE_5_DHDN_EASTING_NORTHING);
	}
	
	@Override
	public DBPoint latlon(DBPoint rdxy) {
		ProjectionBase gk3 = getGK3ProjectionWithRD(rdxy);
		DBPoint wgs = gk3.toWGS84(rdxy);
		// The zone number is only reachable through ProjectionGK3Germany, so a projection of any
		// other type skips the bounding.
		if (mergeToZoneBorders && gk3 instanceof ProjectionGK3Germany){
			double zone = (double)((ProjectionGK3Germany)gk3).getZone();
			wgs= new DBPoint(wgs.x,DoubleTools.bound(wgs.y, zone*3.0-1.5,zone*3.0+1.5));
		}
		return wgs;
	}

	
	
	
	@Override
	public DBPoint rd(DBPoint latlon) {
		ProjectionBase gk3 = getGK3ProjectionWithLatLon(latlon);
		return gk3.fromWGS84(latlon);
	}
	
	private ProjectionBase getGK3ProjectionWithLatLon (DBPoint latlon){
		// The borders 7.5, 10.5 and 13.5 are the edges between zones 2/3, 3/4 and 4/5; longitudes
		// west of 4.5 still get zone 2 and those east of 16.5 get zone 5.
		if (latlon.y < 7.5){
			return projectionGK3_2;
		} else if (latlon.y < 10.5){
			return projectionGK3_3;
		} else if (latlon.y < 13.5){
			return projectionGK3_4;
		} else {
			return projectionGK3_5;
		}
	}
	
	private ProjectionBase getGK3ProjectionWithRD (DBPoint rdxy){
		// Easting 4,532,217.92 is below 5,000,000, so it goes to zone 4; values under 2,000,000
		// still land in zone 2 and those from 6,000,000 up in zone 5.
		if (rdxy.x < 3000000){
			return projectionGK3_2;
		} else if (rdxy.x < 4000000){
			return projectionGK3_3;
		} else if (rdxy.x < 5000000){
			return projectionGK3_4;
		} else {
			return projectionGK3_5;
		}
	}
	
	
	@Override
	public AxisTitles getAxisTitles(){	
		return new AxisTitles("R","H");
	}
	
	
	@Override
	public boolean isValidWGS84(DBPoint latlon) {
		if (latlon.x < 4.5){
			return false;
		}
		if (latlon.x > 55.0){
			return false;
		}
		if (latlon.y < 4.5){
			return false;
		}
		if (latlon.y > 16.5){
			return false;
		}
		// After the coarse box (x 4.5 to 55, y 4.5 to 16.5), the point is projected through its
		// zone, and its projected y must also lie within minY to maxY.
		DBPoint rdxy = rd(latlon);
		if (!DoubleTools.inClosedRange(rdxy.y, minY, maxY)){
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isValidRD(DBPoint rdxy) {
		if (!DoubleTools.inClosedRange(rdxy.x, minX, maxX)){
			return false;
		}
		if (!DoubleTools.inClosedRange(rdxy.y, minY, maxY)){
			return false;
		}
		if (!this.isRDValidOutsideZoneBorders){
			// The point is inverted through the zone picked by easting and is accepted only if its
			// longitude stays inside that zone's band; zone 3, for example, keeps 7.5 to 10.5.
			ProjectionBase gk3 = getGK3ProjectionWithRD(rdxy);
			DBPoint wgs = gk3.toWGS84(rdxy);
			if (gk3 instanceof ProjectionGK3Germany){
				double zone = (double)((ProjectionGK3Germany)gk3).getZone();
				return (DoubleTools.inClosedRange(wgs.y,zone*3.0-1.5,zone*3.0+1.5));
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	

	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription d  = new ProjectionDescription();
		d.veryShortDescription="GK3";
		d.shortDescription = "GK3";
		d.longDescription = "Gauß-Krüger 3";
		d.localizedCountryNameResourceID = R.string.countryName_DE;
		return d;
	}
	
	@Override
	public Grid getGrid (GridType gridType){
		// Only STANDARD yields a GK3Grid; other grid types get null.
		switch (gridType){
		case STANDARD:
			return new GK3Grid(getProjectionID());
		}
		return null;
	}
	
 	@Override
 	public ArrayList<String> getWGSRDSampleStrings (){
 		ArrayList<String> projSyntheticRDs = new ArrayList<>();  // WGS=latitude(°) longitude(°), RD=easting(m) northing(m)
 		// In each sample the easting's millions match the zone picked from the longitude: 7.25681
 		// is below 7.5, which means zone 2 and an easting of 2,585,029.13.
 		projSyntheticRDs.add("52.68551 7.25681 2585029.13 5839925.81");
 		projSyntheticRDs.add("51.69805 6.17734 2512302.46 5729322.98");
		projSyntheticRDs.add("49.42237 6.74939 2554412.38 5476432.06");
		projSyntheticRDs.add("48.02315 8.17786 3438751.44 5320888.02");
		projSyntheticRDs.add("50.11698 8.67712 3476981.51 5553468.56");
		projSyntheticRDs.add("53.59635 9.95050 3563001.34 5940970.19");
		projSyntheticRDs.add("52.76550 12.47577 4532217.92 5848189.07");
		projSyntheticRDs.add("50.47102 11.62002 4473129.74 5592867.36");
		projSyntheticRDs.add("48.14768 11.57449 4468444.63 5334493.75");
		projSyntheticRDs.add("52.51845 13.62448 5406764.53 5821476.54");
		projSyntheticRDs.add("54.34751 13.74817 5418730.79 6024873.69");
		projSyntheticRDs.add("48.59630 13.87091 5416856.09 5384903.80");
 		return projSyntheticRDs;
 	}
}
