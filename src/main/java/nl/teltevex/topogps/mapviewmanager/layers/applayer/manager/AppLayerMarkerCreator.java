/*
 * Turns a NetworkPoint from a layer database into a map Marker. The point's title must pass a
 * per-layer length check, its WGS position is projected with the given Coordinate, and its icon
 * colors and sizes come from AppLayerLayout. A rejected title or a missing position yields null
 * instead of a marker.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.marker.MarkerIconKind;
import nl.teltevex.topogps.marker.MarkerIconType;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.tools.IntTools;

public class AppLayerMarkerCreator {

    /**
     * Callers must handle null. The identifier links the marker to its layer: source
     * APPLAYER_MANAGER, and parentID set to the layer's unique ID, which AppLayerManager parses on
     * tap. LID and uniqueID both come from the point's index.
     */
    public static Marker createMarkerWithNetworkPoint(AppLayerID appLayerID, NetworkPoint networkPoint, double minimalMinimumScale, Coordinate coordinate) {
        MarkerIcon markerIcon = createMarkerIcon(appLayerID, networkPoint.title);
        if (markerIcon == null) {
            return null;
        }
        DBPoint wgs = networkPoint.getWGS();
        if (wgs == null) {
            return null;
        }

        MarkerIdentifier markerIdentifier = new MarkerIdentifier(MarkerSource.APPLAYER_MANAGER);
        markerIdentifier.LID      = networkPoint.index;
        markerIdentifier.uniqueID = Integer.toString(networkPoint.index);
        markerIdentifier.parentID = appLayerID.getUniqueID();

        Marker marker = new Marker(markerIdentifier);
        marker.set_xy(coordinate.xyFromWGS(wgs));
        marker.setIcon(markerIcon);
        marker.setMinimalMinimumScale(minimalMinimumScale);
        return marker;
    }

    private static MarkerIcon createMarkerIcon(AppLayerID appLayerID, String title) {
        // The title check runs first, so an unacceptable title produces no icon and therefore no
        // marker.
        if (isAcceptableTitle(appLayerID, title) == false) {
            return null;
        }
        MarkerIcon markerIcon  = new MarkerIcon();
        markerIcon.kind        = getMarkerIconKind(appLayerID, title);
        markerIcon.fillColor   = AppLayerLayout.getMarkerIconFillColor(appLayerID);
        markerIcon.strokeColor = AppLayerLayout.getMarkerIconStrokeColor(appLayerID);
        markerIcon.width       = AppLayerLayout.getIconWidth(appLayerID, title);
        markerIcon.height      = AppLayerLayout.getIconHeight(appLayerID, title);
        return markerIcon;
    }

    /**
     * Route layers accept 1 to 5 characters through IntTools.inClosedRange. Node networks accept
     * at most 3 characters, including an empty title, so "123" passes and "1234" fails. Any other
     * ID accepts every non-null title.
     */
    private static boolean isAcceptableTitle(AppLayerID appLayerID, String title) {
        if (title == null) {
            return false;
        }
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:
            case MOUNTAINBIKE_ROUTES:
                return IntTools.inClosedRange(title.length(), 1, 5);
            case HIKING_NODE_NETWORK:
                return title.length() <= 3;
            case BICYCLE_NODE_NETWORK:
                return title.length()<=3;
        }
        return true;
    }

    private static MarkerIconKind getMarkerIconKind(AppLayerID appLayerID, String label) {
        MarkerIconKind markerIconKind = new MarkerIconKind();
        markerIconKind.label = label;
        markerIconKind.type  = getMarkerIconType(appLayerID);
        return markerIconKind;
    }

    private static MarkerIconType getMarkerIconType(AppLayerID appLayerID) {
        switch (appLayerID) {
            case HIKING_NODE_NETWORK:
            case BICYCLE_NODE_NETWORK:
                return MarkerIconType.NETWORKNODE;
            case LONG_DISTANCE_BICYCLE_ROUTES:
            case MOUNTAINBIKE_ROUTES:
                return MarkerIconType.ROUTE_LABEL;

        }
        // IDs not listed in the switch fall through to ELLIPSE.
        return MarkerIconType.ELLIPSE;
    }
}
