/*
 * Builds a map's website page address from its integer code and a fixed text slug. getURL asks
 * getURLName for the slug and formats both into a URL. It returns null when the map has no slug or
 * the URL cannot be created.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import java.net.URL;
import java.util.Locale;

public class TopoGPSWebsiteMapURLs {
    /*
        URL of the website page for a given map
     */
    public static URL getURL(MapID mapID){
        URL url = null;

        String urlName = getURLName(mapID);
        if (urlName == null) return null;
        // Locale.US keeps %d in ASCII digits on any device locale. The path ends in /m/, the raw
        // value, a slash and the slug.
        String siteName = String.format(Locale.US, "https://www.maps-app.example/m/%d/%s", mapID.getRawValue(), urlName);
        try{
            url = new URL(siteName);
        }
        catch (Exception ignored){}
        return url;
    }

    public static String getURLName(MapID mapID){
        switch (mapID){
            case NL_TOPO:
                return "topographic-map-of-the-netherlands";
            case BE_TOPO:
                return "topographic-map-of-belgium";
            case FR_TOPO:
                return "topographic-map-of-france";
            case UK_TOPO:
                return "topographic-map-of-great-britain";
            case DE_TOPO:
                return "topographic-map-of-germany";
            case LU_TOPO:
                return "topographic-map-of-luxembourg";
            case DK_TOPO:
                return "topographic-map-of-denmark";
            case SE_TOPO:
                return "topographic-map-of-sweden";
            case NO_TOPO:
                return "topographic-map-of-norway";
            case FI_TOPO:
                return "topographic-map-of-finland";
            case CH_TOPO:
                return "topographic-map-of-switzerland";
            case ES_TOPO:
                return "topographic-map-of-spain";
            case NZ_TOPO:
                return "topographic-map-of-new-zealand";
            case OSM:
                return "openstreetmap";
            // Only the fourteen IDs above have a page. Any other ID gets null, including the
            // aerial, overlay and submap IDs, and getURL passes that null on.
            default:
                return null;
        }
    }





}
