/*
 * Seeds the route store with the GPX routes bundled for the app's default map. DefaultRouteLoader
 * supplies the asset paths and parses each one, and each parsed route is saved through a
 * RouteCache that is closed afterwards. A preference flag limits the seeding to one successful
 * run.
 */
package nl.teltevex.topogps.database;

import android.content.Context;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;

public class DefaultRouteCreator
{
    public static boolean create(Context context)
    {
        return createDefaultRoutes(context, App.getDefaultMapID());
    }

    public static boolean createDefaultRoutes(Context context, MapID defaultMapID)
    {
        FList<String> gpxRoutes = DefaultRouteLoader.gpxPathsOfDefaultRoutes(defaultMapID);
        // A map with no bundled routes counts as success, so the flag still gets set and no cache
        // is opened.
        if ( gpxRoutes.size() == 0)
        {
            return true;
        }
        RouteCache routeCache = new RouteCache(context);
        DefaultRouteLoader routeLoader = new DefaultRouteLoader(context);
        for ( String routeFileName : gpxRoutes )
        {
            Route route = routeLoader.importRouteWithResourceFilename(routeFileName);
            // An asset that fails to load or parse comes back null and is skipped; the method
            // still returns true.
            if (route == null)
            {
                continue;
            }
            routeCache.saveItem(route);
        }
        routeCache.close();
        return true;
    }


    public static void createDefaultRoutesIfNecessary(Preferences preferences, Context context)
    {
        try
        {
            // Any exception escapes past setHasAddedDefaultRoutes, so the flag stays unset and
            // seeding is tried again on the next call.
            if ( ! preferences.getHasAddedDefaultRoutes())
            {
                if (DefaultRouteCreator.create(context))
                {
                    preferences.setHasAddedDefaultRoutes(true);
                }

            }

        }
        catch(Exception e)
        {
        }
    }

}
