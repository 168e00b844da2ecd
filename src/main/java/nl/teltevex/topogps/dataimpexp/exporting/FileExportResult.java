/*
 * Holds the outcome of one export run: the files written, split into geodata, images and map
 * screenshots, plus an error, title, description and the inputs that were exported. FileExporter
 * fills it on its worker thread, may add a screenshot path on its handler thread, and then passes
 * it to the caller's performer. Sharing code selects a subset of the files by ShareMethod and
 * turns that subset into content URIs and one MIME type. When the files are no longer needed,
 * clean() removes the whole export directory.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.dataimpexp.share.ShareMethod;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawingState;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.mime.MimeType;
import nl.teltevex.topogps.waypoint.Waypoint;

public class FileExportResult {
    // Output:

    final public File exportDirectory;

    /**
     * The three lists are final and filled in place, so callers read them after the export has
     * finished rather than replacing them.
     */
    final public FList<File> geodataFilePaths = new FList<>();
    final public FList<File> imageFilePaths = new FList<>();
    final public FList<File> mapScreenshotFilePaths = new FList<>();

    /**
     * Non-null only on a failed export; FileExporter then returns a fresh result whose file lists
     * are empty and whose exportParameters is null.
     */
    public FileExportException error = null;
    public String title = null;
    public String description = null;
    /**
     * Default base name of the screenshot file; FileExporter overwrites it with a localized name,
     * prefixed by the archive title when there is one.
     */
    public String mapScreenshotName = "map";

    // Input (for viewing):

    public FileExportParameters exportParameters = null;
    final public FList<Waypoint> exportedWaypoints = new FList<>();
    final public FList<Route> exportedRoutes = new FList<>();
    final public FList<DrawingState> exportedDrawings = new FList<>();

    public FileExportResult(File exportDirectory) {
        this.exportDirectory = exportDirectory;
    }

    /**
     * Deletes the export directory with everything in it, including files that the lists do not
     * reference; an IOException is swallowed, so a failed delete is not reported.
     */
    public void clean() {
        try {
            FilesTools.deleteRecursively(exportDirectory);
        } catch (IOException ignored) {}
    }

    /**
     * Returns a new list each time, in the order geodata, images, screenshots; getFilePaths uses a
     * different order, with screenshots before images.
     */
    public FList<File> getAllFilePaths() {
        FList<File> allFilePaths = new FList<>();
        allFilePaths.addAll(geodataFilePaths);
        allFilePaths.addAll(imageFilePaths);
        allFilePaths.addAll(mapScreenshotFilePaths);
        return allFilePaths;
    }

    public final int getFileCount() {
        return geodataFilePaths.size() + imageFilePaths.size() + mapScreenshotFilePaths.size();
    }

    /**
     * Each getter maps its own list through ShareFileManager.getUriOfFilePath using compactMap.
     */
    public final FList<Uri> getGeodataFileUris(Context context) { return geodataFilePaths.compactMap(p -> ShareFileManager.getUriOfFilePath(p, context)); }
    public final FList<Uri> getImageFileUris(Context context) { return imageFilePaths.compactMap(p -> ShareFileManager.getUriOfFilePath(p, context)); }
    public final FList<Uri> getMapScreenshotFileUris(Context context) { return mapScreenshotFilePaths.compactMap(p -> ShareFileManager.getUriOfFilePath(p, context)); }


    /**
     * Builds the subset a ShareMethod asks for, in the order data, map, photos; when no flag is
     * set the list is empty.
     */
    public FList<File> getFilePaths(ShareMethod shareMethod) {
        FList<File> filePaths = new FList<>();
        if (shareMethod.includeData) {
            filePaths.addAll(geodataFilePaths);
        }
        if (shareMethod.includeMap) {
            filePaths.addAll(mapScreenshotFilePaths);
        }
        if (shareMethod.includePhotos) {
            filePaths.addAll(imageFilePaths);
        }
        return filePaths;
    }

    public final FList<Uri> getFileUris(ShareMethod shareMethod, Context context) {
        return getFilePaths(shareMethod).compactMap(p -> ShareFileManager.getUriOfFilePath(p, context));
    }

    /**
     * Uses the same selection as getFilePaths, so the MIME type matches the files that getFileUris
     * returns for the same ShareMethod.
     */
    public String getMimeType(ShareMethod shareMethod) {
        return MimeType.getWithFiles(getFilePaths(shareMethod)).toString();
    }


    @Override public String toString() {
        return "FileExportResult{" +
                "exportDirectory=" + exportDirectory +
                ", geodataFilepathss=" + geodataFilePaths +
                ", imageFilePaths=" + imageFilePaths +
                ", mapScreenshotFilePaths=" + mapScreenshotFilePaths +
                ", error=" + error +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mapScreenshotName='" + mapScreenshotName + '\'' +
                ", exportParameters=" + exportParameters +
                ", exportedWaypoints=" + exportedWaypoints +
                ", exportedRoutes=" + exportedRoutes +
                '}';
    }
}
