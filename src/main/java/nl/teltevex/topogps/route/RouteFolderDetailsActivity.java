/*
 * Opens a folder of routes on the map. initFolderItemCache creates the RouteCache that loadRoute
 * reads, so it must run before any route is loaded. loadCollection loads each listed id that is a
 * route rather than a folder, together with its tracks. It then switches the base map to the one
 * best suited to those routes, adds them to the route manager and zooms to them.
 */
package nl.teltevex.topogps.route;

import java.util.ArrayList;

import nl.teltevex.topogps.database.FolderItemCache;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.RouteDataIO;
import nl.teltevex.topogps.folder.FolderDetailsActivity;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;

public class RouteFolderDetailsActivity extends FolderDetailsActivity<Route> {


    private RouteCache routeCache;


    @Override
    protected MapElementType getMapElementType() {
        return MapElementType.ROUTE;
    }


    @Override
    protected FolderItemCache<Route> initFolderItemCache() {
        this.routeCache = new RouteCache(this);

        return this.routeCache;
    }


    private Route loadRoute(int lid) {
        Route route = this.routeCache.loadItemWithLID(lid);

        if (route == null) {
            // This LID doesn't exist, or isn't a Route
            return null;
        }

        if (route.isFolder()) {
            // This LID is a Folder
            return null;
        }

        RouteDataIO routeDataIO = new RouteDataIO(this);
        routeDataIO.importTracks(route); // import tracks for the route.
        return route;
    }


    @Override
    protected boolean loadCollection(ArrayList<Integer> lidCollection) {

        try {
            ArrayList<Route> routes = new ArrayList<>(lidCollection.size());

            for (Integer lid : lidCollection) {
                Route route = loadRoute(lid);
                if (route == null) {
                    continue;
                }
                routes.add(route);
            }

            // The base map is picked from the full set of loaded routes before any of them is
            // added to the route manager.
            app.getMapViewManager().getBaseLayerManager().changeToBestMapForRoutes(routes);

            for (Route route : routes) {
                app.getMapViewManager().getRouteManager().addRoute(route);
            }

            // Zooming uses the full id list, including ids skipped above because they were missing
            // or were folders.
            app.getMapViewManager().getRouteManager().zoomToRoutesWithLIDs(lidCollection);

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
