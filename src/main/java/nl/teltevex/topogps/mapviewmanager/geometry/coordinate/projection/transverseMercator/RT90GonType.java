/*
 * Lists the six RT90 gon zones and maps each to its central meridian in degrees, its ProjectionID
 * and its display texts.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public enum RT90GonType  {

	RT90_7D5_GON_V,		// RT 90 7.5 gon V
	RT90_5_GON_V,		// RT 90 5 gon V
	RT90_2D5_GON_V,		// RT 90 2.5 gon V
	RT90_0_GON,			// RT 90 0 gon
	RT90_2D5_GON_O,		// RT 90 2.5 gon O
	RT90_5_GON_O;
	
	// central meridian in degrees
	public double centralMeridian (){
		// Meridians step by 2.25° (2.5 gon): the V entries lie west of RT90_0_GON's 18.05827…
		// returned by the default branch, and the O entries lie east of it.
		switch (this){
		case RT90_7D5_GON_V: return 11.30827777777778;
		case RT90_5_GON_V: return 13.55827777777778;
		case RT90_2D5_GON_V: return 15.80827777777778;
		case RT90_2D5_GON_O: return 20.30827777777778;
		case RT90_5_GON_O: return 22.55827777777778;
		default: return 18.05827777777778;
		}
	}
	
	public ProjectionID projectionID (){
		// The default branch is what maps RT90_0_GON to its ProjectionID.
		switch (this){
		case RT90_7D5_GON_V: return ProjectionID.RT90_7D5_GON_V;
		case RT90_5_GON_V: return ProjectionID.RT90_5_GON_V;
		case RT90_2D5_GON_V: return ProjectionID.RT90_2D5_GON_V;
		case RT90_2D5_GON_O: return ProjectionID.RT90_2D5_GON_O;
		case RT90_5_GON_O: return ProjectionID.RT90_5_GON_O;
		default: return ProjectionID.RT90_0_GON;
		}
	}
	
	
	public String shortDescription (){
		// The switch names all six constants, so the trailing empty string is there only because
		// Java requires a return after a switch without a default.
		switch (this){
		case RT90_7D5_GON_V: return "RT90 7.5gV";
		case RT90_5_GON_V: return "RT90 5gV";
		case RT90_2D5_GON_V: return "RT90 2.5gV";
		case RT90_0_GON: return "RT90 0g";
		case RT90_2D5_GON_O: return "RT90 2.5gO";
		case RT90_5_GON_O: return "RT90 5gO";
		}
		return "";
	}
	
	public String longDescription (){
		switch (this){
		case RT90_7D5_GON_V: return "RT 90 7.5 gon V";
		case RT90_5_GON_V: return "RT 90 5 gon V";
		case RT90_2D5_GON_V: return "RT 90 2.5 gon V";
		case RT90_0_GON: return "RT 90 0 gon";
		case RT90_2D5_GON_O: return "RT 90 2.5 gon O";
		case RT90_5_GON_O: return "RT 90 5 gon O";
		}
		return "";
	}



}
