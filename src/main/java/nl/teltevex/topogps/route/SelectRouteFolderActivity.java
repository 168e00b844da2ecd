/*
 * Specializes the generic folder-selection screen for routes by supplying a route cache built for
 * the app's current route folder.
 */
package nl.teltevex.topogps.route;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.folder.SelectFolderActivity;

public class SelectRouteFolderActivity extends SelectFolderActivity<Route> {

    private RouteCache routeCache;

    // Cache

    @Override
    protected RouteCache initFolderItemCache(){
        final TopoGPSApp app = TopoGPSApp.getInstance(this);
        // The cache is bound to whichever route folder is current when it is created.
        routeCache = new RouteCache(this, app.getCurrentFolder().routeFolderLID);
        return routeCache;
    }
}
