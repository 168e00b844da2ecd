/*
 * Turns waypoints and routes into KML placemarks and passes them to one KMLBuilder, whose output
 * goes to the listener set with setDataWriter. export writes a complete document for one route:
 * header, a line style with id "track", the route placemark referencing that style, one placemark
 * per waypoint, and the footer. A waypoint image is referenced only when its file appears in the
 * relative image path map, so the map must be set or joined before appending.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import android.content.res.Resources;

import java.io.File;
import java.util.Map;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLBuilderListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class KMLExporter <E extends Exception> {

    private final KMLBuilder<E> builder = new KMLBuilder<>();
    /**
     * Maps an image File to the path text written into the KML. setRelativeImagePaths replaces the
     * whole map. joinRelativeImagePaths adds entries, and an entry for a key already present
     * overwrites it.
     */
    private FMap<File, String> relativeImagePaths = new FMap<>();

    public void setRelativeImagePaths(FMap<File, String> relativeImagePaths) {
        this.relativeImagePaths = relativeImagePaths;
    }

    public void joinRelativeImagePaths(FMap<File, String> imagePaths) {
        for (Map.Entry<File, String> entry : imagePaths.entrySet()) {
            this.relativeImagePaths.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * destroy passes null here to detach the writer.
     */
    public void setDataWriter(XMLBuilderListener<E> dataWriter) {
        builder.setListener(dataWriter);
    }

    public void destroy() {
        setDataWriter(null);
    }

    /**
     * append(Waypoint) writes no header or footer, so callers that don't use export must write
     * those through this builder.
     */
    public KMLBuilder<E> getBuilder() {
        return builder;
    }

    public void append(Waypoint waypoint) throws E {
        DBPoint wgsPosition = waypoint.getPositionWGS();
        if (WGSPoint.isValid(wgsPosition) == false) {
            return; // A waypoint without geographical reference is insignificant for KML
        }
        KMLPlacemark placemark = new KMLPlacemark();
        placemark.name = waypoint.getTitle();
        placemark.description = waypoint.getDescription();
        placemark.timeStamp = waypoint.getCreationDate();
        placemark.phoneNumber = waypoint.getPhoneNumber();
        placemark.url = waypoint.getUrl();
        // add image paths
        for (ImageItem imageItem : waypoint.getImageItems()) {
            String imagePath = imageItem.getPath();
            if (imagePath == null) {
                continue;
            }
            File imageFile = new File(imagePath);
            // The lookup uses File equality, so the image path must be spelled exactly like the
            // map key to match. An unmatched image is silently left out.
            String relativeImagePath = relativeImagePaths.get(imageFile);
            if (relativeImagePath != null) {
                placemark.relativeImagePaths.add(relativeImagePath);
            }
        }

        WGSPoint3D wgsPosition3D = new WGSPoint3D(wgsPosition.x, wgsPosition.y, waypoint.getAltitude()); // NaN altitude is possible
        KMLAltitudeMode altitudeMode;
        // A NaN altitude makes the point clamp to ground. Any real value, e.g. 35.0, is written
        // with ABSOLUTE mode.
        if (Double.isNaN(waypoint.getAltitude())) {
            altitudeMode = KMLAltitudeMode.CLAMP_TO_GROUND;
        }
        else {
            altitudeMode = KMLAltitudeMode.ABSOLUTE;
        }

        placemark.points.add(new KMLPoint(wgsPosition3D, altitudeMode));
        builder.append(placemark);
    }

    public void export(Route route, KMLLineStyle style, Resources resources) throws E {
        builder.appendHeader();
        KMLStyle kmlStyle = getStyle("track", style);
        builder.append(kmlStyle);
        // The "#" prefix makes the styleUrl refer to the "track" style written just before, in
        // this same document.
        append(route, "#" + "track", resources);
        builder.appendFooter();
    }

    private KMLStyle getStyle(String id, KMLLineStyle style) {
        KMLStyle kmlStyle = new KMLStyle(id);
        kmlStyle.lineStyle = style;
        return kmlStyle;
    }

    /**
     * The route placemark is written first, and its waypoints follow as separate sibling
     * placemarks rather than nested ones.
     */
    private void append(Route route, String styleURL, Resources resources) throws E {
        KMLPlacemark placemark = new KMLPlacemark();
        placemark.name = route.getTitle();
        placemark.description = route.getDescription();
        placemark.routeTracks = route.getTracks();
        placemark.styleURL = styleURL;
        placemark.timeStamp = route.getCreationDate();
        // Passing resources lets the route type carry a localized displayName. A null route type
        // removes the entry.
        placemark.extendedData.setRouteType(route.getType(), resources);
        placemark.url = route.getUrl();
        String author = route.getAuthor();
        // An author is written only when a name exists. An email or url without a name is dropped.
        if (author != null) {
            placemark.author = new KMLAuthor(author, route.getAuthorEmail(), route.getAuthorUrl());
        }

        builder.append(placemark);

        for (Waypoint waypoint : route.getWaypoints()) {
            append(waypoint);
        }
    }
}
