/*
 * Keeps one row per cached map tile in a SQLite table named tiles, and matches rows by their X, Y,
 * scale and mapid columns. Each row also holds the file size, a version, a to-be-updated flag and
 * an updated date stored as a yyyy-MM-dd string. The constructor opens a writable database through
 * the helper, and most write methods retry that open while the handle is still null before running
 * inside a transaction. Writes try an insert first and fall back to updating the matching row.
 * Rectangle queries build one range predicate per zoom level from the map's column/row-to-X/Y
 * conversion and join them with OR. The import methods stream stored rows to a registered
 * listener.
 */
package nl.teltevex.topogps.cache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.FileTileInterface;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TopoGPSException;
import nl.teltevex.topogps.tools.StringTools;

/**
 * TileCache is a wrapper around a tile metadata database.
 */
public class TileCache {

    /**
     * Creates and hands out the database; close() acts only through this helper.
     */
    private final TileSQLiteHelper dbHelper;
    /**
     * Null until open() succeeds. Write methods retry open() while it is null, but the read
     * methods use it directly and report failure through their catch blocks.
     */
    private SQLiteDatabase database;
    private final String databaseDirectory;

    /**
     * Shared by every date conversion in this class. The fixed US locale keeps the digits ASCII,
     * and the zero-padded yyyy-MM-dd form sorts lexically in date order, which MIN, MAX, ORDER BY
     * updated DESC and the updated < date(...) test all rely on.
     */
    private final SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Receives rows from the import and traverse methods; importAllTilesOfMapAtLevel returns at
     * once while this is null.
     */
    private TileCacheImportListener tileCacheImportListener;


    /**
     * Opening starts immediately. A failure is swallowed and leaves database null, so later writes
     * retry open().
     */
    public TileCache(String databaseDirectory) {
        this.dbHelper = new TileSQLiteHelper(databaseDirectory);
        this.databaseDirectory = databaseDirectory;
        this.open();
    }


    public void setTileCacheImportListener(TileCacheImportListener l) {
        this.tileCacheImportListener = l;
    }

    public String getDatabaseDirectory() {
        return this.databaseDirectory;
    }

    /**
     * Returns false instead of throwing when the helper cannot provide a writable database; the
     * field then keeps its previous value.
     */
    public boolean open() {
      boolean openedSuccesfully;
        try {
            this.database = this.dbHelper.getWritableDatabase();
          openedSuccesfully = true;
        } catch (Exception e) {
          openedSuccesfully = false;
        }
        return openedSuccesfully;
    }

    public boolean isOpen() {
      // False when no handle was ever obtained, otherwise the handle's own open state.
      if (this.database == null) {
        return false;
      } else {
        return this.database.isOpen();
      }
    }

    /**
     * The database field is not cleared here, so isOpen() afterwards reflects the closed handle
     * rather than null.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * Inlines the four key values as numbers; for example X=5, Y=7, scale=25000 and mapid=2 give
     * "X = 5 AND Y = 7 AND scale = 25000 AND mapid = 2".
     */
    private String whereClauseOfFileTile(FileTileInterface tile) {
      return "X = " + tile.getX() + " AND Y = " + tile.getY() + " AND scale = " + tile.getMapScale() + " AND mapid = " + tile.getMapID().getRawValue();
    }

    /**
     * Same clause as whereClauseOfFileTile, built from a TileEntity's fields so rows loaded by
     * cursorToTileEntity can be matched again.
     */
    private String whereClauseOfTileEntity(TileEntity te) {
        return "X = " + te.X + " AND Y = " + te.Y + " AND scale = " + te.mapScale + " AND mapid = " + te.mapID;
    }

    /**
     * Turns rectangle lu into a range predicate for one zoom level. Each edge is divided by
     * 2^zoomlevel and floored to a column or row, and the map converts the corner column/row pairs
     * to stored X/Y. For example, lu.left=10 at zoomlevel 2 gives factor 4 and colmin = floor(2.5)
     * = 2.
     */
    private String makePredicateInColRowRect(DBRect lu, int zoomlevel, BaseMap map) {
        
        final double factor = 1 << zoomlevel;
        int colmin = (int)Math.floor(lu.left/factor);
        int rowmin = (int)Math.floor(lu.top/factor);
        int colmax = (int)Math.floor(lu.right/factor);
        int rowmax = (int)Math.floor(lu.bottom/factor);
                
        int scale = map.mapScale(zoomlevel);
        int Xmin = map.mapX(zoomlevel, colmin, rowmin);
        int Xmax = map.mapX(zoomlevel, colmax, rowmax);
        int Ymin = map.mapY(zoomlevel, colmin, rowmin);
        int Ymax = map.mapY(zoomlevel, colmax, rowmax);
        // The Y bounds go through min/max so the range is valid whichever way mapY orders rows;
        // the X bounds are used as returned.
        return String.format(Locale.US,
                "(X >= %d AND X <= %d AND Y >= %d AND Y <= %d AND scale = %d AND mapid = %d)",
                Xmin, Xmax, Math.min(Ymin, Ymax), Math.max(Ymin, Ymax), scale, map.getMapID().getRawValue());
    }

    /**
     * Today's date in the form stored in the updated column.
     */
    public String getCurrentDateString() {
        Date now = new Date();
        return sqlDateFormat.format(now);
    }

    /**
     * Stores the tile with the flag cleared and today's date.
     */
    public boolean updateTile(Tile tile) {
        return this.updateTile(tile, false, getCurrentDateString());
    }

    /**
     * updateTile
     * Updates the tile administration in the tile-cache
     * @param tile the tile
     * @return true if succesfull
     */
    public boolean updateTile(Tile tile, boolean to_be_updated, String updateddate) {
        boolean thisMethodWasSuccessful = false;
        if (tile == null) {
            return false;
        }
        // Retries an open that failed earlier; if it fails again, the call returns false without
        // touching the table.
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        // Commits only when updateTileRaw reports success; otherwise endTransaction in finally
        // discards the write. Exceptions are swallowed and give false.
        this.database.beginTransaction();
        try {
            thisMethodWasSuccessful = this.updateTileRaw(tile, to_be_updated, updateddate);
            if (thisMethodWasSuccessful) {
                this.database.setTransactionSuccessful();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        finally {
            this.database.endTransaction();
        }
        return thisMethodWasSuccessful;
    }


    /**
     * Batch form with the flag cleared and today's date.
     */
    public boolean updateTiles(ArrayList<Tile> tiles) {
        return this.updateTiles(tiles, false, getCurrentDateString());
    }


    /**
     * A null date becomes a null string. updateTileRaw then stores today on inserts but leaves
     * updated and tbupdated untouched on existing rows.
     */
    public boolean updateTiles(ArrayList<Tile> tiles, boolean to_be_updated, Date updateddate) {
        String updatedAt = null;
        if (updateddate != null) {
            updatedAt = convertDateToSQLDate(updateddate);
        }
        return this.updateTiles(tiles, to_be_updated, updatedAt);
    }

    /**
     * Writes all tiles in one transaction. The first failing tile returns false before
     * setTransactionSuccessful, so the finally block's endTransaction discards every tile written
     * so far. A null or empty list returns false without opening the database.
     */
    public boolean updateTiles(ArrayList<Tile> tiles, boolean to_be_updated, String updateddate) {
        boolean thisMethodWasSuccessful = false;
        if (tiles == null) {
            return false;
        }
        if (tiles.size() == 0) {
            return false;
        }
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        this.database.beginTransaction();
        try {
            for (Tile tile : tiles) {
                thisMethodWasSuccessful = this.updateTileRaw(tile, to_be_updated, updateddate);
                if (!thisMethodWasSuccessful) {
                    return false;
                }
            }
            this.database.setTransactionSuccessful();
        }
        catch (Exception e) {
            // nothing to do here
        }
        finally {
            this.database.endTransaction();
        }
        return true;
    }


    /**
     * All-or-nothing batch like updateTiles, but for TileEntity rows, whose own flag, version and
     * date are written.
     */
    public boolean updateTileEntities(ArrayList<TileEntity> entities) {
        boolean thisMethodWasSuccessful = false;
        if (entities.size() == 0) {
            return false;
        }
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        this.database.beginTransaction();
        try {
            for (TileEntity tile : entities) {
                thisMethodWasSuccessful = this.updateTileEntityRaw(tile);
                if (!thisMethodWasSuccessful) {
                    return false;
                }
            }
            this.database.setTransactionSuccessful();
        }
        catch (Exception e) {
            // nothing to do here
        }
        finally {
            this.database.endTransaction();
        }
        return true;
    }


    /**
     * Upsert for one tile. An explicit ws_updated is used as given; otherwise today's date is
     * used, but only by the insert.
     */
    private boolean updateTileRaw(Tile tile, boolean to_be_updated, String ws_updated) {
      String now;
      if (ws_updated != null) {
        now = ws_updated;
      }
      else {
        now = this.getCurrentDateString();
      }
      try {
          // Insert first; only when the insert does not succeed does the method fall back to
          // updating the existing row.
          if (insertTileRaw(tile, to_be_updated, now)) {
              return true;
          }
          ContentValues values = new ContentValues();
          values.put("filesize", Integer.valueOf(tile.getFileSize()));
          // On the update path, a null ws_updated leaves the stored date and flag of the existing
          // row unchanged and refreshes only filesize.
          if (ws_updated != null) {
            values.put("updated", ws_updated);
            values.put("tbupdated", to_be_updated);
          }
          // Matches all four key columns. Zero affected rows means the tile was neither inserted
          // nor present, so the result is false.
          int rowcount_updated = this.database.update("tiles", values, this.whereClauseOfFileTile(tile), null);
          if (rowcount_updated > 0) {
              return true;
          }
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      return false;
    }


    /**
     * Writes every column for a new row, taking the version from the tile itself.
     */
    private boolean insertTileRaw(Tile tile, boolean to_be_updated, String ws_updated) {
        ContentValues values = new ContentValues();
        values.put("X", Integer.valueOf(tile.getX()));
        values.put("Y", Integer.valueOf(tile.getY()));
        values.put("scale", tile.getMapScale());
        values.put("mapid", tile.getMapID().getRawValue());
        values.put("filesize", tile.getFileSize());
        values.put("tbupdated", to_be_updated);
        values.put("updated", ws_updated);
        values.put("version", tile.getVersion());
        boolean success;
        try {
          // insertOrThrow raises an exception when the insert is rejected. Both that case and a -1
          // result map to false, so the caller can fall back to an update.
          long insertedRowID = this.database.insertOrThrow("tiles", null, values);
          success = (insertedRowID != -1);
        }
        catch (Exception e) {
          success = false;
        }
        return success;
    }


    /**
     * Upsert for an entity. The update path overwrites filesize, updated, tbupdated and version,
     * while X, Y, scale and mapid only serve as the match.
     */
    private boolean updateTileEntityRaw(TileEntity tile) {
        try {
            if (insertTileEntityRaw(tile)) {
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("filesize", Integer.valueOf(tile.fileSize));
            // The converted updatedDate and today's date are both passed to StringTools.nonNull to
            // pick the stored string.
            values.put("updated", StringTools.nonNull(this.convertDateToSQLDate(tile.updatedDate), this.getCurrentDateString()));
            values.put("tbupdated", Integer.valueOf(tile.toBeUpdated));
            values.put("version", Integer.valueOf(tile.version));
            int rowcount_updated = this.database.update("tiles", values, this.whereClauseOfTileEntity(tile), null);
            if (rowcount_updated > 0) {
                return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Unlike insertTileRaw, takes the flag, version and date from the entity instead of from
     * parameters.
     */
    private boolean insertTileEntityRaw(TileEntity tile) {
        ContentValues values = new ContentValues();
        values.put("X", Integer.valueOf(tile.X));
        values.put("Y", Integer.valueOf(tile.Y));
        values.put("scale", tile.mapScale);
        values.put("mapid", tile.mapID);
        values.put("filesize", tile.fileSize);
        values.put("tbupdated", tile.toBeUpdated);
        values.put("version", tile.version);
        values.put("updated", StringTools.nonNull(this.convertDateToSQLDate(tile.updatedDate), this.getCurrentDateString()));
        boolean success;
        try {
            long insertedRowID = this.database.insertOrThrow("tiles", null, values);
            success = (insertedRowID != -1);
        }
        catch (Exception e) {
            success = false;
        }
        return success;
    }


    /**
     * removeTile
     * Removes the provided tile in the tile-cache
     * @param tile To be removed tile
     * @return true if succesfull
     */
    public boolean removeTile(FileTileInterface tile) {
        // Deletes the row matching the tile's four key columns inside a transaction, and returns
        // true only when at least one row was removed.
        String whereClause = this.whereClauseOfFileTile(tile);
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        this.database.beginTransaction();
        try {
            int numberOfDeletedRecords = this.database.delete("tiles", whereClause, null);
            if (numberOfDeletedRecords > 0) {
                this.database.setTransactionSuccessful();
                this.database.endTransaction();
                return true;
            }
            // No row matched, so the empty transaction is still marked successful and ended below,
            // and false is returned.
            this.database.setTransactionSuccessful();
        }
        catch (Exception e) {
            // nothing to do here
        }
        this.database.endTransaction();
        return false;
    }

    /**
     * removeTiles
     * The provided tiles are removed in the tile-cache
     * @param tiles To be removed tiles
     * @return true if succesfull
     */
    public boolean removeTiles(ArrayList<Tile> tiles) {
        // Deletes each tile's row in one transaction. Tiles without a row are ignored, so the
        // result is true whenever no exception occurs. An exception ends the transaction without
        // marking it successful, so none of the deletions are kept.
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        this.database.beginTransaction();
        try {
            for (Tile tile : tiles) {
                String whereClause = this.whereClauseOfFileTile(tile);
                this.database.delete("tiles", whereClause, null);
            }
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
            return true;
        }
        catch (Exception e) {
            this.database.endTransaction();
            return false;
        }
    }



    /**
     * existsTile
     * Checks if the supplied tile exists in the database
     * @param tile To be checked tile
     * @return true if the supplied tile exists in the database
     */
    public boolean existsTile(FileTileInterface tile) {
        // Uses the handle without reopening it; any failure, including a null handle, reports
        // false.
        boolean exists = false;
        String whereClause = this.whereClauseOfFileTile(tile);
        try {
            Cursor cursor = this.database.query("tiles", new String[]{"_id"}, whereClause, null, null, null, null);
            try {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return exists;
    }


    /**
     * Returns the first matching row converted by cursorToTileEntity, or null when nothing matches
     * or the query fails.
     */
    public TileEntity loadTileEntity(FileTileInterface tile) {
        TileEntity te = null;
        String whereClause = this.whereClauseOfFileTile(tile);
        try {
            Cursor cursor = this.database.query("tiles", TileSQLiteHelper.ALL_COLUMNS, whereClause, null, null, null, null);
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    te = cursorToTileEntity(cursor);
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // do nothing
        }
        return te;
    }






    /**
     * Empties the whole tiles table for all maps in one transaction, and returns true once the
     * delete commits.
     */
    public boolean deleteAllRecords() {
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        this.database.beginTransaction();
        try {
            this.database.delete("tiles", null, null);
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
            return true;
        }
        catch (Exception e) {
            this.database.endTransaction();
            return false;
        }
    }


    /**
     * Runs the per-level import for levels 0 up to numberOfZoomLevels - 1, with one query per
     * level.
     */
    public void importAllTilesOfMap(BaseMap map, boolean includeUpdateDate) {
        for (int level=0; level < map.getLayerParameters().numberOfZoomLevels; level++) {
            this.importAllTilesOfMapAtLevel(map, level, includeUpdateDate);
        }
    }


    /**
     * importAllTilesOfMapAtLevel
     * Passes every cached tile of the map at the given level to the import listener.
     */
    public void importAllTilesOfMapAtLevel(BaseMap map, int level, boolean includeUpdateDate) {
        // The level's scale selects its rows, so every stored tile of that scale and map is
        // reported regardless of position.
        final int mapscale = map.mapScale(level);
        if (this.tileCacheImportListener == null) {
            return;
        }
        String whereClause = "scale = " + mapscale + " AND mapid = " + map.getMapID().getRawValue();
        try {
            // The column indices read below depend on this order; updated is selected at index 4
            // only when it is needed.
            String[] columns = includeUpdateDate ? new String[]{"X", "Y", "version", "tbupdated", "updated"} : new String[]{"X", "Y", "version", "tbupdated"};
            Cursor cursor = this.database.query("tiles", columns, whereClause, null, null, null, null);
            try {
                int n = cursor.getCount();
                // The early return still passes through finally, so the cursor is closed.
                if (n == 0) {
                    return;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int x = cursor.getInt(0);
                    int y = cursor.getInt(1);
                    int version = cursor.getInt(2);
                    int toBeUpdated = cursor.getInt(3);
                    // Stored X/Y values are converted back to the level's column and row by the
                    // map before being reported.
                    int tx = map.tileCol(mapscale, x, y);
                    int ty = map.tileRow(mapscale, x, y);
                    if (includeUpdateDate) {
                        String updated = cursor.getString(4);
                        // A null or unparsable stored date reaches the listener as null.
                        Date updateDate = this.convertSQLDateToDate(updated);
                        this.tileCacheImportListener.importColRowLevel(tx, ty, level, version, toBeUpdated, updateDate);
                    }
                    else {
                        this.tileCacheImportListener.importColRowLevel(tx, ty, level, version, toBeUpdated, null);
                    }
                    cursor.moveToNext();
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
    }


    /**
     * currentCacheSize
     * @return The summed file size of all cached tiles or -1 if the attempt to measure the file size failed
     */
    public long currentCacheSize() {
        try {
            // Sums filesize over every row of all maps. A result of -1 means the query failed, not
            // that the cache is empty.
            Cursor cursor = this.database.rawQuery("SELECT SUM(filesize) FROM tiles", null);
            try {
                if (cursor.moveToFirst()) {
                    long fileSize = cursor.getLong(0);
                    return fileSize;
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return -1;
    }

    public long fileSizeSum(MapID mapID) {
        try {
            // Same SUM, restricted to one map, with the same -1 convention for failure.
            Cursor cursor = this.database.rawQuery("SELECT SUM(filesize) FROM tiles WHERE mapid = " + mapID.getRawValue(), null);
            try {
                if (cursor.moveToFirst()) {
                    long fileSize = cursor.getLong(0);
                    return fileSize;
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return -1;
    }

    public long fileSizeAverage(MapID mapID) {
        try {
            // AVG yields a real in SQL; getLong reads it back as a whole number, and -1 signals
            // failure.
            Cursor cursor = this.database.rawQuery("SELECT AVG(filesize) FROM tiles WHERE mapid = " + mapID.getRawValue(), null);
            try {
                if (cursor.moveToFirst()) {
                    long averageFileSize = cursor.getLong(0);
                    return averageFileSize;
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return -1;
    }

    /**
     * Oldest updated string among the map's tiles inside lu at any zoom level; the yyyy-MM-dd form
     * makes MIN a date comparison.
     */
    public String minDateInColRowRect(DBRect lu, BaseMap map) {
        return this.selectInColRowRect(lu, map, "SELECT MIN(updated)");
    }

    /**
     * Newest updated string under the same rectangle and level predicate.
     */
    public String maxDateInColRowRect(DBRect lu, BaseMap map) {
        return this.selectInColRowRect(lu, map, "SELECT MAX(updated)");
    }

    /**
     * Appends one makePredicateInColRowRect term per zoom level joined by OR, for example "...
     * WHERE (level 0 range) OR (level 1 range)". Returns null when no date is found or the query
     * fails.
     */
    private String selectInColRowRect(DBRect lu, BaseMap map, String selectString) {
        try {
            StringBuilder query = new StringBuilder();
            query.append(selectString);
            query.append(" FROM tiles WHERE ");
            for (int zoomlevel=0; zoomlevel < map.getLayerParameters().numberOfZoomLevels; zoomlevel++) {
                if (zoomlevel != 0) {
                    query.append(" OR ");
                }
                query.append(makePredicateInColRowRect(lu, zoomlevel, map));
            }
            Cursor record = this.database.rawQuery(query.toString(), null);
            try {
                if (record.moveToFirst()) {
                    return record.getString(0);
                }
            }
            finally {
                record.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return null;
    }


    /**
     * Uses the same per-level OR predicate, but loads full rows newest first by updated and wraps
     * each as a Tile of the map. On an exception, the tiles already added are still returned.
     */
    public ArrayList<Tile> loadTilesInColRowRectOrderedByDowloadDate(DBRect lu, BaseMap map) {
        ArrayList<Tile> tiles = new ArrayList<>();
        TileEntity tileEntity;
        Tile tile;
        try {
            StringBuilder predicate = new StringBuilder();
            for (int zoomlevel=0; zoomlevel < map.getLayerParameters().numberOfZoomLevels; zoomlevel++) {
                if (zoomlevel != 0) {
                    predicate.append(" OR ");
                }
                predicate.append(makePredicateInColRowRect(lu, zoomlevel, map));
            }
            Cursor cursor = this.database.query("tiles", TileSQLiteHelper.ALL_COLUMNS, predicate.toString(), null, null, null, "updated DESC");
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        tileEntity = cursorToTileEntity(cursor);
                        tile = new Tile(tileEntity, map);
                        tiles.add(tile);
                        cursor.moveToNext();
                    }
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return tiles;
    }



    /**
     * getAllTileEntities
     * Returns the entities of all tiles in the cache.
     */
    public List<TileEntity> getAllTileEntities() {
        // Reads every row with all columns. On an exception, the entities collected so far are
        // returned.
        List<TileEntity> tiles = new ArrayList<TileEntity>();
        try {
            Cursor cursor = this.database.query("tiles", TileSQLiteHelper.ALL_COLUMNS, null, null, null, null, null);
            try {
                // On an empty table, moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TileEntity tile = cursorToTileEntity(cursor);
                    tiles.add(tile);
                    cursor.moveToNext();
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            // nothing to do here
        }
        return  tiles;
    }


    // --- Tile methods w/o tile object

    public void traverseThroughAllEntitiesOfMapWithID(int mapID) throws TopoGPSException {
        // Unlike the other readers, this method lets query and listener exceptions propagate,
        // including the listener's TopoGPSException; finally still closes the cursor.
        String whereClause = "mapid = " + mapID;
        Cursor cursor = this.database.query("tiles", TileSQLiteHelper.ALL_COLUMNS, whereClause, null, null, null, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TileEntity tile = cursorToTileEntity(cursor);
                this.tileCacheImportListener.importTileEntity(tile);
                cursor.moveToNext();
            }
        }
        finally {
            cursor.close();
        }
    }


    /**
     * Reads fields by column position, so it depends on TileSQLiteHelper.ALL_COLUMNS listing _id,
     * X, Y, scale, mapid, filesize, tbupdated, updated and version in that order.
     */
    private TileEntity cursorToTileEntity(Cursor cursor) {
        TileEntity tile = new TileEntity();
        tile.id = cursor.getLong(0);
        tile.X = cursor.getInt(1);
        tile.Y = cursor.getInt(2);
        tile.mapScale = cursor.getInt(3);
        tile.mapID = cursor.getInt(4);
        tile.fileSize = cursor.getInt(5);
        tile.toBeUpdated = cursor.getInt(6);
        tile.updatedDate = this.convertSQLDateToDate(cursor.getString(7));
        tile.version = cursor.getInt(8);
        return tile;
    }

    /**
     * A null string and an unparsable string both give null.
     */
    public Date convertSQLDateToDate(String datestring) {
        Date date;
        if (datestring == null) {
            return null;
        }
        try {
            date = sqlDateFormat.parse(datestring);
        }
        catch (ParseException e) {
            date = null;
        }
        return date;
    }

    /**
     * A null date gives null; otherwise the result is the yyyy-MM-dd form stored in updated.
     */
    public String convertDateToSQLDate(Date date) {
        String dateString = null;
        if (date == null) {
            return null;
        }
        try {
            dateString = sqlDateFormat.format(date);
        }
        catch (Exception e) {
            // nothing to do here
        }
        return dateString;
    }


    /**
     * Like makePredicateInColRowRect, but each edge of lu is first divided by the tile width or
     * height and then by 2^zoomlevel. For example, tw=256, lu.left=2048 and zoomlevel 1 give
     * 2048/256/2 = 4, so colmin is 4.
     */
    private String makeClauseForXYRect(DBRect lu, int zoomlevel, BaseMap map) {
        double tw = map.getLayerParameters().tileWidth;
        double th = map.getLayerParameters().tileHeight;
        
        final double factor = 1 << zoomlevel;
        int colmin = (int)Math.floor(lu.left/tw/factor);
        int rowmin = (int)Math.floor(lu.top/th/factor);
        int colmax = (int)Math.floor(lu.right/tw/factor);
        int rowmax = (int)Math.floor(lu.bottom/th/factor);
        
        int scale = map.mapScale(zoomlevel);
        int Xmin = map.mapX(zoomlevel, colmin, rowmin);
        int Xmax = map.mapX(zoomlevel, colmax, rowmax);
        int Ymin = map.mapY(zoomlevel, colmin, rowmin);
        int Ymax = map.mapY(zoomlevel, colmax, rowmax);
        return String.format(Locale.US, "(X >= %d AND X <= %d AND Y >= %d AND Y <= %d AND scale = %d AND mapid = %d)", Xmin, Xmax, Math.min(Ymin, Ymax), Math.max(Ymin, Ymax), scale, map.getMapID().getRawValue());
    }

    /**
     * ANDs the rectangle range with an updated-before-date test and tbupdated == 0, so only rows
     * that are older and not yet flagged match. SQLite's date() returns a yyyy-MM-dd string, so
     * the test is a string comparison on the stored format.
     */
    private String clauseForToBeUpdatedInXYRect(DBRect lu, int zoomlevel, Date date, BaseMap map) {
        ArrayList<String> clauses = new ArrayList<>();
        clauses.add(makeClauseForXYRect(lu, zoomlevel, map));
        ArrayList<String> otherClauses = new ArrayList<>();
        otherClauses.add(joinClausesOR(clauses));
        otherClauses.add("updated < date('" + this.convertDateToSQLDate(date) + "')");
        otherClauses.add("tbupdated == 0");
        String mainClause = "" + joinClausesAND(otherClauses);
        return mainClause;
    }


    private String joinClausesAND(ArrayList<String> clauses) {
        return this.joinClauses(clauses, "AND");
    }

    private String joinClausesOR(ArrayList<String> clauses) {
        return this.joinClauses(clauses, "OR");
    }


    /**
     * Wraps each clause in spaced parentheses and puts the separator between them; a null or empty
     * list gives an empty string. For example, [a, b] with AND gives " ( a ) AND ( b ) ".
     */
    private String joinClauses(ArrayList<String> clauses, String seperator) {
        String clause = "";
        if (clauses == null || clauses.size() == 0) {
            return clause;
        }
        int index = 0;
        StringBuilder composedClause = new StringBuilder();
        for (String currClause : clauses) {
            if (index > 0) {
                composedClause.append(seperator);
            }
            composedClause.append(" ( " + currClause + " ) ");
            index++;
        }
        clause = composedClause.toString();
        return clause;
    }


    /**
     * Marks levels from minZoomlevel through maxZoomlevel inclusive, each in its own transaction,
     * and stops at the first failure while levels already marked stay marked. A negative minimum
     * or an empty range counts as success without touching the database.
     */
    public boolean markToBeUpdatedInXYRect(DBRect lu, int minZoomlevel, int maxZoomlevel, Date date, BaseMap map) {
        if (minZoomlevel < 0) {
            return true;
        }
        if (maxZoomlevel < minZoomlevel) {
            return true;
        }
        for (int currZoom = minZoomlevel; currZoom <= maxZoomlevel; currZoom++) {
            if (!this.markToBeUpdatedInXYRect(lu, currZoom, date, map)) {
                return false;
            }
        }
        return true;
    }

    /**
     * markToBeUpdatedInXYRect
     * Marks all tiles of the provided map in the rectangle at the provided zoom level that have not been updated since the provided date.
     * If the last update of the tiles in the database is more recent than the provided date, the tiles won't be updated.
     */
    public boolean markToBeUpdatedInXYRect(DBRect lu, int zoomlevel, Date date, BaseMap map) {
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        try {
            // A disk I/O error returns false silently, while other exceptions are printed first.
            // An exception from endTransaction in finally also gives false, overriding the try's
            // result.
            this.database.beginTransaction();
            String mainClause = this.clauseForToBeUpdatedInXYRect(lu, zoomlevel, date, map);
            ContentValues values = new ContentValues();
            values.put("tbupdated", 1);
            this.database.update("tiles", values, mainClause, null);
            this.database.setTransactionSuccessful();
        }
        catch (SQLiteDiskIOException e) {
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                this.database.endTransaction();
            }
            catch (SQLiteDiskIOException e2) {
                return false;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Flags every tile of the map in a single update, regardless of its date or current flag,
     * using the same transaction and error handling as the rectangle form.
     */
    public boolean markAllToBeUpdated(MapID mapID) {
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        try {
            this.database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("tbupdated", 1);
            String whereClause = String.format(Locale.US, "mapid = %d", mapID.getRawValue());
            this.database.update("tiles", values, whereClause, null);
            this.database.setTransactionSuccessful();
        }
        catch (SQLiteDiskIOException e) {
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                this.database.endTransaction();
            }
            catch (SQLiteDiskIOException e2) {
                return false;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }



    /**
     * The mapScale argument is compared with the scale column exactly as passed.
     */
    public boolean markAllToBeUpdated(MapID mapID, int mapScale) {
        if (this.database == null) {
            this.open();
        }
        if (this.database == null) {
            return false;
        }
        try {
            this.database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("tbupdated", 1);
            // The scale argument is matched against the stored scale column, which elsewhere holds
            // map.mapScale(level), not a zoom level.
            String whereClause = String.format(Locale.US, "(mapid = %d) AND (scale = %d)", mapID.getRawValue(), mapScale);
            this.database.update("tiles", values, whereClause, null);
            this.database.setTransactionSuccessful();
        }
        catch (SQLiteDiskIOException e) {
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                this.database.endTransaction();
            }
            catch (SQLiteDiskIOException e2) {
                return false;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
