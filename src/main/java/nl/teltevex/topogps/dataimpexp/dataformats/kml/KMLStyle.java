/*
 * A named style whose line, polygon and icon parts may each be absent; isEmpty is true when all
 * three are.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public class KMLStyle {
    public String id = "";

    public KMLLineStyle lineStyle;
    public KMLPolyStyle polyStyle;
    public KMLIconStyle iconStyle;

    public KMLStyle(String id) {
        this.id = id;
    }

    public boolean isEmpty() {
        return (lineStyle == null) && (polyStyle == null) && (iconStyle == null);
    }
}
