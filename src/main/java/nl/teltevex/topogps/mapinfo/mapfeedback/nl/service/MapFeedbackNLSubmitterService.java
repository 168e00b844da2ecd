/*
 * Handles feedback-submission intents on the IntentService worker thread, dropping null intents
 * and passing the rest to the same core processor the job-based service uses.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

public class MapFeedbackNLSubmitterService extends IntentService {

    public MapFeedbackNLSubmitterService()
    {
        super("mapnlfeedbacksubmitterservice");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        if (intent == null) { return; }

        new MapFeedbackNLSubmitterServiceCore(this).processIntent(intent);
    }
}
