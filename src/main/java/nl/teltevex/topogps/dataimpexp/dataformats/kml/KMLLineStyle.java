/*
 * Colour and width of a KML line style: a default KMLColor at width 1, or built from a packed
 * colour integer.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public class KMLLineStyle
{
    public KMLColor    color;
    public double      width;

    public KMLLineStyle()
    {
        this.color = new KMLColor();
        this.width = 1;
    }
    public KMLLineStyle(int colorInt, double width)
    {
        super();
        this.width = width;
        this.color = new KMLColor(colorInt);
    }

}
