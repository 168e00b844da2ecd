/*
 * Opens an app layer's SQLite network database as a NetworkDatabase, finding the file through
 * AppLayerDataFilenames. isInstalled treats a layer as present exactly when that open succeeds.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;

import java.io.File;
import java.io.FileNotFoundException;

import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.tools.FilesTools;

public class AppLayerDatabaseManager {

    private final AssetManager assetManager;
    private final File filesDir;

    private final AppLayerDataFilenames filenames;

    public AppLayerDatabaseManager(Context context) {
        assetManager = context.getAssets();
        filesDir = context.getFilesDir();
        filenames = new AppLayerDataFilenames(context);
    }

    /**
     * Copies the bundled asset only when no file exists yet, so later calls reuse the copy. This
     * path is the files directory root, not the appLayers folder the public overload uses.
     */
    private NetworkDatabase getNetworkDatabase(String assetFilename, String filename, String logTag) throws FileNotFoundException, SQLException {
        File path = new File(filesDir.getPath(), filename);
        if (path.exists() == false) {
            FilesTools.copyAssetToFile(assetManager, assetFilename, path);
        }
        return getNetworkDatabase(path,logTag);
    }

    private NetworkDatabase getNetworkDatabase(File path, String logTag) throws FileNotFoundException, SQLException {
        return new NetworkDatabase(path, false, logTag);
    }

    /**
     * No asset copy happens here; a missing or unreadable file surfaces as one of the declared
     * exceptions.
     */
    public NetworkDatabase getNetworkDatabase(AppLayerID appLayerID, String logTag) throws FileNotFoundException, SQLException {
        return getNetworkDatabase(filenames.getDatabaseFile(appLayerID),logTag);
    }

    /**
     * Any exception while opening, not only the declared ones, yields false.
     */
    public boolean isInstalled(AppLayerID appLayerID) {
        try {
            NetworkDatabase getNetworkDatabase = getNetworkDatabase(appLayerID, "Networkdatabaselayer");
            return true;
        } catch (Exception e) {
           return false;
        }
    }
 }
