/*
 * Downloads a route identified by a numeric uid, parses it inside a private temporary directory
 * and hands the resulting routes to a listener. run downloads to a temp file and passes that file
 * to BaseFileImportTask, with this object as parser listener. parserDidReadRoute collects each
 * route and moves its waypoint images under the task's images directory. Cancellation is checked
 * before and after the download. The routes are delivered through a Handler bound to the thread
 * that constructed the task.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.dataimpexp.dataformats.ParserListener;
import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.ImportURLBuilder;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

public class TopoRoutePreviewImportTask implements Runnable, ParserListener {

    private TopoRoutePreviewImportListener    listener = null;
    private final FList<Route> routes           = new FList<>();
    private final File                        tempDirectory;
    /**
     * The no-argument Handler uses the constructing thread's Looper, so that thread must have one,
     * and it receives didReadRoutes.
     */
    private final Handler                     handler   = new Handler();

    /**
     * Read and written only through synchronized methods, so a cancel from another thread is seen
     * by run.
     */
    private boolean                           __isCancelled = false;
    private final File                        imagesDirectory;
    private final int                         uid;

    public TopoRoutePreviewImportTask(Context context, final int uid){
        super();
        // This directory holds both the downloaded file and the moved images for this task.
        tempDirectory = FilesTools.generateRandomEmptyDirectory(TopoRoutePreviewImportTask.getBaseTemporaryDirectory(context));
        tempDirectory.mkdirs();
        imagesDirectory = new File(tempDirectory,"images");
        this.uid = uid;
    }

    public static File getBaseTemporaryDirectory(Context context){
        return new File(context.getFilesDir(),"temp-toporoute-preview");
    }

    public synchronized boolean isCancelled( ){ return __isCancelled; }
    public synchronized void cancel( ){ __isCancelled = true; }

    public File getTempDirectory() { return tempDirectory; }

    public void setListener(TopoRoutePreviewImportListener listener) { this.listener = listener; }

    @Override
    public void run() {
        // Clearing first means a repeated run does not deliver routes from an earlier run.
        this.routes.clear();

        URL routeURL = ImportURLBuilder.makeRouteURLWithUID(uid);
        // Without a URL nothing is downloaded and the listener is never called.
        if (routeURL == null){
            return;
        }

        if(isCancelled( )){ return; }

        handleURL(routeURL, tempDirectory);
        
        // A cancel during download or parsing suppresses delivery, even though routes may already
        // be collected.
        if(isCancelled( )){ return; }
        
        // The listener is read when the posted block runs, not when it is posted. It receives the
        // task's own list object.
        handler.post(() -> {
            TopoRoutePreviewImportListener currentListener = TopoRoutePreviewImportTask.this.listener;
            if (currentListener != null) {
                currentListener.didReadRoutes(routes);
            }
        });
    }

    private void handleURL(URL routeURL, final File tempDirectory) {
        final File tempFile = new File(tempDirectory,"temp.import");
        // Parsing happens only when the download finished without an exception.
        if(downloadURLToFile(routeURL,tempFile)) {
             handleFile(tempFile,tempDirectory);
        }
    }

    private boolean downloadURLToFile(final URL fromURL, final File toFile) {
        // Fetch the data
        if (toFile.exists()){
            toFile.delete();
        }
        boolean success = true;
        ProgressInputStream inputStream = null;
        URLConnection connection = null;
        try {
            connection = ServerURLRewriter.rewrite(fromURL).openConnection();
            // getContentLength gives -1 when the size is unknown, so the length is set only for a
            // positive size.
            final long fileSize = connection.getContentLength();
            final BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            inputStream = new ProgressInputStream(bis);
            if (fileSize > 0){
                inputStream.setLength(fileSize);
            }
            StreamTools.writeToFile(inputStream, toFile);
        } catch (Exception e) {
            // Any failure while connecting, reading or writing makes the result false.
            success = false;
        } finally {
            StreamTools.closeSafe(inputStream);
            // The instanceof test already excludes null; only HTTP connections are disconnected.
            if ((connection != null) && (connection instanceof HttpURLConnection)){
                ((HttpURLConnection)connection).disconnect();
            }
        }
        return success;
    }

    /**
     * Parse errors are swallowed, so a failing file simply yields fewer routes or none.
     */
    private void handleFile(final File src, final File destDirectory) {
        try {
            BaseFileImportTask importWorker = new BaseFileImportTask(destDirectory);
            importWorker.setParserListener(this);
            importWorker.importFile(src, null);
        } catch (Exception ex) {
        }
    }

    // // // // // // // // // // ParserListener implementation

    @Override
    public void parserDidReadWaypoints(FList<Waypoint> waypointList, String groupTitle) {
        //This should never be called, since we are looking for routes
    }

    @Override
    public void parserDidReadRoute(Route route) {
        // Each route gets its own images subdirectory with one folder per waypoint index. Images
        // with the same file name on different waypoints therefore land in different folders.
        final File imagesSubDirectory = FilesTools.generateRandomEmptyDirectory(imagesDirectory);
        FList<Waypoint> waypoints = route.getWaypoints();

        for (int waypointNumber = 0; waypointNumber < waypoints.size(); waypointNumber++) {
            Waypoint waypoint = waypoints.get(waypointNumber);
            // Waypoints become route points, and their index becomes the unique ID; for example,
            // the third waypoint gets "2".
            waypoint.waypointType = WaypointType.ROUTE;
            waypoint.setUniqueID(String.valueOf(waypointNumber));

            //Move images
            for (ImageItem image : waypoint.getImageItems()) {
                String originalImagePath = image.getPath();
                if (originalImagePath == null){
                    continue;
                }
                String originalImageFileName = StringTools.lastPathComponent(originalImagePath);
                if (originalImageFileName == null){
                    continue;
                }
                File imageDestFolder = new File(imagesSubDirectory,String.valueOf(waypointNumber));
                // mkdirs returns false when the folder already exists, so isDirectory covers a
                // waypoint's second and later images.
                boolean dirCreated = imageDestFolder.mkdirs() || imageDestFolder.isDirectory();

                if (dirCreated) {
                    File dstFile = new File(imageDestFolder, originalImageFileName);
                    File orgFile = new File(originalImagePath);

                    // The original is deleted, and the path is updated, only after a successful
                    // copy. If the copy fails, the image keeps its original path.
                    boolean fileCopied = FilesTools.copyFile(orgFile, dstFile);
                    if (fileCopied){
                        orgFile.delete();
                        image.setPath(dstFile.getAbsolutePath());
                    }
                }
            }
        }
        routes.add(route);
    }

    /**
     * Parser progress is not forwarded, so this task never calls didUpdateProgress.
     */
    @Override
    public void parserDidUpdateProgress(double progress) {
    }
}
