/*
 * Maps a map identifier to bundled GPX asset paths and parses one asset into a Route. The loader
 * is its own importer listener: importRouteWithResourceFilename clears lastReadRoute, runs
 * GPXImporter over the asset stream, and the importRoute callback stores each route as it is
 * reported, so the method returns the last route the importer delivered. Waypoint, progress and
 * parse-failure callbacks are ignored.
 */
package nl.teltevex.topogps.database;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.old.GPXImporter;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.old.GPXImporterListener;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;

public class DefaultRouteLoader implements GPXImporterListener
{

    private final AssetManager manager;
    /**
     * Instance state written by the importRoute callback; overlapping imports on one loader would
     * overwrite each other's result.
     */
    private Route lastReadRoute = null;

    public DefaultRouteLoader(Context context)
    {
        this.manager = context.getAssets();
    }
    public static FList<String> gpxPathsOfDefaultRoutes(MapID mapID)
    {
        FList<String> gpxFiles = new FList<>();

        // Map IDs without a case here, such as CH_TOPO or LU_TOPO, get an empty list, which
        // DefaultRouteCreator treats as success; a null mapID throws NullPointerException from the
        // enum switch. Paths are relative to the app's assets folder, as the loader opens them
        // through AssetManager.
        switch(mapID)
        {
            case NL_TOPO:
                gpxFiles.add("gpx/nl/Amsterdam.gpx");
                gpxFiles.add("gpx/nl/Hogebultenbos.gpx");
                gpxFiles.add("gpx/nl/Kennermerduinen.gpx");
                gpxFiles.add("gpx/nl/RondjeEmmen.gpx");
                break;
            case OSM:
                gpxFiles.add("gpx/wl/YosemiteValley.gpx");
                gpxFiles.add("gpx/wl/AroundEmmen.gpx");
                gpxFiles.add("gpx/wl/BerlinHike.gpx");
                break;
            case NZ_TOPO:
                gpxFiles.add("gpx/nz/St James Cycle Trail.gpx");
                gpxFiles.add("gpx/nz/Tongario Alpine Crossing.gpx");
                gpxFiles.add("gpx/nz/Milford Track.gpx");
                gpxFiles.add("gpx/nz/Matauwai.gpx");
                break;
            case DK_TOPO:
                gpxFiles.add("gpx/dk/dk3.gpx");
                gpxFiles.add("gpx/dk/dk7.gpx");
                break;
            case BE_TOPO:
                gpxFiles.add("gpx/be/Muziekbos.gpx");
                gpxFiles.add("gpx/be/Rivierenroute.gpx");
                gpxFiles.add("gpx/be/Sechery.gpx");
                break;
            case FR_TOPO:
                gpxFiles.add("gpx/fr/fr1.gpx");
                gpxFiles.add("gpx/fr/fr2.gpx");
                gpxFiles.add("gpx/fr/fr3.gpx");
                break;
            case UK_TOPO:
                gpxFiles.add("gpx/gb/lake.gpx");
                gpxFiles.add("gpx/gb/midhurst.gpx");
                gpxFiles.add("gpx/gb/gower.gpx");
                break;
            case FI_TOPO:
                gpxFiles.add("gpx/fi/j.gpx");
                gpxFiles.add("gpx/fi/a.gpx");
                gpxFiles.add("gpx/fi/h.gpx");
                break;
            case NO_TOPO:
                gpxFiles.add("gpx/no/i.gpx");
                gpxFiles.add("gpx/no/p.gpx");
                gpxFiles.add("gpx/no/o.gpx");
                break;
            case SE_TOPO:
                gpxFiles.add("gpx/se/Hugn-Bysjn.gpx");
                gpxFiles.add("gpx/se/Kullaberg_tour.gpx");
                gpxFiles.add("gpx/se/Storskogen.gpx");
                break;
            case DE_TOPO:
                gpxFiles.add("gpx/de/Marienbaum.gpx");
                gpxFiles.add("gpx/de/Dauner_Maare.gpx");
                break;
            case ES_TOPO:
                gpxFiles.add("gpx/es/vsm.gpx");
                break;
        }

        return gpxFiles;
    }

    /* Importer */

    public Route importRouteWithResourceFilename(String resourceFileName)
    {
        try
        {
            // Cleared first so that an import in which the importer reports no route returns null,
            // not the route from an earlier call.
            lastReadRoute = null;
            // try-with-resources closes the asset stream whether parsing returns or throws.
            try (BufferedInputStream inputStream = new BufferedInputStream(manager.open(resourceFileName)))
            {
                GPXImporter gpxImporter = new GPXImporter(this);
                gpxImporter.importWithInputStream(inputStream);
                return lastReadRoute;
            }
        }
        catch (Exception e)
        {
            // A missing asset or an exception during parsing both yield null, which
            // DefaultRouteCreator skips.
            return null;
        }

    }

    @Override
    public void importRoute(Route route)
    {
        // If one file reports several routes, each call replaces the previous one and only the
        // last is returned.
        lastReadRoute = route;
    }

    @Override
    public void importAllWaypointsOfRoute(Route route)
    {
        // empty implementation
    }

    @Override
    public void updateGPXParserProgress(int ins_count)
    {
        // empty implementation
    }

    /**
     * Reported parse errors are dropped; the result is then whatever route, if any, had already
     * been reported.
     */
    @Override
    public void didFailParsing(int line, int column, String message)
    {
        // empty implementation
    }



}
