/*
 * Turns the caller's copy and delete flags into an operation mode and sends that mode, both base
 * directories and a result receiver to the cache directory move service. From Android O onward the
 * intent goes to the JobIntentService queue under a fixed job id; earlier versions start the plain
 * IntentService.
 */
package nl.teltevex.topogps.cache.move;

import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.DESTINATION_BASE_CACHE_DIRECTORY_KEY;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.OPERATION_MODUS_COPY;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.OPERATION_MODUS_DELETE_SOURCE;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.OPERATION_MODUS_DO_NOTHING;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.OPERATION_MODUS_KEY;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.OPERATION_MODUS_MOVE;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.RESULT_RECEIVER_KEY;
import static nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceCore.SOURCE_BASE_CACHE_DIRECTORY_KEY;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.JobIntentServiceJobID;

public class CacheDirectoryMoveServiceStarter {

    public static void startService(Context context, boolean copy, boolean deleteSource, String sourceBaseCacheDirectory, String destinationBaseCacheDirectory, TopoGPSApp app) {
        Intent serviceIntent = getIntent(copy, deleteSource, sourceBaseCacheDirectory, destinationBaseCacheDirectory, app);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CacheDirectoryMoveJobService.enqueueWork(context, CacheDirectoryMoveJobService.class, JobIntentServiceJobID.CACHE_DIRECTORY_MOVE_SERVICE.getJobID(), serviceIntent);
        } else {
            serviceIntent.setClass(context, CacheDirectoryMoveService.class);
            context.startService(serviceIntent);
        }
    }

    private static Intent getIntent(boolean copy, boolean delete, String sourceBaseCacheDirectory, String destinationBaseCacheDirectory, TopoGPSApp app) {
        // Determine the operation mode
        int operationModus = OPERATION_MODUS_DO_NOTHING;

        // With neither flag set, the mode stays DO_NOTHING, and the core then returns without
        // sending any result.
        if (!copy && delete)  operationModus = OPERATION_MODUS_DELETE_SOURCE; // Set this value to delete only
        if (  copy && !delete)  operationModus = OPERATION_MODUS_COPY;   // Set this value to copy only
        if (  copy &&  delete)  operationModus = OPERATION_MODUS_MOVE;   // Set this value to both copy and delete

        // The no-argument Handler binds to the looper of the thread calling startService, so that
        // thread must have one, and the result callback later runs on it.
        CacheDirectoryMoveServiceResultReceiver resultReceiver = new CacheDirectoryMoveServiceResultReceiver(new Handler(), app);

        Intent serviceIntent = new Intent();
        serviceIntent.putExtra(SOURCE_BASE_CACHE_DIRECTORY_KEY, sourceBaseCacheDirectory);
        serviceIntent.putExtra(DESTINATION_BASE_CACHE_DIRECTORY_KEY, destinationBaseCacheDirectory);
        serviceIntent.putExtra(OPERATION_MODUS_KEY, operationModus);
        // The receiver travels as a parcelable extra; the core reads it back under the same key
        // and sends its result code through it.
        serviceIntent.putExtra(RESULT_RECEIVER_KEY, resultReceiver);
        return serviceIntent;
    }
}
