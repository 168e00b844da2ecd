/*
 * IntentService counterpart that ignores null intents and hands others to MapUpdateServiceCore on
 * its worker thread.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

public class MapUpdateService extends IntentService {

    public MapUpdateService(){
        super("mapupdateservice");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent==null){
            return;
        }
        new MapUpdateServiceCore(this).processIntent(intent);
    }
}
