/*
 * Builds one Gauß-Krüger 3° zone on the Bessel 1841 ellipsoid from a zone number, leaving the math
 * to ProjectionTransverseMercator. The zone fixes both the central meridian (zone × 3°) and the
 * false easting. It is also kept so that the validity check and the descriptions can use it.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.gk3;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.AxisTitles;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ellipsoid.EllipsoidType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionTransverseMercator;

public class ProjectionGK3Germany  extends ProjectionTransverseMercator {

	/**
	 * Zone number; ProjectionGK3GermanyMerged reads it through getZone to bound longitudes to this
	 * zone's band.
	 */
	private final int zone;

	private static ProjectionParameters makeProjPars (int zone, DatumID datumID, CoordinateOrder displayCoordinateOrder) {
		ProjectionParameters projPars = new ProjectionParameters();
		projPars.lambda0=zone*3;
		// The false easting carries the zone in its millions: zone 3 puts the 9° meridian at
		// easting 3,500,000.
		projPars.X0=1.0e6*zone + 500000.0;
		projPars.Y0=0.0;
		projPars.minX=200e3;
		projPars.maxX=4.9e6;
		projPars.minY=5.0e6;
		projPars.maxY=6.2e6;
		// Scale factor 1 on the central meridian, with phi0 and Y0 at 0, so northings count from
		// the equator.
		projPars.k0=1.0;	
		projPars.phi0 = 0.0;
		projPars.ellipsoidType = EllipsoidType.BESSEL_1841;
		projPars.displayCoordinateOrder = displayCoordinateOrder;
		projPars.datumID = datumID;
		return projPars;
	}

	public ProjectionGK3Germany (ProjectionID projectionID, DatumID datumID, int zone, CoordinateOrder displayCoordinateOrder){
		super(projectionID, makeProjPars(zone, datumID, displayCoordinateOrder));
		this.zone=zone;
	}
	
	@Override
	public boolean isValidWGS84(DBPoint latlon) {
		// x is latitude and must lie in 47 to 55; y must stay within 1.5° of zone × 3, so zone 3
		// accepts longitudes 7.5 to 10.5.
		if (latlon.x < 47.0){
			return false;
		}
		if (latlon.x > 55.0){
			return false;
		}
		// the central meridian of the zone lies at zone*3 degrees
		if (latlon.y < ((double)zone*3.0-1.5)) {
			return false;
		}
		if (latlon.y > zone*3.0 + 1.5){
			return false;
		}
		return true;
	}

	public final int getZone (){
		return zone;
	}
	
	@Override
	public ProjectionDescription getProjectionDescription() {
		ProjectionDescription d  = new ProjectionDescription();
		d.veryShortDescription=("GK3_" + zone);
		d.shortDescription = "GK3 Zone " + zone;
		d.longDescription = "Gauß-Krüger 3 Zone " + zone;
		d.localizedCountryNameResourceID = R.string.countryName_DE;
		return d;
	}
	
	@Override
	public AxisTitles getAxisTitles(){	
		return new AxisTitles("R","H");
	}
	
}
