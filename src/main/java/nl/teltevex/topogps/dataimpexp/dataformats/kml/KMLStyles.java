/*
 * Stores styles keyed by "#" plus their id, so a "#id" style reference finds its style directly;
 * getStyles returns the live map.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import nl.teltevex.topogps.tools.functional.FMap;

public class KMLStyles {
    private final FMap<String, KMLStyle> styles = new FMap<>();

    public KMLStyle getStyle(String styleName) {
        return styles.get(styleName);
    }
    public void add(KMLStyle kmlStyle) {
        styles.put("#" + kmlStyle.id, kmlStyle);
    }

    public FMap<String, KMLStyle> getStyles() {
        return styles;
    }
}
