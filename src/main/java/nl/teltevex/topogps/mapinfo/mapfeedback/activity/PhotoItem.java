/*
 * Holds one photo offered for selection: the file path the adapter decodes, a caption that is
 * shown when non-empty, and a WGS point.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

final public class PhotoItem {

    public final String                 path;
    public final DBPoint wgs;
    public final String                 caption;

    public PhotoItem(String path, String caption, DBPoint wgs) {

        this.path = path;
        this.wgs = wgs;
        this.caption = caption;
    }
}
