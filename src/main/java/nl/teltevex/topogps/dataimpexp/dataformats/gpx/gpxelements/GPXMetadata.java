/*
 * Document-level metadata; GPXDocument uses its fields as fallbacks and as shared route
 * properties.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import java.util.Date;

public class GPXMetadata {
    public String name;
    public String desc;
    public GPXAuthor author;
    public GPXCopyright copyright;
    public GPXURL url;
    public Date time;
    public String keywords;

    /**
     * Created eagerly so code can reach extensions.topoGPS without a null check.
     */
    public GPXMetadataExtensions extensions = new GPXMetadataExtensions();
}
