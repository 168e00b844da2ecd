/*
 * Writes GPX 1.1 XML through the inherited XMLBuilder output calls, turning a GPXDocument's
 * metadata, waypoints, routes and tracks into nested elements. append(GPXDocument) gives the full
 * order: XML header and opening gpx tag, metadata, each waypoint, each route, each track, then the
 * closing tag. Callers such as GPXExporter may instead call appendHeader, the element methods and
 * appendFooter themselves in that same order. GPXBuilderParameters, copied at construction, decide
 * coordinate precision, whether point times are written and whether the Garmin namespace, schema
 * pair and track point extension appear. Waypoints, track points and route points with NaN
 * coordinates are dropped without output.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.garminextension.GarminPointExtension;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXAuthor;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXCopyright;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXDocument;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXMetadata;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXMetadataExtensions;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXPoint;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXRoute;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXTrack;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXTrackSegment;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXURL;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXWaypoint;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXWaypointExtensions;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPSMedia;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension_Icon;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension_WaypointStyle;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLAttribute;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLBuilder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public class GPXBuilder<E extends Exception> extends XMLBuilder<E> {

  protected SimpleDateFormat dateFormat;
  private final GPXBuilderParameters parameters;

  public GPXBuilder(GPXBuilderParameters parameters) {
    // The pattern ends in a literal Z, so the zone is forced to UTC below for that suffix to be
    // true; Locale.US keeps the digits ASCII whatever the device locale.
    this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    // Copied so later changes to the caller's parameters object cannot alter output partway
    // through a document.
    this.parameters = new GPXBuilderParameters(parameters);
  }

  public void append(GPXDocument document) throws E {
    appendHeader();

    // GPX 1.1 requires metadata, wpt, rte and trk in this order, so these loops must not be
    // reordered.
    append(document.metadata);
    for (GPXWaypoint wpt : document.waypoints) {
      append(wpt);
    }

    for (GPXRoute rte : document.routes) {
      append(rte);
    }

    for (GPXTrack trk : document.tracks) {
      append(trk);
    }

    appendFooter();
  }

  //------------------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------------------

  public void appendHeader() throws E {

    appendXMLHeader();

    // Opens the root element and leaves it open; appendFooter must close it after all content has
    // been appended.
    startTag("gpx", getHeaderAttributes(), true);
  }

  //------------------------------------------------------------------------------------------------------------------

  public void appendFooter() throws E {

    finishTag("gpx");
  }

  //------------------------------------------------------------------------------------------------------------------

  public FList<XMLAttribute> getHeaderAttributes() {
    FList<XMLAttribute> attributes = new FList<>();

    attributes.add(new XMLAttribute("xmlns", "http://www.topografix.com/GPX/1/1"));
    attributes.add(new XMLAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance"));
    attributes.add(new XMLAttribute("xmlns:topogps", "http://www.gpsmaps.example/xmlschemas/TopoGPSExtension/v2"));
    // The Garmin namespace is declared under the same flag that adds its schema pair in
    // getSchemaLocations and writes gpxtpx elements in appendTrackPoint, so the prefix, its
    // declaration and its schema stay in step.
    if (parameters.addGarminTrackPointExtension) {
      attributes.add(new XMLAttribute("xmlns:gpxtpx", "http://www.garmin.com/xmlschemas/TrackPointExtension/v2"));
    }
    attributes.add(new XMLAttribute("version", "1.1"));
    attributes.add(new XMLAttribute("creator", "Topo GPS " + parameters.topoGPSVersion + " (Android) - https://www.gpsmaps.example"));
    attributes.add(new XMLAttribute("xsi:schemaLocation", getSchemaLocations()));
    return attributes;
  }

  //------------------------------------------------------------------------------------------------------------------

  public String getSchemaLocations() {

    // xsi:schemaLocation is a list of namespace and schema-file pairs, so entries are added two at
    // a time and then collapsed with a space separator.
    FList<String> raw_schemaLocations = new FList<>();
    raw_schemaLocations.add("http://www.topografix.com/GPX/1/1");
    raw_schemaLocations.add("http://www.topografix.com/GPX/1/1/gpx.xsd");
    raw_schemaLocations.add("http://www.gpsmaps.example/xmlschemas/TopoGPSExtension/v2");
    raw_schemaLocations.add("http://www.gpsmaps.example/xmlschemas/TopoGPSExtensionv2.xsd");

    if (parameters.addGarminTrackPointExtension) {
      raw_schemaLocations.add("http://www.garmin.com/xmlschemas/TrackPointExtension/v2");
      raw_schemaLocations.add("http://www.garmin.com/xmlschemas/TrackPointExtensionv2.xsd");
    }

    return raw_schemaLocations.collapse(" ");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void append(GPXMetadata metadata) throws E {

    startTag("metadata", null, true);
    append("name", metadata.name);
    append("desc", metadata.desc);
    appendIfNotNull(metadata.author);
    appendIfNotNull(metadata.copyright);
    appendIfNotNull(metadata.url);
    this.appendIfNotNull("time", metadata.time);
    append("keywords", metadata.keywords);

    appendIfNotEmpty(metadata.extensions);
    finishTag("metadata");
  }

  private void appendIfNotEmpty(GPXMetadataExtensions extensions) throws E {

    // Returning here avoids writing an empty extensions element when there is no extension data.
    if (extensions.isEmpty()) {
      return;
    }

    startTag("extensions", null, true);
    // Only the TopoGPS extension is written inside this extensions element.
    append(extensions.topoGPS);
    finishTag("extensions");
  }

  private void append(TopoGPS_GPXMetadataExtension extension) throws E {
    if (extension.isEmpty()) {
      return;
    }

    // Waypoint styles are written before the route type, version and uid fields.
    for (TopoGPS_GPXMetadataExtension_WaypointStyle wptStyle : extension.waypointStyles) {
      append(wptStyle);
    }

    RouteType routeType = extension.routeType;
    if (routeType != null) {
      FList<XMLAttribute> attributes = new FList<>();
      // routetype is an empty element whose type attribute holds the route type's raw value
      // converted with String.valueOf.
      String routeTypeValue = String.valueOf(routeType.getRawValue());
      attributes.add(new XMLAttribute("type", routeTypeValue));
      startTag("topogps:routetype", attributes, false);
      finishTag("topogps:routetype");
    }

    append("topogps:version", extension.topoGPSVersion);
    append("topogps:uid", extension.uid);
    append("topogps:uidsources", extension.uidSources);
    append("topogps:uidversion", extension.uidVersion);
  }

  private void append(TopoGPS_GPXMetadataExtension_WaypointStyle wptStyle) throws E {

    // A style without an icon writes nothing at all, not even its id, name or description.
    if (wptStyle.icon == null) {
      return;
    }

    FList<XMLAttribute> attributes = new FList<>();
    attributes.add(new XMLAttribute("id", wptStyle.id));

    startTag("topogps:wptStyle", attributes, true);
    append("topogps:name", wptStyle.name);
    append("topogps:desc", wptStyle.description);
    append(wptStyle.icon);
    finishTag("topogps:wptStyle");
  }

  private void append(TopoGPS_GPXMetadataExtension_Icon icon) throws E {

    startTag("topogps:icon", null, true);
    append("topogps:type", icon.type);
    append("topogps:inscription", icon.inscription);
    append("topogps:size", icon.size);
    append("topogps:fillColor", icon.fillColor);
    append("topogps:strokeColor", icon.strokeColor);

    finishTag("topogps:icon");
  }

  /**
   * Name, email and link follow the GPX person order; the email is left out when
   * appendEmailAddress rejects it.
   */
  private void appendIfNotNull(GPXAuthor author) throws E {

    if (author == null) {
      return;
    }

    startTag("author", null, true);
    append("name", author.name);
    appendEmailAddress(author.email);
    appendIfNotNull(author.url);

    finishTag("author");
  }

  private void appendIfNotNull(GPXCopyright copyright) throws E {

    if (copyright == null) {
      return;
    }

    // The holder name is XML-encoded before it becomes the author attribute; email parts and link
    // hrefs below are encoded the same way.
    String author = xmlEncode(copyright.author);
    FList<XMLAttribute> attributes = new FList<>();
    attributes.add(new XMLAttribute("author", author));

    startTag("copyright", attributes, true);
    Integer year = copyright.year;
    // Only years above 1000 are written, so a 0 from GPXExporter's fallback, or any other value
    // that is not four digits, leaves year out while license is still written.
    if (year != null && year > 1000) { // Require four-digit year
      append("year", year);
    }
    append("license", copyright.license);

    finishTag("copyright");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void append(GPXWaypoint wpt) throws E {

    // The wpt child order matches the GPX sequence: ele, time, name, desc, link, extensions.
    // Elevation is written with 1 decimal. A NaN point writes no wpt element at all.
    if (wpt.wgs.isNan()) {
      // startTag(String, DBPoint) also returns on NaN, but this return is what stops the children
      // and closing tag from being written without an opening tag.
      return;
    }
    startTag("wpt", wpt.wgs);
    append("ele", wpt.elevation, 1);
    appendIfNotNull("time", wpt.time);
    append("name", wpt.name);
    append("desc", wpt.description);
    appendIfNotNull(wpt.url);
    appendIfNotEmpty(wpt.extensions);

    finishTag("wpt");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void append(GPXTrack trk) throws E {

    startTag("trk", null, true);
    append("name", trk.name);
    append("cmt", trk.comment);
    append("desc", trk.description);
    append("src", trk.source);
    appendIfNotNull(trk.url);
    append("type", trk.type);

    // Segments without points produce no trkseg, yet the trk element itself is still written even
    // when every segment is empty.
    for (GPXTrackSegment seg : trk.segments) {
      append(seg);
    }

    finishTag("trk");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void append(GPXTrackSegment segment) throws E {

    if (segment.isEmpty()){
      return;
    }

    startTag("trkseg", null, true);

    for (GPXPoint point : segment.points) {
      appendTrackPoint(point);
    }

    finishTag("trkseg");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void appendTrackPoint(GPXPoint point) throws E {

    // As with waypoints, a NaN point is skipped whole so that no trkpt children or closing tag are
    // written without an opening tag.
    if (point.wgs.isNan()) {
      return;
    }
    startTag("trkpt", point.wgs);
    append("ele", point.elevation, 1);

    // Time is written only when addTimeStamps is on and the point has one.
    if (parameters.addTimeStamps) {
      appendIfNotNull("time", point.time);
    }
    // Extension output needs both the builder flag, which also controls the gpxtpx namespace
    // declaration, and a non-null, non-empty extension; otherwise no extensions element appears.
    if (parameters.addGarminTrackPointExtension) {
      GarminPointExtension extension = point.garminPointExtension;

      if (extension !=null && !extension.isEmpty()) {
        startTag("extensions", null, true);
        append(extension);
        finishTag("extensions");
      }
    }

    finishTag("trkpt");
  }

  private void append(GarminPointExtension extension) throws E {
    // Speed and course go inside gpxtpx:TrackPointExtension with 2 decimals each.
    String tag = "gpxtpx" + ":" +"TrackPointExtension";
    startTag(tag, null, true);
    append("gpxtpx" + ":" + "speed", extension.speed, 2);
    append("gpxtpx" + ":" + "course", extension.course, 2);
    finishTag(tag);
  }

  //------------------------------------------------------------------------------------------------------------------

  public void append(GPXRoute rte) throws E {

    // Same child order as trk: name, cmt, desc, src, link, type, then the points.
    startTag("rte",null, true);
    append("name", rte.name);
    append("cmt", rte.comment);
    append("desc", rte.description);
    append("src", rte.source);
    appendIfNotNull(rte.url);
    append("type", rte.type);

    for (GPXPoint point : rte.routePoints) {
      appendRoutePoint(point);
    }

    finishTag("rte");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void appendRoutePoint(GPXPoint point) throws E {

    // Route points carry only elevation and an optional time; no extensions are written for them.
    if (point.wgs.isNan()) {
      return;
    }
    startTag("rtept", point.wgs);
    append("ele", point.elevation, 1);

    if (parameters.addTimeStamps) {
      appendIfNotNull("time", point.time);
    }

    finishTag("rtept");
  }

  //------------------------------------------------------------------------------------------------------------------

  private void appendIfNotEmpty(GPXWaypointExtensions wptExtensions) throws E {
    if (wptExtensions.isEmpty()) {
      return;
    }

    startTag("extensions", null, true);
    // The style id comes first, followed by one media element per file name.
    if (wptExtensions.topoGPS.styleID != null) {
      append("topogps:wptStyleID", wptExtensions.topoGPS.styleID);
    }
    for (TopoGPSMedia media : wptExtensions.topoGPS.media) {
      append(media);
    }
    finishTag("extensions");
  }

  //------------------------------------------------------------------------------------------------------------------

  private void startTag(String tagName, DBPoint wgs) throws E {
    if (wgs.isNan()) {
      return;
    }
    // Latitude comes from wgs.x and longitude from wgs.y, each formatted by
    // DoubleTools.roundToString with parameters.wgsDecimals (6 by default).
    String lat = DoubleTools.roundToString(wgs.x, parameters.wgsDecimals);
    String lon = DoubleTools.roundToString(wgs.y, parameters.wgsDecimals);

    // The opening tag is appended directly as raw text rather than through the attribute-list
    // startTag overload.
    appendToXML(String.format(Locale.US, "<%s lat=\"%s\" lon=\"%s\">\n", tagName, lat, lon));
  }

  //------------------------------------------------------------------------------------------------------------------

  private void append(TopoGPSMedia media) throws E {

    startTag("topogps:media", null, true);
    append("topogps:filename", media.filename);

    finishTag("topogps:media");
  }

  //------------------------------------------------------------------------------------------------------------------

  public void appendIfNotNull(String tagname, Date timestamp) throws E {
    if (timestamp == null) {
      return ;
    }
    // Times go through the shared UTC formatter set up in the constructor.
    append(tagname, dateFormat.format(timestamp));
  }

  //------------------------------------------------------------------------------------------------------------------

  public void appendEmailAddress(String email) throws E {
    if (email == null) {
      return ;
    }
    if (email.isEmpty()) {
      return ;
    }
    // Needs exactly one @ with text on both sides: "a@b@c" splits into three parts and is dropped,
    // "user@" gives one part because String.split drops trailing empty strings, and "@host" gives
    // an empty id that is rejected below.
    String[] parts = email.split("@");
    if (parts.length != 2) {
      return ;
    }
    String id = xmlEncode(parts[0]);
    String domain = xmlEncode(parts[1]);

    // Emptiness is tested after encoding; GPX email holds the address as separate id and domain
    // attributes.
    if (id.isEmpty()) {
      return ;
    }
    if (domain.isEmpty()) {
      return ;
    }
    FList<XMLAttribute> attributes = new FList<>();
    attributes.add(new XMLAttribute("id", id));
    attributes.add(new XMLAttribute("domain", domain));
    // The email element has attributes only and no children.
    startTag("email", attributes, false);
    finishTag("email");
  }

  public void appendIfNotNull(GPXURL gpxurl) throws E {
    if (gpxurl == null) {
      return ;
    }
    FList<XMLAttribute> attributes = new FList<>();
    // The href is XML-encoded; the link name becomes the text child.
    attributes.add(new XMLAttribute("href", xmlEncode(gpxurl.href)));
    startTag("link", attributes, true);
    append("text", gpxurl.name);
    finishTag("link");
  }

}
