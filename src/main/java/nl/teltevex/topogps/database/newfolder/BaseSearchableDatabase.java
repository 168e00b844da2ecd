/*
 * Keeps a search table in step with the main table by implementing the insert and update hooks.
 * After each save, the item's search values are written under a 'rowid' equal to its row id,
 * inside the same save transaction.
 */
package nl.teltevex.topogps.database.newfolder;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Items can be found using a search index
 * This class manages the search index table
 */
public abstract class BaseSearchableDatabase<T> extends BaseDatabase<T> {
    protected abstract  String          getSearchTableName();
    protected abstract  ContentValues   getSearchContentValuesOfItem(T item);

    private static final String SEARCH_ROW_ID_COLUMN_NAME = "rowid";

    protected void bare_insertSearchValues(SQLiteDatabase theDatabase, T item) throws Exception {
        ContentValues searchValues = getSearchContentValuesOfItem(item);
        // Links the search row to the item through the id that bare_insertItem set just before
        // calling this hook.
        searchValues.put(SEARCH_ROW_ID_COLUMN_NAME,getRowID(item));
        // The insert result is not checked, so the outcome of the save does not depend on it.
        theDatabase.insert(getSearchTableName(), null, searchValues);
    }

    private void bare_updateSearchValues(SQLiteDatabase theDatabase, T item) throws Exception {
        ContentValues searchValues = getSearchContentValuesOfItem(item);
        String where = SEARCH_ROW_ID_COLUMN_NAME + " = " + getRowID(item);
        theDatabase.update(getSearchTableName(),searchValues,where,null);
    }

    /*
        Hooks from BaseDatabase
     */
    @Override
    protected void bare_didUpdate(SQLiteDatabase theDatabase, T item) throws Exception {
        bare_updateSearchValues(theDatabase, item);
    }

    @Override
    protected void bare_didInsert(SQLiteDatabase theDatabase, T item, long rowID) throws Exception {
        bare_insertSearchValues(theDatabase, item);
    }
}
