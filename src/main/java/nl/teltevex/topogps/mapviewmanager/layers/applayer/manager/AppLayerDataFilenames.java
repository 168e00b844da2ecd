/*
 * Maps each AppLayerID to the names of its local SQLite database and its downloadable zip archive,
 * and builds the download URL from the layer's raw value and zip name. Database files sit in an
 * appLayers folder under the app's private files directory.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

import android.content.Context;
import android.os.Build;

import java.io.File;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;

public class AppLayerDataFilenames {

    private final File baseFilePath;

    public AppLayerDataFilenames(Context context) {
        baseFilePath = new File(context.getFilesDir(), "appLayers");
    }

    public File getDatabaseFile(AppLayerID appLayerID) {
        return new File(baseFilePath, getDatabaseFilename(appLayerID));
    }

    /**
     * Any ID outside the four listed cases gets default.sqlite, so all such layers resolve to the
     * same file.
     */
    public static String getDatabaseFilename(AppLayerID appLayerID) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES: return "ldcr.sqlite";
            case MOUNTAINBIKE_ROUTES: return "mtb.sqlite";
            case HIKING_NODE_NETWORK: return "rwn.sqlite";
            case BICYCLE_NODE_NETWORK: return "rcn.sqlite";
            default: return "default.sqlite";
        }
    }

    public static String getCompressedFilename(AppLayerID appLayerID) {
        switch (appLayerID) {
            case LONG_DISTANCE_BICYCLE_ROUTES: return "ldcr.zip";
            case MOUNTAINBIKE_ROUTES: return "mtb.zip";
            case HIKING_NODE_NETWORK: return "rwn.zip";
            case BICYCLE_NODE_NETWORK: return "rcn.zip";
            default: return "default.zip";
        }
    }
    public static String getServerURLString(AppLayerID appLayerID) {
        String result = "https://layers.maps.example/" + appLayerID.getRawValue() + "/" + getCompressedFilename(appLayerID);
        // On API level 20 and below, every occurrence of "https" in the string becomes "http";
        // newer levels get the URL unchanged.
        return (Build.VERSION.SDK_INT <= 20) ? result.replaceAll("https","http") : result;
    }

}
