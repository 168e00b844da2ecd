/*
 * A single KML point: WGS coordinates with altitude, plus the altitude mode that decides in
 * KMLPlacemark.makeWaypoints whether that altitude is kept.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;

public class KMLPoint {
    public WGSPoint3D coordinates;
    public KMLAltitudeMode altitudeMode;

    public KMLPoint(WGSPoint3D coordinates, KMLAltitudeMode altitudeMode) {
        this.coordinates = coordinates;
        this.altitudeMode = altitudeMode;
    }
}
