/*
 * Starts the complete map update for a map by turning its arguments into intent extras. It
 * dispatches them to the job service on Android O and later, or to the plain service before that.
 * The overloads lead to the one taking a database directory, resolving it from the cache
 * directories manager when needed.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

import nl.teltevex.topogps.cache.CacheDirectoriesManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.JobIntentServiceJobID;

public class CompleteMapUpdateServiceStarter {

    /**
     * Passes null scales, so every scale of the map is marked.
     */
    public static void startService(Context context, CacheDirectoriesManager cacheDirectoriesManager, MapID mapID, int taskID){
        startService(context, cacheDirectoriesManager, mapID, null, taskID);
    }


    public static void startService(Context context, CacheDirectoriesManager cacheDirectoriesManager, MapID mapID, ArrayList<Integer> scales, int taskID){
        String cacheDatabaseDirectory = cacheDirectoriesManager.getCacheDirectories().getDatabaseDirectory();
        // Without a database directory no work is started, and the caller gets no signal.
        if(cacheDatabaseDirectory == null){
            return;
        }
        startService(context, cacheDatabaseDirectory, mapID, scales, taskID);
    }


    public static void startService(Context context, String cacheDatabaseDirectory, MapID mapID, ArrayList<Integer> scales, int taskID){

        Intent serviceIntent = new Intent();
        serviceIntent.putExtra(CompleteMapUpdateServiceCore.CACHE_DATABASE_DIRECTORY_KEY,cacheDatabaseDirectory);
        serviceIntent.putExtra(CompleteMapUpdateServiceCore.MAP_ID_KEY,mapID.getRawValue());
        serviceIntent.putExtra(CompleteMapUpdateServiceCore.TASK_ID,taskID);

        // Leaving the extra out makes the core read null scales and mark all scales.
        if(scales != null){
            serviceIntent.putIntegerArrayListExtra(CompleteMapUpdateServiceCore.SCALES_KEY,scales);
        }

        // From O on, the work is enqueued under one fixed job ID; before O, the intent is aimed
        // explicitly at the service class.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            CompleteMapUpdateJobService.enqueueWork(context, CompleteMapUpdateJobService.class, JobIntentServiceJobID.COMPLETE_MAP_UPDATE_SERIVCE.getJobID(), serviceIntent);
        }
        else{
            serviceIntent.setClass(context, CompleteMapUpdateService.class);
            context.startService(serviceIntent);
        }
    }

}
