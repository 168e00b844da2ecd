/*
 * Downloads each layer's metadata.json from the server on a single background thread, then, on the
 * handler's thread, saves every result it got as server metadata in the preferences and runs the
 * caller's callback. It records the time of each successful fetch per layer, and
 * fetchMetaDataIfNecessary uses those times to start a new fetch only when some layer has never
 * been fetched or was last fetched more than four hours ago. The times live only in memory, so a
 * new instance always fetches on its first call.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader;

import android.os.Build;
import android.os.Handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.file.URLDownloader;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerMetaData;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.tools.functional.Performer;

import org.json.JSONObject;

public class AppLayerMetaDataFetcher {

    /**
     * Four hours is 4 × 60 × 60 × 1000 = 14,400,000 ms.
     */
    private final long minimalUpdateCheckTimeDifferenceInMiliSeconds = 4 * 60 * 60 * 1000L; // 4 Hours.
    private final Handler handler = new Handler();
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Preferences preferences;
    /**
     * Written only on the handler's thread, and only for layers whose metadata was fetched.
     */
    private final FMap<AppLayerID, Long> lastUpdatedMetadataTimes = new FMap<>();
    private final FList<AppLayerID> appLayerIDs;

    public AppLayerMetaDataFetcher(Preferences preferences,
                                   FList<AppLayerID> appLayerIDs) {

        this.preferences = preferences;
        this.appLayerIDs = appLayerIDs;
    }

    public void fetchMetaDataIfNecessary(final Runnable callBack) {
        if (shouldFetchMetaData()) {
            // The callback runs only after a fetch; if no fetch is due, it is never called.
            fetchMetaData((map) -> callBack.run());
        }
    }

    /**
     * One stale or missing layer is enough to refetch all of them. For example, a layer fetched
     * five hours ago gives 18,000,000 > 14,400,000, so the result is true.
     */
    private boolean shouldFetchMetaData() {
        long currentTimeMillis = new Date().getTime();
        for (AppLayerID appLayerID: appLayerIDs) {
            Long updatedTime = lastUpdatedMetadataTimes.get(appLayerID);
            if (updatedTime == null) {
                return true;
            }
            if ((currentTimeMillis - updatedTime > minimalUpdateCheckTimeDifferenceInMiliSeconds)) {
                return true;
            }
        }
        return false;
    }

    public void fetchMetaData(Performer<FMap<AppLayerID, AppLayerMetaData>> callBack) {
        // Once the executor has been shut down, no work is submitted and the callback is not
        // called.
        if (executorService.isShutdown()) {
            return;
        } else if (executorService.isTerminated()) {
            return;
        }
        executorService.submit(() -> {
            FMap<AppLayerID, AppLayerMetaData> retreivedMetaData = fetchMetaDataSynchronously();
            handler.post(() -> {
                for (Map.Entry<AppLayerID, AppLayerMetaData> entry : retreivedMetaData.entrySet()) {
                    AppLayerMetaData metaData = entry.getValue();
                    AppLayerID appLayerID = entry.getKey();
                    // Layers whose download failed get null here and are skipped, so they keep no
                    // time and trigger a refetch on the next check.
                    if (metaData != null && appLayerID != null) {
                        lastUpdatedMetadataTimes.put(appLayerID, new Date().getTime());
                        preferences.setServerAppLayerMetaData(metaData, appLayerID);
                    }
                }
                if (callBack != null) {
                    // The map passed on still holds entries with null metadata for layers that
                    // failed.
                    callBack.perform(retreivedMetaData);
                }
            });
        });
    }

    /**
     * Fetches the layers one after another on the calling thread; each entry is null if its
     * download or parsing failed.
     */
    public FMap<AppLayerID, AppLayerMetaData> fetchMetaDataSynchronously() {
        FMap<AppLayerID, AppLayerMetaData> retreivedMetaData = new FMap<>();
        for (AppLayerID appLayerID: appLayerIDs) {
            AppLayerMetaData metaData = fetchMetaDataSynchronously(appLayerID);
            retreivedMetaData.put(appLayerID, metaData);
        }
        return retreivedMetaData;
    }

    private AppLayerMetaData fetchMetaDataSynchronously(AppLayerID appLayerID) {
        try {
            // Any exception in the download or JSON parsing is swallowed and gives null.
            String jsonString = URLDownloader.downloadURLToString(getMetaDataURL(appLayerID));
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                return new AppLayerMetaData(jsonObject);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    private URL getMetaDataURL(AppLayerID appLayerID) throws MalformedURLException {
        String url = "https://layers.example/" + appLayerID.getRawValue() + "/metadata.json";
        if (Build.VERSION.SDK_INT <= 20) {
            // On Android API 20 and older, the scheme is switched to plain http; replaceAll
            // changes every occurrence of "https" in the string.
            url = url.replaceAll("https", "http");
        }
        return new URL(url);
    }
}
