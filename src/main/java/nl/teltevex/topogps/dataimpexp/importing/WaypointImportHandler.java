/*
 * Saves imported waypoints and their images into the waypoint database. The constructor validates
 * the base folder, falling back to the root folder. The first non-empty save creates an import
 * folder under that base, and later saves reuse it. An optional folder path is then resolved below
 * the import folder through the metadata cache, sharing a path-to-LID map that each lookup's
 * result replaces.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.content.Context;

import androidx.core.util.Pair;

import fr.rdzl.topo.gps.R;

import java.text.DateFormat;
import java.util.Date;

import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.database.newfolder.WaypointMetadataCache;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

public class WaypointImportHandler {

    private final Context context;
    private final int baseFolderLID;
    /**
     * Null until the first non-empty save sets it; after that it stays fixed for this handler.
     */
    private Integer waypointsFolderLID = null;
    private FMap<String,Integer> folderPathLIDs = new FMap<>();  // Folder path to LID.

    public WaypointImportHandler(final Context context, final int baseFolderLID) {
        this.context = context;
        final WaypointMetadataCache cache = new WaypointMetadataCache(context, WaypointType.NORMAL);
        if(cache.isValidFolderWithLID(baseFolderLID)){
            this.baseFolderLID = baseFolderLID;
        } else {
            this.baseFolderLID = cache.getRootFolderLID();
        }
        cache.close();
    }

    /**
     * Creates the folder directly under the base folder. If creation throws, waypointsFolderLID
     * stays null and save falls back to the base folder.
     */
    private void createImportFolder(String folderTitle){
            // Create import folder
            final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            folderTitle = NT.nonNull(folderTitle,String.format(context.getResources().getString(R.string.data_importedOn),df.format(new Date())));
            final WaypointMetadataCache cache = new WaypointMetadataCache(context, WaypointType.NORMAL);
            try {
                waypointsFolderLID = cache.createFolderWithTitle(folderTitle, baseFolderLID);
            } catch (Exception e) {
            } finally {
                cache.close();
            }
    }

    public FList<Integer> save(final FList<Waypoint> waypoints, String folderPath, String defaultFolderTitle, boolean useDefaultFolderTitle){

        // Empty input returns null rather than an empty list, and no folder is created.
        if (waypoints.size() == 0){
            return null;
        }

        if(waypointsFolderLID == null){
            // The given default title is passed only when the flag is set; otherwise the title is
            // null.
            createImportFolder(useDefaultFolderTitle ? defaultFolderTitle: null);
        }
        // Covers a failed folder creation.
        if (waypointsFolderLID == null){ waypointsFolderLID = baseFolderLID; }

        final int importedFolderLID = getLIDofFolderPath(folderPath, waypointsFolderLID);
        final FList<Integer> waypointLIDs = new FList<>();

        WaypointCache cache =new WaypointCache(context);
        cache.setCurrentFolder(importedFolderLID);

        // Waypoints are saved in reverse list order. The returned LIDs follow that reversed order
        // and leave out waypoints that failed to save.
        for (final Waypoint waypoint : waypoints.reversed()) {

            Integer lid = save(waypoint, cache);
            waypointLIDs.addIfNotNull(lid);
        }
        cache.close();

        return waypointLIDs;
    }

    private Integer save(final Waypoint waypoint, final WaypointCache cache) {

        // A waypoint that fails to save gets no images and contributes no LID.
        if (cache.saveItem(waypoint) == false){
            return null;
        }

        // Save Images
        int imageNumber = 0;
        for (ImageItem image : waypoint.getImageItems()) {
            // Each image is saved as a copy numbered by its position, with its ID cleared and
            // linked to the waypoint's unique ID. The original image's path is passed along with
            // it.
            ImageItem item = new ImageItem(image);
            item.setOrder(imageNumber);
            item.setUniqueID(null);
            item.setUniqueParentID(waypoint.getUniqueID());    // Parent waypoint
            imageNumber++;
            cache.getImagesCache().saveItem(item, image.getPath());
        }
        return waypoint.getLID();
    }

    /**
     * The parameter shadows the field, so paths resolve below the import folder. A null path or
     * any lookup error returns that folder.
     */
    private int getLIDofFolderPath(String path, int baseFolderLID){
        if (path == null){
            return baseFolderLID;
        }
        // Find folder
        int importedFolderLID = baseFolderLID;
        WaypointMetadataCache metadataCache = new WaypointMetadataCache(context, WaypointType.NORMAL);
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
