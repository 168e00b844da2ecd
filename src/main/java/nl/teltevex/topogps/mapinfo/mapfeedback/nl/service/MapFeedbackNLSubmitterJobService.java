/*
 * Runs queued feedback-submission work on the worker thread that JobIntentService provides,
 * handing each intent to the shared core processor.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class MapFeedbackNLSubmitterJobService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        new MapFeedbackNLSubmitterServiceCore(this).processIntent(intent);
    }
}
