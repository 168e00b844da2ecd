/*
 * Writes KML markup through the inherited XML tag calls. appendHeader opens kml and Document,
 * Folder pairs may nest inside, styles, placemarks and network links are appended, and
 * appendFooter closes Document and kml. Each method emits only its own start and finish tags.
 * Callers must therefore call appendHeader first, balance every pushFolder with a popFolder, and
 * call appendFooter last. Route tracks inside a placemark are written either as gx:MultiTrack or
 * as MultiGeometry line strings, depending on routeTracksMode, which each placemark append reads
 * at the time it runs.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLAttribute;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLBuilder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.DateFormatterTools;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public class KMLBuilder <E extends Exception> extends XMLBuilder<E> {

    /**
     * Defaults to TRACKS. setRouteTracksMode affects only placemarks appended after the call, not
     * ones already written.
     */
    private KMLRouteTracksMode routeTracksMode = KMLRouteTracksMode.TRACKS;

    /**
     * A single formatter with second accuracy is reused for every TimeStamp and gx:Track when
     * value. SimpleDateFormat keeps internal state, so one builder should not be shared across
     * threads.
     */
    private SimpleDateFormat dateFormatter = DateFormatterTools.iso8601_secondsAccuracy();

    public void setRouteTracksMode(KMLRouteTracksMode mode) {
        routeTracksMode = mode;
    }

    /**
     * Writes the XML declaration, then opens kml with the default, atom and gx namespaces that the
     * atom:link, atom:author and gx:Track elements below depend on, then opens Document. Both stay
     * open until appendFooter.
     */
    public void appendHeader() throws E {
        appendXMLHeader();
        FList <XMLAttribute> attributes = new FList<>();
        attributes.add(new XMLAttribute("xmlns", "http://www.opengis.net/kml/2.2"));
        attributes.add(new XMLAttribute("xmlns:atom", "http://www.w3.org/2005/Atom"));
        attributes.add(new XMLAttribute("xmlns:gx", "http://www.google.com/kml/ext/2.2"));
        startTag("kml", attributes, true);
        startTag("Document", null, true);
    }

    /**
     * Opens a Folder and writes its name child. The Folder stays open until popFolder, so
     * placemarks appended in between become its children.
     */
    public void pushFolder(String name) throws E {
        startTag("Folder", null, true);
        append("name", name);
    }

    public void popFolder() throws E {
        finishTag("Folder");
    }

    /**
     * Closes the tags in reverse order of appendHeader: Document first, then kml.
     */
    public void appendFooter() throws E {
        finishTag("Document");
        finishTag("kml");
    }

    /**
     * Writes the styles in the map's iteration order. Styles that report isEmpty are skipped by
     * append(KMLStyle).
     */
    public void append(KMLStyles styles) throws E {
        for (KMLStyle style : styles.getStyles().values()) {
            append(style);
        }
    }

    public void append(KMLStyle style) throws E {
        // An empty style writes nothing at all, not even an empty Style element.
        if (style.isEmpty()) {
            return;
        }

        FList <XMLAttribute> attributes = new FList<>();
        // A placemark's styleUrl refers to this id, e.g. KMLExporter writes id "track" and
        // references it as "#track".
        attributes.add(new XMLAttribute("id", style.id));
        startTag("Style", attributes,true);

        KMLIconStyle iconStyle = style.iconStyle;
        KMLLineStyle lineStyle = style.lineStyle;
        KMLPolyStyle polyStyle = style.polyStyle;

        // Each sub-style is optional and is skipped when null. A present sub-style writes only its
        // color, plus a width for lines.
        if (iconStyle != null) {
            startTag("IconStyle", null, true);
            append("color", iconStyle.color.getKMLColorString());
            finishTag("IconStyle");
        }

        if (lineStyle != null) {
            startTag("LineStyle", null, true);
            append("color", lineStyle.color.getKMLColorString());
            // The width is written with zero decimals.
            append("width", DoubleTools.roundToString(lineStyle.width, 0));
            finishTag("LineStyle");
        }

        if (polyStyle != null) {
            startTag("PolyStyle", null, true);
            append("color", polyStyle.color.getKMLColorString());
            finishTag("PolyStyle");
        }

        finishTag("Style");
    }

    /**
     * Children are written in a fixed order: name, description, styleUrl, TimeStamp, phoneNumber,
     * atom link, atom author, ExtendedData, points, then the geometry blocks.
     */
    public void append(KMLPlacemark placemark) throws E {
        startTag("Placemark", null, true);
        append("name", placemark.name);
        // The description is written from getDescriptionWithImageTags, not from the raw
        // description field.
        append("description", placemark.getDescriptionWithImageTags());
        append("styleUrl", placemark.styleURL);
        // TimeStamp is written only when a date is set, and its when value uses the shared
        // second-accuracy formatter.
        if (placemark.timeStamp != null) {
            startTag("TimeStamp", null, true);
            append("when", dateFormatter.format(placemark.timeStamp));
            finishTag("TimeStamp");
        }
        append("phoneNumber", placemark.phoneNumber);
        appendURL(placemark.url);
        appendAuthor(placemark.author);
        append(placemark.extendedData);
        for (KMLPoint point : placemark.points) {
            append(point);
        }
        // Route tracks, line strings and polygons each get their own block, so a placemark that
        // holds all three writes several geometry blocks one after another.
        if (placemark.routeTracks.getTracks().size() > 0) {
            appendRouteTracks(placemark.routeTracks.getTracks());
        }
        if (placemark.lineStrings.size() > 0) {
            appendLineStrings(placemark.lineStrings);
        }
        if (placemark.polygons.size() > 0) {
            appendPolygons(placemark.polygons);
        }
        finishTag("Placemark");
    }

    private void append(KMLExtendedData extendedData) throws E {
        // No ExtendedData element is written when there are no entries.
        if (extendedData.elements.size() == 0) {
            return;
        }
        startTag("ExtendedData", null, true);
        // Each entry becomes a Data element whose name attribute is element.name and whose value
        // and displayName are child elements. The order follows the map's iteration order.
        for (KMLExtendedDataElement element : extendedData.elements.values()) {
            FList <XMLAttribute> attributes = new FList<>();
            attributes.add(new XMLAttribute("name", element.name));
            startTag("Data", attributes, true);
            append("value", element.value);
            append("displayName", element.displayName);
            finishTag("Data");
        }
        finishTag("ExtendedData");
    }

    private void appendURL(String url) throws E {
        // A null url writes nothing. Otherwise the url is written as the href of a self-closing
        // atom:link.
        if (url == null) {
            return;
        }
        FList<XMLAttribute> attributes = new FList<>();
        attributes.add(new XMLAttribute("href", url));
        startAndFinishTag("atom:link", attributes);
    }

    private void appendAuthor(KMLAuthor author) throws E {
        // Without an author, no atom:author element is written.
        if (author == null) {
            return;
        }
        startTag("atom:author", null, true);
        append("atom:name", author.name);
        append("atom:email", author.emailAddress);
        append("atom:uri", author.url);
        finishTag("atom:author");
    }

    /**
     * The single coordinate is wrapped in a list so that points share appendCoordinates with line
     * strings and polygons.
     */
    private void append(KMLPoint point) throws E {
        startTag("Point", null, true);
        append(point.altitudeMode);
        FList<WGSPoint3D> points = new FList<>();
        points.add(point.coordinates);
        appendCoordinates(points);
        finishTag("Point");
    }

    private void appendCoordinates(FList<WGSPoint3D> points) throws E {
        if (points.size() == 0) {
            return;
        }
        // Passes true only when there are two or more points. Only in that case is a trailing
        // newline written before the closing tag.
        startTag("coordinates", null, points.size() > 1);
        // Points are joined by newlines, e.g. two points give "lon,lat,alt\nlon,lat,alt" followed
        // by one more newline.
        appendToXML(points.map(this::formatCoordinate).collapse("\n"));
        if (points.size() > 1) {
            appendToXML("\n");
        }
        finishTag("coordinates");
    }

    /**
     * Produces lon,lat[,alt] with longitude first, as the KML coordinates element expects.
     * Latitude and longitude are rounded to six decimals and altitude to none. A NaN altitude
     * drops the third value, leaving only lon,lat.
     */
    private String formatCoordinate(WGSPoint3D point) {
        String lat = DoubleTools.roundToString(point.lat, 6);
        String lon = DoubleTools.roundToString(point.lon, 6);
        double barometricAltitude = point.altitude;
        if (!Double.isNaN(barometricAltitude)) {
            String alt = DoubleTools.roundToString(barometricAltitude, 0);
            return String.format(Locale.US, "%s,%s,%s", lon, lat, alt);
        }
        else {
            return String.format(Locale.US, "%s,%s", lon, lat);
        }
    }

    private void append(KMLAltitudeMode altitudeMode) throws E {
        append("altitudeMode", altitudeMode.getRawValue());
    }

    //region / routes & tracks

    private void appendRouteTracks(FList<RouteTrack> tracks) throws E {
        // TRACKS keeps per-point timestamps in gx:Track elements. LINESTRINGS writes plain
        // LineStrings, which carry positions only.
        switch (routeTracksMode) {
            case TRACKS:
                appendAsMultiTrack(tracks);
                break;
            case LINESTRINGS:
                appendAsMultiLineString(tracks);
                break;
        }
    }

    /** append as multiple tracks **/
    private void appendAsMultiTrack(FList<RouteTrack> tracks) throws E {
        if (tracks.size() == 0) {
            return;
        }
        // All tracks share one gx:MultiTrack, and each track becomes its own gx:Track inside it.
        startTag("gx:MultiTrack", null, true);
        for (RouteTrack track : tracks) {
            appendTrack(track);
        }
        finishTag("gx:MultiTrack");
    }

    /** append as a multiple routeTracks (multi line string) **/
    private void appendAsMultiLineString(FList<RouteTrack> tracks) throws E {
        if (tracks.size() == 0) {
            return;
        }
        // Each track becomes one LineString with ABSOLUTE mode, whether or not its points have an
        // altitude. A NaN altitude then only drops the third coordinate value in formatCoordinate.
        FList<KMLLineString> lineStrings = tracks.map(track -> {
            FList<WGSPoint3D> points = track.getTrackPoints().map(RouteItem::getWGSPoint3D);
            return new KMLLineString(points, KMLAltitudeMode.ABSOLUTE);
        });
        appendLineStrings(lineStrings);
    }

    // check whether at least one of the track points has an altitude or elevation
    private boolean hasAltitudeOrElevation(RouteTrack track) {
        // Stops at the first point that has either value, so a track where only one point has an
        // elevation still counts as having altitude.
        for (RouteItem item : track.getTrackPoints()) {
            if (!Double.isNaN(item.getAltitude()) || !Double.isNaN(item.getElevation())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for a track with no points, because the loop never runs.
     */
    private boolean doAllTrackPointsHaveTimeStamp(RouteTrack track) {
        for (RouteItem item : track.getTrackPoints()) {
            if (item.getTimeStamp() == null) {
                return false;
            }
        }
        return true;
    }

    private void appendTrack(RouteTrack track) throws E {
        startTag("gx:Track", null, true);
        // ABSOLUTE when at least one point has a non-NaN getAltitude or getElevation; otherwise
        // the track is clamped to ground.
        append(hasAltitudeOrElevation(track) ? KMLAltitudeMode.ABSOLUTE : KMLAltitudeMode.CLAMP_TO_GROUND);

        // timestamps are only added when all points of the track have a known timestamp
        if (doAllTrackPointsHaveTimeStamp(track)) {
            // When values here pair one-to-one with the gx:coord elements written next, since
            // gx:Track matches them by position. A partial set of timestamps would misalign them,
            // which is why all timestamps must be present.
            for (RouteItem routeItem : track.getTrackPoints()) {
                Date timeStamp = routeItem.getTimeStamp();
                if (timeStamp != null) {
                    append("when", dateFormatter.format(timeStamp));
                }
            }
        }

        // coordinates are written after the timestamps
        for (RouteItem routeItem : track.getTrackPoints()) {
            String lat = DoubleTools.roundToString(routeItem.getLat(), 6);
            String lon = DoubleTools.roundToString(routeItem.getLon(), 6);

            // Altitude falls back to elevation, then to 0. For example, altitude NaN and elevation
            // 12.4 writes "12". When every point lacks both values, the track was set to
            // CLAMP_TO_GROUND above and each coordinate carries 0.
            double altitude = 0.0;
            if (!Double.isNaN(routeItem.getAltitude())) {
                altitude = routeItem.getAltitude();
            }
            else if (!Double.isNaN(routeItem.getElevation())) {
                altitude = routeItem.getElevation();
            }
            String alt = DoubleTools.roundToString(altitude, 0);
            // gx:coord separates lon, lat and alt with spaces, unlike the comma-separated
            // coordinates element.
            append("gx:coord", String.format(Locale.US, "%s %s %s", lon, lat, alt));
        }
        finishTag("gx:Track");
    }
    //endregion

    public void append(KMLNetworkLink networkLink) throws E {
        // Writes a NetworkLink whose Link child holds only an href.
        startTag("NetworkLink", null, true);
        append("name", networkLink.name);
        startTag("Link", null, true);
        append("href", networkLink.href);
        finishTag("Link");
        finishTag("NetworkLink");
    }

    private void appendLineStrings(FList<KMLLineString> lineStrings) throws E {
        // All line strings share one MultiGeometry element, even when there is only one line
        // string.
        startTag("MultiGeometry", null, true);
        for (KMLLineString lineString : lineStrings) {
            append(lineString);
        }
        finishTag("MultiGeometry");
    }

    private void append(KMLLineString lineString) throws E {
        startTag("LineString", null, true);
        append(lineString.altitudeMode);
        appendCoordinates(lineString.points);
        finishTag("LineString");
    }

    private void appendPolygons(FList<KMLPolygon> polygons) throws E {
        // All polygons share one MultiGeometry element, like line strings.
        startTag("MultiGeometry", null, true);
        for (KMLPolygon polygon : polygons) {
            append(polygon);
        }
        finishTag("MultiGeometry");
    }

    private void append(KMLPolygon polygon) throws E {
        startTag("Polygon", null, true);
        append(polygon.altitudeMode);

        // The exterior ring goes in outerBoundaryIs, and each interior ring gets its own
        // innerBoundaryIs element. An empty ring produces a LinearRing with no coordinates
        // element, because appendCoordinates writes nothing for an empty list.
        startTag("outerBoundaryIs", null, true);
        startTag("LinearRing", null, true);
        appendCoordinates(polygon.exteriorRing.points);
        finishTag("LinearRing");
        finishTag("outerBoundaryIs");

        // append inner boundaries
        for (KMLLineString innerRing : polygon.interiorRings) {
            startTag("innerBoundaryIs", null, true);
            startTag("LinearRing", null, true);
            appendCoordinates(innerRing.points);
            finishTag("LinearRing");
            finishTag("innerBoundaryIs");
        }

        finishTag("Polygon");
    }
}
