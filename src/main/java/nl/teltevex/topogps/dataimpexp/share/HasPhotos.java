/*
 * Decides whether items about to be shared carry photos, accepting waypoints, routes or map
 * elements passed as plain objects. In-memory waypoints and routes are checked through their
 * loaded image items and waypoints, while map elements are looked up by local ID in the route,
 * waypoint or route-waypoint caches, each opened and closed within the call. Folders count as
 * having photos. The collection form returns true at the first item that has any.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import nl.teltevex.topogps.database.RouteWaypointCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.database.newfolder.RouteMetadataCache;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElement;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.waypoint.Waypoint;

public class HasPhotos {

    private final Context context;

    public HasPhotos(Context context) {
        // Stores the application context rather than the one given; every cache below is built
        // from it.
        this.context = context.getApplicationContext();
    }


    public boolean hasPhotos(Collection<Object> objects) {
        for (Object obj: objects) {
            if (hasPhotos(obj)) return true;
        }
        return false;
    }

    /**
     * Objects of any other type count as having no photos.
     */
    public boolean hasPhotos(Object obj) {
        if (obj instanceof Waypoint) {
            final Waypoint wp = (Waypoint) obj;
            return hasPhotosWithWaypoint(wp);
        } else if (obj instanceof Route) {
            Route route = (Route) obj;
            return hasPhotosWithRoute(route);
        } else if (obj instanceof MapElement) {
            MapElement mapElement = (MapElement) obj;
            return hasPhotosWithMapElement(mapElement);
        } else {
            return false;
        }
    }

    public boolean hasPhotosWithWaypoint(Waypoint waypoint) {
        ArrayList<ImageItem> images = waypoint.getImageItems();
        if (images == null) return false;
        return images.size() > 0;
    }

    /**
     * A route marked as folder returns true without looking at its waypoints; a null waypoint list
     * returns false.
     */
    public boolean hasPhotosWithRoute(Route route) {
        if (route.isFolder()) return true;
        ArrayList<? extends Waypoint> waypoints = route.getWaypoints();
        if (waypoints == null) return false;
        for (Waypoint wp: waypoints) {
            if (hasPhotosWithWaypoint(wp)) return true;
        }
        return false;
    }

    public boolean hasPhotosWithMapElement(MapElement mapElement) {
        // Element types other than these three fall through to false.
        switch (mapElement.getMapElementType()) {
            case ROUTE:
                return hasPhotosRoute(mapElement.getLID());
            case NORMAL_WAYPOINT:
                return hasPhotosWaypoint(mapElement.getLID());
            case ROUTE_WAYPOINT:
                return hasPhotosRouteWaypoint(mapElement.getLID());
        }
        return false;
    }

    /**
     * Loads the route metadata first, then the route's child waypoints by its unique ID, and asks
     * the images cache about each waypoint; a missing route or unique ID gives false. Every return
     * path after opening it closes the waypoint cache.
     */
    public boolean hasPhotosRoute(int routeLID) {
        RouteMetadataCache rc = new RouteMetadataCache(this.context);
        final Route route = rc.fetchItemWithLID(routeLID);
        rc.close();
        if (route == null) return false;
        if (route.isFolder()) return true;

        RouteWaypointCache cache = new RouteWaypointCache(this.context);
        final String routeUniqueID = route.getUniqueID();
        if (routeUniqueID == null) {
            cache.close();
            return false;
        }
        final ArrayList<Waypoint> waypoints = cache.loadFolderItemsWithUniqueParentID(routeUniqueID);
        if (waypoints != null) {
            for (Waypoint wp: waypoints) {
                // Stops at the first waypoint that has any image, closing the cache before
                // returning.
                if (cache.getImagesCache().getAllImageItemsOfParentWithUniqueID(wp.getUniqueID()).size() > 0) {
                    cache.close();
                    return true;
                }
            }
        }
        cache.close();
        return false;
    }

    /**
     * The cache is closed before the loaded waypoint is inspected; a missing waypoint gives false.
     */
    public boolean hasPhotosRouteWaypoint(int routeWaypointLID) {
        RouteWaypointCache cache = new RouteWaypointCache(this.context);
        Waypoint wp = cache.loadItemWithLID(routeWaypointLID);
        cache.close();
        return (wp != null) && (wp.getImageItems().size() > 0);
    }

    /**
     * A missing waypoint gives false, a folder gives true, otherwise the count of its image items
     * decides.
     */
    public boolean hasPhotosWaypoint(int waypointLID) {
        WaypointCache cache = new WaypointCache(this.context);
        Waypoint wp = cache.loadItemWithLID(waypointLID);
        cache.close();
        if (wp != null) {
            if (wp.isFolder()) {
                return true;
            }
            return wp.getImageItems().size() > 0;
        }
        return false;
    }
}
