/*
 * Recomputes the stored track info of every route in the route cache. Each non-folder item is
 * loaded, has setMetadataTrackInfo applied and is saved back with track and waypoint saving
 * switched off. The preference marking the recomputation as done is set only after the whole loop
 * finishes; any exception skips that flag, and the cache is closed in every case.
 */
package nl.teltevex.topogps.route.routelengthrecomputer;

import android.content.Context;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.MetricFormatter;
import nl.teltevex.topogps.route.Route;

public class RouteLengthRecomputerCore
{


  public void process(Context context){

    // THIS ROUTINE RECOMPUTES THE TRACK INFO OF ALL ROUTES

    TL.v(this,"ROUTE LENGHT RECOMPUTER STARTED");
    RouteCache routeCache = null;
    try {
      routeCache = new RouteCache(context);
      routeCache.setSaveTracks(false);
      routeCache.setSaveWaypoints(false);

      for (FolderItem fi : routeCache.loadAllFolderItems(new MetricFormatter()))
      {
        if (fi.isFolder()){ continue;}
        Route r = routeCache.loadItemWithLID(fi.getLID());
        if (r == null) { continue; }
        double oldLength = r.getLength();
        r.setMetadataTrackInfo();
        routeCache.saveItem(r);
        TL.v(this," OLD LENGTH: " + oldLength + " NEW LENGTH: " + r.getLength());
      }
      Preferences preferences = new Preferences(context);
      preferences.setDidRecomputeRouteLengths(true);
    }
    catch (Exception e){}
    finally {
      if (routeCache != null) { routeCache.close(); }
    }

  }

}
