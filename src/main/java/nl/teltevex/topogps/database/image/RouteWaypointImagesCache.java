/*
 * Image cache for route waypoints, with metadata in routewaypointimages.db, images in rtewpimages
 * and temporary files in temprtewpimages.
 */
package nl.teltevex.topogps.database.image;

import android.content.Context;

public class RouteWaypointImagesCache extends ImagesCache {

    public RouteWaypointImagesCache(Context applicationContext){
        super(applicationContext, "routewaypointimages.db", "rtewpimages", TEMP_IMAGES_FOLDER);

    }
    public final static String TEMP_IMAGES_FOLDER = "temprtewpimages";
    /**
     * Clears the temporary folder without opening the database.
     */
    public static void cleanTempDirectory(Context context){
        ImagesCache.cleanTempDirectory(context,TEMP_IMAGES_FOLDER);
    }


}
