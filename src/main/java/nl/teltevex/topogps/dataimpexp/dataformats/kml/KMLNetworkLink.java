/*
 * Link target and display name of a KML NetworkLink, filled in while parsing.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public class KMLNetworkLink
{
    public String href;
    public String name;

    public KMLNetworkLink(String href, String name)
    {
        this.href = href;
        this.name = name;
    }

}
