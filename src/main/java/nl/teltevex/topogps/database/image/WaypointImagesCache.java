/*
 * Image cache for waypoints, with metadata in waypointimages.db, images in wpimages and temporary
 * files in tempwpimages.
 */
package nl.teltevex.topogps.database.image;

import android.content.Context;

public class WaypointImagesCache extends ImagesCache {

    public WaypointImagesCache(Context applicationContext){
        super(applicationContext, "waypointimages.db", "wpimages", TEMP_IMAGES_FOLDER);
    }
    private final static String TEMP_IMAGES_FOLDER = "tempwpimages";
    /**
     * Clears the temporary waypoint image folder without opening the database.
     */
    public static void cleanTempDirectory(Context context){
        ImagesCache.cleanTempDirectory(context,TEMP_IMAGES_FOLDER);
    }


}
