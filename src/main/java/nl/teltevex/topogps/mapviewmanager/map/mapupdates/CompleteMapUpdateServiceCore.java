/*
 * Marks the cached tiles of one map as needing an update, either for all scales or for listed
 * scales, from an intent built by CompleteMapUpdateServiceStarter. processIntent reads the cache
 * directory, scales, map ID and task ID extras. It then opens the tile cache, marks the tiles and
 * closes the cache. On success it sends a local broadcast carrying the task ID, so a listener can
 * match it to its request.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import nl.teltevex.topogps.cache.database.TileCache;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class CompleteMapUpdateServiceCore {

    /**
     * Extra keys shared with the starter; both sides must use the same strings.
     */
    public static final String CACHE_DATABASE_DIRECTORY_KEY = "cdbdir";
    public static final String MAP_ID_KEY = "mapid";
    public static final String TASK_ID = "taskID";
    public static final String SCALES_KEY = "scales";

    private Context context;
    private String cacheDatabaseDirectory;

    public CompleteMapUpdateServiceCore(Context context){
        this.context = context;
    }

    public void processIntent(Intent intent){

        this.cacheDatabaseDirectory = intent.getStringExtra(CACHE_DATABASE_DIRECTORY_KEY);

        ArrayList<Integer> scales = intent.getIntegerArrayListExtra(SCALES_KEY);

        // A missing map ID reads as -1. If that value, or any other, yields no MapID, nothing is
        // marked and no broadcast is sent.
        int mapID = intent.getIntExtra(MAP_ID_KEY, -1);
        int requestID = intent.getIntExtra(TASK_ID,-1);

        MapID completeMapID = MapID.createWithInt(mapID);
        if(completeMapID == null){
            return;
        }
        boolean success = updateAllTilesOfMap(completeMapID,scales);
        if(success){
            broadCastSuccess(requestID);
        }
    }


    /**
     * A null scale list marks every scale. An empty list marks nothing and still returns true,
     * which leads to a success broadcast. The cache is closed in finally even when marking throws.
     */
    private boolean updateAllTilesOfMap(MapID mapID, ArrayList<Integer> scales){
        TileCache tileCache = new TileCache(cacheDatabaseDirectory);
        try{
            if(scales == null){
                return tileCache.markAllToBeUpdated(mapID);
            }
            else{
                boolean allSucceeded = true;
                for(int mapScale:scales){
                    // stop marking after the first failure
                    boolean succeeded = allSucceeded && tileCache.markAllToBeUpdated(mapID, mapScale);
                    if(!succeeded){
                        allSucceeded = false;
                    }
                }
                return allSucceeded;
            }
        }
        finally {
            tileCache.close();
        }
    }

    private void broadCastSuccess(int requestID){
        Intent intent = new Intent("nl.teltevex.topogps.mapupdateservicecore.tobeupdated");
        intent.putExtra(TASK_ID,requestID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
