/*
 * Polygon style holding only a color, which starts as a new KMLColor.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public class KMLPolyStyle {
    KMLColor color = new KMLColor();
}
