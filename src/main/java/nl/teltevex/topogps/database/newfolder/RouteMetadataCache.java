/*
 * Converts Route objects to and from rows of an SQLite table as the Route-specific overrides of
 * FolderDatabase. A RouteSQLiteHelper supplies the database, the table names and the column names.
 * Loading goes through cursorToItem, which reads columns by fixed index, while saving goes through
 * contentValuesOfItem, which writes them by column name, so the two must stay in step. A second
 * search table receives only the text fields from getSearchContentValuesOfItem.
 */
package nl.teltevex.topogps.database.newfolder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.database.RouteSQLiteHelper;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;

public class RouteMetadataCache extends FolderDatabase<Route> {
    /**
     * Holds the helper that owns the database connection; every table name, column name and
     * database handle in this class comes from it.
     */
    private final RouteSQLiteHelper helper;

    public RouteMetadataCache(Context context, String specificDatabaseName) {
        helper = new RouteSQLiteHelper(context, specificDatabaseName);
    }

    public RouteMetadataCache(Context context) {
        this(context, null);
    }

    @Override
    protected String getColumnName(FolderDatabaseColumnType folderDatabaseColumnType) {
        return helper.getColumnName(folderDatabaseColumnType);
    }

    @Override
    protected String __getTableName() {
        return helper.getTableName();
    }

    @Override
    protected String getSearchTableName() {
        return helper.getSearchTableName();
    }

    @Override
    protected String[] getAllColumns() {return RouteSQLiteHelper.ALL_COLUMNS;}

    @Override
    public MapElementType getMapElementType() {
        return MapElementType.ROUTE;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    protected Route cursorToItem(Cursor cursor) {
        // isfolder is saved as a boolean, so 1 reads back as a folder and 0 as a plain route; any
        // positive value counts as a folder.
        int folderInt = cursor.getInt(3);
        boolean isFolder = (folderInt > 0);

        Route route = new Route(isFolder);

        route.setLID(cursor.getInt(0));
        route.setOrder(cursor.getInt(1));
        route.setFolderLID(cursor.getInt(2));
        route.setUniqueID(cursor.getString(4));
        route.setUniqueParentID(cursor.getString(5));
        route.setTitle(cursor.getString(6));
        // Passes RouteType.UNKNOWN as the fallback for a stored raw value that createWithRawValue
        // does not map to a type.
        route.setType(RouteType.createWithRawValue(cursor.getInt(7), RouteType.UNKNOWN));

        // Dates are kept as SQL date strings and turned back into dates with the base class
        // converter, the inverse of convertDateToSQLDate used when saving.
        route.setCreationDate(convertSQLDateToDate(cursor.getString(9)));
        route.setUpdatedDate(convertSQLDateToDate(cursor.getString(10)));

        // length and time
        route.setLength(getDouble(cursor, 11));
        route.setTime(getDouble(cursor, 12));

        route.setDescription(cursor.getString(13));

        // Keywords
        route.setKeyWords(cursor.getString(14));

        route.setUrl(cursor.getString(15));
        route.setUrlName(cursor.getString(16));

        route.setAuthor(cursor.getString(17));
        route.setAuthorEmail(cursor.getString(18));
        route.setAuthorUrl(cursor.getString(19));

        route.setCopyrightHolder(cursor.getString(20));
        route.setCopyrightYear(cursor.getInt(21));
        route.setCopyrightLicense(cursor.getString(22));
        // Indexes 23 and 25 hold latitude and 24 and 26 hold longitude, matching slat/slon and
        // flat/flon, where x is written as latitude and y as longitude.
        route.setStartPositionWGS(new DBPoint(getDouble(cursor, 23), getDouble(cursor, 24)));
        route.setFinishPositionWGS(new DBPoint(getDouble(cursor, 25), getDouble(cursor, 26)));
        route.setUID(cursor.getInt(28));
        route.setUIDPassword(cursor.getString(29));
        route.setUIDSources(cursor.getString(30));
        route.setUIDDirectSource(cursor.getInt(31));
        route.setUIDDirectSourcePassword(cursor.getString(32));

        route.setTopoGPSversion(cursor.getString(33));
        route.setDataVersion(cursor.getInt(34));
        route.getSettings().setRawValue(cursor.getInt(35));

        route.setVersion(cursor.getInt(36));

        return route;
    }

    @Override
    protected ContentValues contentValuesOfItem(Route route) {
        ContentValues values = new ContentValues();

        values.put("worder", route.getOrder());
        values.put("folderid", route.getFolderLID());
        values.put("isfolder", route.isFolder());
        values.put("uniqueid", route.getUniqueID());
        values.put("uniqueparentid", route.getUniqueParentID());
        values.put("title", route.getTitle());
        values.put("type", route.getType().getRawValue());

        values.put("crdate", convertDateToSQLDate(route.getCreationDate()));
        values.put("modate", convertDateToSQLDate(route.getUpdatedDate()));
        values.put("clength", route.getLength());
        values.put("ctime", route.getTime());
        values.put("description", route.getDescription());
        values.put("keywords", route.getKeyWords());
        values.put("url", route.getUrl());
        values.put("urlname", route.getUrlName());
        values.put("author", route.getAuthor());
        values.put("authoremail", route.getAuthorEmail());
        values.put("authorurl", route.getAuthorUrl());
        values.put("copyrightholder", route.getCopyrightHolder());
        values.put("copyrightyear", route.getCopyrightYear());
        values.put("copyrightlicense", route.getCopyrightLicense());
        DBPoint positionStart = route.getStartPositionWGS();
        DBPoint positionFinish = route.getFinishPositionWGS();
        // Coordinates are put only for non-null positions; on insert the missing columns take
        // their default, and on update they keep their old values.
        if (positionStart != null) {
            values.put("slat", positionStart.x);
            values.put("slon", positionStart.y);
        }
        if (positionFinish != null) {
            values.put("flat", positionFinish.x);
            values.put("flon", positionFinish.y);
        }

        // isloop is derived from the route's tracks and is only written; cursorToItem does not
        // read it back.
        values.put("isloop", route.getTracks().isLoop());

        values.put("uid", route.getUID());
        values.put("uidpassword", route.getUIDPassword());
        values.put("uidsources", route.getUIDSources());
        values.put("uiddc", route.getUIDDirectSource());
        values.put("uiddcpassword", route.getUIDDirectSourcePassword());

        values.put("topogpsversion", route.getTopoGPSVersion());
        values.put("dataversion", route.getDataVersion());
        values.put("settings", route.getSettings().getRawValue());
        values.put("version", route.getVersion());
        return values;
    }

    @Override
    protected ContentValues getSearchContentValuesOfItem(Route item) {
        ContentValues values = new ContentValues();

        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        values.put("keywords", item.getKeyWords());
        values.put("author", item.getAuthor());

        return values;
    }

    @Override
    public int getRootFolderLID() {
        return 0;
    }

    @Override
    public String getRootFolderTitle() {
        return "Routes";
    }
}
