/*
 * Copies, moves or deletes cached map tiles between two base cache directories. process opens a
 * tile cache database on each side and walks each map id that is not a region sub map. For
 * copying, it asks the source cache to traverse that map's records, which reach importTileEntity
 * as a listener; deleting removes the map's tile folder in the source tree. Copied records are
 * buffered and written to the destination database in batches. A result receiver, if given, gets
 * success or error at the end.
 */
package nl.teltevex.topogps.cache.move;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import nl.teltevex.topogps.cache.CacheDirectories;
import nl.teltevex.topogps.cache.database.TileCache;
import nl.teltevex.topogps.cache.database.TileCacheImportListener;
import nl.teltevex.topogps.cache.database.TileEntity;
import nl.teltevex.topogps.file.FileManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.MapUpdatePreferences;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.TopoGPSException;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;

public class CacheDirectoryMoveServiceCore implements TileCacheImportListener {

    /**
     * The RESULT codes go to the result receiver, while ERROR_COULD_NOT_WRITE is a
     * TopoGPSException code, so it sharing the value 1 with RESULT_SUCCESS does not matter.
     */
    public static final int RESULT_ERROR              = 0;
    public static final int RESULT_SUCCESS            = 1;
    public static final int ERROR_COULD_NOT_WRITE     = 1;

    /**
     * Mode values sent by the starter. In process, MOVE runs the COPY step and then the
     * DELETE_SOURCE step, and DO_NOTHING returns before any database is opened.
     */
    public static final int OPERATION_MODUS_DO_NOTHING   = 0;
    public static final int OPERATION_MODUS_COPY         = 1;
    public static final int OPERATION_MODUS_MOVE         = 2;
    public static final int OPERATION_MODUS_DELETE_SOURCE= 3;

    public static final String SOURCE_BASE_CACHE_DIRECTORY_KEY = "sourceBaseDir";
    public static final String DESTINATION_BASE_CACHE_DIRECTORY_KEY = "destinationBaseDir";
    public static final String OPERATION_MODUS_KEY  = "opmode";
    public static final String RESULT_RECEIVER_KEY  = "rr";

    private final Context context;

    private String cacheDatabaseDirectory;
    private int operationModus = OPERATION_MODUS_DO_NOTHING;
    private ResultReceiver resultReceiver;

    private CacheDirectories sourceCacheDirectories,
                             destinationCacheDirectories;

    private TileCache sourceTileCache,
                      destinationTileCache;

    /**
     * Holds records whose files are already copied but which are not yet written to the
     * destination database. It is cleared at the start of each map and after each successful batch
     * write.
     */
    private ArrayList<TileEntity> toBeUpdatedTiles = new ArrayList<>();

    /**
     * Map whose records are being traversed; it is set for each map id so importTileEntity can
     * build Tile objects for that map.
     */
    private BaseMap currentMap;

    private Coordinate coordinate;
    private MapUpdatePreferences preferences;

    public CacheDirectoryMoveServiceCore(Context mContext) {
        this.context = mContext;
    }

    public void process(Intent intent) {
        TL.v(this,"Cache Directory move service: "+intent);
        sourceCacheDirectories = new CacheDirectories(context);
        destinationCacheDirectories = new CacheDirectories(context);

        String source           = intent.getStringExtra(SOURCE_BASE_CACHE_DIRECTORY_KEY);
        String destination      = intent.getStringExtra(DESTINATION_BASE_CACHE_DIRECTORY_KEY);

        // Missing directories, failed setBaseCacheDirectory calls and DO_NOTHING all return before
        // the result receiver is read, so no result is sent.
        if (source == null) return;
        if (destination == null) return;

        operationModus = intent.getIntExtra(OPERATION_MODUS_KEY,OPERATION_MODUS_DO_NOTHING);

        TL.v(this,"Source: "+source);
        TL.v(this,"Destination: "+destination);
        TL.v(this,"OperationModus: "+operationModus);

        if (!sourceCacheDirectories.setBaseCacheDirectory(source)) return;
        if (!destinationCacheDirectories.setBaseCacheDirectory(destination)) return;

        if (operationModus == OPERATION_MODUS_DO_NOTHING) return;

        resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);
        int resultCode = RESULT_ERROR;
        try {
            sourceTileCache = new TileCache(sourceCacheDirectories.getDatabaseDirectory());
            sourceTileCache.setTileCacheImportListener(this);
            destinationTileCache = new TileCache(destinationCacheDirectories.getDatabaseDirectory());

            new MapAccess(context,new Preferences(context));

            // This action is done both for COPY AND MOVE
            if (operationModus == OPERATION_MODUS_COPY || operationModus == OPERATION_MODUS_MOVE) {
                // Perform the copy for all maps except region sub maps
                for (MapID map : MapID.values()) {

                    if (map.isRegionSubMap()) {
                        continue;
                    }

                    performCopyOperationForMapID(map);
                }
            }

            // This action is done both for DELETE SOURCE and for MOVE
            if (operationModus == OPERATION_MODUS_DELETE_SOURCE || operationModus == OPERATION_MODUS_MOVE) {
                // Delete the source directories
                for (MapID map : MapID.values()) {

                    if (map.isRegionSubMap()) {
                        continue;
                    }

                    performDeleteOperationForMapID(map);
                }

                // Finally: clear the source tile cache
                sourceTileCache.deleteAllRecords();
            }
            // Success is reached only if no step threw. A TopoGPSException from a failed folder
            // creation or file copy leaves resultCode at RESULT_ERROR.
            resultCode = RESULT_SUCCESS;
        } catch (TopoGPSException e) {
            TL.v(this,"Topo GPS Exception e"+e.getCode());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sourceTileCache.close();
            destinationTileCache.close();
            // The receiver hears the result only after both databases are closed.
            if (resultReceiver != null) {
                resultReceiver.send(resultCode, null);
            }
        }
    }

    /** Performs a copy of all cached files of this map from the source to the destination folder **/
    public void performCopyOperationForMapID(MapID mapID) throws TopoGPSException {
        // Starts each map with an empty buffer, even if the previous map's last flush did not
        // succeed.
        toBeUpdatedTiles.clear();

        currentMap = MapSelector.getMapWithID(mapID);

        TL.v(this,"Perform copy operation for compactMap: "+mapID);

        // The traversal reports records to this object, which process set as the source cache's
        // listener. The buffer fills during this call, and the flush after it writes whatever is
        // left below the batch size of 100.
        sourceTileCache.traverseThroughAllEntitiesOfMapWithID(mapID.getRawValue());

        flushToBeUpdatedTiles();
    }

    /** Performs a delete on all files from this map in the source tree **/
    public void performDeleteOperationForMapID(MapID mapID) {
        currentMap = MapSelector.getMapWithID(mapID);
        // Deletion removes the map's whole tile folder rather than going record by record; process
        // removes the source database records once afterwards through deleteAllRecords.
        String sourceTileDirectory = sourceCacheDirectories.getTileBaseDirectory() + File.separator + currentMap.getTileFolder();
        FileManager.removeDirectoryRecursively(sourceTileDirectory);
    }

    @Override
    public void importTileEntity(TileEntity tileEntity) throws TopoGPSException {
        if (tileEntity == null) return;

        Tile tile = new Tile(tileEntity, currentMap);

        TL.v(this,"DID FOUnD TILE ENTITY:"+tile);

        // Copy the file from source to destination
        String destinationFileDirectory = tile.getLocalFileDirectory(destinationCacheDirectories.getTileBaseDirectory());
        String sourceFileName = tile.getLocalFileName(sourceCacheDirectories.getTileBaseDirectory());
        String destinationFileName = tile.getLocalFileName(destinationCacheDirectories.getTileBaseDirectory());

        // 1. Create the destination folder if necessary
        if (!FileManager.existsFile(destinationFileDirectory)) {
            if (!FileManager.createFolder(destinationFileDirectory)) {
                TL.v(this, "Could not create:" + destinationFileDirectory);
                throw new TopoGPSException(ERROR_COULD_NOT_WRITE);
            }
        }

        // 2. Operate on the file
        if (!FileManager.existsFile(sourceFileName)) {
            // Remove the database record
            sourceTileCache.removeTile(tile);
            // A record whose file is missing from the source is dropped from the source database
            // and not copied, so this path never queues a destination record without a file.
            return;
        }

        TL.v(this,"Copy "+sourceFileName+" to: "+destinationFileName);
        // A failed copy throws TopoGPSException, and process then finishes with RESULT_ERROR.
        if (!FileManager.copyFile(sourceFileName, destinationFileName)) {
            throw new TopoGPSException(ERROR_COULD_NOT_WRITE);
        }

        // 3. Queue the entity for the destination database
        toBeUpdatedTiles.add(tileEntity);
        flushToBeUpdatedTilesIfNecessary();
    }

    private void flushToBeUpdatedTilesIfNecessary() {
        // Writes once 100 entities are buffered; for example, the 100th copied file triggers one
        // batch write instead of 100 single writes.
        if (toBeUpdatedTiles.size() < 100) return;
        flushToBeUpdatedTiles();
    }

    private void flushToBeUpdatedTiles() {
        // The buffer is cleared only when the batch write reports success. On failure the entries
        // stay and go out again with the next flush, together with newer ones.
        if (destinationTileCache.updateTileEntities(toBeUpdatedTiles)) {
            toBeUpdatedTiles.clear();
            TL.v(this,"Did transfer tiles to cache..");
        }
    }

    /**
     * Column, row and level records are ignored; this listener copies only entity records.
     */
    @Override
    public void importColRowLevel(int column, int row, int level, int version, int toBeUpdated, Date updatedDate) {
        return;
    }
}
