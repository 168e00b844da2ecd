/*
 * Sends a feedback report by the method MapFeedbackSettings picks for its map. Both paths first
 * export the report with MapFeedbackExporter and continue only inside the export callback. The
 * KADASTER path skips geodata and hands the RD position, the chosen product, the description and
 * the screenshot and photo paths to the NL submitter service. The EMAIL path exports geodata as
 * well, copies the user's photos into a share directory and opens a send intent with every file
 * attached, taking subject and recipients from MapFeedbackSettings.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportResult;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.PhotoItem;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLGeoProduct;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLGeoRegistration;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLParameters;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.service.MapFeedbackNLSubmitterServiceStarter;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class MapFeedbackSubmitter {

    /**
     * The submission method depends only on the report's map. The default branch throws for any
     * enum value this switch does not handle.
     */
    public void submit(@NonNull Activity activity,  @NonNull MapFeedback mapFeedback){
        MapFeedbackSubmissionMethod method = MapFeedbackSettings.submissionMethod(mapFeedback.mapID);
        switch (method){
            case EMAIL:     submitEmail(activity, mapFeedback);break;
            case KADASTER:  submitKadaster(activity, mapFeedback);break;
            default:        throw new RuntimeException("unknown value: "+method);
        }
    }

    /**
     * Any exception thrown while the export is set up is caught here, so submit returns normally
     * and the callback never runs.
     */
    private void submitEmail(@NonNull final Activity activity,  @NonNull final MapFeedback mapFeedback){

        try {
            MapFeedbackExporter mapFeedbackExporter = new MapFeedbackExporter(activity);
            mapFeedbackExporter.export(mapFeedback, true,result -> submitEmailFeedback(activity, mapFeedback, result));
        } catch (Exception e){
        }
    }

    /**
     * Exports without geodata, so the result handed to the callback only carries the screenshot.
     */
    private void submitKadaster(@NonNull final Activity activity,  @NonNull final MapFeedback mapFeedback){
        try {
            MapFeedbackExporter mapFeedbackExporter = new MapFeedbackExporter(activity);
            mapFeedbackExporter.export(mapFeedback, false, result -> submitKadasterFeedback(activity, mapFeedback, result));
        } catch (Exception e){
        }
    }

    /**
     * Reports whose point is not stored in RD end here and send nothing. The export result is read
     * only for its screenshot path.
     */
    private void submitKadasterFeedback(@NonNull final Activity activity,  @NonNull MapFeedback mapFeedback, FileExportResult result){

        if (mapFeedback.point.srsID != ProjectionID.RD){
            return;
        }

        // TOP_25 is the default, used for NL_TOPO; the 50 and 100 maps replace it.
        MapFeedbackNLGeoProduct     geoProduct      = MapFeedbackNLGeoProduct.TOP_25;
        if (mapFeedback.mapID == MapID.NL_TOPO_50){
            geoProduct = MapFeedbackNLGeoProduct.TOP_50;
        }
        if (mapFeedback.mapID == MapID.NL_TOPO_100){
            geoProduct = MapFeedbackNLGeoProduct.TOP_100;
        }

        // The raw projected coordinates are passed, which the check above guarantees are RD. A
        // null description becomes an empty string.
        MapFeedbackNLParameters parameters
                = new MapFeedbackNLParameters(
                        mapFeedback.point.point,
                        MapFeedbackNLGeoRegistration.BRT,
                        geoProduct,
                        mapFeedback.emailAddress,
                        NT.nonNull(mapFeedback.description, ""));
        // The result may hold no screenshot; the null check below covers that case.
        File screenshotFile     = result.mapScreenshotFilePaths.getFirst();

        // The screenshot path comes first, then the photos in list order. For example, a
        // screenshot and two photos give three paths.
        ArrayList<String> photoPaths    = new ArrayList<>();
        if (screenshotFile != null) {
            photoPaths.add(screenshotFile.getAbsolutePath());
        }
        for (PhotoItem photoItem : mapFeedback.photoItems){
            photoPaths.add(photoItem.path);
        }

        MapFeedbackNLSubmitterServiceStarter.startService(activity, parameters, photoPaths);
    }

    /**
     * Stops without sending if the export reported an error or wrote no geodata file.
     */
    private void submitEmailFeedback(@NonNull final Activity activity,  @NonNull final MapFeedback mapFeedback, FileExportResult result){

        if (result.error != null){
            return;
        }
        if (result.geodataFilePaths.size()==0){
            return;
        }

        MainActivity.startFromSourceActivity(activity);

        // Attachments are collected in this order: geodata files, then screenshots, then the
        // copied photos.
        FList<Uri>  photoURIs = new FList<>();
        photoURIs.addAll(result.getGeodataFileUris(activity));
        photoURIs.addAll(result.getMapScreenshotFileUris(activity));

        {
            // add images to share-directory
            File shareDirectory = ShareFileManager.generateRandomSharableExportDirectory(activity);
            // A fresh random directory is used for each submission, so the fixed names img_1,
            // img_2 and so on never meet files from an earlier send.
            FilesTools.checkIfExistsOrCreateDirectory(shareDirectory);
            for (int imageNr = 0; imageNr < mapFeedback.photoItems.size(); imageNr++) {
                PhotoItem photoItem = mapFeedback.photoItems.get(imageNr);
                File imageFile = new File(photoItem.path);
                String ext = StringTools.getExtension(photoItem.path);
                // A photo without an extension, or one whose copy fails, is left out. Numbering
                // follows the list index, so skipping the second of a.jpg, b and c.png gives
                // img_1.jpg and img_3.png.
                if (ext != null) {
                    String imageFileName = String.format(Locale.US, "img_%d.%s", imageNr + 1, ext);
                    File shareImageFile = new File(shareDirectory, imageFileName);
                    if (FilesTools.copyFile(imageFile, shareImageFile)) {
                        photoURIs.add(ShareFileManager.getUriOfFilePath(shareImageFile, activity));
                    }
                }
            }
        }


        Intent intent = new Intent();
        // A single attachment goes out through ACTION_SEND with one stream extra. Any other count
        // uses ACTION_SEND_MULTIPLE with the whole list.
        if (photoURIs.size() == 1){
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, photoURIs.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoURIs);
        }
        // The message/rfc822 type asks Android to offer email apps for the intent.
        intent.setType("message/rfc822");


        if (mapFeedback.description != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mapFeedback.description);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, MapFeedbackSettings.emailSubject(mapFeedback.mapID, activity.getResources()));
        // A map with its own address puts that address in To and the general feedback address in
        // CC. Otherwise the general address alone goes in To.
        String submissionAddress = MapFeedbackSettings.submissionEmailAddress(mapFeedback.mapID);
        if (submissionAddress != null) {
            intent.putExtra(Intent.EXTRA_EMAIL,     new String[]{submissionAddress});
            intent.putExtra(Intent.EXTRA_CC,        new String[]{"mapfeedback@feedback.example"});
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL,     new String[]{"mapfeedback@feedback.example"});
        }

        activity.startActivity(intent);


    }
}
