/*
 * Defines the SQLite table that stores saved filters, with columns for unique ID, order, sort
 * type, position and route length settings. Concrete subclasses only choose the database file
 * name, so each kind of filter gets its own file with the same table layout. onCreate builds the
 * create statement from the column constants and runs it once, when the file is first made. The
 * version is 1 and onUpgrade is empty, so raising DATABASE_VERSION alone leaves existing tables
 * unchanged.
 */
package nl.teltevex.topogps.database.filter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.teltevex.topogps.misc.TL;

public abstract class FilterSQLiteHelper extends SQLiteOpenHelper {


    public static final  String                 COLUMN_UNIQUEID = "uniqueid";
    public static final  String                 COLUMN_ORDER = "oorder"; // order is a reserved word in sql's
    public static final  String                 COLUMN_SORT_TYPE = "sortt";
    public static final  String                 COLUMN_POSITION_TYPE = "post";
    public static final  String                 COLUMN_POSITION_RADIUS = "posradius";
    public static final  String                 COLUMN_FIXED_POSITION_LAT = "poslat";
    public static final  String                 COLUMN_FIXED_POSITION_LON = "poslon";
    public static final  String                 COLUMN_FIXED_POSITION_NAME = "posname";
    public static final  String                 COLUMN_ROUTE_TYPE = "routet";
    public static final  String                 COLUMN_ROUTE_MIN_LENGTH = "minl";
    public static final  String                 COLUMN_ROUTE_MAX_LENGTH = "maxl";

    public static final int DATABASE_VERSION = 1;


    /**
     * Lists the columns in the same order as the create statement, so a query using it as its
     * projection gets uniqueid at cursor index 0 and the maximum route length at index 10.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_UNIQUEID,
            COLUMN_ORDER,
            COLUMN_SORT_TYPE,
            COLUMN_POSITION_TYPE,
            COLUMN_POSITION_RADIUS,
            COLUMN_FIXED_POSITION_LAT,
            COLUMN_FIXED_POSITION_LON,
            COLUMN_FIXED_POSITION_NAME,
            COLUMN_ROUTE_TYPE,
            COLUMN_ROUTE_MIN_LENGTH,
            COLUMN_ROUTE_MAX_LENGTH};

    /**
     * onCreate takes the table name from this method, so a subclass that overrides it gets a table
     * with that name. Both subclasses shown keep "filters".
     */
    public String getTableName(){
        return "filters";
    }

    /**
     * The database name selects the file on disk. The null cursor factory makes the framework use
     * its default cursors.
     */
    public FilterSQLiteHelper(Context context, String databaseName){
        super(context, databaseName, null, DATABASE_VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase database) {
        // The table has no primary key or unique constraint, so the database itself does not
        // reject two rows with the same uniqueid.
        String DATABASE_CREATE = "create table " + getTableName() + "(" +
                COLUMN_UNIQUEID + " text, " +
                COLUMN_ORDER + " integer," +
                COLUMN_SORT_TYPE + " integer, " +
                COLUMN_POSITION_TYPE + " integer, " +
                COLUMN_POSITION_RADIUS + " double, " +
                COLUMN_FIXED_POSITION_LAT + " double, " +
                COLUMN_FIXED_POSITION_LON + " double, " +
                COLUMN_FIXED_POSITION_NAME + " text, " +
                COLUMN_ROUTE_TYPE + " integer, " +
                COLUMN_ROUTE_MIN_LENGTH + " double, " +
                COLUMN_ROUTE_MAX_LENGTH + " double " +
                ");";
        TL.v(this, "Create database:" + DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Called only when DATABASE_VERSION is higher than the version stored in an existing file. It
     * does nothing, so no columns are added or changed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }


}
