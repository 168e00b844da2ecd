/*
 * Base for SQLite helpers that store folder items: it fixes the shared column names and maps
 * FolderDatabaseColumnType values to them, while subclasses fill in table names, column lists and
 * the CREATE statements that onCreate runs. It also builds ALTER TABLE statements that add typed
 * columns to the main table.
 */
package nl.teltevex.topogps.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.teltevex.topogps.database.newfolder.FolderDatabaseColumnType;

public abstract class FolderItemSQLiteHelper extends SQLiteOpenHelper
{
    /**
     * Names SQLite's built-in row key rather than a declared column.
     */
    public static final String COLUMN_SEARCH_LID = "rowid";
    public static final String COLUMN_LID = "lid";
    public static final String COLUMN_ORDER = "worder";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CREATION_DATE = "crdate";
    public static final String COLUMN_UPDATED_DATE = "modate";
    public static final String COLUMN_OLD_DATE = "cdate";
    public static final String COLUMN_FOLDER_LID = "folderid";
    public static final String COLUMN_UNIQUE_ID = "uniqueid";
    public static final String COLUMN_UNIQUE_PARENT_ID = "uniqueparentid";
    public static final String COLUMN_IS_FOLDER = "isfolder";

    /**
     * Left null here; subclasses assign them, and databaseCreate and searchTableCreate must be set
     * before the database file is first created, since onCreate executes them.
     */
    protected String columnLID;
    protected String columnOrder;
    protected String columnFolderLID;
    protected String columnIsFolder;
    protected String[] allColumns;
    protected String[] searchColumns;
    protected String tableName;    // table name
    protected String searchTableName; // search table name
    protected String databaseCreate;  // string that creates the folder-items table;
    protected String searchTableCreate; // string that creates the search table
    public String[] folderItemColumns;


    public FolderItemSQLiteHelper(Context context, String name, int version)
    {
        // A null cursor factory selects SQLite's default cursors; version is what SQLiteOpenHelper
        // compares to decide on onCreate or onUpgrade.
        super(context, name, null, version);
    }



    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // Main table first, then search table; both run only when the database does not exist yet.
        database.execSQL(databaseCreate);
        database.execSQL(searchTableCreate);

    }

    /**
     * No migration runs here, so raising the version alone changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Yields e.g. "ALTER TABLE <tableName> ADD COLUMN notes TEXT"; names are concatenated
     * unquoted, so they must be valid SQL identifiers. The three builders below follow the same
     * pattern with REAL, INTEGER and DATETIME.
     */
    public String addTextColumnSQL(String columnName, String afterColumn)
    {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " TEXT";
    }
    public String addRealColumnSQL(String columnName, String afterColumn)
    {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " REAL";
    }
    public String addIntColumnSQL(String columnName, String afterColumn)
    {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " INTEGER";
    }
    public String addDateTimeColumnSQL(String columnName, String afterColumn)
    {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " DATETIME";
    }

    public String getSearchTableName()
    {
        return searchTableName;
    }

    public String getTableName()
    {
        return tableName;
    }

    /**
     * Returns the static shared names, not the per-subclass fields such as columnLID; a type not
     * covered by the switch yields an empty string.
     */
    public String getColumnName(FolderDatabaseColumnType columnType)
    {
        switch(columnType)
        {
            case TITLE:
                return COLUMN_TITLE;
            case LID:
                return COLUMN_LID;
            case ORDER:
                return COLUMN_ORDER;
            case CREATION_DATE:
                return COLUMN_CREATION_DATE;
            case UPDATED_DATE:
                return COLUMN_UPDATED_DATE;
            case FOLDER_LID:
                return COLUMN_FOLDER_LID;
            case UNIQUE_ID:
                return COLUMN_UNIQUE_ID;
            case PARENT_ID:
                return COLUMN_UNIQUE_PARENT_ID;
            case IS_FOLDER:
                return COLUMN_IS_FOLDER;
        }
        return "";
    }
}
