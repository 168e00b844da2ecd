/*
 * Runs on the handler's thread when a cache directory operation ends. Whatever the result code, it
 * passes the app's current cache directories to the base layer manager.
 */
package nl.teltevex.topogps.cache.move;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.cache.CacheDirectories;
import nl.teltevex.topogps.misc.TL;

public class CacheDirectoryMoveServiceResultReceiver extends ResultReceiver {

    private final TopoGPSApp app;

    public CacheDirectoryMoveServiceResultReceiver(Handler handler, TopoGPSApp mApp) {
        super(handler);
        app = mApp;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        TL.v(this,"DID receive result"+resultCode);

        CacheDirectories cacheDirectories = app.getCacheDirectoriesManager().getCacheDirectories();
        app.getMapViewManager().getBaseLayerManager().setCacheDirectories(cacheDirectories);
    }
}
