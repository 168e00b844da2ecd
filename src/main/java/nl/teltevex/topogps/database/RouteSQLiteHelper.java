/*
 * Describes the SQLite schema for routes: the table and its create statement, the full column
 * list, a shorter column list for folder listings, and an fts4 search table. It hands all of these
 * to the base helper through its fields. The column arrays fix the cursor indices RouteCache
 * reads, so their order must match the create statement. Opening a version 1 database adds the
 * unique-ID and date columns.
 */
package nl.teltevex.topogps.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.StringTools;

public class RouteSQLiteHelper extends FolderItemSQLiteHelper {

    /**
     * The one-argument constructor passes null for databaseName, which nonNull pairs with
     * DEFAULT_DATABASE_NAME. The assignments below fill fields of the base helper with this
     * class's constants.
     */
    public RouteSQLiteHelper(Context context, String databaseName) {
        super(context, StringTools.nonNull(databaseName,DEFAULT_DATABASE_NAME),DATABASE_VERSION);

        this.allColumns             = ALL_COLUMNS;
        this.columnLID              = "lid";
        this.columnOrder            = "worder";
        this.columnFolderLID        = "folderid";
        this.columnIsFolder         = "isfolder";
        this.tableName              = TABLE_NAME;
        this.databaseCreate         = DATABASE_CREATE;

        // FolderItems
        this.folderItemColumns      = FOLDER_ITEM_COLUMNS;

        // Search
        super.searchColumns         = RouteSQLiteHelper.searchColumns;
        // The unqualified names resolve to this class's static constants, which hide the inherited
        // fields of the same name inside this class.
        super.searchTableName       = searchTableName;
        super.searchTableCreate     = searchTableCreate;
    }

    public RouteSQLiteHelper(Context context) {
        this(context,null);
    }

    /**
     * Raising this to 2 is what makes onUpgrade run for databases created at version 1.
     */
    protected static final int DATABASE_VERSION = 2;
    protected static final String  DEFAULT_DATABASE_NAME = "routes.db";

    public static final String    TABLE_NAME = "routes";
    public static final String    COLUMN_TYPE = "type";                    // INTEGER
    public static final String    COLUMN_LENGTH = "clength";               // REAL (double)
    public static final String    COLUMN_TIME = "ctime";                   // REAL (double)
    public static final String    COLUMN_KEYWORDS = "keywords";
    public static final String    COLUMN_DESCRIPTION = "description";
    public static final String    COLUMN_URL = "url";
    public static final String    COLUMN_URL_NAME = "urlname";
    public static final String    COLUMN_AUTHOR = "author";
    public static final String    COLUMN_AUTHOR_EMAIL = "authoremail";
    public static final String    COLUMN_AUTHOR_URL = "authorurl";
    public static final String    COLUMN_COPYRIGHT_HOLDER = "copyrightholder";
    public static final String    COLUMN_COPYRIGHT_YEAR = "copyrightyear";     // INTEGER
    public static final String    COLUMN_COPYRIGHT_LICENSE = "copyrightlicense";
    public static final String    COLUMN_START_LAT = "slat";
    public static final String    COLUMN_START_LON = "slon";
    public static final String    COLUMN_FINISH_LAT = "flat";
    public static final String    COLUMN_FINISH_LON = "flon";
    public static final String    COLUMN_IS_LOOP = "isloop";

    /**
     * Created and listed last in ALL_COLUMNS, so indices 0 to 36 are unaffected; RouteCache
     * neither reads nor writes it.
     */
    public static final String    COLUMN_LAST_WAYPOINT_RID = "lwprid";     // obsolete

    public static final String    COLUMN_UID = "uid";
    /**
     * contentValuesOfItem leaves this column and COLUMN_UID_DIRECT_SOURCE_PASSWORD out of its log
     * line.
     */
    public static final String    COLUMN_UID_PASSWORD = "uidpassword";
    public static final String    COLUMN_UID_SOURCES = "uidsources";
    public static final String    COLUMN_UID_DIRECT_SOURCE = "uiddc";
    public static final String    COLUMN_UID_DIRECT_SOURCE_PASSWORD = "uiddcpassword";

    public static final String    COLUMN_TOPO_GPS_VERSION = "topogpsversion";
    public static final String    COLUMN_DATA_VERSION = "dataversion";
    public static final String    COLUMN_SETTINGS = "settings";
    public static final String    COLUMN_VERSION = "version";


    /**
     * The order defines the cursor indices in RouteCache.cursorToItem and must stay in step with
     * DATABASE_CREATE. cdate (8) and isloop (27) are fetched but not mapped. Example: inserting a
     * column before title would shift every index from 6 onward.
     */
    public static final String[] ALL_COLUMNS = new String[] {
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
            COLUMN_LENGTH,
            COLUMN_TIME,
            COLUMN_DESCRIPTION,
            COLUMN_KEYWORDS,
            COLUMN_URL,
            COLUMN_URL_NAME,
            COLUMN_AUTHOR,
            COLUMN_AUTHOR_EMAIL,
            COLUMN_AUTHOR_URL,
            COLUMN_COPYRIGHT_HOLDER,
            COLUMN_COPYRIGHT_YEAR,
            COLUMN_COPYRIGHT_LICENSE,
            COLUMN_START_LAT,
            COLUMN_START_LON,
            COLUMN_FINISH_LAT,
            COLUMN_FINISH_LON,
            COLUMN_IS_LOOP,
            COLUMN_UID,
            COLUMN_UID_PASSWORD,
            COLUMN_UID_SOURCES,
            COLUMN_UID_DIRECT_SOURCE,
            COLUMN_UID_DIRECT_SOURCE_PASSWORD,
            COLUMN_TOPO_GPS_VERSION,
            COLUMN_DATA_VERSION,
            COLUMN_SETTINGS,
            COLUMN_VERSION,
            COLUMN_LAST_WAYPOINT_RID // obsolete
    };

    /**
     * crdate and modate hold the strings from convertDateToSQLDate. cdate is created here, but
     * RouteCache never writes it.
     */
    protected static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + "lid" + " integer primary key autoincrement, "         //0
            + "worder" + " integer,"                                 //1
            + "folderid" + " integer,"                               //2
            + "isfolder" + " integer, "                              //3
            + "uniqueid" + " text, "                                 //4
            + "uniqueparentid" + " text, "                           //5
            + "title" + " text,"                                     //6
            + COLUMN_TYPE + " integer,"                              //7
            + "cdate" + " date, "                                    //8
            + "crdate" + " datetime, "                               //9
            + "modate" + " datetime, "                               //10
            + COLUMN_LENGTH + " real, "                              //11
            + COLUMN_TIME + " real, "                                //12
            + COLUMN_DESCRIPTION + " text,"                          //13
            + COLUMN_KEYWORDS + " text,"                             //14
            + COLUMN_URL + " text,"                                  //15
            + COLUMN_URL_NAME + " text,"                             //16
            + COLUMN_AUTHOR + " text,"                               //17
            + COLUMN_AUTHOR_EMAIL + " text,"                         //18
            + COLUMN_AUTHOR_URL + " text,"                           //19
            + COLUMN_COPYRIGHT_HOLDER + " text,"                     //20
            + COLUMN_COPYRIGHT_YEAR + " integer,"                    //21
            + COLUMN_COPYRIGHT_LICENSE + " text,"                    //22
            + COLUMN_START_LAT + " real,"                            //23
            + COLUMN_START_LON + " real,"                            //24
            + COLUMN_FINISH_LAT + " real,"                           //25
            + COLUMN_FINISH_LON + " real,"                           //26
            + COLUMN_IS_LOOP + " integer, "                          //27
            + COLUMN_UID + " integer, "                              //28
            + COLUMN_UID_PASSWORD + " text, "                        //29
            + COLUMN_UID_SOURCES + " text, "                         //30
            + COLUMN_UID_DIRECT_SOURCE + " integer, "                //31
            + COLUMN_UID_DIRECT_SOURCE_PASSWORD + " text, "          //32
            + COLUMN_TOPO_GPS_VERSION + " text, "                    //33
            + COLUMN_DATA_VERSION + " integer, "                     //34
            + COLUMN_SETTINGS + " integer, "                         //35
            + COLUMN_VERSION + " integer, "                          //36
            + COLUMN_LAST_WAYPOINT_RID + " integer "                 // obsolete
            + ");";

    // lijst van kolommen (en hun index) van RouteReference-items in een Folder-cursor

    public static final String[] FOLDER_ITEM_COLUMNS = new String[] {
            "lid",                  // 0
            "worder",               // 1
            "folderid",             // 2
            "isfolder",             // 3
            "uniqueid",             // 4
            "uniqueparentid",       // 5
            "title",                // 6
            COLUMN_TYPE,            // 7
            "cdate",                // 8
            "crdate",               // 9
            "modate",               // 10
            COLUMN_LENGTH,          // 11
            COLUMN_TIME,            // 12
            COLUMN_START_LAT,       // 13
            COLUMN_START_LON,       // 14
            COLUMN_FINISH_LAT,      // 15
            COLUMN_FINISH_LON,      // 16
            COLUMN_IS_LOOP,         // 17
    };

    // Parameters van de search-tabel
    protected static final String    searchTableName = "routeSearch";
    /**
     * rowid is the implicit row key of the fts4 table and is listed first. The other four names
     * match the virtual table columns and the keys in RouteCache.searchContentValuesOfItem.
     */
    public static final String    searchColumns[] = new String [] {
            "rowid",
            "title",
            COLUMN_DESCRIPTION,
            COLUMN_AUTHOR,
            COLUMN_KEYWORDS
    };

    /**
     * A full-text fts4 virtual table that holds only these four text fields; it is separate from
     * the routes table.
     */
    protected static final String searchTableCreate = "CREATE VIRTUAL TABLE " + searchTableName + " USING fts4(" +
            "title" +           ", " +
            COLUMN_DESCRIPTION + ", " +
            COLUMN_AUTHOR +      ", " +
            COLUMN_KEYWORDS +    ");";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TL.v(this,"UPGRADING WP route DATABASE");

        if(oldVersion == 1) {

            db.execSQL(addTextColumnSQL("uniqueid","isfolder"));
            db.execSQL(addTextColumnSQL("uniqueparentid","uniqueid"));
            db.execSQL(addDateTimeColumnSQL("crdate","cdate"));
            db.execSQL(addDateTimeColumnSQL("modate","crdate"));

        }
    }
}
