/*
 * GPX route made of descriptive fields and an ordered point list that starts empty; isEmpty is
 * true while no points exist.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import nl.teltevex.topogps.tools.functional.FList;

public class GPXRoute {
    public String name;
    public String comment;
    public String description;
    public String source;
    public GPXURL url;
    public String type;
    public FList<GPXPoint> routePoints = new FList<>();

    public boolean isEmpty() {
        return routePoints.size() == 0;
    }

}
