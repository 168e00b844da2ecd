/*
 * Reads submission parameters and file paths from an intent, loads each readable file as multipart
 * form data, submits everything to the production environment and reports the outcome through a
 * local broadcast. Both service variants call processIntent from their worker thread, and the call
 * blocks until submitFeedback returns or throws. The result goes out under the result action with
 * a boolean result extra and a String message extra.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLEnvironment;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLParameters;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLResponse;
import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLSubmitter;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.mime.MimeType;
import nl.teltevex.topogps.tools.multipartform.MultiPartFormFileData;

public class MapFeedbackNLSubmitterServiceCore {

    public static final String BROADCAST_ACTION_MAP_FEEDBACK_NL_RESULT = "nl.teltevex.topogps.mapinfo.mapfeedback.nl.result"; // broadcast
    public static final String BROADCAST_INTENT_KEY_MESSAGE             = "message"; // String
    public static final String BROADCAST_INTENT_KEY_RESULT              = "result"; // boolean

    private final Context context;

    public MapFeedbackNLSubmitterServiceCore(Context context) {
        // Keeps the application context rather than the caller, so this object never holds the
        // service that created it, and the LocalBroadcastManager instance is the app-wide one.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when the file can't be read or its path has no extension, so the caller can
     * drop that entry instead of failing the whole submission.
     */
    private MultiPartFormFileData getFileData(String filePath)
    {
        try {
            byte[] fileData       = FilesTools.readBytes(new File(filePath));
            String fileName       = StringTools.lastPathComponent(filePath);
            String fileExtension  = StringTools.getLowercasedExtension(filePath);
            if (fileExtension == null) { return null;}
            MimeType mimeType     = MimeType.getWithExtension(fileExtension);
            return new MultiPartFormFileData(fileData, mimeType, fileName);
        } catch (IOException ex) {
            return null;
        }
    }

    public void processIntent(Intent intent) {
        // Params
        MapFeedbackNLParameters parameters = intent.getParcelableExtra(
                MapFeedbackNLSubmitterServiceStarter.INTENT_KEY_PARAMETERS);
        // A missing parameters or file-paths extra ends processing with no broadcast at all, so a
        // listener waiting for a result never receives one.
        if (parameters == null) { return; }

        // FileData
        ArrayList<String> filePaths = intent.getStringArrayListExtra(
                MapFeedbackNLSubmitterServiceStarter.INTENT_KEY_FILE_PATHS);
        if (filePaths == null) { return; }

        MapFeedbackNLSubmitter mapFeedbackNLSubmitter = new MapFeedbackNLSubmitter(context);

        FList<MultiPartFormFileData> formFileDataList = new FList<>();
        for (String filePath : filePaths) {
            // Unreadable files are skipped, so feedback may go out with fewer attachments than
            // paths given, and an empty path list submits with no files.
            formFileDataList.addIfNotNull(getFileData(filePath));
        }

        // Submit & broadcast

        try {
            MapFeedbackNLResponse feedbackNLResponse = mapFeedbackNLSubmitter.submitFeedback(
                    parameters, formFileDataList, MapFeedbackNLEnvironment.PRODUCTION);
            // Success means the response carries a full report number; the reasons are collapsed
            // with a blank-line separator into one message for either outcome.
            broadCastResult(feedbackNLResponse.meldingsNummerVolledig != null,
                    feedbackNLResponse.reden.collapse("\n\n"));
        }
        catch (Exception ex) {
            // Any exception from submitting or from reading the response becomes a failed result
            // carrying the exception's localized message, so a submission failure still produces a
            // broadcast.
            broadCastResult(false, NT.nonNull(ex.getLocalizedMessage(),""));
        }
    }

    /**
     * Sends only inside this app's process through LocalBroadcastManager, so receivers outside the
     * app never see the result.
     */
    private void broadCastResult(boolean result, String message)
    {
        Intent intent = new Intent(BROADCAST_ACTION_MAP_FEEDBACK_NL_RESULT);
        intent.putExtra(BROADCAST_INTENT_KEY_MESSAGE, message);
        intent.putExtra(BROADCAST_INTENT_KEY_RESULT, result);

        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

}
