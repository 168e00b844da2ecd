/*
 * IntentService route for cache directory operations: it skips null intents and passes the rest to
 * a new core that uses this service as context.
 */
package nl.teltevex.topogps.cache.move;

import android.app.IntentService;
import android.content.Intent;

public class CacheDirectoryMoveService extends IntentService {

    public CacheDirectoryMoveService() {
        super("cachedirectorymoveservice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        new CacheDirectoryMoveServiceCore(this).process(intent);
    }
}
