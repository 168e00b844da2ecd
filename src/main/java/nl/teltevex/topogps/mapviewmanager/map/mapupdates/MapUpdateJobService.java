/*
 * Passes each queued map update intent to MapUpdateServiceCore as a JobIntentService.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class MapUpdateJobService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new MapUpdateServiceCore(this).processIntent(intent);
    }
}
