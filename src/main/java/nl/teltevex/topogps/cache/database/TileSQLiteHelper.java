/*
 * Defines the schema of the tile cache database: one tiles table whose column names other code
 * reads through these constants, stored in a file placed under a cache directory the caller
 * chooses. A fresh database gets the current table and its unique index at once. onUpgrade replays
 * only the steps that an older file lacks.
 */
package nl.teltevex.topogps.cache.database;

import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.database.AnyPathSQLiteOpenHelper;
import nl.teltevex.topogps.misc.TL;

public class TileSQLiteHelper extends AnyPathSQLiteOpenHelper {

    public static final String  TABLE_TILES           = "tiles";
    public static final String  COLUMN_ID             = "_id";
    public static final String  COLUMN_X              = "X";
    public static final String  COLUMN_Y              = "Y";
    public static final String  COLUMN_MAPSCALE       = "scale";
    public static final String  COLUMN_MAPID          = "mapid";
    public static final String  COLUMN_FILESIZE       = "filesize";
    public static final String  COLUMN_TOBEUPDATED    = "tbupdated";
    public static final String  COLUMN_UPDATED        = "updated";
    public static final String  COLUMN_VERSION        = "version";

    public static final String DATABASE_NAME   = "tiles.db";
    public static final int    DATABASE_VERSION        = 3;
    /**
     * The updated column is declared not null, so every insert must supply a date.
     */
    public static final String DATABASE_CREATE =
            "create table "+
            TABLE_TILES+"("+
            COLUMN_ID+" integer primary key autoincrement, "+
            COLUMN_X+" integer, "+
            COLUMN_Y+" integer, "+
            COLUMN_MAPSCALE+" integer, "+
            COLUMN_MAPID+" integer,"+
            COLUMN_FILESIZE+" integer,"+
            COLUMN_TOBEUPDATED+" integer,"+
            COLUMN_UPDATED+" date not null,"+
            COLUMN_VERSION+" integer" +
            ");";

    /**
     * The unique index on map id, scale, X and Y allows at most one row per tile position. IF NOT
     * EXISTS lets the same statement run from both onCreate and onUpgrade.
     */
    public static final String DATABASE_ADD_INDEX =
            "CREATE UNIQUE INDEX IF NOT EXISTS TILEINDEX ON "+TABLE_TILES+"("+COLUMN_MAPID+","+COLUMN_MAPSCALE+","+COLUMN_X+","+COLUMN_Y+");";

    public static final String[] ALL_COLUMNS = {COLUMN_ID,COLUMN_X,COLUMN_Y,COLUMN_MAPSCALE,COLUMN_MAPID,
            COLUMN_FILESIZE,COLUMN_TOBEUPDATED, COLUMN_UPDATED, COLUMN_VERSION};

    public TileSQLiteHelper(String baseCacheDirectory) {
        super(DATABASE_NAME, baseCacheDirectory, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        TL.v(this,"Create database:"+DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_ADD_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The steps add up: a version 1 file runs both blocks and gains the index and then the
        // version column, while a version 2 file gains only the column.
        if(oldVersion < 2) {
            database.execSQL(DATABASE_ADD_INDEX);
        }

        if (oldVersion < 3) {
            database.execSQL("ALTER TABLE " + TABLE_TILES + " ADD COLUMN " + COLUMN_VERSION + " INTEGER");
        }
    }
}
