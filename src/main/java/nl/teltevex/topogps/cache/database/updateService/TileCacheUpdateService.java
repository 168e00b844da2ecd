/*
 * IntentService route for tile cache updates. It skips null intents and hands the rest to a fresh
 * TileCacheUpdateServiceCore on the service's worker thread.
 */
package nl.teltevex.topogps.cache.database.updateService;

import android.app.IntentService;
import android.content.Intent;

public class TileCacheUpdateService extends IntentService {

    public TileCacheUpdateService() {
        super("tileCacheUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        new TileCacheUpdateServiceCore().processIntent(intent);
    }
}
