/*
 * A polygon as one exterior ring plus interior rings, each a KMLLineString, clamped to ground
 * unless altitudeMode is changed.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import nl.teltevex.topogps.tools.functional.FList;

public class KMLPolygon {
    public FList<KMLLineString> interiorRings = new FList<>();
    public KMLAltitudeMode altitudeMode = KMLAltitudeMode.CLAMP_TO_GROUND;
    public KMLLineString exteriorRing;

    public KMLPolygon(KMLLineString exteriorRing) {
        this.exteriorRing = exteriorRing;
    }
}
