/*
 * Reads one GPX file from the app assets with GPXImporter, acting as its listener to collect the
 * routes it reports. Callers call importRouteWithFilename first and then getFirstRoute or
 * getRoutes. Progress, waypoint and parse-failure callbacks are ignored.
 */
package nl.teltevex.topogps.main.screenshotmaker;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.util.ArrayList;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.old.GPXImporter;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.old.GPXImporterListener;
import nl.teltevex.topogps.route.Route;

public class AssetGPXRouteReader implements GPXImporterListener {

  private AssetManager manager;
  private ArrayList<Route> routes;

  public AssetGPXRouteReader(AssetManager assetManager){
    this.manager = assetManager;
  }

  public boolean importRouteWithFilename(String routeName) {
    try {
      // The list is replaced on each import, so routes from an earlier file are dropped, even when
      // this import fails.
      this.routes = new ArrayList<>();
      BufferedInputStream bis = new BufferedInputStream(manager.open(routeName));

      GPXImporter importer = new GPXImporter(this);
      boolean isGPXRoute = importer.importWithInputStream(bis);
      if(isGPXRoute){
        return true;
      }
    } catch (Exception e) {
      // Any exception while opening or parsing the asset, such as a missing file, gives false
      // instead of an error.
      return false;
    }
    return false;
  }

  public ArrayList<Route> getRoutes() {
    return routes;
  }
  @Nullable
  public Route getFirstRoute(){
    // Needs importRouteWithFilename to have run first, because routes is only created there.
    if(this.routes.size()==0)return null;
    return this.routes.get(0);
  }

  /* IMPLEMENTATION OF GPXIMPORTERLISTENER: */

  @Override
  public void updateGPXParserProgress(int progressPercentage) {
  }

  @Override
  public void importRoute(nl.teltevex.topogps.route.Route route) {
    // Null routes from the importer are skipped, so the list holds only non-null routes.
    if(route==null)return;
    this.routes.add(route);
  }

  @Override
  public void importAllWaypointsOfRoute(nl.teltevex.topogps.route.Route route) {
  }

  @Override
  public void didFailParsing(int lineNumber, int columnNumber, String reason) {
  }

}
