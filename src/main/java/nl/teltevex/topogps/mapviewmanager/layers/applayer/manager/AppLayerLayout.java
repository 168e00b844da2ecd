/*
 * Supplies per-layer drawing parameters: zoom-level limits for lines, markers and previews,
 * colors, and icon sizes. Each level getter starts from a fixed default per AppLayerID. When a
 * MapView is given, it subtracts the base-2 logarithm of the coordinate's getPixelInMeter(), so
 * the limits follow the map's resolution. AppLayerManager uses the layer level, and
 * AppLayerMarkerCreator uses the colors and sizes.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

import android.graphics.Color;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;

public class AppLayerLayout {

    /**
     * Matches getDefaultMaxLayerLevel except for BICYCLE_NODE_NETWORK, whose markers get one level
     * more than its lines (5 versus 4).
     */
    private static int getDefaultMaxMarkerLevel(AppLayerID appLayerID) {
        switch (appLayerID)  {
            case LONG_DISTANCE_BICYCLE_ROUTES:
                return 9;
            case MOUNTAINBIKE_ROUTES:
                return 9;
            case BICYCLE_NODE_NETWORK:
                return 5;
            case HIKING_NODE_NETWORK:
                return 4;
            default:
                return 5;
        }
    }

    private static int getDefaultMaxLayerLevel(AppLayerID appLayerID) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:
            case MOUNTAINBIKE_ROUTES:
                return 9;
            case BICYCLE_NODE_NETWORK:
            case HIKING_NODE_NETWORK:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Dividing two natural logs gives log2 of the pixel size. Example with default 9: a pixel size
     * of 4 gives 9 - 2 = 7; a size of 3 gives 9 - 1.585 = 7.415, which rounds to 7; a size of 0.5
     * gives 10; a size of exactly 1 keeps 9.
     */
    public static int getMaxLayerLevel(AppLayerID appLayerID, MapView mapView) {
        int maxDefaultLevel = getDefaultMaxLayerLevel(appLayerID);

        if (mapView==null) {
            return maxDefaultLevel;
        }
        double screenPixelsInMeters = mapView.getCoordinate().getPixelInMeter();
        double scaleDownFactor = Math.log(screenPixelsInMeters); // base e
        double zoomLevelScaleDownFactor1pow2 = Math.log(2);// base e
        double result = ((double)(maxDefaultLevel) - (scaleDownFactor/zoomLevelScaleDownFactor1pow2));
        return (int) Math.round(result);
    }

    /**
     * Uses the same scaling as getMaxLayerLevel on the marker defaults; for example,
     * HIKING_NODE_NETWORK at pixel size 2 returns 4 - 1 = 3.
     */
    public static int getMaxMarkerLevel(AppLayerID appLayerID, MapView mapView) {
        int maxDefaultLevel = getDefaultMaxMarkerLevel(appLayerID);

        if (mapView==null) {
            return maxDefaultLevel;
        }
        double screenPixelsInMeters = mapView.getCoordinate().getPixelInMeter();
        double scaleDownFactor = Math.log(screenPixelsInMeters); // base e
        double zoomLevelScaleDownFactor1pow2 = Math.log(2);// base e
        double result = ((double)(maxDefaultLevel) - (scaleDownFactor/zoomLevelScaleDownFactor1pow2));
        return (int) Math.round(result);
    }

    /**
     * Uses the same scaling on the preview defaults. For each listed layer these sit below the
     * line defaults (6 versus 9, 2 versus 4), while the default case is 5 in all three tables.
     */
    public static int getPreviewLevel(AppLayerID appLayerID, MapView mapView) {
        int previewDefaultLevel = getDefaultPreviewLevel(appLayerID);

        if (mapView==null) {
            return previewDefaultLevel;
        }
        double screenPixelsInMeters = mapView.getCoordinate().getPixelInMeter();
        double scaleDownFactor = Math.log(screenPixelsInMeters);
        double zoomLevelScaleDownFactor1pow2 = Math.log(2);
        double result = ((double)(previewDefaultLevel) - (scaleDownFactor/zoomLevelScaleDownFactor1pow2));
        return (int)Math.round(result);
    }

    private static int getDefaultPreviewLevel(AppLayerID appLayerID) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:
            case MOUNTAINBIKE_ROUTES:
                return 6;
            case BICYCLE_NODE_NETWORK:
            case HIKING_NODE_NETWORK:
                return 2;
            default:
                return 5;
        }
    }

    /**
     * Each listed layer gets an opaque color; any other ID gets Color.TRANSPARENT, so its lines
     * are drawn invisibly.
     */
    public static int getLineStringColor(AppLayerID appLayerID) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:      return Color.argb(255, 51, 51, 153);
            case MOUNTAINBIKE_ROUTES:               return Color.argb(255, 139, 69, 19);
            case BICYCLE_NODE_NETWORK:              return Color.argb(255, 0, 128, 0);
            case HIKING_NODE_NETWORK:               return Color.argb(255, 137, 33, 33);
            default:                                return Color.TRANSPARENT;
        }
    }

    /**
     * Returns the same value as getLineStringColor in every case, so marker outlines match the
     * layer's lines.
     */
    public static int getMarkerIconStrokeColor(AppLayerID appLayerID) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:      return Color.argb(255, 51, 51, 153);
            case MOUNTAINBIKE_ROUTES:               return Color.argb(255, 139, 69, 19);
            case BICYCLE_NODE_NETWORK:              return Color.argb(255, 0, 128, 0);
            case HIKING_NODE_NETWORK:               return Color.argb(255, 137, 33, 33);
            default:                                return Color.TRANSPARENT;
        }
    }
    /**
     * White for every layer; the argument is ignored.
     */
    public static int getMarkerIconFillColor(AppLayerID appLayerID) {
        return Color.WHITE; // default
    }

    /**
     * Route layers size the icon to the label at 12 plus 8 per character, so "A12" gives 36 and a
     * null label gives 12; all other IDs get a fixed 30.
     */
    public static int getIconWidth(AppLayerID appLayerID, String label) {

        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:
            case MOUNTAINBIKE_ROUTES:
                int labelLength = label != null ? label.length() : 0;
                return 12 + ((labelLength) * 8);     // route labels grow with the label
            default:
                return 30;
        }
    }

    /**
     * The label is unused; route layers get 23, all others 30.
     */
    public static int getIconHeight(AppLayerID appLayerID, String label) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES:
            case MOUNTAINBIKE_ROUTES:
                return 3 + 5 + 15;
            default:
                return 30;
        }
    }

}
