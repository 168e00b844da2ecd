/*
 * Holds a document's author, name, description, timestamp and styles, plus a flat feature list in
 * which PUSH_FOLDER and POP_FOLDER entries mark the folder nesting.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import java.util.Date;

import nl.teltevex.topogps.tools.functional.FList;

/**
 * Holds the data of a KML document.
 */
public class KMLDocument {

    public KMLAuthor author;
    public String name;
    public String description;
    public Date timeStamp;

    public KMLStyles styles = new KMLStyles();
    public FList<KMLFeature> features = new FList<>();

    /**
     * Returns true at the first folder start. Returns false for an empty list or for a list
     * without one.
     */
    public boolean containsFolders() {
        for (KMLFeature feature : features) {
            if (feature.getFeatureType() == KMLFeatureType.PUSH_FOLDER) {
                return true;
            }
        }
        return false;
    }
}
