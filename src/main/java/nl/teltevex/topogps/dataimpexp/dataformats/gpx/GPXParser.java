/*
 * Builds a GPXDocument from the start and end element callbacks of BaseXMLParser, then turns it
 * into routes or waypoints. didStartElement creates a fresh object in a field for each container
 * element (metadata, rte, trk, trkseg, wpt, rtept, trkpt and the extension containers).
 * didEndElement fills the open objects from the text of child elements, and when a container
 * closes it attaches the object to its parent or to the document and clears the field. Each
 * element kind has a single field, so a child that closes while its parent's field is null is
 * dropped. didStartParsing resets the document, and didFinishParsing hands it to process, which
 * reports what was read.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.dataimpexp.dataformats.RouteWaypointDistributionMethod;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.garminextension.GarminPointExtension;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXAuthor;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXCopyright;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXDocument;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXMetadata;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXPoint;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXRoute;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXTrack;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXTrackSegment;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXURL;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements.GPXWaypoint;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPSMedia;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension_Icon;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension_WaypointStyle;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.BaseXMLParser;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLElement;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class GPXParser extends BaseXMLParser {

    /**
     * Replaced in didStartParsing, so a parser that is run again starts from an empty document
     * instead of adding to the last one.
     */
    private GPXDocument document = new GPXDocument();

    /**
     * Each of these holds the element currently open. It is set when the element starts and set
     * back to null when it ends, so a non-null field means the parser is inside that element.
     */
    private GPXPoint       routePoint;
    private GPXRoute       route;
    private GPXTrackSegment trackSegment;
    private GPXPoint       trackPoint;
    private GPXTrack       track;
    private GPXMetadata    metadata;
    private GPXWaypoint    waypoint;
    private GPXCopyright   copyright;
    private GPXAuthor      author;
    /**
     * Set by every link start that has an href and never cleared. When the link element ends, the
     * parent switch copies the latest value into whichever of wpt, trk, rte, metadata or author is
     * the link's parent.
     */
    private GPXURL         url;
    private GarminPointExtension garminPointExtension;
    private TopoGPS_GPXMetadataExtension_WaypointStyle topogpsWaypointStyle;
    private TopoGPS_GPXMetadataExtension_Icon topogpsIcon;

    /**
     * GPX times come with or without fractional seconds, so both patterns are kept and parseDate
     * tries them in turn. Locale.US keeps digit parsing independent of the device locale.
     */
    private final SimpleDateFormat secondsDateFormat   = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private final SimpleDateFormat miliSecondsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public GPXParser(){
        super("gpx");

        // The quoted 'Z' is only a literal in the pattern, so without an explicit UTC zone the
        // time would be read in the device's default zone.
        secondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // The Z means 'Zulu'
        miliSecondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // The Z means 'Zulu'
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void didStartParsing() {
        // Runs before any element callback, so every field assignment below lands in this new
        // document.
        document = new GPXDocument();
    }

    @Override
    public void didStartElement(String elementName, FMap<String,String> attributes) throws Exception{
        // Only creates containers or reads attributes here. Text content is not available until
        // the element ends, so it is handled in didEndElement.
        switch (elementName) {
            case "gpx":
                document.version = attributes.get("version");
                document.creator = attributes.get("creator");
                break;
            case "metadata":
                metadata = new GPXMetadata();
                break;
            case "rte":
                route = new GPXRoute();
                break;
            case "trk":
                track = new GPXTrack();
                break;
            case "trkseg":
                trackSegment = new GPXTrackSegment();
                break;
            case "wpt": {
                // getWGS throws when lat or lon is missing, non-numeric or outside WGS range, and
                // that exception leaves didStartElement, so one bad point stops the parse.
                DBPoint wgs = getWGS(attributes);
                waypoint = new GPXWaypoint(wgs);
                break;
            }
            case "copyright": {
                String author = attributes.get("author");
                if(author != null){
                    copyright = new GPXCopyright(author);
                }
                break;
            }
            case "author":
                author = new GPXAuthor();
                break;
            case "link": {
                String href = attributes.get("href");
                if(href != null) {
                    url = new GPXURL(href);
                }
                break;
            }
            case "email": {
                String id = attributes.get("id");
                String domain = attributes.get("domain");
                if(id != null && domain != null && author != null){
                    author.email = String.format(Locale.US, "%s@%s", id, domain);
                }
                break;
            }
            case "rtept": {
                DBPoint wgs = getWGS(attributes);
                routePoint = new GPXPoint(wgs);
                break;
            }
            case "trkpt": {
                DBPoint wgs = getWGS(attributes);
                trackPoint = new GPXPoint(wgs);
                break;
            }
            case "wptStyle": {
                String id = attributes.get("id");
                if (id != null) {
                    topogpsWaypointStyle = new TopoGPS_GPXMetadataExtension_WaypointStyle(id);
                }
                break;
            }
            case "icon":
                topogpsIcon = new TopoGPS_GPXMetadataExtension_Icon();
                break;
            // Both element names are read the same way. The type attribute is parsed as an int and
            // mapped through RouteType with UNKNOWN as the fallback. Non-numeric text is
            // swallowed, and the value is kept only while metadata is open.
            case "routetype":
            case "topogpsroutetype": {
                String rawType = attributes.get("type");
                if (rawType != null) {
                    try {
                        int intValue = Integer.parseInt(rawType);
                        if (metadata != null) {
                            metadata.extensions.topoGPS.routeType = RouteType.createWithRawValue(intValue, RouteType.UNKNOWN);
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case "TrackPointExtension":
                garminPointExtension = new GarminPointExtension();
                break;
        }
    }

    /**
     * Runs three passes for each closing element: the first goes by the element's own name and
     * closes containers, the second goes by its parent's name and copies its text into the open
     * container, and the third matches topogps extension paths. For a closing wpt, the first pass
     * adds and clears the waypoint, and the second then looks at the wpt's parent, which has no
     * wpt-level handling.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void didEndElement(XMLElement xmlElement) throws Exception {

        // Element path
        switch (xmlElement.name) {
            // The field is cleared whatever happens, so metadata children met after this point are
            // ignored.
            case "metadata":
                if (metadata != null) {
                    document.metadata = metadata;
                }
                metadata = null;
                break;
            case "rte":
                if (route != null) {
                    document.routes.add(route);
                }
                route = null;
                break;
            case "trk":
                if (track != null) {
                    document.tracks.add(track);
                }
                track = null;
                break;
            case "trkseg":
                // A segment is kept only when it lies inside an open track. trkpt elements add to
                // the segment, so points outside a trkseg are lost.
                if (trackSegment != null && track != null) {
                    track.segments.add(trackSegment);
                }
                trackSegment = null;
                break;
            case "wpt":
                if (waypoint != null) {
                    document.waypoints.add(waypoint);
                }
                waypoint = null;
                break;
            case "rtept":
                if (routePoint != null && route != null) {
                    route.routePoints.add(routePoint);
                }
                routePoint = null;
                break;
            case "trkpt":
                if (trackPoint != null && trackSegment != null) {
                    trackSegment.points.add(trackPoint);
                }
                trackPoint = null;
                break;
            case "wptStyle":
                if (topogpsWaypointStyle != null) {
                    if (metadata != null) {
                        metadata.extensions.topoGPS.waypointStyles.add(topogpsWaypointStyle);
                    }
                }
                topogpsWaypointStyle = null;
                break;
            case "icon":
                // The icon closes before its enclosing wptStyle does, so it is attached here
                // before the style itself is added to the metadata.
                if (topogpsWaypointStyle != null) {
                    topogpsWaypointStyle.icon = topogpsIcon;
                }
                topogpsIcon = null;
                break;
            case "TrackPointExtension":
                // The extension closes inside its trkpt, so the point is still open and has not
                // yet been added to its segment.
                if (trackPoint != null) {
                    trackPoint.garminPointExtension = garminPointExtension;
                }
                garminPointExtension = null;
                break;
            // Matches a wptStyleID element with any prefix. The extension pass below also sets the
            // same field from a topogps-prefixed styleID.
            case "wptStyleID":
                if (waypoint != null) {
                    waypoint.extensions.topoGPS.styleID = xmlElement.value;
                }
                break;
        }

        // Child elements of the current parent
        switch (xmlElement.parent) {
            case "trkpt":
                if (trackPoint != null) {
                    switch (xmlElement.name) {
                        case "ele":
                            // Double.parseDouble throws on empty or non-numeric text, and the
                            // exception propagates out of didEndElement.
                            trackPoint.elevation = Double.parseDouble(xmlElement.value);
                            break;
                        case "geoidheight":
                            trackPoint.geoidHeight = Double.parseDouble(xmlElement.value);
                            break;
                        case "time":
                            // parseDate returns null for text that matches neither pattern, so a
                            // bad time leaves the point without a time instead of failing.
                            trackPoint.time = parseDate(xmlElement.value);
                            break;
                    }
                }
                break;
            case "rtept":
                if (routePoint != null) {
                    switch (xmlElement.name) {
                        case "ele":
                            routePoint.elevation = Double.parseDouble(xmlElement.value);
                            break;
                        case "geoidheight":
                            routePoint.geoidHeight = Double.parseDouble(xmlElement.value);
                            break;
                        case "time":
                            routePoint.time = parseDate(xmlElement.value);
                            break;
                    }
                }
                break;
            case "wpt":
                if (waypoint != null) {
                    switch (xmlElement.name) {
                        case "name":
                            waypoint.name = xmlElement.value;
                            break;
                        case "desc":
                            waypoint.description = xmlElement.value;
                            break;
                        case "link":
                            // Uses the shared url from the link's start tag; the link's text child
                            // has already been copied into it by the "link" case below.
                            waypoint.url = url;
                            break;
                        case "ele":
                            waypoint.elevation = Double.parseDouble(xmlElement.value);
                            break;
                        case "time":
                            waypoint.time = parseDate(xmlElement.value);
                            break;
                    }
                }
                break;
            case "trk":
                if (track != null) {
                    switch (xmlElement.name) {
                        case "name":
                            track.name = xmlElement.value;
                            break;
                        case "cmt":
                            track.comment = xmlElement.value;
                            break;
                        case "desc":
                            track.description = xmlElement.value;
                            break;
                        case "src":
                            track.source = xmlElement.value;
                            break;
                        case "link":
                            track.url = url;
                            break;
                        case "type":
                            track.type = xmlElement.value;
                            break;
                    }
                }
                break;
            case "rte":
                if (route != null) {
                    switch (xmlElement.name) {
                        case "name":
                            route.name = xmlElement.value;
                            break;
                        case "cmt":
                            route.comment = xmlElement.value;
                            break;
                        case "desc":
                            route.description = xmlElement.value;
                            break;
                        case "src":
                            route.source = xmlElement.value;
                            break;
                        case "link":
                            route.url = url;
                            break;
                        case "type":
                            route.type = xmlElement.value;
                            break;
                    }
                }
                break;
            case "metadata":
                if (metadata != null) {
                    switch (xmlElement.name) {
                        case "name":
                            metadata.name = xmlElement.value;
                            break;
                        case "desc":
                            metadata.desc = xmlElement.value;
                            break;
                        case "time":
                            metadata.time = parseDate(xmlElement.value);
                            break;
                        case "link":
                            metadata.url = url;
                            break;
                        case "copyright":
                            metadata.copyright = copyright;
                            break;
                        case "author":
                            metadata.author = author;
                            break;
                    }
                }
                break;
            case "author":
                if (author != null) {
                    switch (xmlElement.name) {
                        case "name":
                            author.name = xmlElement.value;
                            break;
                        case "link":
                            author.url = url;
                            break;
                    }
                }
                break;
            case "copyright":
                if (copyright != null) {
                    switch (xmlElement.name) {
                        case "year":
                            try {
                                // Unlike elevation, a non-numeric year is ignored and leaves year
                                // at its previous value.
                                copyright.year = Integer.parseInt(xmlElement.value);
                            }catch(Exception ignored) {}
                            break;
                        case "license":
                            copyright.license = xmlElement.value;
                            break;
                    }
                }
                break;
            case "link":
                if (url != null) {
                    switch (xmlElement.name) {
                        case "text":
                            url.name = xmlElement.value;
                            break;
                    }
                }
                break;
            case "wptStyle":
                // Only topogps-prefixed children are read, so same-named elements from other
                // namespaces inside wptStyle are skipped.
                if (xmlElement.prefix.equals("topogps")) {
                    if (topogpsWaypointStyle != null) {
                        switch (xmlElement.name) {
                            case "name":
                                topogpsWaypointStyle.name = xmlElement.value;
                                break;
                            case "desc":
                                topogpsWaypointStyle.description = xmlElement.value;
                                break;
                        }
                    }
                }
                break;
            case "icon":
                if (xmlElement.prefix.equals("topogps")) {
                    if (topogpsIcon != null) {
                        switch (xmlElement.name) {
                            case "type":
                                topogpsIcon.type = xmlElement.value;
                                break;
                            case "fillColor":
                                topogpsIcon.fillColor = xmlElement.value;
                                break;
                            case "strokeColor":
                                topogpsIcon.strokeColor = xmlElement.value;
                                break;
                            case "inscription":
                                topogpsIcon.inscription = xmlElement.value;
                                break;
                            case "size":
                                topogpsIcon.size = xmlElement.value;
                                break;
                        }
                    }
                }
                break;
            case "TrackPointExtension":
                // Speed and course are read only from the gpxtpx namespace and parsed as doubles.
                // Bad numbers throw out of the method.
                if (xmlElement.prefix.equals("gpxtpx")) {
                    if (garminPointExtension != null) {
                        switch (xmlElement.name) {
                            case "speed":
                                garminPointExtension.speed = Double.parseDouble(xmlElement.value);
                                break;
                            case "course":
                                garminPointExtension.course = Double.parseDouble(xmlElement.value);
                                break;
                        }
                    }
                }
                break;
        }

        // Extensions
        if ("topogps".equals(xmlElement.prefix)) {

            if(isTreeTop(new String[]{"wpt", "extensions", "media", "filename"})) {
                if (waypoint != null) {
                    // Each filename adds one more media entry, so a waypoint can carry several
                    // media files, in document order.
                    waypoint.extensions.topoGPS.media.add(new TopoGPSMedia(xmlElement.value));
                }
                return;
            }
            if(isTreeTop(new String[]{"wpt", "extensions", "styleID"})) {
                if (waypoint != null) {
                    waypoint.extensions.topoGPS.styleID = xmlElement.value;
                }
                return;
            }
            if(isTreeTop(new String[]{"metadata", "extensions", "version"})) {
                if (metadata != null) {
                    metadata.extensions.topoGPS.topoGPSVersion = xmlElement.value;
                }
                return;
            }
            if(isTreeTop(new String[]{"metadata", "extensions", "uid"})) {
                if (metadata != null) {
                    metadata.extensions.topoGPS.uid = Integer.parseInt(xmlElement.value);
                }
                return;
            }
            if(isTreeTop(new String[]{"metadata", "extensions", "uidsources"})) {
                if (metadata != null) {
                    metadata.extensions.topoGPS.uidSources = xmlElement.value;
                }
            }
            if(isTreeTop(new String[]{"metadata", "extensions", "uidversion"})) {
                if (metadata != null) {
                    metadata.extensions.topoGPS.uidVersion = Integer.parseInt(xmlElement.value);
                }
            }
        }
    }

    @Override
    public void didFinishParsing() {
        // Called only after all elements have been seen, so every route, track and waypoint is
        // already in the document.
        process(document);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    private void process(GPXDocument document) {
        // Routes win. When makeRoutes yields any route, each one is reported on its own, and
        // waypoints reach the caller only through the routes they were copied to. Only a file with
        // no routes reports its waypoints, as one group. The same empty translation map is passed
        // to both builders.
        FMap<String, String> translationMap = new FMap<>();
        FList<Route> routes = document.makeRoutes(translationMap, baseImageFilePath, RouteWaypointDistributionMethod.COPY_EACH_WAYPOINT_TO_NEAREST_ROUTE);
        if(routes.size() > 0) {
            for (Route route : routes) {
                didReadRoute(route);
            }
        } else {
            FList<Waypoint> waypoints = document.makeWaypoints(translationMap, baseImageFilePath);
            if(waypoints.size() > 0) {
                // The group title is the metadata name, or the suggested title when that name is
                // null or empty.
                didReadWaypoints(waypoints, value(document.metadata.name, getSuggestedTitle()));
            }
        }
    }

    /**
     * Parses the lat and lon attributes into a DBPoint (latitude first) and rejects it unless
     * WGSPoint.isValid accepts it. A non-numeric attribute makes Double.parseDouble throw before
     * the range check is reached.
     */
    private DBPoint getWGS(FMap<String,String> attributes) throws Exception {
        String latStr = attributes.get("lat");
        String lonStr = attributes.get("lon");
        if(latStr == null || lonStr == null){
            throw new Exception("Missing lat or lon");
        }
        double lat = Double.parseDouble(latStr);
        double lon = Double.parseDouble(lonStr);
        DBPoint result = new DBPoint(lat, lon);
        if (!WGSPoint.isValid(result)) {
            throw new Exception("Invalid point: " + result);
        }
        return result;
    }

    /**
     * Tries whole seconds first. For text ending ".123Z", the seconds pattern expects the literal
     * Z where the '.' stands, fails, and the milliseconds pattern is used. It returns null when
     * both fail, including when the input is null.
     */
    private Date parseDate(String dateString){
        Date result = null;
        Date seconds = null;
        try {
            seconds = secondsDateFormat.parse(dateString);
        }catch (Exception ignored){}
        try {
            result = seconds == null ? miliSecondsDateFormat.parse(dateString) : seconds;
        }catch(Exception ingored){}
       return result;
    }

    /**
     * Returns v1 unless it is null or empty, in which case v2 is returned even if v2 is null.
     */
    private String value(String v1, String v2){
        if(v1 != null && !v1.isEmpty()){
            return v1;
        } else {
            return v2;
        }
    }
}
