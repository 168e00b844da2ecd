/*
 * Plain holder for a waypoint icon's appearance, with every field kept as raw text.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension;

public class TopoGPS_GPXMetadataExtension_Icon {

    public String fillColor;
    public String strokeColor;
    public String size;
    public String inscription;
    public String type;
}
