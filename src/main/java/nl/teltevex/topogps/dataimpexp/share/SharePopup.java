/*
 * Shares routes and waypoints in four steps. It builds export parameters from preferences, asks
 * for a share method through ShareMethodPopupManager, runs a FileExporter, and passes the
 * resulting file URIs to ShareHelper. showItem and showItems are the entry points. The dialog's
 * export callback leads to exportItems, whose completion callback processExportResult opens the
 * share sheet. setFragmentActivity must be called first, or nothing is shown or exported. The
 * progress bar is optional, and export results are kept until clearExportResults or destroy cleans
 * them.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import java.util.Collection;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRequest;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportResult;
import nl.teltevex.topogps.dataimpexp.exporting.FileExporter;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenshotImageType;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.ShareHelper;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.RouteStyle;
import nl.teltevex.topogps.tools.functional.FList;

@SuppressWarnings("WeakerAccess")
public class SharePopup {

    public interface Listener {
        void didStartExportingData(boolean success);
    }

    private ProgressBar progressBar;
    private FragmentActivity fragmentActivity;

    /**
     * Holds at most one running export; starting a new one cancels the previous one first.
     */
    private FileExporter exportTask = null;
    /**
     * Results build up across exports so their files can be cleaned together later.
     */
    private final FList<FileExportResult> exportResults = new FList<>();

    private final Preferences preferences;
    private final ShareMethodPopupManager shareMethodPopupManager;

    public SharePopup(Context context){
        this.preferences = new Preferences(context);
        this.shareMethodPopupManager = new ShareMethodPopupManager(context, this.preferences);
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public void setProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
    }


    public FileExportParameters getDefaultExportParameters(){
        FileExportParameters exportParameters = new FileExportParameters();
        // Only a compress flag is stored, so the method here is always ZIP or NONE.
        exportParameters.compressionMethod = this.preferences.getShouldCompressExportedData() ? FileExportCompressionMethod.ZIP : FileExportCompressionMethod.NONE;
        exportParameters.includeSubFolders = true;
        exportParameters.includeMapScreenshot = true;
        exportParameters.copyImagesToShareDirectory = false;
        exportParameters.mapScreenshotParameters.allowCellularTileDownloads = this.preferences.getAllowCellularTileDownload();
        exportParameters.mapScreenshotParameters.imageType = MapScreenshotImageType.JPG;
        exportParameters.mapScreenshotParameters.canChangeMapID = true;
        exportParameters.mapScreenshotParameters.preferredPixelHeight = this.preferences.getMaxMapScreenshotHeight();
        exportParameters.mapScreenshotParameters.preferredPixelWidth = this.preferences.getMaxMapScreenshotWidth();
        exportParameters.mapScreenshotParameters.showRouteDistanceMarkers = this.preferences.getShowRouteDistanceMarkers();
        // Default zoom scale; showItems overwrites it with the caller's value.
        exportParameters.mapScreenshotParameters.singlePointZoomScale = 0.3;
        exportParameters.mapScreenshotParameters.gridID = this.preferences.getLastUsedGridID();
        exportParameters.gpxExportParameters.tracksJoinMethod = this.preferences.getGPXTracksJoinMethod();
        exportParameters.preferredSRS_ID = this.preferences.getPreferredSRSIDForExportedData();
        exportParameters.routeStyle = new RouteStyle(this.preferences.getRouteLineColor(0), this.preferences.getRouteLineWidth(0));
        exportParameters.routeFormat = this.preferences.getFileExportRouteDataFormat();
        exportParameters.waypointFormat = this.preferences.getFileExportWaypointDataFormat();
        return exportParameters;
    }

    public FileExportRequest getExportRequest(Collection<Object> itemsToExport, FileExportParameters exportParameters){
        FileExportRequest exportRequest = new FileExportRequest();
        FList<Object> items = new FList<>();
        items.addAll(itemsToExport);
        exportRequest.items = items;
        exportRequest.parameters = exportParameters;
        return exportRequest;
    }
    public void showItem(Object item, MapID preferredMapID, double singlePointZoomScale, Listener listener){
        FList<Object> items = new FList<>();
        items.add(item);
        this.showItems(items, preferredMapID, singlePointZoomScale, listener);
    }


    /**
     * The popup manager's listener is replaced on each call, so only the latest caller hears back.
     * didStartExportingData(true) fires just before the export starts, and false fires on cancel.
     * Without a fragment activity the dialog is not shown and the listener is never called.
     */
    public void showItems(Collection<Object> items, MapID preferredMapID, double singlePointZoomScale, Listener listener){
        FileExportParameters exportParameters = getDefaultExportParameters();
        exportParameters.mapScreenshotParameters.preferredMapID = preferredMapID;
        exportParameters.mapScreenshotParameters.singlePointZoomScale = singlePointZoomScale;
        shareMethodPopupManager.setListener(new ShareMethodPopupManager.Listener() {
            @Override
            public void shareMethodPopupManagerExport(ShareMethod shareMethod, FileExportParameters fileExportParameters) {
                if(listener != null) listener.didStartExportingData(true);
                exportItems(items, fileExportParameters, shareMethod);
            }
            @Override
            public void shareMethodPopupDidCancel() {
                if(listener != null) listener.didStartExportingData(false);
            }
        });
        if(this.fragmentActivity != null){
            shareMethodPopupManager.show(items, exportParameters, this.fragmentActivity.getSupportFragmentManager());
        }
    }





    public void exportItems(Collection<Object> items, FileExportParameters exportParameters, ShareMethod shareMethod){
        if(this.fragmentActivity == null)return;

        if(shareMethod.includeMap) {
            exportParameters.includeMapScreenshot = true;
            // Caps map tile downloading for the screenshot at 30 seconds.
            exportParameters.mapScreenshotParameters.maximumDownloadDurationInSeconds = 30.0;
        } else {
            exportParameters.includeMapScreenshot = false;
        }
        exportParameters.includeData = shareMethod.includeData;

        // Both image flags are reset first, so a share without photos includes no images.
        exportParameters.imageParameters.includeImagesInCompressedFile = false;
        exportParameters.imageParameters.includeImagesSeparately = false;

        // Placement of photos: with data and compression they go inside the compressed file. With
        // data but no compression, or with no data at all, they are added as separate files. For
        // example, photos plus data under ZIP end up in the archive, while photos alone are
        // separate.
        if(shareMethod.includePhotos) {
            if (exportParameters.includeData) {
                if (exportParameters.compressionMethod != FileExportCompressionMethod.NONE) {
                    exportParameters.imageParameters.includeImagesInCompressedFile = true;
                } else {
                    exportParameters.imageParameters.includeImagesSeparately = true;
                }
            } else {
                exportParameters.imageParameters.includeImagesSeparately = true;
            }
        }
        // Images are only copied to the share directory when they are shared as separate files.
        exportParameters.copyImagesToShareDirectory = exportParameters.imageParameters.includeImagesSeparately;

        FileExportRequest exportRequest = this.getExportRequest(items, exportParameters);

        // Any earlier export is cancelled before its task reference is replaced.
        if(this.exportTask != null) this.exportTask.cancel();
        this.startProgress();
        this.exportTask = new FileExporter(this.fragmentActivity);
        this.exportTask.setProgressListener(this::updateProgress);
        // The shareMethod is captured so the result can pick its URIs and MIME type from the same
        // choice.
        this.exportTask.process(exportRequest, result -> processExportResult(result, shareMethod));

    }

    private void startProgress(){
        if(this.progressBar == null) return;
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);
    }

    private void updateProgress(double progress){
        if(this.progressBar == null) return;
        this.progressBar.setVisibility(View.VISIBLE);
        // The progress fraction is scaled to the bar's maximum; 0.42 with a maximum of 100 sets
        // 42.
        int progressInt = (int)Math.round(progress*this.progressBar.getMax());
        this.progressBar.setProgress(progressInt);
    }

    private void finishProgress(){
        if(this.progressBar == null) return;
        this.progressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * The bar is hidden and the result stored before any early return, so failed exports or
     * exports finishing after destroy are still cleaned up later.
     */
    private void processExportResult(FileExportResult result, ShareMethod shareMethod){
        this.finishProgress();
        this.exportResults.add(result);

        TL.v(this, "EXPORT RESULT: " + result);
        if(result.error != null){
            TL.v(this, result.error.getMessage());
        }

        if(this.fragmentActivity == null) return;


        FList<Uri> uris = result.getFileUris(shareMethod, this.fragmentActivity);

        // With no URIs the share sheet is not opened.
        if(uris.size() == 0){
            return;
        }

        ShareHelper
                .newInstance()
                .setMimeType(result.getMimeType(shareMethod))
                .setSubject(result.title)
                .setDescription(result.description)
                .shareUris(uris, this.fragmentActivity);
    }




    //*** cancel / dispose ***

    public void cancel(){
        if(this.exportTask != null) this.exportTask.cancel();
    }

    public void clearExportResults(){
        // Each stored result is cleaned before the list is emptied.
        this.exportResults.performEach(FileExportResult::clean);
        this.exportResults.clear();
    }

    /**
     * After this, showItems and exportItems do nothing until setFragmentActivity is called again.
     */
    public void destroy(){
        this.cancel();
        this.clearExportResults();
        this.progressBar = null;
        this.fragmentActivity = null;
    }
}
