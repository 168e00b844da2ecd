/*
 * Keeps folder items in an SQLite table as a tree, where each row points to its parent through its
 * folder LID, and subclasses supply the conversion between rows and objects. LID 0 maps to an
 * in-memory base folder rather than a stored row. A current folder (its LID, its item and the path
 * from the root) sets where inserts go and which rows the current-folder listings read. Saving
 * writes the main row and a row in a search table that shares the item's LID as rowid. Most
 * queries catch exceptions, may try to reopen the database, and return null, an empty list or
 * false.
 */
package nl.teltevex.topogps.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.filter.FilterSQLQueryBuilder;
import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterProperties;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class BaseFolderItemCache<T extends FolderItem> {

    /**
     * Null until open() succeeds; a query on a null handle throws and lands in that method's catch
     * block.
     */
    protected SQLiteDatabase database;
    protected FolderItemSQLiteHelper folderItemHelper;
    /**
     * When true, insertItem places a new item before every other item in the current folder by
     * giving it the lowest order.
     */
    protected boolean automaticOrder=true;

    /**
     * Parent LID that insertItem and loadFolderItemsFromCurrentFolder use; 0 is the base folder.
     */
    private int currentFolderLID = 0;
    /**
     * Date-only format read by convertSQLDateToDate as a fallback; it keeps the formatter's
     * default time zone.
     */
    private final SimpleDateFormat oldSqlDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
    /**
     * Format used to write dates; the constructor sets it to UTC.
     */
    private final SimpleDateFormat newSqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Kept in step with currentFolderLID by setCurrentFolder.
     */
    private FolderItem currentFolderItem;
    /**
     * Path from the base folder down to the current folder, root first, rebuilt on each successful
     * setCurrentFolder.
     */
    private ArrayList<FolderItem> currentFolderTree;
    private final FolderItem baseFolderItem;

    /**
     * Receives a cursor positioned on a row holding folderItemHelper.allColumns.
     */
    protected abstract T cursorToItem(Cursor cursor);
    /**
     * Receives a row holding folderItemHelper.folderItemColumns; filter and formatter may be null,
     * as loadFolderItemWithWhereClause passes.
     */
    protected abstract FolderItem cursorToFolderItem(Cursor cursor, Filter filter, SystemOfMeasurementFormatter currentSOMFormatter);
    protected abstract String baseFolderName();
    protected abstract void didRemoveItemWithUniqueID(String uniqueID);
    /**
     * Hook called by upgradeToVersion2 once for each row it updated; does nothing by default.
     */
    protected void didUpgradeToVersion2ItemWithLID(int lid){}
    protected abstract ContentValues contentValuesOfItem(T item);
    /**
     * Values for the search table row; insertSearchValues adds the rowid itself.
     */
    protected abstract ContentValues searchContentValuesOfItem(T item);

    /**
     * baseFolderName() runs here, before subclass fields are initialised, so overrides must not
     * rely on them. setCurrentFolder(0) works without a database because LID 0 resolves to
     * baseFolderItem without a query.
     */
    public BaseFolderItemCache(){
        newSqlDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        baseFolderItem = new FolderItem(true);
        baseFolderItem.setFolderLID(-1);
        baseFolderItem.setLID(0);
        baseFolderItem.setTitle(baseFolderName());
        baseFolderItem.setLevel(0);
        setCurrentFolder(0);
    }

    /**
     * A failed open is swallowed, so database stays as it was and later queries fail into their
     * catch blocks until tryToOpenDatabaseIfNecessary or a reopen succeeds.
     */
    protected void setFolderItemHelper(FolderItemSQLiteHelper theFolderItemHelper) throws SQLiteException {
        folderItemHelper = theFolderItemHelper;
        try {
            open();
        } catch (Exception e){
            // Database not open--> will cause a crash on running query's.
        }

    }

    public void open() throws SQLiteException {
        database = folderItemHelper.getWritableDatabase();
    }

    public void close() {
        folderItemHelper.close();
    }

    /**
     * Closes the helper first when a handle exists, so the next open() gets a fresh writable
     * database; failures are ignored.
     */
    private void tryToReOpenDatabase(){
        try {
            if (database != null) {
                this.close();
            }
            this.open();
        } catch (Exception e){

        }
    }

    /**
     * Only checks for null, so a handle that was closed through close() is not reopened here.
     */
    protected void tryToOpenDatabaseIfNecessary(){
        if (database == null) {
            try {
                open();
            } catch (Exception e){
                // Database not open.
            }
        }
    }

    /**
     * Returns null both when no row has the LID and when the query throws; in the second case it
     * also attempts a reopen.
     */
    protected T loadItemWithLID(int theLID){
        String whereClause = folderItemHelper.columnLID + " = " + theLID;
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.allColumns,
                    whereClause,
                    null,
                    null,
                    null,
                    null);
            try {
                if (cursor.getCount() == 0)
                    return null;
                cursor.moveToFirst();
                return cursorToItem(cursor);
            } finally {
                cursor.close();
            }
        } catch (Exception e){
            tryToReOpenDatabase(); // Probably the database was not open.
            return null;
        }
    }

    /**
     * LID 0 returns the shared base folder object, so changes made to it are seen by every caller.
     */
    protected FolderItem loadFolderItemWithLID(int theLID){
        if (theLID == 0){
            return baseFolderItem;
        }
        return loadFolderItemWithWhereClause("lid = " + theLID, null);
    }

    protected FolderItem loadFolderItemWithUniqueID(String theUniqueID){
        if (theUniqueID == null){
            return null;
        }

        return loadFolderItemWithWhereClause("uniqueid = ?", new String[]{theUniqueID});
    }

    /**
     * Only the first matching row is converted; any further rows are ignored. A null clause
     * returns null without a query.
     */
    protected FolderItem loadFolderItemWithWhereClause(String theWhereClause, String[] selectionArgs){
        if (theWhereClause == null){
            return null;
        }
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.folderItemColumns,
                    theWhereClause,
                    selectionArgs,
                    null,
                    null,
                    null);

            try {
                if (cursor.getCount() == 0)
                    return null;
                cursor.moveToFirst();
                FolderItem folderItem = cursorToFolderItem(cursor, null, null);
                return folderItem;
            } finally {
                cursor.close();
            }

        } catch (Exception e){
            e.printStackTrace();
            tryToReOpenDatabase(); // Probably the database was not open.
            return null;
        }
    }


    /**
     * A LID that resolves to nothing counts as already removed and returns true. Only this row is
     * deleted; rows inside a folder are not touched here, which is why the empty check exists when
     * canOnlyRemoveEmptyFolders is set.
     */
    protected boolean removeItemWithLID(
            int theLID,
            boolean canOnlyRemoveEmptyFolders){
        String whereClause = folderItemHelper.columnLID + " = " + theLID;
        FolderItem folderItem = loadFolderItemWithLID(theLID);
        if (folderItem == null){
            return true;
        }
        try {
            // Check if there are children left in this folder
            if (folderItem.isFolder() && canOnlyRemoveEmptyFolders) {
                // Counts direct children only; a single child of any kind makes the removal return
                // false.
                Cursor cursor = database.query(
                        folderItemHelper.tableName,
                        new String[] {folderItemHelper.columnLID},
                        folderItemHelper.columnFolderLID + " = " + theLID,
                        null,
                        null,
                        null,
                        null);
                try {
                    int numberOfItemsInFolder = cursor.getCount();
                    if (numberOfItemsInFolder > 0) {
                        return false;
                    } // If there are more items, then we cannot delete this folder.
                }
                finally {
                    cursor.close();
                }
            }
            // Try to delete the item
            int numberDeleted = database.delete(
                    folderItemHelper.tableName,
                    whereClause,
                    null);

            if (numberDeleted > 0) {
                TL.v(this, "DID delete folderitem: " + folderItem);
                // Called only after a row was actually deleted, with the unique ID read before
                // deletion.
                didRemoveItemWithUniqueID(folderItem.getUniqueID());
                return true;
            } else {
                return false;
            }
        } catch (Exception e)   {
            tryToReOpenDatabase(); // Probably the database was not open.
            return false;
        }
    }

    /**
     * Each matching row goes through removeItemWithLID with the empty-folder rule, so a folder
     * that still has children stays. The &= keeps the loop going after a failure while the result
     * becomes false.
     */
    protected boolean removeItemsWithUniqueParentID(String theUniqueParentID){
        TL.v(this, "REMOVE ITEMS WITH UNIQUE PARENT ID: " + theUniqueParentID);
        if (theUniqueParentID == null) {
            return false;
        }
        ArrayList<T> list = loadFolderItemsWithUniqueParentID(theUniqueParentID);
        TL.v(this, "found items: " + list.size());
        boolean ok = true;
        for (T item: list){
            TL.v(this, "To be removed ITEM:" + item);
            ok &= removeItemWithLID(item.getLID(), true);
        }
        return ok;
    }

    /**
     * A LID that does not resolve, or resolves to a non-folder, returns null and leaves the
     * current folder, item and tree unchanged.
     */
    public FolderItem setCurrentFolder(int theCurrentFolder){
        FolderItem currentFolder = loadFolderItemWithLID(theCurrentFolder);
        if (currentFolder == null){
            return null;
        }
        if (!currentFolder.isFolder()) {
            return null;
        }
        currentFolderLID = theCurrentFolder;
        currentFolderItem = currentFolder;

        this.updateCurrentFolderTree();
        return currentFolderItem;
    }

    public int getCurrentFolderLID(){ return currentFolderLID; }
    public FolderItem getCurrentFolderItem(){
        return currentFolderItem;
    }

    /**
     * Walks up from the current folder, inserting each parent at the front. For folder 7 inside
     * folder 3 inside the base: [7], then [3,7], then the base (LID 0) gives [base,3,7], and the
     * loop stops because the LID is 0. A missing parent or a row that is its own parent also ends
     * the walk.
     */
    private void updateCurrentFolderTree(){
        currentFolderTree = new ArrayList<>();
        FolderItem parentFolder = currentFolderItem;
        currentFolderTree.add(0,parentFolder);
        while (parentFolder.getLID()!=0){
            parentFolder = loadFolderItemWithLID(parentFolder.getFolderLID());
            if (parentFolder == null){
                break;
            }
            if (parentFolder.getLID() == parentFolder.getFolderLID()){
                break;
            }
            currentFolderTree.add(0, parentFolder);
        }
    }

    public ArrayList<FolderItem> getCurrentFolderTree(){
        return currentFolderTree;
    }

    /**
     * Moving to LID 0 skips the folder checks. Otherwise the target must exist, and a folder may
     * not go into itself or any of its descendants. If the target's orders are -3..5, the item
     * gets order -4 and so lists first in that folder.
     */
    public boolean moveItemToFolder(FolderItem item, int folderLID ){
        if (folderLID != 0){
            FolderItem targetFolder = loadFolderItemWithLID(folderLID);
            if (targetFolder == null){
                // Unknown folder.
                return false;
            }
            if (item.isFolder()){
                if (folderLID == item.getLID()){
                    // Cannot move a folder in itself.
                    return false;
                }
                // Walks upward from the target; if the moved folder's LID appears among the
                // target's ancestors, the move would create a cycle.
                if (isDescendantOfFolder(targetFolder, item.getLID())){
                    // Cannot move a folder in one of its descendants
                    return false;
                }
            }
        }

        // The item object keeps its new folder and order even when the row turns out to be missing
        // or the update fails. It takes one below the target folder's current minimum order.
        item.setFolderLID(folderLID);
        item.setOrder(getMinOrderOfFolder(folderLID) - 1);

        try {
            // Check if the item exists in the database.
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    new String[]{folderItemHelper.columnLID},
                    folderItemHelper.columnLID + " = " + item.getLID(),
                    null,
                    null,
                    null,
                    null);
            try {
                if (cursor.getCount() == 0) {
                    // Nothing to update.
                    return false;
                }
            } finally {
                cursor.close();
            }
            // Exists; update it.
            ContentValues values = new ContentValues();
            values.put(folderItemHelper.columnFolderLID, folderLID);
            values.put(folderItemHelper.columnOrder, item.getOrder());
            int rowsUpdated = database.update(
                    folderItemHelper.tableName,
                    values,
                    folderItemHelper.columnLID + " = " + item.getLID(),
                    null);
            return (rowsUpdated > 0);
        } catch (Exception e){}
        return false;
    }

    /**
     * Reads column 0 as the LID, so it relies on the LID being the first of folderItemColumns. The
     * LIDs come back in ascending order, and the list is empty on error.
     */
    public ArrayList<Integer> getLIDsInFolder(int folderLID){
        ArrayList<Integer> l = new ArrayList<>();
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.folderItemColumns,
                    folderItemHelper.columnFolderLID + " = " + folderLID,
                    null,
                    null,
                    null,
                    folderItemHelper.columnOrder + " ASC ");
            try {
                if (cursor.getCount() > 0){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()){
                        int lid = cursor.getInt(0) ;
                        l.add(lid);
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e){}
        return l;

    }

    /**
     * The cursor is closed in finally, so callers must not use it afterwards.
     */
    private ArrayList<FolderItem> cursorToFolderItemList(Cursor cursor, Filter filter, SystemOfMeasurementFormatter currentSOMFormatter){
        ArrayList<FolderItem> list = new ArrayList<>();
        try {
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    list.add(cursorToFolderItem(cursor, filter, currentSOMFormatter));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Same pattern as cursorToFolderItemList, but builds full items through cursorToItem.
     */
    private ArrayList<T> cursorToTList(Cursor cursor){
        ArrayList<T> list = new ArrayList<>();
        try {
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    list.add(cursorToItem(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    public ArrayList<FolderItem> loadFolderItemsFromCurrentFolder(){
        return loadFolderItemsFromCurrentFolder(null, null);
    }

    /**
     * Matches rows by the uniqueparentid column, in ascending order; null input or any error gives
     * an empty list.
     */
    public ArrayList<T> loadFolderItemsWithUniqueParentID(String theUniqueParentID){
        if (theUniqueParentID == null) {
            return new ArrayList<>();
        }
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.allColumns,
                    "uniqueparentid" + " = ?",
                    new String[] {theUniqueParentID},
                    null,
                    null,
                    folderItemHelper.columnOrder + " ASC ");
            return cursorToTList(cursor);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * No filter is passed and no ORDER BY is used, so the row order is whatever SQLite returns.
     */
    public ArrayList<FolderItem> loadAllFolderItems(SystemOfMeasurementFormatter currentSOMFormatter) {
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.folderItemColumns,
                    null,
                    null,
                    null,
                    null,
                    null);
            return cursorToFolderItemList(cursor, null, currentSOMFormatter);
        } catch (Exception e){
            return new ArrayList<>();
        }
    }

    /**
     * Lists direct children of the current folder by ascending order; the filter is only handed to
     * cursorToFolderItem, not used in the SQL.
     */
    public ArrayList<FolderItem> loadFolderItemsFromCurrentFolder(Filter filter, SystemOfMeasurementFormatter currentSOMFormatter) {
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.folderItemColumns,
                    folderItemHelper.columnFolderLID + " = " + currentFolderLID,
                    null,
                    null,
                    null,
                    folderItemHelper.columnOrder + " ASC ");
            return cursorToFolderItemList(cursor, filter, currentSOMFormatter);
        } catch (Exception e){
            return new ArrayList<>();
        }
    }

    /**
     * With a non-empty search text, the text plus "*" is bound as the only argument, so the built
     * SQL must then hold exactly one placeholder. Rows are converted, cut to the radius for fixed
     * or current position filters, and sorted nearest first if requested. A null filter or any
     * failure ends in an empty list.
     */
    public ArrayList<FolderItem> getFolderItemsWithFilter(Filter theFilter, SystemOfMeasurementFormatter currentSOMFormatter) {
        try {
            String sqlQuery = (new FilterSQLQueryBuilder()).buildWithFilter(theFilter, folderItemHelper);
            Cursor cursor;
            String query = theFilter.query;
            if (query != null && !query.isEmpty()) {
                cursor = database.rawQuery(sqlQuery, new String[]{query + "*"});
            } else {
                cursor = database.rawQuery(sqlQuery, null);
            }
            ArrayList<FolderItem> list = cursorToFolderItemList(cursor, theFilter, currentSOMFormatter);
            LocationFilterProperties locationFilterProperties = theFilter.getLocationFilterProperties();
            if (locationFilterProperties.type == LocationFilterType.FIXED_POSITION || locationFilterProperties.type == LocationFilterType.CURRENT_POSITION) {
                list = trimFolderItemList(list,locationFilterProperties.radiusInKM);
            }
            if (theFilter.getSortType() == FilterSortType.LOCATION_NEAREST){
                sortFolderItemListOnDistance(list);
            }
            return list;
        } catch (Exception e){
            return new ArrayList<>();
        }
    }


    /**
     * Keeps items whose getDistance() is at most the radius; a NaN distance fails the comparison
     * and is dropped. With a radius of 5, distances 2.0, 5.0 and 7.5 keep the first two.
     */
    private ArrayList<FolderItem> trimFolderItemList(ArrayList<FolderItem> list, double maxDistanceInKM){
        ArrayList<FolderItem> trimmedList = new ArrayList<>();
        for (FolderItem item : list){
            if (item.getDistance() <= maxDistanceInKM){
                trimmedList.add(item);
            }
        }
        return trimmedList;
    }



    /**
     * Sorts in place, ascending; Double.compareTo puts NaN after every number.
     */
    private void sortFolderItemListOnDistance(ArrayList<FolderItem> list){
        Collections.sort(list, new Comparator<FolderItem>() {
            @Override
            public int compare(FolderItem item1, FolderItem item2) {
                Double distance1 = item1.getDistance();
                Double distance2 = item2.getDistance();
                return distance1.compareTo(distance2);
            }
        });
    }

    /**
     * Climbs parent links starting at the item's own parent and returns true when one equals
     * folderLID; the item's own LID is not compared. The climb returns false once a parent LID of
     * 0 or less is reached, so asking about LID 0 is true only for direct children. Example: item
     * in 5, 5 in 2, 2 in 0; folderLID 2 returns true on the second step.
     */
    public boolean isDescendantOfFolder(FolderItem item, int folderLID){
        int descendantOfLID = item.getFolderLID();
        while (descendantOfLID != folderLID){
            item = loadFolderItemWithLID(descendantOfLID);
            if (item == null)
                return false;
            descendantOfLID = item.getFolderLID();
            if (descendantOfLID <= 0)
                return false;
        }
        return true;
    }

    /**
     * The caller's list is extended with the LID of each folder found to lie below it, so
     * descendants that come after their ancestor in getAllFolders' order are caught in a single
     * pass. A folder whose own LID is in the list is still returned unless its parent is in the
     * list too.
     */
    public ArrayList<FolderItem> getAllFoldersWhichAreNotDescendantsOfFoldersWithLIDs(ArrayList<Integer> listOfFolderLIDs){
        // Only folders are returned
        ArrayList<FolderItem> allFolders = getAllFolders();
        ArrayList<FolderItem> orphanedFolders = new ArrayList<>();
        for (FolderItem folderItem: allFolders){
            if (listOfFolderLIDs.contains(folderItem.getFolderLID())){
                // Direct child, or descendant!
                listOfFolderLIDs.add(folderItem.getLID());
            } else {
                orphanedFolders.add(folderItem);
            }
        }
        return orphanedFolders;
    }

    public ArrayList<FolderItem> getAllFolders(){
        // everything is done on basis of Levels;
        // So first create a list of folderitems with level = 1
        // then append the childfolders with level+1 etc etc, untill all are added in the right tree-order.
        ArrayList<FolderItem> list = new ArrayList<>();
        try {
            // Items are converted with a metric formatter, whatever the user's setting.
            SystemOfMeasurementFormatter defaultSOMFormatter = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);
            // First load all folders
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.folderItemColumns,
                    folderItemHelper.columnIsFolder + " = 1",
                    null,
                    null,
                    null,
                    folderItemHelper.columnFolderLID + " ASC ");
            try {
                if (cursor.getCount() > 0){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(cursorToFolderItem(cursor, null, defaultSOMFormatter));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
            for (FolderItem item: list){
                item.setLevel(1); // Start with 1, this way the baseFolder is level 0.
            }
            // For each folder, later rows that are its children are moved to just after it with
            // level + 1. Example, ordered by parent: A(1 in 0), B(2 in 0), C(3 in 1), D(4 in 3)
            // becomes A, C, D, B with levels 1, 2, 3, 1.
            int i = 0;
            while (i < list.size() ) {
                FolderItem item = list.get(i++);
                int insertIndex = i;
                for (int j = insertIndex; j < list.size() ; j++) {
                    FolderItem subItem = list.get(j); // start with first folder after the ones just added
                    if (subItem.getFolderLID() == item.getLID()) {
                        subItem.setLevel(item.getLevel() + 1);
                        // Removing at j and inserting at insertIndex (not more than j) leaves
                        // every element after j at its index, so j++ still reaches each remaining
                        // folder once.
                        list.remove(j);
                        list.add(insertIndex, subItem);
                        insertIndex++;
                    }
                }
            }

        } catch (Exception e){
        }
        // The base folder is added at index 0 even when the query failed, so the result is never
        // empty.
        list.add(0, baseFolderItem);
        return list;
    }

    /**
     * A LID of 0 or less, or a positive LID with no row, goes to insertItem, which sets the
     * current folder, a new order, a new unique ID and a new LID. Otherwise the row is updated,
     * and the search row is updated, or inserted when no search row matched.
     */
    protected boolean saveItem(T object){
        try {
            TL.v(this, "SAVE ITEM: " + object);
            // True here means the item already carries a positive LID.
            boolean shouldInsert = object.getLID() > 0;
            if (!shouldInsert) {
                return insertItem(object);
            } else {
                // Check if the item exists in the database.
                Cursor cursor = database.query(
                        folderItemHelper.tableName,
                        new String[]{folderItemHelper.columnLID},
                        folderItemHelper.columnLID + " = " + object.getLID(),
                        null,
                        null,
                        null,
                        null);
                TL.v(this, "CURSOR: " + cursor);
                try {
                    if (cursor.getCount() == 0) {
                        return insertItem(object);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Exists; update it.
            ContentValues values = contentValuesOfItem(object);
            TL.v(this, "UPDATE ITEM: " + object);
            int rowsUpdated = database.update(
                    folderItemHelper.tableName,
                    values,
                    folderItemHelper.columnLID + " = " + object.getLID(),
                    null);
            if (rowsUpdated == 0) {
                return false;
            }
            if (!updateSearchValues(object)) {
                insertSearchValues(object);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gives every row without a unique ID a new one, and rewrites its cdate as crdate and modate
     * in the UTC "yyyy-MM-dd HH:mm:ss" form. An unparseable cdate stores null in both. With no
     * matching rows, moveToFirst leaves the cursor after the last row and the loop is skipped.
     */
    public void upgradeToVersion2() {

        try {
            TL.v(this, "UPGRADE DB TO V2");
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    new String[]{"lid", "cdate"},
                    "uniqueid" + " IS NULL",
                    null,
                    null,
                    null,
                    null);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int lid = cursor.getInt(0);
                    String oldDateString = cursor.getString(1);

                    // Parsing accepts the full or the date-only form; formatting always writes the
                    // full UTC form.
                    String newDateString = convertDateToSQLDate(convertSQLDateToDate(oldDateString));


                    String uniqueID = this.generateUniqueID();

                    TL.v(this, "OLDDATE: " + oldDateString + " NEWDATE" + newDateString);

                    ContentValues values = new ContentValues();

                    values.put("uniqueid", uniqueID);
                    values.put("crdate", newDateString);
                    values.put("modate", newDateString);

                    int rowsUpdated = database.update(
                            folderItemHelper.tableName,
                            values,
                            folderItemHelper.columnLID + " = " + lid,
                            null);
                    if (rowsUpdated > 0) {
                        didUpgradeToVersion2ItemWithLID(lid);
                    }


                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The folder LID is overwritten with the current folder, so an item is always inserted there
     * whatever folder it carried. The row id is cast to int and becomes the LID, which
     * insertSearchValues then uses as rowid; its result does not change the return value.
     */
    protected boolean insertItem(T object){
        try {
            if (automaticOrder) {
                int lowestOrder = getMinOrder();
                object.setOrder(lowestOrder - 1);
            }
            object.setFolderLID(currentFolderLID);
            String uniqueID = generateUniqueID();
            object.setUniqueID(uniqueID);
            ContentValues values = contentValuesOfItem(object);
            long insertID = database.insert(folderItemHelper.tableName,null,values);
            if (insertID == -1){
                return false;
            }
            object.setLID((int)insertID);
            insertSearchValues(object);
            return true;
        } catch (Exception e){
            return false;
        }
    }


    /**
     * Setting rowid to the LID lets updateSearchValues later find this row by the same number.
     */
    private boolean insertSearchValues(T object){
        try {
            ContentValues searchValues = searchContentValuesOfItem(object);
            searchValues.put("rowid",object.getLID());
            long value = database.insert(folderItemHelper.searchTableName, null, searchValues);
            if (value == -1){
                return false;
            }
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Returns false when no search row matched or on error, which tells saveItem to insert
     * instead.
     */
    private boolean updateSearchValues(T object){
        try {
            ContentValues searchValues = searchContentValuesOfItem(object);
            int value = database.update(folderItemHelper.searchTableName,searchValues,"rowid = " + object.getLID(),null);
            if (value == 0){
                return false;
            }
            return true;
        } catch (Exception e){
            return false;
        }
    }


    private int getMinOrder(){
        return getMinOrderOfFolder(currentFolderLID);
    }

    /**
     * MIN over an empty folder still returns one row holding NULL, so the count check does not
     * catch that case and the value comes from getInt on NULL. Any error returns 0. With orders
     * -2, 0 and 4 the result is -2, so a new item gets -3.
     */
    private int getMinOrderOfFolder(int folderLID){
        try {
            Cursor cursor = database.rawQuery("SELECT MIN(" + folderItemHelper.columnOrder + ") FROM " + folderItemHelper.tableName +" WHERE "+folderItemHelper.columnFolderLID+" = " + folderLID, null);
            try {
                if (cursor.getCount() == 0){
                    return 0;
                }
                cursor.moveToFirst();
                return cursor.getInt(0);
            } finally {
                cursor.close();
            }
        } catch(Exception e){
            return 0;
        }
    }

    /**
     * The full UTC form is tried first; a date-only string fails it, because the time is missing,
     * and is parsed with the older format. Null input or two failed parses give null.
     */
    protected Date convertSQLDateToDate(String theDate) {
        if (theDate == null) {
            return null;
        }
        Date date = null;
        try {
            date = newSqlDateFormat.parse(theDate);
        } catch (ParseException e) {
            try {
                date = oldSqlDateFormat.parse(theDate);
            } catch (ParseException e1) {
                date = null;
            }
        }
        return date;
    }

    /**
     * Null in, null out; the output is always in UTC.
     */
    protected String convertDateToSQLDate(Date theDate){
        if (theDate == null) {
            return null;
        }
        String SQLdate = null;
        try {
            SQLdate = newSqlDateFormat.format(theDate);
        } catch (Exception e){
        }
        return SQLdate;
    }

    protected String currentSQLDate(){
        return convertDateToSQLDate(new Date());
    }

    /**
     * A null cursor also gives NaN, matching the NULL-column case.
     */
    protected double getDouble(Cursor cursor, int columnIndex){
        if (cursor == null){
            return Double.NaN;
        }
        if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_NULL){
            return Double.NaN; // Cursor.getDouble() will otherwise return 0.0 on a NULL-value
        }
        return cursor.getDouble(columnIndex);
    }

    /**
     * Draws a 20-character candidate and repeats, recursively, until no row in the main table
     * already has it. No try block is used, so a database error reaches the caller.
     */
    public String generateUniqueID(){
        String uniqueID  = Crypto.randomLowerCaseStringOfLength(20);
        Cursor cursor = database.query(folderItemHelper.getTableName(), new String[]{"uniqueid"}, "uniqueid"+" = ?", new String[] {uniqueID}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return uniqueID;
        } else {
            return generateUniqueID();
        }
    }

    public boolean reorderItems(ArrayList<FolderItem> items){
        return false;
    }

    /**
     * Unlike the list loaders above, this returns null on error rather than an empty list.
     */
    public FList<T> loadItemsWithFolderLID(int lid) {
        try {
            Cursor cursor = database.query(
                    folderItemHelper.tableName,
                    folderItemHelper.allColumns,
                    folderItemHelper.columnFolderLID + " = " + lid,
                    null,
                    null,
                    null,
                    folderItemHelper.columnOrder + " ASC ");

            return new FList<>(cursorToTList(cursor));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects the folder LIDs of the subtree, root included, then selects non-folder rows whose
     * parent is among them. Root 3 holding 8, which holds 9, gives IN (8,9,3). Null from the
     * folder step, or any error, returns null.
     */
    public FList<Integer> getDescendantNonFolderLIDs(int rootFolderLID) {
        FList<Integer> descendantFolderLIDS = getDescendantFolderLIDs(rootFolderLID, true);
        if (descendantFolderLIDS == null) {
            return null;
        }
        try {
            String folderLids = descendantFolderLIDS.map(String::valueOf).collapse(",");
            String rawQuery = "SELECT * FROM " + folderItemHelper.tableName + " WHERE (" + folderItemHelper.columnIsFolder + " = 0) AND (" + folderItemHelper.columnFolderLID + " IN (" + folderLids + "))";
            Cursor cursor = database.rawQuery(rawQuery, new String[] {  });

            return new FList<>(cursorToTList(cursor)).map(FolderItem::getLID);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * The levels getTree sets apply only to these freshly loaded objects, not to stored rows. The
     * root is added last when requested; null on error.
     */
    public FList<Integer> getDescendantFolderLIDs(int rootFolderLID, boolean includeRootFolder) {
            FList<Integer> list = new FList<>();
            try {
                Cursor cursor = database.query(
                        folderItemHelper.tableName,
                        folderItemHelper.allColumns,
                        folderItemHelper.columnIsFolder + " = 1",
                        null,
                        null,
                        null,
                        null);

                FList<T> items = new FList<>(cursorToTList(cursor));
                FList<T> folders = items.filter(FolderItem::isFolder);

                list = getTree(folders, rootFolderLID, 0).map(FolderItem::getLID);
                if (includeRootFolder) {
                    list.add(rootFolderLID);
                }
                return list;
            } catch (Exception e){
                return null;
            }
    }

    /**
     * Depth-first: each child is followed at once by its whole subtree, and level counts depth
     * below the starting folder. Rows that name themselves as parent are skipped, so a
     * self-reference does not recurse forever.
     */
    private FList<T> getTree(FList<T> folders, int rootFolderLID, int level) {
        FList<T> list = new FList<>();
        FList<T> childFolders = folders.filter( folder -> folder.getFolderLID() == rootFolderLID && folder.getLID() != rootFolderLID);
        for (T childFolder: childFolders){
            childFolder.setLevel(level + 1);
            list.add(childFolder);
            FList<T> childFolderList = this.getTree(folders, childFolder.getLID(), childFolder.getLevel());
            list.addAll(childFolderList);
        }
        return list;
    }


}
