package nl.teltevex.topogps.database.image;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.teltevex.topogps.misc.TL;

public class ImagesSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "images";

    public static final  String COLUMN_UNIQUEID = "uniqueid";
    public static final  String COLUMN_UNIQUEPARENTID = "puniqueid";
    public static final  String COLUMN_ORDER = "oorder"; // order is a reserved word in sql's
    public static final  String COLUMN_CREATION_DATE = "cdate";
    public static final  String COLUMN_UPDATED_DATE = "udate";
    public static final  String COLUMN_SIZE = "fsize";
    public static final  String COLUMN_CAPTION = "caption";
    public static final  String COLUMN_COPYRIGHT = "copyright";
    public static final  String COLUMN_LAT = "poslat";
    public static final  String COLUMN_LON = "poslon";
    public static final  String COLUMN_DIRECTION = "dir";

    public static final int DATABASE_VERSION = 1;


    /**
     * ImagesCache.cursorToImageItem reads columns by index in this order, so reordering or
     * inserting entries here shifts every field it reads.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_UNIQUEID,
            COLUMN_UNIQUEPARENTID,
            COLUMN_ORDER,
            COLUMN_CREATION_DATE,
            COLUMN_UPDATED_DATE,
            COLUMN_SIZE,
            COLUMN_CAPTION,
            COLUMN_COPYRIGHT,
            COLUMN_LAT,
            COLUMN_LON,
            COLUMN_DIRECTION};


    private String databaseName;

    public ImagesSQLiteHelper(Context context, String databaseName){
        super(context, databaseName, null, DATABASE_VERSION);
        this.databaseName = databaseName;
    }



    @Override
    public void onCreate(SQLiteDatabase database) {
        // The table has no primary key or unique constraint. ImagesCache avoids duplicate IDs by
        // checking for an existing row before it inserts.
        String DATABASE_CREATE = "create table " + TABLE_NAME + "(" +
                COLUMN_UNIQUEID + " text, " +
                COLUMN_UNIQUEPARENTID + " text, " +
                COLUMN_ORDER + " integer," +
                COLUMN_CREATION_DATE + " text, " +
                COLUMN_UPDATED_DATE + " text, " +
                COLUMN_SIZE + " integer,"+
                COLUMN_CAPTION + " text, " +
                COLUMN_COPYRIGHT + " text, " +
                COLUMN_LAT + " double, " +
                COLUMN_LON + " double, " +
                COLUMN_DIRECTION + " double " +
                ");";
        TL.v(this, "Create database:" + DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE);
        // Speeds up the per-parent queries and deletes. The table and column names are written out
        // here instead of using the constants, so renaming either one requires editing this
        // statement too.
        database.execSQL("CREATE INDEX upindex ON images(puniqueid)");
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version of an existing file. It changes
     * nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }


}
