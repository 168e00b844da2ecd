/*
 * Runs an export request in the background and writes routes and waypoints through one data
 * writer, either as raw files or as a zip archive, into an export directory. On a single worker
 * thread it estimates the workload, exports the routes and then the waypoints, closes the writer,
 * renames the archive, collects image, route, waypoint and drawing results, and downloads missing
 * screenshot tiles. It then posts to the Handler's thread, which draws the map screenshot and
 * calls the performer. Progress and cancellation are shared between the threads: the handlers
 * report workload through workLoadHandler, and they poll isCancelled through continue listeners.
 * On any FileExportException the directory is deleted and a result holding only the error is
 * returned.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import android.content.Context;
import android.os.Handler;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.dataimpexp.MapScreenshotExporter;
import nl.teltevex.topogps.dataimpexp.exporting.DataWriters.FileExportCompressionWriter;
import nl.teltevex.topogps.dataimpexp.exporting.DataWriters.FileExportDataWriter;
import nl.teltevex.topogps.dataimpexp.exporting.DataWriters.FileExportRawFileWriter;
import nl.teltevex.topogps.dataimpexp.exporting.DataWriters.FileExportZipWriter;
import nl.teltevex.topogps.dataimpexp.exporting.ItemHandlers.FileExportRouteHandler;
import nl.teltevex.topogps.dataimpexp.exporting.ItemHandlers.FileExportWaypointHandler;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenshotTileDownloadManager;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawingState;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.ProgressListener;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;
import nl.teltevex.topogps.waypoint.Waypoint;

public class FileExporter {

    /**
     * One worker thread, so submitted requests run one at a time in submission order; the workload
     * fields below are not synchronized and depend on this.
     */
    private final ExecutorService excecutor;
    /**
     * Bound to the Looper of the thread that constructs the exporter, so construction needs a
     * thread with a Looper; progress, screenshot and performer callbacks all run there.
     */
    private final Handler handler = new Handler();
    private final File exportDirectory;  // directory to save exported files

    private final Context context;
    private ProgressListener progressListener = null;

    /**
     * Workload is in whatever units the route and waypoint handlers estimate; only the ratio
     * processedLoad/totalWorkLoad is reported.
     */
    private double totalWorkLoad = 0;
    private double processedLoad = 0;
    /**
     * Example: if the handlers estimate 100 units, the screenshot is counted as 25 and the total
     * becomes 125.
     */
    private final double relativeWorkloadMapScreenshot = 0.25; // how much time to spend on screenshot compared to everything else
    private double mapScreenshotWorkLoad = 0;

    /**
     * Guarded by this object's monitor because it is written from the caller's thread and read on
     * the worker thread; each job resets it when it starts, so cancel() affects only a job that is
     * already running.
     */
    private boolean __isCancelled = false;
    public synchronized void cancel() { __isCancelled = true; }
    public synchronized boolean isCancelled() { return __isCancelled; }

    public FileExporter(Context context, File exportDirectory) {
        this.excecutor = Executors.newSingleThreadExecutor();
        // Keeps the application context, so the exporter holds no reference to a shorter-lived
        // Activity context.
        this.context = context.getApplicationContext();
        this.exportDirectory = exportDirectory;
    }

    public FileExporter(Context context) {
        // Uses a new random directory from ShareFileManager for each exporter instance.
        this(context, ShareFileManager.generateRandomSharableExportDirectory(context));
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Whether progress is reported is fixed when the job is submitted: a listener set afterwards
     * receives no workload updates for that job, although postProgress still reads the current
     * listener.
     */
    public void process(final FileExportRequest request, final Performer<FileExportResult> performer) {
        final boolean withProgress = (progressListener != null);
        excecutor.submit(() -> {
            synchronized (FileExporter.this) { __isCancelled = false; }
            final FileExportResult fileExportResult = processRequestSynchronously(request, withProgress);
            handler.post(() -> {
                // The screenshot is made on the handler thread and before the performer runs, so
                // the result the performer gets already holds the screenshot path if one was made.
                makeScreenshotsIfNecessary(fileExportResult);
                performer.perform(fileExportResult);
            });
        });
    }

    // Process request data

    private FileExportResult processRequestSynchronously(FileExportRequest request, boolean withProgress) {
        // Reset for each request because the exporter can be reused; totalWorkLoad is recomputed
        // below.
        processedLoad = 0;
        FileExportParameters parameters = request.parameters;
        FileExportResult result = new FileExportResult(exportDirectory);
        result.exportParameters = parameters;
        FileExportDataWriter dataWriter = null;

        try {

            if (!FilesTools.checkIfExistsOrCreateDirectory(exportDirectory)) { throw new FileExportException(FileExportError.COULD_NOT_CREATE_DIRECTORY, exportDirectory.toString()); }

            dataWriter = dataWriter(parameters.compressionMethod);
            FileExportRouteHandler routeHandler = new FileExportRouteHandler(dataWriter, parameters.routeFormat, parameters.preferredSRS_ID, parameters.imageParameters, parameters.routeStyle, context);
            FileExportWaypointHandler waypointHandler = new FileExportWaypointHandler(dataWriter, parameters.waypointFormat,  parameters.preferredSRS_ID, parameters.imageParameters, context);
            // The handlers poll these listeners to stop early once cancel() has been called.
            routeHandler.setContinueListener(() -> !isCancelled());
            routeHandler.setGpxExportParameters(parameters.gpxExportParameters);
            waypointHandler.setContinueListener(() -> !isCancelled());
            if (withProgress) {
                routeHandler.setWorkLoadListener(this::workLoadHandler);
                waypointHandler.setWorkLoadListener(this::workLoadHandler);
                // Resets any visible progress to zero before the estimates are made.
                postProgress(0);
            }

            totalWorkLoad = routeHandler.estimateTotalWorkLoad(request.items);
            totalWorkLoad += waypointHandler.estimateTotalWorkLoad(request.items);
            if (parameters.includeMapScreenshot) {
                mapScreenshotWorkLoad = totalWorkLoad * relativeWorkloadMapScreenshot;
                totalWorkLoad += mapScreenshotWorkLoad;
            }

            // Routes and waypoints share one writer, which must be closed before the archive can
            // be renamed or its paths collected.
            routeHandler.export(request.items);
            waypointHandler.export(request.items);
            dataWriter.close();

            final String suggestedArchiveTitle = suggestedArchiveTitle(parameters, routeHandler, waypointHandler);
            if (suggestedArchiveTitle != null && dataWriter instanceof FileExportCompressionWriter) {
                ((FileExportCompressionWriter) dataWriter).renameArchiveFile(suggestedArchiveTitle);
            }
            // Example: title "Hike" and a localized map string "Map" give "Hike_map"; with no
            // title it is just "map".
            result.mapScreenshotName = getMapScreenshotName(suggestedArchiveTitle);

            // Separate images are skipped once cancelled; when copying is requested, the copies in
            // the export directory are listed instead of the originals.
            if (parameters.imageParameters.includeImagesSeparately && !isCancelled()) {
                final FList<File> imageFilePaths = new FList<>();
                imageFilePaths.addAll(routeHandler.getExportedImagePaths());
                imageFilePaths.addAll(waypointHandler.getExportedImagePaths());
                if (parameters.copyImagesToShareDirectory) {
                    result.imageFilePaths.addAll(copyImagesToExportDirectory(imageFilePaths));
                } else {
                    result.imageFilePaths.addAll(imageFilePaths);
                }
            }

            result.exportedRoutes.addAll(routeHandler.getExportedRoutes());
            result.exportedWaypoints.addAll(waypointHandler.getExportedWaypoints());
            // Drawings are taken directly from the request items, since no handler exports them;
            // only the first is later used for the screenshot.
            for (Object item : request.items) {
                if (item instanceof DrawingState) {
                    result.exportedDrawings.add((DrawingState) item);
                }
            }

            // A zip that holds KML routes or KML waypoints is renamed to .kmz; this happens before
            // the geodata paths are read, so those paths carry the final name.
            if (dataWriter instanceof FileExportZipWriter && canRenameZipFileToKMZ(result, request)) {
                ((FileExportZipWriter) dataWriter).renameArchiveFileExtension("kmz");
            }

            result.geodataFilePaths.addAll(dataWriter.getGeodataFilePaths());

            // Missing tiles are fetched here on the worker thread, before the screenshot step runs
            // on the handler thread.
            if ((request.parameters.includeMapScreenshot) && !isCancelled()) {
                downloadMissingMapScreenshotMapTiles(result);
            }

            // Cancellation found this late still discards everything: the exception is caught
            // below, and the catch deletes the directory.
            if (isCancelled()) {
                throw new FileExportException(FileExportError.TASK_CANCELLED);
            }

            result.title = suggestedArchiveTitle(parameters, routeHandler, waypointHandler);
            // A description is built only when the export is exactly one waypoint and no routes.
            if (result.exportedWaypoints.size() == 1 && result.exportedRoutes.size() == 0) {
                final Waypoint w = result.exportedWaypoints.getSafe(0);
                if (w != null) {
                    result.description = getDescriptionFromWaypoint(w);
                }
            }

            return result;
        } catch (FileExportException e) {
            result.clean();
            if (dataWriter != null) {
                try { dataWriter.close(); } catch (FileExportException ignored) {}
            }
            // A fresh result is returned, so no partial file lists are reported; because its
            // exportParameters is null, makeScreenshotsIfNecessary skips it.
            FileExportResult errorResult = new FileExportResult(exportDirectory);
            errorResult.error = e;
            return errorResult;
        }
    }

    private String getMapScreenshotName(String suggestedArchiveTitle) {
        final String localizedMapName = context.getResources().getString(R.string.general_Map).toLowerCase();
        if (suggestedArchiveTitle == null) {
            return localizedMapName;
        } else {
            return suggestedArchiveTitle + "_" + localizedMapName;
        }
    }

    /**
     * The index passed is the source position, so a skipped image leaves a gap in the numbering:
     * if the second of three fails, the results are img_0001 and img_0003.
     */
    private FList<File> copyImagesToExportDirectory(FList<File> sourcePaths) {
        FList<File> resultList = new FList<>();
        for (int i=0; i < sourcePaths.size(); i++) {
            final File sourcePath = sourcePaths.get(i);
            final File destinationPath = copyImageToExportDirectory(sourcePath, i);
            if (destinationPath != null) {
                resultList.add(destinationPath);
            }
        }
        return resultList;
    }

    private File copyImageToExportDirectory(File sourcePath, int imageIndex) {
        // A missing source, a source with no extension, or a failed copy gives null, and the
        // caller drops it.
        if (!(sourcePath.exists())) { return null; }
        String fileExtension = FilesTools.getExtension(sourcePath);
        if (fileExtension == null) { return null; }
        // Index 0 with extension "jpg" gives img_0001.jpg; Locale.US keeps the zero-padded digits
        // ASCII.
        String destinationFilename = String.format(Locale.US, "img_%04d.%s", imageIndex+ 1, fileExtension);
        File destinationPath = new File(exportDirectory, destinationFilename);
        if (FilesTools.copyFile(sourcePath, destinationPath)) {
            return destinationPath;
        } else {
            return null;
        }
    }

    // Make map screenshot if export option is set and export result has no errors

    private void makeScreenshotsIfNecessary(FileExportResult result) {
        // No screenshot for failed exports, for error results, or when the option is off.
        if (result.error != null) { return; }
        if (result.exportParameters == null) { return; }
        if (!(result.exportParameters.includeMapScreenshot)) { return; }

        MapScreenshotExporter mapScreenshotExporter = new MapScreenshotExporter(context, result.exportParameters.mapScreenshotParameters);
        final File screenshot = mapScreenshotExporter.exportMapScreenshot(
                exportDirectory,
                result.mapScreenshotName,
                result.exportedRoutes,
                result.exportedWaypoints,
                result.exportedDrawings.getFirst());
        // A null screenshot is not added, so a failed screenshot leaves the rest of the result
        // unaffected.
        if (screenshot != null) {
            result.mapScreenshotFilePaths.add(screenshot);
        }
    }

    private void downloadMissingMapScreenshotMapTiles(FileExportResult result) {
        FileExportParameters parameters = result.exportParameters;
        if (parameters == null) { return; }

        // Stops downloading once the export is cancelled, through the same isCancelled check the
        // handlers use.
        MapScreenshotTileDownloadManager mapTileDownloadManager = new MapScreenshotTileDownloadManager(context, parameters.mapScreenshotParameters);
        mapTileDownloadManager.setContinueListener(() -> !isCancelled());
        mapTileDownloadManager.downloadUnavailableTilesOfFileExportResult(result);
    }

    // Tools

    private String suggestedArchiveTitle(FileExportParameters parameters, FileExportRouteHandler routeHandler, FileExportWaypointHandler waypointHandler) {
        // Precedence: an explicit archive title, then the route handler's suggestion, then the
        // waypoint handler's; null when none of them has one.
        if (parameters.archiveTitle != null) {
            return parameters.archiveTitle;
        } else if (routeHandler.getSuggestedArchiveTitle() != null) {
            return routeHandler.getSuggestedArchiveTitle();
        } else if (waypointHandler.getSuggestedArchiveTitle() != null) {
            return waypointHandler.getSuggestedArchiveTitle();
        }
        return null;
    }

    /**
     * ZIP writes into archive.zip inside the export directory; every other method writes raw files
     * directly into the directory.
     */
    private FileExportDataWriter dataWriter(FileExportCompressionMethod compressionMethod) throws FileExportException {
        switch (compressionMethod) {
            case ZIP:
                File dataZipFile = new File(exportDirectory, "archive.zip");
                return new FileExportZipWriter(dataZipFile);
            default:
                return new FileExportRawFileWriter(exportDirectory);
        }
    }

    /**
     * True when at least one KML route or one KML waypoint was exported; a KML format with nothing
     * exported for it does not count.
     */
    private boolean canRenameZipFileToKMZ(FileExportResult result, FileExportRequest request) {
        if (result.exportedRoutes.size() > 0 && (request.parameters.routeFormat == FileExportRouteDataFormat.KML)) {
            return true;
        } else if (result.exportedWaypoints.size() > 0 && (request.parameters.waypointFormat == FileExportWaypointDataFormat.KML)) {
            return true;
        }
        return false;
    }

    /**
     * Gathers title, description, multi-line address and decimal WGS coordinates, drops empty
     * strings and joins the rest with blank lines; returns null when the waypoint has no WGS
     * position, so no text is produced without coordinates.
     */
    public String getDescriptionFromWaypoint(Waypoint waypoint) {
        final DBPoint wgs = waypoint.getPositionWGS();
        if (wgs == null) { return null; }

        final FList<String> strings = new FList<>();
        strings.addIfNotNull(waypoint.getTitle());
        strings.addIfNotNull(waypoint.getDescription());
        strings.addIfNotNull(waypoint.getFormattedAddressOnMultipleLines());
        strings.add(DisplayCoordinates.formatDecimalWithShortDescription(wgs));
        return strings.filter(s -> !s.isEmpty()).collapse("\n\n");
    }

    // Manage progress

    private void workLoadHandler(double load) {
        if (totalWorkLoad <= 0) { return; }
        if (load < 0) { return; }
        processedLoad += load;
        double progress = processedLoad/totalWorkLoad;
        postProgress(progress);
    }

    /**
     * The listener is read when the posted runnable runs, so a listener cleared in the meantime
     * gets nothing.
     */
    private void postProgress(double progress) {
        handler.post(() -> {
            if (progressListener != null) { progressListener.didUpdateProgress(progress); }
        });
    }
}
