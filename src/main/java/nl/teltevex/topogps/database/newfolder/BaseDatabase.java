/*
 * Provides create, read, update and delete on one SQLite table for items of type T. Subclasses
 * supply the table, its columns, row-id access, the item-to-row and row-to-item mappings, and
 * three hooks. A save decides per item between insert and update by checking its row id against
 * the table, and the whole batch runs in one transaction, so one failing item rolls back every
 * item. All fetch overloads lead to bare_fetchItems, which maps each cursor row through
 * cursorToItem. The remove, update and insert helpers each open their own transaction on the
 * database from getDatabase, which must be non-null.
 */
package nl.teltevex.topogps.database.newfolder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import nl.teltevex.topogps.tools.functional.FList;

/**
 * Generic class for items which are managed in an SQLite database
 * By providing certain overrides in a database class, CRUD operations
 * are available on objects in a database
 */
public abstract class BaseDatabase<T> {

    /**
     * Date-only format, used only as a parsing fallback; it has no time zone set, so it parses in
     * the JVM default zone.
     */
    private SimpleDateFormat oldSqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Date-and-time format used for both writing and parsing; the constructor pins it to UTC.
     */
    private SimpleDateFormat newSqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public BaseDatabase() {
        newSqlDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Closes whatever database the subclass currently returns, and skips a null one.
     */
    public void close() {
        SQLiteDatabase theDatabase = getDatabase();
        if (theDatabase != null) {
            theDatabase.close();
        }
    }

    protected abstract SQLiteDatabase getDatabase();

    /**
     * Row id contract: a negative value from getRowID marks an item that has never been stored
     * (see hasUniqueIdentifier).
     */
    protected abstract  int         getRowID(T item);
    protected abstract  String[]    getAllColumns();
    protected abstract  String      getTableName();
    protected abstract  void        setRowID(T item, int rowID);
    protected abstract  String      getRowIDColumnName();
    protected abstract  ContentValues contentValuesOfItem(T item);
    /**
     * cursorToItem is called with the cursor already on a row whose columns follow the order of
     * getAllColumns.
     */
    protected abstract  T           cursorToItem(Cursor cursor);
    /**
     * The hooks run inside the caller's transaction on the same database. prepareForInsertion runs
     * before the row values are built, didInsert runs after the new id is set, and didUpdate runs
     * after a row has changed. An exception from any hook aborts the save and rolls the
     * transaction back.
     */
    protected abstract void bare_didInsert(SQLiteDatabase database, T item, long rowID) throws Exception;
    protected abstract void bare_didUpdate(SQLiteDatabase database, T item) throws Exception;
    protected abstract void bare_prepareForInsertion(SQLiteDatabase database, T item) throws Exception;

    // *** Unique identification ***

    protected final String uniquelyIdentifyingWhereClause(T item) {
        return whereClauseOfRowID(getRowID(item));
    }

    protected final boolean hasUniqueIdentifier(T item) {
        return (getRowID(item) >= 0);
    }

    /**
     * Builds an unparameterised clause: row id 7 gives '<id column> = 7'.
     */
    protected final String whereClauseOfRowID(int rowID) {
        return getRowIDColumnName() + " = " + rowID;
    }

    // *** Removing items
    protected final int removeItems(String where, String[] whereArgs) throws Exception {
        SQLiteDatabase
                theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        theDatabase.beginTransaction();
        try {
            // Commits whatever delete removed, even zero rows; a null where clause deletes every
            // row of the table.
            int removed = theDatabase.delete(getTableName(), where, whereArgs);
            theDatabase.setTransactionSuccessful();
            return removed;
        }
        finally {
            theDatabase.endTransaction();
        }
    }

    // *** Saving items ***

    public final boolean saveItem(T item) throws Exception {
        // Wraps the single item so that it takes the batch path, with its transaction and its
        // empty-list handling.
        FList<T> itemList = new FList<>();
        itemList.add(item);

        return saveItems(itemList);
    }

    public final boolean saveItems(FList<T> itemList) throws Exception {
        // An empty list succeeds without touching the database.
        if (itemList.size() == 0) {
            return true;
        }

        SQLiteDatabase theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        theDatabase.beginTransaction();
        try {
            for (T item : itemList) {
                // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                // every item already written in this batch.
                if (!bare_saveItem(theDatabase, item)) {
                    return false;
                }
            }
            theDatabase.setTransactionSuccessful();
        }
        finally {
            theDatabase.endTransaction();
        }
        return true;
    }

    private boolean bare_saveItem(SQLiteDatabase theDatabase, T item) throws Exception {
        if (bare_shouldInsert(theDatabase, item)) {
            return bare_insertItem(theDatabase, item);
        }
        else {
            return bare_updateItem(theDatabase, item);
        }
    }

    private boolean bare_shouldInsert(SQLiteDatabase theDatabase, T item) throws Exception {
        // Inserts when the id is negative or when no row carries it. An item holding id 12 whose
        // row was deleted is therefore inserted again rather than updated.
        return (!hasUniqueIdentifier(item) || !bare_existsItem(theDatabase,item));
    }

    private boolean bare_insertItem(SQLiteDatabase theDatabase, T item) throws Exception {
        // Runs before contentValuesOfItem so that fields set by the hook end up in the inserted
        // row.
        bare_prepareForInsertion(theDatabase, item);

        ContentValues values = contentValuesOfItem(item);
        long rowID = theDatabase.insert(this.getTableName(), null, values);
        // SQLiteDatabase.insert reports failure as -1 instead of throwing.
        if (rowID == -1) {
            return false;
        }

        // Stores the new id, narrowed from long to int, before didInsert so that the hook can read
        // it through getRowID.
        setRowID(item, (int) rowID);

        bare_didInsert(theDatabase, item, rowID);

        return true;
    }

    private boolean bare_updateItem(SQLiteDatabase theDatabase, T item) throws Exception {
        ContentValues values = contentValuesOfItem(item);
        // Zero updated rows counts as failure, and didUpdate is then not called.
        if (theDatabase.update(getTableName(), values, uniquelyIdentifyingWhereClause(item), null) == 0) {
            return false;
        }

        bare_didUpdate(theDatabase, item);

        return true;
    }

    protected final boolean bare_existsItem(SQLiteDatabase theDatabase, T item) throws Exception {
        /*
            Does the item exist in the database?
         */
        Cursor cursor = theDatabase.query(getTableName(),
                                          new String[]{getAllColumns()[0]},
                                          uniquelyIdentifyingWhereClause(item),
                                          null, null, null, null,
                                          "1");
        try {
            // Only the first column is selected and the limit is '1', so at most one row is read;
            // which column is picked does not change the answer.
            return (cursor.getCount() > 0);
        } finally {
            cursor.close();
        }
    }

    // *** Updating items ***

    protected int update(ContentValues values, String whereClause, String[] whereArgs) throws Exception {
        SQLiteDatabase
                theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        theDatabase.beginTransaction();
        int result;
        try {
            result = theDatabase.update(getTableName(), values, whereClause, whereArgs);
            // The transaction is committed only when a row changed; a zero-row update ends without
            // commit and returns 0.
            if (result > 0) {
                theDatabase.setTransactionSuccessful();
            }
        }
        finally {
            theDatabase.endTransaction();
        }

        return result;
    }

    // *** Inserting items ***

    protected long insert(ContentValues values) throws Exception {
        SQLiteDatabase
                theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);
        theDatabase.beginTransaction();
        long result;
        try {
            result = theDatabase.insert(getTableName(), null, values);
            // A result of -1 means failure; only a non-negative id commits.
            if (result >= 0) {
                theDatabase.setTransactionSuccessful();
            }
        }
        finally {
            theDatabase.endTransaction();
        }

        return result;
    }


    // *** Fetching items ***

    public final T fetchItemWithRowID(int rowID) {
        // Any exception, including the NullPointerException for a missing database, is printed and
        // turned into a null result.
        T result = null;
        try {
            result = fetchItem(whereClauseOfRowID(rowID), null);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return result;
    }

    protected final T fetchItem(String whereClause, String[] whereArgs) throws Exception {
        FList<T>
                items = fetchItems(whereClause, whereArgs, 1);

        // The query is limited to one row; no ordering is given, so which matching row comes first
        // is not fixed.
        return items.getFirst();
    }

    protected final FList<T> fetchItems(String whereClause, String[] whereArgs, String orderBy) throws Exception {
        return fetchItems(whereClause, whereArgs, orderBy,(String) null);
    }

    protected final FList<T> fetchItems(String whereClause, String[] whereArgs) throws Exception {
        return fetchItems(whereClause, whereArgs, null,(String) null);
    }

    protected final FList<T> fetchItems(String whereClause, String[] whereArgs, int limit) throws Exception {
        return fetchItems(whereClause,whereArgs, null,limit);
    }

    protected final FList<T> fetchItems(String whereClause, String[] whereArgs, String orderBy, int limit) throws Exception {
        // A zero or negative limit returns an empty list without running a query.
        if (limit <=0) {
            return new FList<>();
        }
        // The int limit is passed on as SQL text, so 1 becomes '1'; the other overloads pass a
        // null String for no limit.
        return fetchItems(whereClause,whereArgs,orderBy,String.valueOf(limit));
    }

    private FList<T> fetchItems(String whereClause, String[] whereArgs, String orderBy, String limit) throws Exception {
        SQLiteDatabase theDatabase = getDatabase();
        Objects.requireNonNull(theDatabase);

        return bare_fetchItems(theDatabase,whereClause,whereArgs,orderBy,limit);
    }

    protected final FList<T> bare_fetchItems(SQLiteDatabase theDatabase,
                                          String whereClause, String[] whereArgs,
                                          String orderBy, String limit) throws Exception {

        FList<T> results = new FList<>();

        Cursor cursor = theDatabase.query(getTableName(), getAllColumns(),
                whereClause, whereArgs,
                null, null, orderBy,
                limit);
        try {
            // Walks from the first row until past the last; an empty result never enters the loop
            // and yields an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                T item = cursorToItem(cursor);
                results.add(item);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return results;
    }

    // *** Handy date conversion methods ***

    protected Date convertSQLDateToDate(String dateString) {
        if (dateString == null)
            return null;
        Date date;
        try {
            // Tries the UTC date-and-time form first; if that fails and the date-only form also
            // fails, the result is null.
            date = newSqlDateFormat.parse(dateString);
        } catch (ParseException ignored) {
            // now try the date without the time
            try {
                date = oldSqlDateFormat.parse(dateString);
            } catch (ParseException ignored1) {
                return null;
            }
        }
        return date;
    }

    protected String convertDateToSQLDate(Date date) {
        if (date == null) {
            return null;
        }
        try {
            // Always writes the full UTC date-and-time form, never the date-only form.
            return newSqlDateFormat.format(date);
        } catch (Exception ignored) {
            return null;
        }
    }

    // *** Some convenience methods **

    // Returns NaN for a missing cursor or a NULL column value
    protected double getDouble(Cursor cursor, int columnIndex) {
        if (cursor == null) {
            return Double.NaN;
        }

        int type = cursor.getType(columnIndex);
        if (type == Cursor.FIELD_TYPE_NULL) {
            return Double.NaN;
        }

        return cursor.getDouble(columnIndex);
    }

}
