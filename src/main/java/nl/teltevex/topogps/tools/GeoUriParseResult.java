/*
 * Holds what GeoUriParser extracted from one geo URI: either a validated point with an optional
 * title, or a free-text location query. It also converts a map zoom level into a level counted
 * down from MAX_ZOOM_LEVEL and into the matching zoom scale.
 */
package nl.teltevex.topogps.tools;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerParameters;
import nl.teltevex.topogps.tools.functional.FList;

/**
geo:0,0?q=<address> means search for the given address
geo:0,0?q=-32.3,17.5(my%20label) or geo:0,0?q=latitude,longitude(label) means GPS coordinate to show on the map, with the specified label
 */

public class GeoUriParseResult {
    private final static int MAX_ZOOM_LEVEL = 23;

    public DBPoint wgs = null;
    public String title = null;
    public String locationQuery = null;
    /**
     * -1 means no zoom level was given; hasZoomLevel treats anything below 1 as absent.
     */
    public int zoomLevel = -1;

    public boolean hasZoomLevel(){
        if (zoomLevel >= 1){
            return true;
        }
        return false;
    }

    /**
     * Counts down from MAX_ZOOM_LEVEL and clamps the result to 0..maxLevel. For example, zoomLevel
     * 15 with maxLevel 18 gives 8, while the default -1 gives 24, which is clamped to 18.
     */
    public int getTopoGPSLevel(int maxLevel){
        return Math.min(Math.max(MAX_ZOOM_LEVEL -zoomLevel,0),maxLevel);
    }

    public double getTopoGPSZoomScale(MapLayerParameters mapLayerParameters){
        // Halves the maximum scale once per level, so level 8 gives maximumZoomScale / 256.
        return Math.pow(2, -getTopoGPSLevel(mapLayerParameters.numberOfZoomLevels-1)) * mapLayerParameters.maximumZoomScale;
    }

    @Override
    public String toString() {
        FList<String> strings = new FList<String>();
        if (wgs != null){
            strings.add("wgs="+wgs);
        }
        if (locationQuery != null){
            strings.add("locationQuery="+locationQuery);
        }
        if (title != null){
            strings.add("title="+title);
        }
        return strings.collapse(" ");
    }

}
