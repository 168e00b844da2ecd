package nl.teltevex.topogps.route.details;

import nl.teltevex.topogps.route.Route;

/**
 * Callbacks from RouteDetailsHandler; set to null by destroy().
 */
public interface RouteDetailsHandlerListener {

    // reload both data in cache and in screen, for example when the default direction of the route is changed
    void reloadAllData(Route route);

    // reload only metadata, but no geometry. For example after editing the route metadata
    void reloadMetadata(Route route);

    // called after the route has been removed from storage
    void didRemoveRoute(Route route);
}
