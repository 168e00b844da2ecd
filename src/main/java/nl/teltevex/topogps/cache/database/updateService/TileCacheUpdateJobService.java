/*
 * Runs queued tile cache updates through the JobIntentService queue and hands each intent
 * unchanged to a fresh TileCacheUpdateServiceCore.
 */
package nl.teltevex.topogps.cache.database.updateService;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class TileCacheUpdateJobService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new TileCacheUpdateServiceCore().processIntent(intent);
    }
}
