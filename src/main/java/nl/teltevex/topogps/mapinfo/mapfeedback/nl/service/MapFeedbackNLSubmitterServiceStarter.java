/*
 * Packs feedback parameters and file paths into an intent and starts the background service that
 * suits the running Android version. The extra keys here are the ones the core processor reads
 * back, so both sides must keep them in sync.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

import nl.teltevex.topogps.mapinfo.mapfeedback.nl.MapFeedbackNLParameters;
import nl.teltevex.topogps.misc.JobIntentServiceJobID;

public class MapFeedbackNLSubmitterServiceStarter {

    public static final String INTENT_KEY_PARAMETERS    = "pars"; // MapFeedbackNLParameters
    public static final String INTENT_KEY_FILE_PATHS    = "filePaths"; // ArrayList<String>


    public static void startService(Context context, MapFeedbackNLParameters parameters, ArrayList<String> filePaths)
    {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_PARAMETERS, parameters);
        intent.putStringArrayListExtra(INTENT_KEY_FILE_PATHS, filePaths);

        // From Android O on, work goes through JobIntentService with a fixed job ID; older
        // versions start the plain IntentService, which needs the explicit class set on the
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MapFeedbackNLSubmitterJobService.enqueueWork(context, MapFeedbackNLSubmitterJobService.class,
                    JobIntentServiceJobID.MAP_FEEDBACK_NL_SUBMITTER.getJobID(), intent);
        } else {
            intent.setClass(context, MapFeedbackNLSubmitterService.class);
            context.startService(intent);
        }
    }
}
