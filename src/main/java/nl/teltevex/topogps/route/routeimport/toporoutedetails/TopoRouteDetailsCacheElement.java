/*
 * Holds one imported route with its uid and the folder containing its import data, and can delete
 * that folder when the entry is evicted.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import java.io.File;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.FilesTools;

public class TopoRouteDetailsCacheElement {

    private final Route route;
    private int uid;
    private File dataDirectory;

    public TopoRouteDetailsCacheElement(Route route, int uid, File dataDirectory) {
        this.route = route;
        this.uid = uid;
        this.dataDirectory = dataDirectory;
    }

    public int getUID() {
        return this.uid;
    }

    public Route getRoute() {
        return this.route;
    }

    public File getDataDirectory() {
        return this.dataDirectory;
    }

    public void cleanDataDirectory() {
        // Any exception thrown while deleting is ignored, so eviction carries on regardless.
        try {
            FilesTools.deleteRecursively(this.dataDirectory);
        } catch (Exception e) {
        }

    }
}
