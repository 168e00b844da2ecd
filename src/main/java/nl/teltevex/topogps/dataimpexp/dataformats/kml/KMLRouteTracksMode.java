/*
 * Tells which placemark geometry KMLPlacemark.makeRoute took the route's tracks from.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public enum KMLRouteTracksMode {
    TRACKS,
    LINESTRINGS
}
