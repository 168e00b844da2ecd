/*
 * Stores items and folders of one map element type in a single table: FOLDER_LID links each row to
 * its parent, and IS_FOLDER marks folders; the root's row data is built in memory. Trees are
 * assembled in memory, where folder rows fetched in ascending ORDER are nested by the recursive
 * getTree, which also assigns levels. The instance keeps a current folder, and
 * bare_prepareForInsertion places each item saved through saveItem there, with a new unique id and
 * an order one below the table minimum, so newer rows sort first. A folder counts as valid when
 * its parent links reach the root.
 */
package nl.teltevex.topogps.database.newfolder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.core.util.Pair;

import java.util.Collection;
import java.util.Date;
import java.util.Objects;

import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.FolderRowData;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.tools.CursorTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public abstract class FolderDatabase<T extends FolderItem> extends BaseSearchableDatabase<T> implements UniqueDatabase, BaseFolderDatabase

/**
Generic class for items which are managed in a folder tree
Requirements for the database implementation:
- It has a folder table
- It has a search table
- A folderDatabase class implements getMapElementType(), __getTableName()
- An item can be in one folder, and folders can have folders (in order to provide a folder tree)
- The database manages 'order'
*/

{
        /**
         * Folder into which newly saved items are put; it starts at the root and changes only
         * through setCurrentFolderLID.
         */
        private int currentFolderLID;

    public FolderDatabase() {
        super();
        currentFolderLID = getRootFolderLID();
    }

    // *** Constants ***

    protected abstract String getColumnName(FolderDatabaseColumnType columnType);
    protected abstract String __getTableName();
    public abstract MapElementType getMapElementType();
    public abstract String getRootFolderTitle();
    public abstract int getRootFolderLID();

    /**
     * Maps column types to names position by position, so the result keeps the input order;
     * cursorToFolderRowData depends on that order.
     */
    protected final String[] getColumnNames(FolderDatabaseColumnType[] columnTypes) {
        String[] result = new String[columnTypes.length];
        int i = 0;
        for (FolderDatabaseColumnType columnType : columnTypes) {
            result[i] = getColumnName(columnType);
            i++;
        }
        return result;
    }

    /*
        Methods used from BaseDataBase
     */
    protected final int getRowID(T item) {
        // Items use their LID as the row id, so the where clauses and existence checks in
        // BaseDatabase work on the LID column.
        return item.getLID();
    }
    protected final void setRowID(T item, int rowID) {
        item.setLID(rowID);
    }
    protected final String getRowIDColumnName() {
        return getColumnName(FolderDatabaseColumnType.LID);
    }

    // *** Navigation between folders ***

    public final boolean setCurrentFolderLID(int folderLID) {
        return setCurrentFolderLID(folderLID, true);
    }

    /**
     * With validation, an invalid LID resets the current folder to the root and returns false.
     * Without validation, any value is stored, even a missing or non-folder LID, and true is
     * returned.
     */
    public final boolean setCurrentFolderLID(int folderLID, boolean shouldValidate) {
        if (shouldValidate) {
            if (isValidFolderWithLID(folderLID)) {
                currentFolderLID = folderLID;
                return true;
            } else {
                currentFolderLID = getRootFolderLID();
                return false;
            }
        } else {
            currentFolderLID = folderLID;
            return true;
        }
    }

    public final int getCurrentFolderLID() {
        return currentFolderLID;
    }


    // *** change the folder of multiple items in one transaction
    public final boolean changeFolderLIDOfItemsWithLIDs(FList<Integer> LIDs, int folderLID) throws Exception {
        // An empty list succeeds, and an invalid target fails before the database is touched. The
        // root counts as valid because its path is empty, not null.
        if (LIDs.size() == 0) {
            return true;
        }
        if (!isValidFolderWithLID(folderLID)) {
            return false;
        }
        SQLiteDatabase theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        try {
            theDatabase.beginTransaction();
            // The comma-joined LIDs form the IN list, so LIDs 3 and 8 give 'IN (3,8)'.
            String itemIDsString = LIDs.collapse(",");

            String updateSQL = "UPDATE " + getTableName() + " SET " + getColumnName(FolderDatabaseColumnType.FOLDER_LID) + " = " + folderLID
                    + " WHERE " + getColumnName(FolderDatabaseColumnType.LID) + " IN (" + itemIDsString + ")";
            SQLiteStatement statement = theDatabase.compileStatement(updateSQL);
            try {
                // Commits only when at least one row moved; when none of the LIDs match, the
                // transaction ends without commit and false is returned.
                if (statement.executeUpdateDelete() > 0) {
                    theDatabase.setTransactionSuccessful();
                    return true;
                }
            } finally {
                statement.close();
            }
        } finally {
            theDatabase.endTransaction();
        }
        return false;
    }


    // *** creating & configuring folders ***

    @Override
    public final int createFolderWithTitle(String title, int folderLID) throws Exception {

        // The parent must resolve to the root through folder rows; otherwise an exception is
        // thrown and nothing is written.
        if (!isValidFolderWithLID(folderLID)) {
            throw new Exception("Non existing parent folderLID: " + folderLID);
        }

        SQLiteDatabase
                theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);

        // Creation and update dates share one UTC timestamp string.
        String nowString = convertDateToSQLDate(new Date());

        ContentValues values = new ContentValues();
        values.put(getColumnName(FolderDatabaseColumnType.TITLE), title);
        values.put(getColumnName(FolderDatabaseColumnType.FOLDER_LID), folderLID);
        values.put(getColumnName(FolderDatabaseColumnType.UNIQUE_ID), generateUniqueID(theDatabase));
        values.put(getColumnName(FolderDatabaseColumnType.CREATION_DATE), nowString);
        values.put(getColumnName(FolderDatabaseColumnType.UPDATED_DATE), nowString);
        // One below the smallest order in the whole table, so the new folder sorts before every
        // existing row; a minimum of -3 gives -4.
        values.put(getColumnName(FolderDatabaseColumnType.ORDER), getMinimumOrder(theDatabase) - 1);
        values.put(getColumnName(FolderDatabaseColumnType.IS_FOLDER), true);

        // Calls BaseDatabase.insert directly, so the insertion hooks do not run and no search row
        // is written for the folder.
        long LID = insert(values);
        if (LID < 0) {
            throw new Exception("Error creating folder");
        }
        return (int) LID;
    }

    public final boolean changeTitleOfItemWithLID(int itemLID, String title) {
        ContentValues values = new ContentValues();
        values.put(getColumnName(FolderDatabaseColumnType.TITLE), title);
        // Errors are swallowed, so false means either an error or no row with that LID.
        try {
            if (update(values, whereClauseWithLID(itemLID), null) > 0) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    // This database has unique ID's
    public final String getUniqueIDColumnName() {
        return getColumnName(FolderDatabaseColumnType.UNIQUE_ID);

    }

    public final String getParentIDColumnName() {
        return getColumnName(FolderDatabaseColumnType.PARENT_ID);
    }

    // *** Standard SQL where clauses ***

    public final String getTableName() {
        return __getTableName();
    }

    /**
     * Folders are stored as 1 and other items as 0, so true gives '<is-folder column> = 1'.
     */
    protected final String whereClauseWithIsFolder(boolean isFolder) {
        int intValue;
        if (isFolder) {
            intValue = 1;
        }
        else {
            intValue = 0;
        }
        return getColumnName(FolderDatabaseColumnType.IS_FOLDER) + " = " + intValue;
    }

    protected final String whereClauseWithLID(int LID) {
        return getColumnName(FolderDatabaseColumnType.LID) + " = " + LID;
    }

    // *** generic item fetching convenience methods ***

    public final T fetchItemWithLID(int LID) {
        return fetchItemWithRowID(LID);
    }
    /*
        Methods used from BaseDatabase
     */
    protected void bare_prepareForInsertion(SQLiteDatabase theDatabase, T item) throws Exception {
        // Overwrites any unique id, order and folder the item carried, so an item inserted through
        // saveItem lands in the current folder and sorts first.
        item.setUniqueID(generateUniqueID(theDatabase));
        item.setOrder(getMinimumOrder(theDatabase) - 1);
        item.setFolderLID(currentFolderLID);
    }

    // *** folder checking ***

    public boolean isValidFolderWithLID(int LID) {
        // A missing or non-folder LID fails because getFolderRowData yields null for it; the root
        // passes with its empty path.
        return (getFolderTreePathWithLID(LID) != null);
    }

    public boolean isCurrentFolderValid() {
        return isValidFolderWithLID(getCurrentFolderLID());
    }

    /**
     * Returns the folders from just below the root down to fromLID, or null when the chain is
     * broken. For folder 9 inside 4 inside the root, the walk collects 9 then 4, and reversing
     * gives [4, 9].
     */
    public FList<FolderRowData> getFolderTreePathWithLID(int fromLID) {

        FList<FolderRowData> result = new FList<>();

        int rootFolderLID = this.getRootFolderLID();

        int currentLID = fromLID;

        // For the root folder, the path has zero elements
        if (fromLID == rootFolderLID) {
            return result;
        }

        boolean folderError = false;

        while (currentLID != rootFolderLID) {

            FolderRowData current = getFolderRowData(currentLID);

            // A missing folder or a cycle in the folder chain makes the path invalid
            if ((current == null) || result.containsWith(element -> (element.getLID() == current.getLID()))) {
                folderError = true;
                break;
            }

            result.add(current);

            // Steps to the parent; the loop stops once the parent is the root LID, which is never
            // fetched.
            currentLID = current.getFolderLID();
        }

        if (folderError) {
            result = null;
        } else {
            result = result.reversedShallowCopy();
        }

        return result;
    }

    // *** tree methods ***

    public FList<FolderRowData> getOrderedTree(final FList<FolderRowData> fromTree) {

        // Build an FList with all folders, in order of display.
        // The root folder goes first.

        FList<FolderRowData> tree = getTree(fromTree, getRootFolderLID(), 0);
        // For a root holding A (which holds B) and C, the result is root at level 0, A at 1, B at
        // 2, C at 1, with each folder followed by its subtree.
        tree.add(0,getRootFolderRowData());
        return tree;
    }

    // *** Getting the tree structure of all folders ***

    private FList<FolderRowData> getTree(FList<FolderRowData> fromTree, int parentLID, int level) {

        // Build an FList with all folders which match 'parentLID' and recursively call 'getTree'.
        // Does NOT contain the root folder, *even if* parentLID = rootFolderLID,
        // since this method will also and already be called with parentLID = rootFolderLID level 0 !

        FList<FolderRowData> result = new FList<>();

        /*
            Add to the result all folders in 'fromTree' which match the parentLID.
            Note that this method will also be called with a 'parentLID' which points to itself.
            This happens in the case the root folder has been reached.
         */
        FList<FolderRowData> folderRowDatas = fromTree.filter(element -> ((element.getFolderLID() == parentLID) && (element.getLID() != parentLID)));
        // Children keep their order from fromTree, and each is followed at once by its whole
        // subtree, which gives depth-first display order.
        for (FolderRowData folderRowData : folderRowDatas) {

            // Setting the level on a new object leaves the rows in the caller's list unchanged.
            FolderRowData copy = new FolderRowData(folderRowData);
            copy.setLevel(level + 1);
            result.add(copy);

            FList<FolderRowData>
                    subTree = getTree(fromTree, copy.getLID(), copy.getLevel());

            result.addAll(subTree);
        }

        return result;
    }


    // *** Getting the tree structure of all or restricted set of folders ***

    public FList<FolderRowData> fetchAllFolders() throws Exception {
        return fetchFoldersWhichAreNotDescentandsOfFolderLIDs(new FList<>());
    }

    public FList<FolderRowData> fetchFoldersWhichAreNotDescentandsOfFolderLIDs(Collection<Integer> excludedFolderLIDs) throws Exception {
        // Fetch all folders from the database, take away the specified folders, build the tree

        // Collect all folders from the database
        FList<FolderRowData> folderRowDatas = getFolderRowDataOfAllFolders();

        // Descendants of an excluded folder drop out too, because getTree reaches a folder only
        // through its parent; excluding A in the example above also removes B.
        FList<FolderRowData> filteredFolderRowDatas = folderRowDatas.filter(element -> ((!excludedFolderLIDs.contains(element.getLID()))));

        // Show folderRowDatas in order
        return getOrderedTree(filteredFolderRowDatas);
    }

    // *** Getting items and folders ***

    public FList<T> fetchContentsOfFolderWithLID(int LID) throws Exception {
        // Returns direct children only, folders and items alike, in ascending order.
        String where = getColumnName(FolderDatabaseColumnType.FOLDER_LID) + " = " + LID;
        String orderBy = getColumnName(FolderDatabaseColumnType.ORDER) + " ASC";
        return fetchItems(where, null, orderBy);
    }

    // *** Getting folder or item LID's ***

    public FList<Integer> getDescendantNonFolderLIDs(int folderLID) throws Exception {

            // get a list of all descendant folder LIDs, *including folderLID!*

            FList<Integer>
                    descendantFolderLIDs = getDescendantFolderLIDs(folderLID, true);

            // Fetch all items which are non-folders and which are in any of the descendant folders

            SQLiteDatabase
                    theDatabase = getDatabase();
            Objects.requireNonNull(theDatabase);

            String whereNonFolder = whereClauseWithIsFolder(false);

            // folderLID itself is in the list, so the IN clause is never empty; folders 4 and 9
            // give 'IN (4, 9)'.
            FList<String> descendantFolderLIDStrings = descendantFolderLIDs.compactMap(String::valueOf);
            String descendantFolderLIDList = descendantFolderLIDStrings.collapse(", ");

            String whereItemInDescendantFolder = getColumnName(FolderDatabaseColumnType.FOLDER_LID) + " IN (" + descendantFolderLIDList + ")";

            String where = whereNonFolder + " AND " + whereItemInDescendantFolder;

            String sqlQuery = "SELECT " + getColumnName(FolderDatabaseColumnType.LID) + " FROM " + getTableName()+ " WHERE " + where;
            Cursor cursor = theDatabase.rawQuery(sqlQuery, null);
            try {
                // Returns the LID of each matching row, which includes items in nested folders at
                // any depth.
                return CursorTools.map(cursor, row -> row.getInt(0));
            } finally {
                cursor.close();
            }
    }


    // Get all descendant folder LIDs

    public FList<Integer> getDescendantFolderLIDs(int folderLID,boolean includingFolder) throws Exception {
        FList<Integer> result;

        FList<FolderRowData> allFolderRowDatas = getFolderRowDataOfAllFolders();

        // derive the folder hierarchy in a flat list, excluding the top-folder
        FList<FolderRowData> descendantFolderRowDatas = getTree(allFolderRowDatas, folderLID, 0);

        // getTree returns every level below folderLID, so this list holds all descendants in
        // display order.
        result =  descendantFolderRowDatas.compactMap(FolderRowData::getLID);

        if (includingFolder) {
            // Appended after the descendants, not before them.
            result.add(folderLID);
        }

        return result;
    }

    // *** Import and export ***

    public Pair<Integer,FMap<String,Integer>> getFolderLIDOfPath(
            String folderPath,
            int parentFolderLID,
            FMap<String,Integer> previouslyFoundLIDsByPath
    ) throws Exception {

        // Works on a copy so that the caller's map is left untouched; the returned map holds every
        // path resolved so far, for reuse in later calls.
        FMap<String,Integer> newFoundLIDsByPath = previouslyFoundLIDsByPath.shallowCopy();

        // An empty path resolves to the parent folder itself.
        if (StringTools.isNullOrEmpty(folderPath)) {
            return new Pair<>(parentFolderLID,newFoundLIDsByPath);
        }

        Integer folderLID_Integer = newFoundLIDsByPath.get(folderPath);
        if (folderLID_Integer != null) {
            return new Pair<>(folderLID_Integer,newFoundLIDsByPath);
        }

        String[] components = StringTools.splitPathIntoComponents(folderPath);

        String currentPartialPath = "";
        int currentFolderLID = parentFolderLID;
        for (String component : components) {
            // Keys are cumulative paths: components A and B are looked up as 'A' and then 'A/B'. A
            // missing key creates that folder under the previous one.
            currentPartialPath += component;
            Integer previousFolderLID_Integer = newFoundLIDsByPath.get(currentPartialPath);
            if (previousFolderLID_Integer != null) {
                currentFolderLID = previousFolderLID_Integer;
            }
            else {
                currentFolderLID = createFolderWithTitle(component,currentFolderLID);
                newFoundLIDsByPath.put(currentPartialPath,currentFolderLID);
            }
            currentPartialPath += "/";
        }

        return new Pair<>(currentFolderLID,newFoundLIDsByPath);
    }

    // *** Build a Folder List ***

    public FolderRowData getFolderRowData(int folderLID) {
        SQLiteDatabase
                theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        try {
            String[] columns = getFolderRowDataColumNames();

            String where = whereClauseWithLID(folderLID);

            Cursor cursor = theDatabase.query(this.getTableName(), columns, where, null,null,null,null);
            try {
                // A missing row, a non-folder row or any exception gives null.
                return CursorTools.map(cursor,this::cursorToFolderRowData).getFirst();
            } finally {
                cursor.close();
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    protected FList<FolderRowData> getFolderRowDataOfAllFolders() throws Exception {
        FList<FolderRowData> result;

        // Collect all folders from the database
        String where = whereClauseWithIsFolder(true);

        String[] columns = getFolderRowDataColumNames();

        SQLiteDatabase theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        // Ascending order here decides the sibling order in every tree built from this list.
        String orderBy = getColumnName(FolderDatabaseColumnType.ORDER) + " ASC";
        Cursor cursor = theDatabase.query(this.getTableName(), columns, where, null,null,null, orderBy);
        try {
            result = CursorTools.map(cursor,this::cursorToFolderRowData);
        } finally {
            cursor.close();
        }

        return result;
    }

    private FolderRowData getRootFolderRowData() {
        FolderRowData rootFolderRowData = new FolderRowData();
        rootFolderRowData.setMapElementType(this.getMapElementType());
        rootFolderRowData.setTitle(getRootFolderTitle());
        rootFolderRowData.setLID(getRootFolderLID());
        rootFolderRowData.setFolderLID(-1);
        rootFolderRowData.setLevel(0);
        return rootFolderRowData;
    }

    private FolderRowData cursorToFolderRowData(Cursor cursor) {
        // Reads columns by position, in the order of getFolderRowDataColumTypes: 0 LID, 1
        // FOLDER_LID, 2 IS_FOLDER, 3 ORDER, 4 UNIQUE_ID, 5 TITLE. Reordering that array breaks
        // this mapping.
        if ((cursor.getColumnCount() < 6)) {
            return null;
        }
        if (cursor.getInt(2) == 0) {
            // is not(!) a folder
            return null;
        }

        FolderRowData result = new FolderRowData();
        result.setMapElementType(this.getMapElementType());
        result.setLID(cursor.getInt(0));
        result.setFolderLID(cursor.getInt(1));
        result.setOrder(cursor.getInt(3));
        result.setUniqueID(cursor.getString(4));
        result.setTitle(cursor.getString(5));
        return result;
    }

    private FolderDatabaseColumnType[] getFolderRowDataColumTypes() {
        return new FolderDatabaseColumnType[] {
                FolderDatabaseColumnType.LID,
                FolderDatabaseColumnType.FOLDER_LID,
                FolderDatabaseColumnType.IS_FOLDER,
                FolderDatabaseColumnType.ORDER,
                FolderDatabaseColumnType.UNIQUE_ID,
                FolderDatabaseColumnType.TITLE
        };
    }

    private String[] getFolderRowDataColumNames() {
        return getColumnNames(getFolderRowDataColumTypes());
    }

    // *** Misc ***

    private int getMinimumOrder(SQLiteDatabase theDatabase) throws Exception {

        // This method tries to find the minimum order
        String sqlCmd = "SELECT MIN(" + getColumnName(FolderDatabaseColumnType.ORDER) + ") FROM " + getTableName() + " LIMIT 1";
        // MIN covers every row of the table, items and folders in all folders, so orders decrease
        // across the whole table; orders -2, 0 and 5 give -2.
        Cursor cursor = theDatabase.rawQuery(sqlCmd, null);
        try {
            if (cursor.getCount() == 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

}
