/*
 * Defines the waypoints table schema, the two column projections that fix cursor indices in
 * WaypointCache, an fts4 full-text table over title and description, and the migrations up to
 * schema version 4. The constructor hands these constants to the base helper through its protected
 * fields, so the base helper works on this table by name. onUpgrade brings an older file forward
 * by running every later schema step in turn, starting at the stored version.
 */
package nl.teltevex.topogps.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.misc.TL;

public class WaypointSQLiteHelper extends FolderItemSQLiteHelper {

    public static final String TABLE_NAME = "waypoints";

    public static final String COLUMN_TYPE            = "ctype";
    public static final String COLUMN_LAT             = "lat";
    public static final String COLUMN_LON             = "lon";
    public static final String COLUMN_RD_X            = "rd_x";
    public static final String COLUMN_RD_Y            = "rd_y";
    public static final String COLUMN_SRS_ID          = "srs_id";
    public static final String COLUMN_STREET          = "street";
    public static final String COLUMN_TOWN            = "town";
    public static final String COLUMN_STATE           = "state";
    public static final String COLUMN_COUNTRY         = "country";
    public static final String COLUMN_COUNTRY_CODE    = "ccode";
    public static final String COLUMN_ADDRESS_STRING  = "address";
    public static final String COLUMN_URL             = "url";
    public static final String COLUMN_PHONE_NUMBER    = "phone";
    public static final String COLUMN_DESCRIPTION     = "description";
    public static final String COLUMN_ALTITUDE        = "altitude";
    public static final String COLUMN_ELEVATION       = "elevation";
    public static final String COLUMN_DIRECTION       = "directoin";
    public static final String COLUMN_HORIZONTAL_ACCURACY_PAR    = "horacpar";
    public static final String COLUMN_HORIZONTAL_ACCURACY_PERP   = "horacperp";
    public static final String COLUMN_ALTITUDE_ACCURACY       = "altac";
    public static final String COLUMN_ELEVATION_ACCURACY      = "elac";
    public static final String COLUMN_DIRECTION_ACCURACY      = "dirac";
    public static final String COLUMN_ACCURACY_SHAPE    = "acshape";

    /**
     * The order here fixes the indices read by cursorToItem: for example, 0 is lid, 8 is cdate, 11
     * is lat, 13 is srs_id and 33 is acshape, across 34 entries. Inserting a name shifts every
     * later index there.
     */
    public static final String[] ALL_COLUMNS = {"lid",
            "worder",
            "folderid",
            "isfolder",
            "uniqueid",
            "uniqueparentid",
            "title",
            COLUMN_TYPE,
            "cdate",
            "crdate",
            "modate",
            COLUMN_LAT,
            COLUMN_LON,
            COLUMN_SRS_ID,
            COLUMN_RD_X,
            COLUMN_RD_Y,
            COLUMN_DESCRIPTION,
            COLUMN_STREET,
            COLUMN_TOWN,
            COLUMN_STATE,
            COLUMN_COUNTRY,
            COLUMN_COUNTRY_CODE,
            COLUMN_ADDRESS_STRING,
            COLUMN_URL,
            COLUMN_PHONE_NUMBER,
            COLUMN_ALTITUDE,
            COLUMN_ELEVATION,
            COLUMN_DIRECTION,
            COLUMN_HORIZONTAL_ACCURACY_PAR,
            COLUMN_HORIZONTAL_ACCURACY_PERP,
            COLUMN_ALTITUDE_ACCURACY,
            COLUMN_ELEVATION_ACCURACY,
            COLUMN_DIRECTION_ACCURACY,
            COLUMN_ACCURACY_SHAPE
    };

    /**
     * Matches ALL_COLUMNS for the first 13 entries (indices 0 to 12), then puts town at index 13,
     * which is where cursorToFolderItem reads it.
     */
    public static final String[] FOLDER_ITEM_COLUMNS = {
            "lid",
            "worder",
            "folderid",
            "isfolder",
            "uniqueid",
            "uniqueparentid",
            "title",
            COLUMN_TYPE,
            "cdate",
            "crdate",
            "modate",
            COLUMN_LAT,
            COLUMN_LON,
            COLUMN_TOWN
    };

    /**
     * rowid plus the two indexed columns; title and description are also the keys written by
     * searchContentValuesOfItem.
     */
    public static final String[] searchColumns = {"rowid", "title", COLUMN_DESCRIPTION};
    protected static final String searchTableName = "waypointSearch";
    /**
     * Only title and description are indexed for full-text search; the rest of each waypoint stays
     * in the main table alone.
     */
    protected static final String searchTableCreate =
            "CREATE VIRTUAL TABLE "+searchTableName+" USING fts4("+
            "title" + ", " + COLUMN_DESCRIPTION + " );";

    /**
     * Raising this number requires a matching new case in onUpgrade, so that existing files gain
     * the new columns.
     */
    protected static final int DATABASE_VERSION    = 4;
    /**
     * Any column added in onUpgrade must also be listed here, so that new and migrated databases
     * end up with the same columns.
     */
    protected static final String DATABASE_CREATE =
            "create table "
                    + TABLE_NAME + "("
                    + "lid integer primary key autoincrement, "
                    + "worder integer,"
                    + "folderid integer, "
                    + "isfolder integer, "
                    + "uniqueid text, "
                    + "uniqueparentid text, "
                    + "title text,"
                    + COLUMN_TYPE + " integer, "
                    + "cdate date, "
                    + "crdate datetime, "
                    + "modate datetime, "
                    + COLUMN_LAT + " real,"
                    + COLUMN_LON + " real,"
                    + COLUMN_SRS_ID + " integer,"
                    + COLUMN_RD_X + " real,"
                    + COLUMN_RD_Y + " real, "
                    + COLUMN_DESCRIPTION + " text, "
                    + COLUMN_STREET + " text, "
                    + COLUMN_TOWN + " text, "
                    + COLUMN_STATE + " text, "
                    + COLUMN_COUNTRY + " text, "
                    + COLUMN_COUNTRY_CODE + " text, "
                    + COLUMN_ADDRESS_STRING + " text, "
                    + COLUMN_URL + " text, "
                    + COLUMN_PHONE_NUMBER + " text, "
                    + COLUMN_ALTITUDE + " real, "
                    + COLUMN_ELEVATION + " real, "
                    + COLUMN_DIRECTION + " real, "
                    + COLUMN_HORIZONTAL_ACCURACY_PAR + " real, "
                    + COLUMN_HORIZONTAL_ACCURACY_PERP + " real, "
                    + COLUMN_ALTITUDE_ACCURACY + " real, "
                    + COLUMN_ELEVATION_ACCURACY + " real, "
                    + COLUMN_DIRECTION_ACCURACY + " real, "
                    + COLUMN_ACCURACY_SHAPE + " integer "
                    + ");";

    /**
     * Passes version 4 to the base class, then fills the base helper's protected fields with this
     * table's names, column sets and search table. The arrays given here decide which indices
     * WaypointCache reads.
     */
    public WaypointSQLiteHelper(Context context, String dbName) {
        super(context, dbName, DATABASE_VERSION);
        allColumns = ALL_COLUMNS;
        columnLID = "lid";
        columnOrder = "worder";
        columnFolderLID = "folderid";
        tableName = TABLE_NAME;
        databaseCreate = DATABASE_CREATE;
        folderItemColumns = FOLDER_ITEM_COLUMNS;
        columnIsFolder = "isfolder";
        super.searchColumns = searchColumns;
        super.searchTableCreate = searchTableCreate;
        super.searchTableName = searchTableName;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {
        TL.v(this, "UPGRADING WP DATABASE");
        // Each upgrade step falls through to the next one.
        switch (currentVersion) {
            // Example: a version 1 file runs all three cases and gains 11 columns, a version 3
            // file runs only the last case, and a version 4 file runs none.
            case 1:
                db.execSQL(addTextColumnSQL(COLUMN_COUNTRY_CODE, COLUMN_COUNTRY));
                db.execSQL(addTextColumnSQL(COLUMN_ADDRESS_STRING, COLUMN_COUNTRY_CODE));
                db.execSQL(addTextColumnSQL(COLUMN_URL, COLUMN_ADDRESS_STRING));
                db.execSQL(addTextColumnSQL(COLUMN_PHONE_NUMBER, COLUMN_URL));

            // Adds the unique and parent IDs and the two datetime columns that cursorToItem reads
            // at indices 4, 5, 9 and 10.
            case 2:
                db.execSQL(addTextColumnSQL("uniqueid", "isfolder"));
                db.execSQL(addTextColumnSQL("uniqueparentid", "uniqueid"));
                db.execSQL(addDateTimeColumnSQL("crdate", "cdate"));
                db.execSQL(addDateTimeColumnSQL("modate", "crdate"));

            case 3:
                // Adds the projection ID and projected coordinates that hold a waypoint's true
                // position.
                db.execSQL(addIntColumnSQL(COLUMN_SRS_ID, COLUMN_LON));
                db.execSQL(addRealColumnSQL(COLUMN_RD_X, COLUMN_SRS_ID));
                db.execSQL(addRealColumnSQL(COLUMN_RD_Y, COLUMN_RD_X));
        }
    }
}
