/*
 * Runs queued cache directory operations through JobIntentService and gives each intent to a new
 * CacheDirectoryMoveServiceCore that uses this service as its context.
 */
package nl.teltevex.topogps.cache.move;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class CacheDirectoryMoveJobService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new CacheDirectoryMoveServiceCore(this).process(intent);
    }
}
