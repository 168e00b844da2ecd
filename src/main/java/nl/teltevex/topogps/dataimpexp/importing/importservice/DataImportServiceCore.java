/*
 * Imports one data source per intent: a data Uri, a URL string extra or a file path extra, tried
 * in that order. Uri and URL sources are first copied into a temp file inside a random directory
 * under the app's tempimport folder, and a successful copy or a given file path then goes to a
 * FileImportTask that adds items to the current folder. One ProgressBarTask per intent collects
 * download and import progress and is re-broadcast on every change, while imported items and error
 * descriptions go out as local broadcasts too. The random temp directory is deleted once the
 * import call returns, with delete errors ignored.
 */
package nl.teltevex.topogps.dataimpexp.importing.importservice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Objects;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.database.CurrentFolder;
import nl.teltevex.topogps.dataimpexp.importing.FileImportError;
import nl.teltevex.topogps.dataimpexp.importing.FileImportListener;
import nl.teltevex.topogps.dataimpexp.importing.FileImportTask;
import nl.teltevex.topogps.dataimpexp.importing.ProgressBarTask;
import nl.teltevex.topogps.dataimpexp.importing.SuggestedImportProperties;
import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.URLConnectionTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

/**
 * Serves as the FileImportListener of every FileImportTask it creates and turns its callbacks into
 * broadcasts; processIntent overwrites currentFolder, so state belongs to the intent being
 * processed.
 */
public class DataImportServiceCore implements FileImportListener {

    /* Constants to communicate with the parts calling this service. */

    public static final String INTENT_KEY_URL                   = "dataImportService.url";
    /**
     * Extras read by processIntent; the Uri itself travels as the intent's data, while URL and
     * file come as strings and are parsed here.
     */
    public static final String INTENT_KEY_FILE                  = "dataImportService.file";
    public static final String INTENT_KEY_SUGGESTED_TITLE       = "dataImportService.suggestedTitle";
    public static final String INTENT_KEY_SUGGESTED_DESCRIPTION = "dataImportService.suggestedDescription";
    public static final String INTENT_KEY_CURRENT_FOLDER        = "dataImportService.currentFolder";

    /**
     * Actions sent through LocalBroadcastManager, so only receivers registered in this app's
     * process get them.
     */
    public static final String BROADCAST_ACTION_PROGRESS_UPDATE        = "dataImportService.broadcast.progressUpdate";
    public static final String BROADCAST_ACTION_DID_IMPORT_MAP_ITEMS   = "dataImportService.broadcast.didImportMapItems";
    public static final String BROADCAST_ACTION_IMPORT_ERRORS           = "dataImportService.broadcast.importErrors";

    /**
     * The progress extra holds the whole ProgressBarTask, and the error extra holds a list of
     * description strings, not error objects.
     */
    public static final String INTENT_KEY_PROGRESS_TASK         = "dataImportService.progressTask";
    public static final String INTENT_KEY_IMPORTED_MAP_ITEMS    = "dataImportService.importedMapItems";
    public static final String INTENT_KEY_FILE_IMPORT_ERRORS    = "dataImportService.importErrors";




    /* ********************************************************************************************
     *   -----[] FIELDS []-----
     */

    private CurrentFolder currentFolder = new CurrentFolder(); // this current folder, where data is imported to.
    /**
     * Used for the content resolver, the resources behind error texts and LocalBroadcastManager.
     */
    private Context context;





    /* ********************************************************************************************
     *   -----[] PROCESSING INTENT []-----                                                         */

    public DataImportServiceCore(Context context) {
        this.context = context;
    }

    /** This method tries to import the data the intent points to. */
    public void processIntent(Intent intent) {
        // currentFolder keeps its default new CurrentFolder() unless the extra is present and is a
        // CurrentFolder; a missing extra leaves the default.
        Parcelable parcelableFolder = intent.getParcelableExtra(INTENT_KEY_CURRENT_FOLDER);
        if (parcelableFolder instanceof CurrentFolder) {
            this.currentFolder = (CurrentFolder)parcelableFolder;
        }

        // Prepare a temporary root directory to work in
        File tempDirectory = FilesTools.generateRandomEmptyDirectory(getBaseTemporaryDirectory(this.context));
        // Creates the random directory and any missing parents, such as tempimport itself on first
        // use.
        tempDirectory.mkdirs();

        // import this data
        tryIntent(intent, tempDirectory);

        // clean up the temp directory
        try { FilesTools.deleteRecursively(tempDirectory); }
        catch (IOException ignore) {}
    }

    /**
     * When several sources are present, the data Uri wins over the URL extra and the URL over the
     * file extra; with none of them nothing is imported and nothing is broadcast.
     */
    private void tryIntent(Intent intent, File baseTemporaryDirectory) {
        if (tryUri(intent, baseTemporaryDirectory)) return;
        if (tryURL(intent, baseTemporaryDirectory)) return;
        tryFile(intent, baseTemporaryDirectory);
    }

    private boolean tryUri(Intent intent, File baseTemporaryDirectory) {
        // first try uri

        Uri uri = intent.getData();
        if (uri == null) return false; // no uri, try next.

        // The full Uri string becomes the task id, so every progress broadcast for this import
        // carries the same id.
        String id = uri.toString();
        ProgressBarTask progressBarTask = new ProgressBarTask(id);
        progressBarTask.relativeDownloadProgressWeight = getRelativeDownloadWeight(uri);

        handleUri(uri, baseTemporaryDirectory, progressBarTask, getSuggestedImportProperties(intent));

        // handleUri catches its own failures, so this finished update is sent after both success
        // and error.
        progressBarTask.isFinished = true;
        broadcastProgressUpdate(progressBarTask);

        return true; // we are done, return.
    }

    private double getRelativeDownloadWeight(Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith("content")) {
            return 0.2;
        }
        else if (uriString.startsWith("file")) {
            return 0.1;
        }
        else {
            return 0.5;
        }
    }

    private boolean tryURL(Intent intent, File baseTemporaryDirectory) {
        // then try url

        String urlString = intent.getStringExtra(INTENT_KEY_URL);
        if (urlString == null) return false; // no url, try  next

        // if we get here, import data from url
        String id = urlString;
        ProgressBarTask progressBarTask = new ProgressBarTask(id);
        // Same weight as a remote Uri, since both download through downloadURLToFile.
        progressBarTask.relativeDownloadProgressWeight = 0.5;

        // Any exception here, a malformed URL string included, is reported as a reading error
        // named by the URL string; the finished update below follows.
        try {
            URL url = new URL(urlString);
            handleURL(url, baseTemporaryDirectory, progressBarTask, getSuggestedImportProperties(intent));
        }
        catch (Exception e) {
            broadCastImportError(FileImportError.createReadingError(urlString));
        }

        progressBarTask.isFinished = true;
        broadcastProgressUpdate(progressBarTask);
        return true; // we are done, return.
    }

    private boolean tryFile(Intent intent, File baseTemporaryDirectory) {
        // then try file

        String name = intent.getStringExtra(INTENT_KEY_FILE);
        if (name == null) return false; // no file name, try next

        // if we get here, import data from name
        String id = name;
        ProgressBarTask progressBarTask = new ProgressBarTask(id);
        // No download phase: the file is imported where it is, without a copy into the temp
        // directory, hence weight 0.
        progressBarTask.relativeDownloadProgressWeight = 0;

        handleFile(new File(name), baseTemporaryDirectory, progressBarTask, getSuggestedImportProperties(intent));

        progressBarTask.isFinished = true;
        broadcastProgressUpdate(progressBarTask);

        return true; // we are done, return.
    }




    /* ********************************************************************************************
     *   -----[] PROCESSING CONTENT RESOLVER URI []-----                                           */

    @SuppressWarnings("SameReturnValue")
    private String getSuggestedTitle(Uri uri) {
        // Returns null, so handleUri keeps whatever title came with the intent.
        return null;
    }

    /**
     * Reads OpenableColumns.SIZE from the first row of a full-projection query and returns -1 when
     * the resolver gives no cursor or the cursor has no row; once a cursor exists, the finally
     * block closes it on every path.
     */
    private long getFileSize(Uri uri) {
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        if (returnCursor == null) {
            if (returnCursor!=null) returnCursor.close();
            return -1L; // error
        }

        try {
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

            if (!returnCursor.moveToFirst()) return -1L; // error
            return returnCursor.getLong(sizeIndex);
        }
        finally {
            if (returnCursor!=null) returnCursor.close();
        }
    }

    private void handleUri(Uri uri, File baseTemporaryDirectory, ProgressBarTask progressBarTask, SuggestedImportProperties sent) {
        // The name is temp.<extension> from getExtension, or temp.import when no extension is
        // found.
        File temporaryFile = getTempFile(baseTemporaryDirectory, uri);

        // Announces the task before any download progress arrives.
        broadcastProgressUpdate(progressBarTask);
        SuggestedImportProperties suggestedProperties = updateSuggestedImportPropertiesWithTitle(sent, getSuggestedTitle(uri));

        try {
            downloadUriToFile(uri, progressBarTask, temporaryFile);
            // Sets download progress to 1.0 even when no size was known and the listener never
            // ran.
            didUpdateDownloadProgress(1.0, progressBarTask);
            handleFile(temporaryFile, baseTemporaryDirectory, progressBarTask, suggestedProperties);
        }
        catch (IOException e) {
            // IOExceptions from opening or copying become a download error with null as URL; any
            // other exception, such as the unknown-scheme IllegalArgumentException or a null
            // stream caught by requireNonNull, becomes a reading error named by the Uri's last
            // path segment.
            broadCastImportError(FileImportError.createDownloadError(null, e));
        }
        catch (Exception e) {
            broadCastImportError(FileImportError.createReadingError(uri.getLastPathSegment()));
        }
    }

    /**
     * A null title returns sent unchanged, which may itself be null; otherwise sent is changed in
     * place, overwriting its title, or, when sent is null, a new instance holding only the title
     * is returned.
     */
    private SuggestedImportProperties updateSuggestedImportPropertiesWithTitle(SuggestedImportProperties sent, String title) {
        if (title==null) return sent;
        if (sent!=null) {
            sent.title = title;
            return sent;
        }
        SuggestedImportProperties properties = new SuggestedImportProperties();
        properties.title = title;
        return properties;
    }



    private File getTempFile(File baseTemporaryDirectory, Uri uri) {
        // A null extension falls back to "import".
        String extension = StringTools.nonNull(getExtension(uri), "import");
        return new File(baseTemporaryDirectory, "temp." + extension);
    }
    private File getTempFile(File baseTemporaryDirectory, URL url) {
        String extension = StringTools.nonNull(getExtension(url), "import");
        return new File(baseTemporaryDirectory, "temp." + extension);
    }

    private String getExtension(Uri uri) {
        try {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(this.context.getContentResolver().getType(uri));
            // Without a known MIME type (file Uris, unknown types) the extension of the Uri's name is used.
            return extension != null ? extension : StringTools.getLowercasedExtension(uri.getLastPathSegment());
        }
        catch (Exception e) {
            // Any exception gives null, which getTempFile turns into the "import" extension.
            return null;
        }
    }

    @SuppressWarnings({"unused", "UnusedReturnValue"})
    private String queryName(Uri uri) {
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null);
        if (returnCursor==null) return null;
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    private String getExtension(URL url) {
        // Uses only the path, so a query string such as ?id=3 plays no part in the extension.
        return StringTools.getExtension(url.getPath());
    }
    private String getSuggestedTitle(URL url) {
        // Last path segment without its extension; when non-null it replaces any title sent in the
        // intent.
        return StringTools.stripExtension(StringTools.lastPathComponent(url.getPath()));
    }

    /**
     * Dispatches on scheme: content, file and android.resource Uris are read through the
     * ContentResolver, http and https Uris through the URL downloader, and anything else throws,
     * which handleUri reports as a reading error.
     */
    private void downloadUriToFile(Uri uri, ProgressBarTask progressBarTask, File destinationFile) throws Exception {
        if (isHandledByContentResolver(uri)) {
            downloadContentResolverUriToFile(uri, progressBarTask, destinationFile);
        }
        else if (isURL(uri)) {
            downloadURLToFile(new URL(uri.toString()), progressBarTask, destinationFile);
        }
        else {
            throw new IllegalArgumentException("Unknown uri scheme");
        }
    }

    /**
     * ContentResolver.openInputStream accepts file and android.resource Uris as well as content
     * Uris, so all three share one path.
     */
    private boolean isHandledByContentResolver(Uri uri) {
        String scheme = uri.getScheme();
        String CONTENT = "content";
        String FILE = "file";
        String ANDROID_RESOURCE = "android.resource";

        /* Scheme is content, file, or android.resource. */
        if (StringTools.equals(scheme, CONTENT)) return true;
        if (StringTools.equals(scheme, FILE)) return true;
        if (StringTools.equals(scheme, ANDROID_RESOURCE)) return true;
        return false;
    }
    /**
     * Only http and https qualify; ftp or any other scheme falls through to the
     * IllegalArgumentException.
     */
    private boolean isURL(Uri uri) {
        String scheme = uri.getScheme();
        String HTTP = "http";
        String HTTPS = "https";

        if (StringTools.equals(scheme, HTTP)) return true;
        if (StringTools.equals(scheme, HTTPS)) return true;
        return false;
    }

    private void downloadContentResolverUriToFile(Uri uri, ProgressBarTask progressBarTask, File destinationFile) throws IOException {
        // delete the temp file, if it exists
        if (destinationFile.exists()) destinationFile.delete();

        long fileSize = -1L;
        // The size is best effort: any failure in the query leaves -1, which only turns off
        // progress reporting, not the copy.
        try {fileSize = getFileSize(uri);} catch (Exception ignore) {}

        ProgressInputStream progressInputStream = null;
        try {
            // openInputStream may return null; requireNonNull turns that into a
            // NullPointerException, which handleUri reports as a reading error, not a download
            // error.
            InputStream inputStream = Objects.requireNonNull(this.context.getContentResolver().openInputStream(uri));
            inputStream = new BufferedInputStream(inputStream);

            progressInputStream = new ProgressInputStream(inputStream);

            // attach progress listener
            if (fileSize>0) {
                // A fraction needs a known length, so with a size of 0 or -1 no progress is
                // reported until handleUri sets 1.0 after the copy.
                progressInputStream.setLength(fileSize);
                progressInputStream.setListener(progress -> {
                    didUpdateDownloadProgress(progress, progressBarTask);
                });
            }

            // Reads made while copying into the temp file drive the progress listener.
            StreamTools.writeToFile(progressInputStream, destinationFile);
        }
        finally {
            StreamTools.closeSafe(progressInputStream);
        }
    }



    /* ********************************************************************************************
     *   -----[] PROCESSING URL  []-----                      */

    private void handleURL(URL url, File baseTemporaryDirectory, ProgressBarTask progressBarTask, SuggestedImportProperties sent) {
        File tempFile = getTempFile(baseTemporaryDirectory, url);

        broadcastProgressUpdate(progressBarTask);
        // For URLs the title taken from the path usually replaces the one sent in the intent.
        SuggestedImportProperties properties = updateSuggestedImportPropertiesWithTitle(sent, getSuggestedTitle(url));

        try {
            downloadURLToFile(url, progressBarTask, tempFile);
            didUpdateDownloadProgress(1.0, progressBarTask);
            handleFile(tempFile, baseTemporaryDirectory, progressBarTask, properties);
        }
        catch (IOException e) {
            // IOExceptions from connecting, reading or writing become a download error carrying
            // the original URL, not the prepared one; other exceptions go up to tryURL as reading
            // errors.
            broadCastImportError(FileImportError.createDownloadError(url, e));
        }
    }

    private void downloadURLToFile(URL url, ProgressBarTask progressBarTask, File destinationFile) throws IOException {
        // delete the temp file, if it exists
        if (destinationFile.exists()) destinationFile.delete();

        URLConnection urlConnection = null;
        ProgressInputStream progressInputStream = null;
        try {
            // Plain http goes through prepareURL first, the result then goes through
            // ServerURLRewriter, and only that final URL is opened.
            URL preparedURL = prepareURL(url);
            urlConnection = ServerURLRewriter.rewrite(preparedURL).openConnection();

            // obtain expected file length.
            long expectedLength = urlConnection.getContentLength();

            // getContentLength returns -1 when the length is unknown or exceeds int range, which
            // leaves progress unreported until the caller sets 1.0.
            InputStream inputStream = urlConnection.getInputStream();
            inputStream = new BufferedInputStream(inputStream);

            progressInputStream = new ProgressInputStream(inputStream);

            // attach progress listener
            if (expectedLength>0) {
                progressInputStream.setLength(expectedLength);
                progressInputStream.setListener(progress -> {
                    didUpdateDownloadProgress(progress, progressBarTask);
                });
            }

            StreamTools.writeToFile(progressInputStream, destinationFile);
        }
        finally {
            StreamTools.closeSafe(progressInputStream);
            // Runs after the stream is closed, on success and on failure alike.
            URLConnectionTools.disconnect(urlConnection);
        }
    }

    private URL prepareURL(URL url) {
        // Exact match on "http": https URLs and other protocols are returned unchanged.
        if (url.getProtocol().equals("http")) {
            try {
                // The whole original URL is form-encoded so it travels as a single query
                // parameter.
                String encodedUrl = URLEncoder.encode(url.toString(),"utf-8");
                // A new 10-letter lowercase salt on each call, so repeated imports of the same URL
                // produce different links.
                String salt = Crypto.randomLowerCaseStringOfLength(10);
                String string = String.format("<SECRET_PREFIX>%s<SECRET_MIDDLE>%s<SECRET_SUFFIX>", url.toString(), salt);
                // SHA-1 of a fixed template filled with the unencoded URL and the salt; the
                // encoded URL, salt and hash then become the url, s and h parameters of a fixed
                // https download endpoint.
                String hash = Crypto.sha1(string);
                String preparedUrl = String.format("https://downloads.example/routes/dl.php?url=%s&s=%s&h=%s",encodedUrl,salt,hash);
                return new URL(preparedUrl);
            } catch (Exception ignore) {}
        }
        return url; // we could not prepare the URL. Return it as is.
    }




    /* ********************************************************************************************
     *   -----[] PROCESSING FILE []-----                                                           */

    private void handleFile(File file, File baseTemporaryDirectory, ProgressBarTask progressBarTask, SuggestedImportProperties suggestedImportProperties) {
        // Exceptions thrown while creating or running the task are dropped with no error
        // broadcast, though the calling try method still sends the finished update.
        try {
            // For a plain file path this is the first broadcast of the task, since no download
            // step came before.
            broadcastProgressUpdate(progressBarTask);

            // The task works inside the same temp directory and adds items to the currentFolder
            // taken from the intent.
            FileImportTask fileImportTask = new FileImportTask(this.context, baseTemporaryDirectory, this.currentFolder);
            fileImportTask.setProgressListener(progress -> {
                didUpdateImportProgress(progress, progressBarTask);
            });
            // With this as the listener, imported items and the final error list reach the
            // broadcast methods below.
            fileImportTask.setListener(this);
            fileImportTask.importFile(file, suggestedImportProperties);
        }
        catch (Exception ignore) {}
    }

    /**
     * Both progress setters change the one ProgressBarTask shared by all phases of this intent and
     * re-broadcast it whole, so each update also carries the latest value of the other phase.
     */
    private void didUpdateImportProgress(double importProgress, ProgressBarTask progressBarTask) {
        progressBarTask.importProgress = importProgress;
        broadcastProgressUpdate(progressBarTask);
    }
    private void didUpdateDownloadProgress(double downloadProgress, ProgressBarTask progressBarTask) {
        progressBarTask.downloadProgress = downloadProgress;
        broadcastProgressUpdate(progressBarTask);
    }

    @Override
    public void didImportMapItems(FList<MapItem> mapItems) {
        broadcastImportedMapItems(mapItems);
    }

    /**
     * Errors are handed on as collected by the task; an empty list sends nothing.
     */
    @Override
    public void didFinishImporting(FList<FileImportError> fileImportErrors) {
        broadCastImportErrors(fileImportErrors);
    }




    /* ********************************************************************************************
     *   -----[] BROADCASTING []-----                                                              */

    private void sleep(long milliseconds) {
        try   { Thread.sleep(milliseconds); }
        catch (Exception ignored) {}
    }

    /**
     * Skips tasks with a null or empty id; a file extra given as an empty string, for example,
     * never produces progress broadcasts.
     */
    private void broadcastProgressUpdate(ProgressBarTask progressBarTask) {
        if (StringTools.isNullOrEmpty(progressBarTask.id)) return;
        Intent broadCastIntent = new Intent(BROADCAST_ACTION_PROGRESS_UPDATE);
        broadCastIntent.putExtra(INTENT_KEY_PROGRESS_TASK, progressBarTask);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadCastIntent);
    }

    private void broadcastImportedMapItems(FList<MapItem> mapItems) {
        // An empty list sends no broadcast.
        if (mapItems.size()==0) return;
        Intent broadCastIntent = new Intent(BROADCAST_ACTION_DID_IMPORT_MAP_ITEMS);
        broadCastIntent.putExtra(INTENT_KEY_IMPORTED_MAP_ITEMS, mapItems);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadCastIntent);
    }

    /**
     * Wraps one error into a list so single failures use the same broadcast as the task's error
     * list.
     */
    private void broadCastImportError(FileImportError fileImportError) {
        FList<FileImportError> fileImportErrors = new FList<>();
        fileImportErrors.add(fileImportError);
        broadCastImportErrors(fileImportErrors);
    }

    private void broadCastImportErrors(FList<FileImportError> fileImportErrors) {
        if (fileImportErrors.size()==0) return;
        Intent broadCastIntent = new Intent(BROADCAST_ACTION_IMPORT_ERRORS);
        Resources resources = this.context.getResources();
        // Descriptions are resolved with this context's resources before sending, so receivers get
        // display strings.
        broadCastIntent.putStringArrayListExtra(INTENT_KEY_FILE_IMPORT_ERRORS, fileImportErrors.compactMap(e -> e.getDescription(resources)));
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadCastIntent);
    }





    /* ********************************************************************************************
     *   -----[] UTILITY FUNCTIONS FOR CALLERS []-----                                                           */

    public static File getBaseTemporaryDirectory(Context context) {
        // Fixed folder under the app's internal files directory; each processIntent works in a new
        // random subfolder of it.
        return new File(context.getFilesDir(), "tempimport");
    }

    /** This function removes the base temp directory. */
    public static boolean cleanBaseTemporaryDirectory(Context context) {
        File baseDirectory = getBaseTemporaryDirectory(context);

        if (!baseDirectory.exists()) // directory is already clean
            return true;

        // Deletion errors are ignored; the result comes only from whether the directory still
        // exists afterwards, so a partial delete returns false.
        try {FilesTools.deleteRecursively(baseDirectory);} catch (Exception ignore) {}

        if (!baseDirectory.exists())
            return true; // cleaning succeeded
        else
            return false; // could not clean the directory
    }




    /* ********************************************************************************************
     *   -----[] KEYS AND PROPERTIES []-----                                                           */

    private static SuggestedImportProperties getSuggestedImportProperties(Intent intent) {
        String title = intent.getStringExtra(INTENT_KEY_SUGGESTED_TITLE);
        String description = intent.getStringExtra(INTENT_KEY_SUGGESTED_DESCRIPTION);
        // Without a title the result is null and any description is dropped; an intent with only
        // the description extra gets no suggested properties at all.
        if (title == null) return null;

        SuggestedImportProperties properties = new SuggestedImportProperties();
        properties.title = title;
        properties.description = description;
        return properties;
    }
}
