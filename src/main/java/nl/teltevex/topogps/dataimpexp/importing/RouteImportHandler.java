/*
 * Saves imported routes into the route database, each in a folder found from an optional path
 * below a base folder. The constructor checks the requested base folder once and falls back to the
 * root folder when it is not valid. Folder lookups go through the metadata cache. The path-to-LID
 * map it returns is kept and passed back in on the next lookup.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.content.Context;

import androidx.core.util.Pair;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.database.newfolder.RouteMetadataCache;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FMap;

public class RouteImportHandler {

    private final Context context;
    private final int baseFolderLID;
    /**
     * Each lookup replaces this map with the one it returns.
     */
    private FMap<String,Integer> folderPathLIDs = new FMap<>();  // Folder path to LID.

    public RouteImportHandler(final Context context, final int baseFolderLID) {
        this.context = context;
        final RouteMetadataCache cache = new RouteMetadataCache(context);
        if(cache.isValidFolderWithLID(baseFolderLID)){
            this.baseFolderLID = baseFolderLID;
        } else {
            this.baseFolderLID = cache.getRootFolderLID();
        }
        cache.close();
    }

    public boolean save(Route route, String folderPath){
        // A null path or a failed lookup puts the route directly in the base folder.
        int routesFolderLID = getLIDofFolderPath(folderPath);
        boolean itemSaved = false;
        RouteCache cache = new RouteCache(context);
        try {
            cache.setCurrentFolder(routesFolderLID);
            itemSaved = cache.saveItem(route);
        } finally {
            cache.close();
        }
       return itemSaved;
    }

    private int getLIDofFolderPath(String path){
        if (path == null){
            return baseFolderLID;
        }
        // Find folder
        int importedFolderLID = baseFolderLID;
        RouteMetadataCache metadataCache = new RouteMetadataCache(context);
        try {
            final Pair<Integer,FMap<String,Integer>> result = metadataCache.getFolderLIDOfPath(path, baseFolderLID, folderPathLIDs);
            folderPathLIDs = result.second;
            importedFolderLID = result.first;
        } catch (Exception exception){
            importedFolderLID = baseFolderLID;
        }finally {
            metadataCache.close();
        }
        return importedFolderLID;
    }

}
