/*
 * Sets up a transverse Mercator projection on the 15° meridian with a 700 km false easting,
 * relying on ProjectionTransverseMercator for the math and supplying reference conversions for it.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class ProjectionUTMNorwayShifted extends ProjectionTransverseMercator {

	private static ProjectionParameters makeProjPars () {
		ProjectionParameters projPars = new ProjectionParameters();
		
		projPars.X0=700e3;
		projPars.lambda0=15.0;
		
		return projPars;
	}
	
	public ProjectionUTMNorwayShifted (){
		super(ProjectionID.UTM_NORWAY_SHIFTED, makeProjPars());
	}
	
	@Override
	public ArrayList<String> getWGSRDSampleStrings() {
		ArrayList<String> list = new ArrayList<>();
		// Each sample reads latitude, longitude, easting, northing; this first point sits on the
		// 15° central meridian, so its easting equals the X0 of 700000 exactly.
		list.add("52 15 700000.00 5761038.21");
		list.add("59.1 5.6 162663.93 6589139.12");
		list.add("62.5 6.1 242561.37 6961487.09");
		list.add("69.6 18.8 847745.17 7725861.42");
		list.add("69.75 30.03 1275494.47 7809318.26");
		return list;
	}

	
}
