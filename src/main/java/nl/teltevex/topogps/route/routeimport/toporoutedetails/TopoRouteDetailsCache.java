/*
 * Keeps recently imported routes keyed by uid, together with their data folders, in insertion
 * order. Once more than maxSize entries are held, it evicts from the front and deletes the evicted
 * entry's folder.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Iterator;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;

public class TopoRouteDetailsCache {

    private final FList<TopoRouteDetailsCacheElement> elements = new FList<>();
    private final int maxSize;

    public TopoRouteDetailsCache(int maxSize) {
        this.maxSize = maxSize;
    }

    @Nullable
    public Route getRoute(int uid) {
        // A linear scan in insertion order; the first entry with a matching uid wins, and null is
        // returned when none matches.
        Iterator<TopoRouteDetailsCacheElement> iterator = this.elements.iterator();

        TopoRouteDetailsCacheElement element;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            element = iterator.next();
        } while (element.getUID() != uid);

        return element.getRoute();
    }

    public void addRoute(Route route, int uid, File dataDirectory) {
        TopoRouteDetailsCacheElement imageCacheElement = new TopoRouteDetailsCacheElement(route, uid, dataDirectory);
        this.elements.add(imageCacheElement);

        // Evicts oldest first: with a limit of 10, adding an 11th entry drops the first one added
        // and deletes its folder. Entries with the same uid are not merged, so each counts toward
        // the limit.
        while (this.elements.size() > this.maxSize) {
            TopoRouteDetailsCacheElement removedElement = this.elements.removeFirst();
            if (removedElement != null) {
                removedElement.cleanDataDirectory();
            }
        }

    }
}
