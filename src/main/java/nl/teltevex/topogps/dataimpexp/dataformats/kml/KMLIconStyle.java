/*
 * An icon style that carries only a color, starting from the default zero-valued KMLColor.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public class KMLIconStyle {
    public KMLColor color = new KMLColor();
}
