/*
 * Downloads a layer's zip archive on a background thread, extracts it into a temporary folder and,
 * back on the handler's thread, copies the database file into place and records its metadata.
 * Listeners hear of progress, errors, the start of replacement and completion through the Listener
 * callbacks. The processing set stops the same layer from being queued twice, and the
 * single-thread executor runs downloads one at a time. This matters because every download reuses
 * the same temporary zip name. Preconditions such as network type, connectivity and free space are
 * checked before anything is queued, and errors from those checks reach listeners on the caller's
 * thread.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerMetaData;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerDataFilenames;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.URLConnectionTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

import org.json.JSONObject;

public class AppLayerInstaller {

    private final NetworkConnection networkConnection;
    private final FList<Listener> listeners = new FList<>();
    /**
     * The app's internal files folder; its free space decides whether a download may start.
     */
    private final File filesFilePath;
    /**
     * Holds the downloaded zip and the extracted folders; it is deleted whole on destroy.
     */
    private final File temporaryBaseFilePath;
    private final AppLayerDataFilenames appLayerDataFilenames;
    private final Preferences preferences;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler();
    /**
     * Layers queued or being installed. It is added to in downloadAndInstall and cleared only from
     * code posted to the handler, once a download ends.
     */
    private final HashSet<AppLayerID> processingAppLayerIDs = new HashSet<>();

    public AppLayerInstaller(Context context,
                             Preferences preferences,
                             NetworkConnection networkConnection) {

        this.networkConnection = networkConnection;
        this.preferences = preferences;

        // filesFilePath is the internal file system folder
        this.filesFilePath = context.getFilesDir();
        this.temporaryBaseFilePath = new File(context.getFilesDir(), "temp-applayer");
        this.appLayerDataFilenames = new AppLayerDataFilenames(context);
    }

    /**
     * shutdownNow stops the executor, so a download that is still queued will not start.
     */
    void destroy() {
        listeners.clear();
        executorService.shutdownNow();
        try {
            FilesTools.deleteRecursively(temporaryBaseFilePath);
        } catch (Exception ignore) { }
    }

    public void addListener(Listener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Decides whether a new download is needed by comparing stored metadata dates. With no
     * installed metadata, the result is true. With no server metadata, the result is false. If
     * either date is missing, the result is true.
     */
    public boolean existsUpdate(AppLayerID appLayerID) {
        AppLayerMetaData installedAppLayerMetaData = preferences.getInstalledAppLayerMetaData(appLayerID);
        if (installedAppLayerMetaData == null) {
            return true;
        }
        AppLayerMetaData serverAppLayerMetaData = preferences.getServerAppLayerMetaData(appLayerID);
        if (serverAppLayerMetaData == null) {
            return false;
        } else if (serverAppLayerMetaData.updatedDate == null) {
            return true;
        } else if (installedAppLayerMetaData.updatedDate == null) {
            return true;
        } else {
            // The server date must be more than one second later. For example, server 10,000 ms
            // against installed 9,500 ms gives 10,000 > 10,500, which is false, so no update.
            boolean existsUpdate = serverAppLayerMetaData.updatedDate.getTime() > installedAppLayerMetaData.updatedDate.getTime() + 1000;
            return existsUpdate;
        }
    }

    /**
     * Opening the database and then checking the size both feed one result; any exception while
     * opening counts as not installed.
     */
    public boolean isCorrectlyInstalled(AppLayerID appLayerID) {
        boolean correctlyInstalled = false;
        try {
            File databaseFile = appLayerDataFilenames.getDatabaseFile(appLayerID);
            NetworkDatabase networkDatabase = new NetworkDatabase(databaseFile, false, "Jd correctly installed test");
            networkDatabase.close();

            // A file that opens but is 100,000 bytes or smaller still counts as not correctly
            // installed.
            correctlyInstalled = databaseFile.length() > 100000;
        } catch (Exception ignore) { }
        return correctlyInstalled;
    }

    public void removeDatabaseFile(AppLayerID appLayerID) {
        File databaseFile = appLayerDataFilenames.getDatabaseFile(appLayerID);
        FilesTools.deleteIfExists(databaseFile);
    }

    /**
     * Checks run in this order: already processing, cellular network not allowed, no internet,
     * then free space. The first one that fails reports its error to listeners at once and nothing
     * is queued.
     */
    public void downloadAndInstall(AppLayerID appLayerID, boolean cellularAllowed) {

        if (processingAppLayerIDs.contains(appLayerID)) {
            return;
        }

        if (!cellularAllowed) {
            TL.v(this, "APPLAYER DATA DOWNLOAD cellualr not allowed");
            // When cellular is not allowed, any reported cellular connection blocks the download,
            // whatever other connection may exist.
            if (networkConnection.hasCellularConnection()) {
                TL.v(this, "APPLAYER DATA DOWNLOAD no WIFI");
                reportError(appLayerID, AppLayerDataInstallerError.NO_WIFI_AND_CELLULAR_NOT_ALLOWED);
                return;
            }
        }
        if (!networkConnection.hasInternetConnection()) {
            reportError(appLayerID, AppLayerDataInstallerError.NO_INTERNET);
            return;
        }

        // Estimate of required space
        final long estimatedDelfiDownloadSizeInBytes = 50000000L;
        long freeSpaceInBytes = filesFilePath.getFreeSpace();
        // At least 50,000,000 bytes must be free in the files folder; with 40,000,000 free,
        // DISK_FULL is reported.
        if (freeSpaceInBytes < estimatedDelfiDownloadSizeInBytes) {
            reportError(appLayerID, AppLayerDataInstallerError.DISK_FULL);
            return;
        }

        // The layer is marked before it is queued, so a repeated call made before this download
        // finishes returns early at the first check.
        processingAppLayerIDs.add(appLayerID);
        executorService.submit(() -> downloadAndInstallSynchronously(appLayerID));
    }

    /**
     * Runs on the executor thread. Download and extraction happen here, while installation and the
     * clearing of the processing mark are posted to the handler's thread.
     */
    private void downloadAndInstallSynchronously(final AppLayerID appLayerID) {

        temporaryBaseFilePath.mkdir();
        File tmpZipFile = new File(temporaryBaseFilePath, "tmp.zip");
        File zipFileDir = new File(temporaryBaseFilePath, "layer" + appLayerID.getRawValue());
        try {
            downloadDataToFile(appLayerID, tmpZipFile);
            extractDataFiles(tmpZipFile, zipFileDir);
            handler.post(() -> {
                completeInstallation(appLayerID, zipFileDir);
                processingAppLayerIDs.remove(appLayerID);
            });
        }
        catch (Exception e) {
            // Error. Delete incomplete files.
            handler.post(() -> {
                // The cause is guessed when this runs, by checking connectivity and disk space
                // again; anything else becomes UKNOWN_ERROR.
                reportError(appLayerID, getError());
                processingAppLayerIDs.remove(appLayerID);
            });
            try {
                // Partly extracted files are removed so that a later attempt starts from an empty
                // folder.
                FilesTools.deleteRecursively(zipFileDir);
            } catch (Exception ignore) {
            }
        }
        finally {
            // The zip is deleted whether the attempt succeeded or failed, since only the extracted
            // files are needed afterwards.
            FilesTools.deleteIfExists(tmpZipFile);
        }
    }

    /**
     * Runs on the handler's thread. Listeners get prepareForInstallation before the existing
     * database file is deleted and replaced. didCompleteInstallation comes only after the copy and
     * the metadata store both finish.
     */
    private void completeInstallation(final AppLayerID appLayerID, final File zipFileDir) {

        TL.v(this, "APPLAYER DATA DOWNLOAD COMPLETE INSTALATION: " + appLayerID);

        String databaseFilename = AppLayerDataFilenames.getDatabaseFilename(appLayerID);
        File databaseFileSrc = new File(zipFileDir, databaseFilename);
        File databaseFileDest = appLayerDataFilenames.getDatabaseFile(appLayerID);
        File metaDataFile = new File(zipFileDir, "metadata.json");

        // An archive without the expected database file is reported as UKNOWN_ERROR, and the
        // installed file is left untouched.
        if (!databaseFileSrc.exists()) {
            reportError(appLayerID, AppLayerDataInstallerError.UKNOWN_ERROR);
            try {
                FilesTools.deleteRecursively(zipFileDir);
            } catch (Exception ignore) {
            }
            return;
        }

        listeners.performEach(listener -> listener.prepareForInstallation(appLayerID));

        try {
            File parentDir = databaseFileDest.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
            // The old file is removed first, so the copy writes a fresh file.
            FilesTools.deleteIfExists(databaseFileDest);
            FilesTools.copyFileWithException(databaseFileSrc, databaseFileDest);
            storeMetaDataInPreferencesWithFallBack(appLayerID, metaDataFile);
            listeners.performEach(listener -> listener.didCompleteInstallation(appLayerID));
        }
        catch (Exception e) {
            listeners.performEach(listener -> listener.didFailInstallation(appLayerID, getError()));
        } finally {
            try {
                // The extracted folder is deleted after both success and failure.
                FilesTools.deleteRecursively(zipFileDir);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Called after a failure to infer its cause. A missing internet connection takes priority over
     * a full disk, which takes priority over the generic error.
     */
    private AppLayerDataInstallerError getError() {
        if (!networkConnection.hasInternetConnection()) {
            return AppLayerDataInstallerError.NO_INTERNET;
        }
        final long estimatedDelfiDownloadSizeInBytes = 50000000L;
        long freeSpaceInBytes = filesFilePath.getFreeSpace();
        if (freeSpaceInBytes < estimatedDelfiDownloadSizeInBytes) {
            return AppLayerDataInstallerError.DISK_FULL;
        }
        return AppLayerDataInstallerError.UKNOWN_ERROR;
    }

    /**
     * Metadata from the archive's metadata.json is preferred. If it cannot be read, the last
     * server metadata is stored as installed. If neither exists, the installed metadata is left
     * unchanged.
     */
    private void storeMetaDataInPreferencesWithFallBack(AppLayerID appLayerID, File metaDataFile) {
        if (storeMetaDataInPreferences(appLayerID, metaDataFile)) {
            return;
        }
        AppLayerMetaData serverAppLayerMetaData = preferences.getServerAppLayerMetaData(appLayerID);
        if (serverAppLayerMetaData != null) {
            preferences.setInstalledAppLayerMetaData(serverAppLayerMetaData, appLayerID);
        }
    }

    /**
     * Returns false on any failure, whether the file is missing, the JSON is invalid or the
     * metadata cannot be parsed, so the caller can fall back.
     */
    private boolean storeMetaDataInPreferences(AppLayerID appLayerID, File metaDataFile) {

        FileInputStream fileInputStream = null;
        boolean success = true;

        try {

            fileInputStream = new FileInputStream(metaDataFile);

            String metaDataJSONString = StreamTools.readUTF8String(fileInputStream);
            JSONObject jsonObject = new JSONObject(metaDataJSONString);

            AppLayerMetaData metaData = new AppLayerMetaData(jsonObject);

            preferences.setInstalledAppLayerMetaData(metaData, appLayerID);
            TL.v(this, "APPLAYER SET INSTALLEd META DATA PREFERENCES: " + metaData);

        } catch (Exception e) {
            success = false;
        } finally {
            StreamTools.closeSafe(fileInputStream);
        }

        return success;
    }

    private void downloadDataToFile(AppLayerID appLayerID, File file) throws IOException {

        // Any earlier partial zip is removed before writing.
        if (file.exists()) {
            file.delete();
        }

        URLConnection urlConnection = null;
        ProgressInputStream inputStream = null;

        try {
            URL url = new URL(AppLayerDataFilenames.getServerURLString(appLayerID));
            // The URL passes through ServerURLRewriter before the connection opens.
            urlConnection = ServerURLRewriter.rewrite(url).openConnection();
            long contentLength = urlConnection.getContentLength(); // -1 if no content length available
            inputStream = new ProgressInputStream(new BufferedInputStream(urlConnection.getInputStream()));
            // Progress is reported only when the server sends a length. With 100 updates,
            // listeners get roughly one callback per percent, each posted to the handler's thread.
            if (contentLength > 0) {
                inputStream.setLength(contentLength);
                inputStream.setNumberOfProgressUpdates(100);
                inputStream.setListener(progress -> reportProgressUpdateAysnc(appLayerID, progress));
            }
            // IO exceptions propagate to downloadAndInstallSynchronously, which then reports the
            // failure; the finally block still closes the stream and disconnects.
            StreamTools.writeToFile(inputStream, file);
        }
        finally {
            StreamTools.closeSafe(inputStream);
            URLConnectionTools.disconnect(urlConnection);
        }
    }

    private void extractDataFiles(File zipFile, File targetDir) throws IOException {

        TL.v(this, "APPLAYER DATA EXTRACT from " + zipFile + " to: " + targetDir);

        ZipInputStream zipInputStream = null;

        try {

            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                TL.v(this, "APPLAYER ZIP ENTRY: " + zipEntry);

                // Directory entries are skipped; the folders they name are created when a file
                // inside them is written.
                if (!zipEntry.isDirectory()) {
                    extractDataFile(zipInputStream, zipEntry, targetDir);
                }
            }
        } finally {
            StreamTools.closeSafe(zipInputStream);
        }
    }

    private void extractDataFile(ZipInputStream zipInputStream, ZipEntry zipEntry, File targetDir) throws IOException {

        File targetFile = new File(targetDir, zipEntry.getName());

        // Refuse entries that would be written outside the target directory.
        String targetDirPath = targetDir.getCanonicalPath() + File.separator;
        if (!targetFile.getCanonicalPath().startsWith(targetDirPath)) {
            throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
        }

        TL.v(this, "APPLAYER DATA EXCTRACT DATA FILE: " + targetFile);

        FilesTools.deleteIfExists(targetFile); // Make sure, 'file' does not exist, either file, nor path.
        // Entries may sit in subfolders that no earlier directory entry created.
        targetFile.getParentFile().mkdirs();
        // Writes only the current entry's bytes, because a ZipInputStream reads up to the end of
        // the current entry.
        StreamTools.writeToFile(zipInputStream, targetFile);
    }

    /**
     * Called from the download thread, so the listener calls are posted to the handler's thread.
     */
    private void reportProgressUpdateAysnc(final AppLayerID appLayerID, final double progress) {
        handler.post(() -> {
            TL.v(AppLayerInstaller.this, "APPLAYER MANAGER PROGRESS update: " + progress);
            listeners.performEach(listener -> listener.didUpdateProgress(appLayerID, progress));
        });
    }

    /**
     * Listeners are called directly on the current thread; callers are either downloadAndInstall
     * or code already posted to the handler.
     */
    private void reportError(final AppLayerID appLayerID, final AppLayerDataInstallerError error) {
        listeners.performEach(listener -> listener.didFailInstallation(appLayerID, error));
    }

    public enum AppLayerDataInstallerError {
        NO_INTERNET,
        SERVER_ERROR,
        DISK_FULL,
        NO_WIFI_AND_CELLULAR_NOT_ALLOWED,
        UKNOWN_ERROR
    }

    /**
     * Callbacks for an install, called from the handler's thread or, for early errors, from the
     * thread that called downloadAndInstall.
     */
    public interface Listener {
        void prepareForInstallation(AppLayerID appLayerID);
        void didUpdateProgress(AppLayerID appLayerID, double progress);
        void didFailInstallation(AppLayerID appLayerID, AppLayerDataInstallerError error);
        void didCompleteInstallation(AppLayerID appLayerID);
    }
}
