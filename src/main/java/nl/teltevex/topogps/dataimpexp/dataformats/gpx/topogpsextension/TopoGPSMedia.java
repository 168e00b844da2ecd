/*
 * Holds the file name of one media item attached to a waypoint.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension;

public class TopoGPSMedia {
    public String filename;

    public TopoGPSMedia(String filename) {
        this.filename = filename;
    }
}
