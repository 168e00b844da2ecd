/*
 * Tests containment against three polygons in a fixed order, consulting fine only for points
 * inside exterior but outside interior. All three start empty, and an empty polygon contains
 * nothing.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class FastBoundary {
	private Boundary interior;
	private Boundary exterior;
	private Boundary fine;
	
	public FastBoundary(){
		this.interior = new Boundary();
		this.exterior = new Boundary();
		this.fine = new Boundary();
	}

	public Boundary getInterior() {
		return interior;
	}

	public Boundary getExterior() {
		return exterior;
	}

	public Boundary getFine() {
		return fine;
	}

	public void setInterior(Boundary interior) {
		this.interior = interior;
	}

	public void setExterior(Boundary exterior) {
		this.exterior = exterior;
	}

	public void setFine(Boundary fine) {
		this.fine = fine;
	}

	/**
	 * No setter may store null, since this method dereferences each polygon it reaches.
	 */
	public boolean contains(DBPoint x) {
		if (interior.containsPoint(x)) return true;
		if (!exterior.containsPoint(x)) return false;
		if (fine.containsPoint(x)) return true;
		return false;
	}
}
