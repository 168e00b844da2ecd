/*
 * Runs queued complete-map-update work on Android O and later by passing each intent to
 * CompleteMapUpdateServiceCore.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class CompleteMapUpdateJobService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new CompleteMapUpdateServiceCore(this).processIntent(intent);
    }
}
