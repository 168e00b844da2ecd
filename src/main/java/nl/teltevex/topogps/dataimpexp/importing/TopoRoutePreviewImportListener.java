/*
 * Callbacks through which a route preview import reports progress and hands over the routes it
 * read.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;

public interface TopoRoutePreviewImportListener {

    public void didUpdateProgress(final double progress);
    public void didReadRoutes(final FList<Route> routes);
}
