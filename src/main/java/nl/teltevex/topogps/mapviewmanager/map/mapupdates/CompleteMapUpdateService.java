/*
 * Handles complete-map-update intents before Android O. Null intents are ignored; others go to
 * CompleteMapUpdateServiceCore on the service's worker thread.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

public class CompleteMapUpdateService extends IntentService {

    public CompleteMapUpdateService(){
        super("completemapupdateservice");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent==null){
            return;
        }
        new CompleteMapUpdateServiceCore(this).processIntent(intent);
    }
}
