/*
 * Turns app routes, waypoint collections and bare point lists into GPX by filling GPX element
 * objects and handing them to one GPXBuilder. setListener passes an XMLBuilderListener to that
 * builder and destroy clears it again. Each export method writes one complete gpx document from
 * header to footer.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXAuthor;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXCopyright;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXDocument;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXMetadata;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXPoint;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXRoute;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXTrack;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXURL;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXWaypoint;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLBuilderListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class GPXExporter<E extends Exception> {

  private final GPXExportParameters parameters;
  private final GPXBuilder<E> gpxBuilder;

  /**
   * Builder parameters start from their defaults (6 decimals, timestamps on) and take only the
   * Garmin flag from the export parameters plus a fixed creator version.
   */
  public GPXExporter(GPXExportParameters exportParameters) {
    this.parameters = new GPXExportParameters(exportParameters);
    GPXBuilderParameters builderParameters = new GPXBuilderParameters();
    builderParameters.addGarminTrackPointExtension = exportParameters.addGarminTrackPointExtension;
    builderParameters.topoGPSVersion = "6.2.0";
    gpxBuilder = new GPXBuilder<>(builderParameters);
  }

  public void setListener(XMLBuilderListener<E> listener) {
    gpxBuilder.setListener(listener);
  }

  public void destroy() {
    gpxBuilder.setListener(null);
  }

  /**
   * Writes header and footer itself instead of building a GPXDocument, giving metadata, then each
   * waypoint, then a single track.
   */
  public void exportRoute(Route route, FMap<File, String> exportedImageFiles) throws E {

    gpxBuilder.appendHeader();

    GPXMetadata metaData = new GPXMetadata();
    metaData.name = route.getTitle();
    metaData.desc = route.getDescription();
    metaData.keywords = route.getKeyWords();
    metaData.time = route.getCreationDate();
    String url = route.getUrl();
    if (url != null) {
      GPXURL gpxurl = new GPXURL(url);
      gpxurl.name = route.getUrlName();
      metaData.url = gpxurl;
    }
    if (route.getAuthor() != null) {
      GPXAuthor author = new GPXAuthor();
      author.name = route.getAuthor();
      author.email = route.getAuthorEmail();
      String authorUrl = route.getAuthorUrl();
      if (authorUrl != null) {
        author.url = new GPXURL(authorUrl);
      }
      metaData.author = author;
    }
    if (route.getCopyrightHolder() != null) {
      GPXCopyright copyright = new GPXCopyright(route.getCopyrightHolder());
      copyright.license = route.getCopyrightLicense();
      copyright.year = getCopyrightYear(route);
      metaData.copyright = copyright;
    }
    // These extension fields are set even when null; the builder's isEmpty checks decide whether
    // an extensions element is written.
    metaData.extensions.topoGPS.routeType = route.getType();
    metaData.extensions.topoGPS.topoGPSVersion = route.getTopoGPSVersion();
    metaData.extensions.topoGPS.uid = route.getUID();
    metaData.extensions.topoGPS.uidSources = route.getUIDSources();
    metaData.extensions.topoGPS.uidVersion = route.getVersion();
    gpxBuilder.append(metaData);

    for (Waypoint waypoint : route.getWaypoints()) {
      // A fresh media map is passed for each waypoint here, while exportWaypoints shares one map
      // across the whole call; null results are skipped.
      GPXWaypoint gpxwpt = GPXWaypoint.createWithWaypoint(waypoint, new FMap<String, String>(), exportedImageFiles);
      if (gpxwpt != null) {
        gpxBuilder.append(gpxwpt);
      }
    }

    // All route tracks become one trk element, with the join method passed to the GPXTrack
    // constructor.
    GPXTrack gpxTrack = new GPXTrack(route.getTracks(), parameters.tracksJoinMethod);
    gpxTrack.name = route.getTitle();
    gpxTrack.description = route.getDescription();
    gpxBuilder.append(gpxTrack);

    gpxBuilder.appendFooter();
  }

  public void exportRoutePoints(FList<DBPoint> routePoints) throws E {
    GPXRoute gpxRoute = new GPXRoute();
    // Each DBPoint is wrapped as a GPXPoint; the document holds default metadata and this one
    // route, and append(GPXDocument) adds the header and footer.
    gpxRoute.routePoints = routePoints.map(GPXPoint::new);
    GPXDocument gpxDocument = new GPXDocument();
    gpxDocument.routes.add(gpxRoute);
    gpxBuilder.append(gpxDocument);
  }

  /**
   * Writes metadata carrying only the title, then every waypoint that converts; no routes or
   * tracks are written.
   */
  public void exportWaypoints(Collection<Waypoint> waypoints, String title, FMap<File, String> exportedImageFiles) throws E {

    gpxBuilder.appendHeader();

    GPXMetadata metaData = new GPXMetadata();
    metaData.name = title;

    FMap<String, String> mediaFilesMap = new FMap<>();

    gpxBuilder.append(metaData);
    for (Waypoint waypoint : waypoints) {
      GPXWaypoint gpxwpt = GPXWaypoint.createWithWaypoint(waypoint, mediaFilesMap, exportedImageFiles);
      if (gpxwpt != null) {
        gpxBuilder.append(gpxwpt);
      }
    }

    gpxBuilder.appendFooter();
  }

  /**
   * An explicit route year above zero wins; otherwise the UTC year of the creation date, or of the
   * current time when there is none, is parsed from a "yyyy" string. A parse failure gives 0,
   * which GPXBuilder drops because it writes only years above 1000.
   */
  private Integer getCopyrightYear(Route route) {

    int routeCopyrightYear = route.getCopyrightYear();
    if (routeCopyrightYear > 0){
      return routeCopyrightYear;
    }

    SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy", Locale.US);
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date creationDate = route.getCreationDate();
    if (creationDate == null) {
      creationDate = new Date();
    }
    String yearString = dateFormat.format(creationDate);
    try {
      return Integer.parseInt(yearString);
    }
    catch (NumberFormatException nfe) {
      return 0;
    }
  }

}
