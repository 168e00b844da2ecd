/*
 * Keeps the data of four fixed map layers current. It asks the metadata fetcher for server
 * metadata, then has the installer download each layer the user has access to when the server copy
 * is newer or the installed database is missing or broken. On destroy it shuts the installer down
 * and deletes the database files of layers the user no longer has access to.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader;

import android.content.Context;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class AppLayerDataManager {

    private final AppLayerInstaller appLayerInstaller;
    private final BaseMapAccess mapAccess;
    private final AppLayerMetaDataFetcher metaDataFetcher;
    private final FList<AppLayerID> availableAppLayerIDs = new FList<>();

    public AppLayerDataManager(Context context,
                               BaseMapAccess mapAccess,
                               Preferences preferences,
                               NetworkConnection networkConnection) {

        availableAppLayerIDs.add(AppLayerID.BICYCLE_NODE_NETWORK);
        availableAppLayerIDs.add(AppLayerID.HIKING_NODE_NETWORK);
        availableAppLayerIDs.add(AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES);
        availableAppLayerIDs.add(AppLayerID.MOUNTAINBIKE_ROUTES);

        // The fetcher keeps this same list instance, so metadata is checked for exactly the layers
        // added above.
        this.metaDataFetcher = new AppLayerMetaDataFetcher(preferences, availableAppLayerIDs);
        this.appLayerInstaller = new AppLayerInstaller(context, preferences, networkConnection);
        this.mapAccess = mapAccess;
    }

    public void destroy() {
        appLayerInstaller.destroy();
        for (AppLayerID appLayerID: availableAppLayerIDs) {
            // Database files of layers whose access was lost are deleted here, so their data does
            // not stay on disk.
            if (!mapAccess.hasAccess(appLayerID)) {
                appLayerInstaller.removeDatabaseFile(appLayerID);
            }
        }
    }

    public AppLayerInstaller getAppLayerInstaller() {
        return appLayerInstaller;
    }

    public void fetchUpdateInformationAndDownloadNecessaryUpdates() {

        // The loop runs only when a fetch is actually started; if every layer was checked within
        // the last four hours, nothing is downloaded on this call.
        metaDataFetcher.fetchMetaDataIfNecessary(() -> {
                for (AppLayerID appLayerID : availableAppLayerIDs) {
                    downloadIfNecessary(appLayerID);
                }
        });
    }

    private void downloadIfNecessary(AppLayerID appLayerID) {

        if (!mapAccess.hasAccess(appLayerID)) {
            return;
        }

        // A layer is downloaded when the server metadata is newer, when no installed metadata
        // exists, or when the local database is missing, cannot be opened or is too small.
        if (appLayerInstaller.existsUpdate(appLayerID) || !appLayerInstaller.isCorrectlyInstalled(appLayerID)) {
            // Passing false means the download is refused with an error while a cellular
            // connection is reported.
            appLayerInstaller.downloadAndInstall(appLayerID, false);
        }
    }
}
