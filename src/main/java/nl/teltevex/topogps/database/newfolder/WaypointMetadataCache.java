/*
 * Converts Waypoint objects to and from rows of an SQLite table as the Waypoint-specific overrides
 * of FolderDatabase, through a WaypointSQLiteHelper. The WaypointType given at construction picks
 * the default database file, is stamped onto each loaded waypoint and decides the map element
 * type, so each cache instance serves one waypoint type. cursorToItem reads columns by fixed index
 * and contentValuesOfItem writes them by name, so the two must stay in step, while the search
 * table receives only title and description.
 */
package nl.teltevex.topogps.database.newfolder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.database.RouteSQLiteHelper;
import nl.teltevex.topogps.database.WaypointSQLiteHelper;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

public class WaypointMetadataCache extends FolderDatabase<Waypoint> {
    private final WaypointSQLiteHelper helper;
    private final WaypointType waypointType;

    public WaypointMetadataCache(Context context, WaypointType waypointType, String specificDatabaseName) {
        super();

        // getDefaultDatabaseName is evaluated before nonNull is called, so it runs even when a
        // name is given, and a null waypointType throws NullPointerException from its switch. The
        // shorter constructor passes null as the name.
        specificDatabaseName = StringTools.nonNull(specificDatabaseName, getDefaultDatabaseName(waypointType));
        helper = new WaypointSQLiteHelper(context, specificDatabaseName);
        this.waypointType = waypointType;
    }

    /**
     * Maps each type to its own file, for example ROUTE to routewaypoints.db, so by default
     * waypoints of different types live in separate databases; any type not listed gets
     * defaultwp.db.
     */
    private static String getDefaultDatabaseName(WaypointType waypointType) {
        switch (waypointType) {
            case NORMAL:
                return "waypoints.db";
            case ROUTE:
                return "routewaypoints.db";
            case SEARCH:
                return "swp.db";
            default:
                return "defaultwp.db";
        }
    }

    public WaypointMetadataCache(Context context, WaypointType waypointType) {
        this(context, waypointType, null);
    }

    @Override
    public MapElementType getMapElementType() {
        // The map element type follows the waypoint type, so the same class can report different
        // element types per instance.
        return waypointType.getMapElementType();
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
    protected String[] getAllColumns() {return WaypointSQLiteHelper.ALL_COLUMNS;}

    @Override
    protected SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    protected Waypoint cursorToItem(Cursor cursor) {
        int folderInt = cursor.getInt(3);
        boolean isFolder = (folderInt > 0);

        Waypoint waypoint = new Waypoint(isFolder);
        // The type is not among the columns written by contentValuesOfItem, so each loaded
        // waypoint takes the cache's type.
        waypoint.waypointType = waypointType;

        waypoint.setLID(cursor.getInt(0));
        waypoint.setOrder(cursor.getInt(1));
        waypoint.setFolderLID(cursor.getInt(2));
        waypoint.setUniqueID(cursor.getString(4));
        waypoint.setUniqueParentID(cursor.getString(5));
        waypoint.setTitle(cursor.getString(6));
        waypoint.setType(cursor.getInt(7));

        waypoint.setCreationDate(convertSQLDateToDate(cursor.getString(9)));
        waypoint.setUpdatedDate(convertSQLDateToDate(cursor.getString(10)));

        // position
        double lat = getDouble(cursor, 11);
        double lon = getDouble(cursor, 12);
        // Latitude becomes x and longitude becomes y, the same layout that contentValuesOfItem
        // writes back to lat and lon.
        DBPoint positionWGS = new DBPoint(lat, lon);
        waypoint.setPositionWGS(positionWGS);

        // truePosition
        int srsIDRaw = cursor.getInt(13);
        double result_x = getDouble(cursor, 14);
        double result_y = getDouble(cursor, 15);
        // The true position is restored only when both projected coordinates are numbers and the
        // raw SRS id maps to a ProjectionID; otherwise it stays unset. For example, a NaN in
        // either coordinate skips it.
        if (!Double.isNaN(result_x) && !Double.isNaN(result_y)) {
            ProjectionID srsID = ProjectionID.withRawValue(srsIDRaw);
            if (srsID != null) {
                DBPoint truePos = new DBPoint(result_x, result_y);
                GPoint gp = new GPoint(truePos, srsID);
                waypoint.setTruePosition(gp);
            }
        }

        // description
        waypoint.setDescription(cursor.getString(16));

        // address and contact
        waypoint.setStreet(cursor.getString(17));
        waypoint.setTown(cursor.getString(18));
        waypoint.setState(cursor.getString(19));
        waypoint.setCountry(cursor.getString(20));
        waypoint.setCountryCode(cursor.getString(21));
        waypoint.setAddressString(cursor.getString(22));
        waypoint.setURL(cursor.getString(23));
        waypoint.setPhoneNumber(cursor.getString(24));

        // altitude, direction and accuracies;
        waypoint.setAltitude(getDouble(cursor, 25));
        waypoint.setElevation(getDouble(cursor, 26));
        waypoint.setDirection(getDouble(cursor, 27));
        waypoint.setHorizontalAccuracyParallelToDirection(getDouble(cursor, 28));
        waypoint.setHorizontalAccuracyPerpendicularToDirection(getDouble(cursor, 29));
        waypoint.setAltitudeAccuracy(getDouble(cursor, 30));
        waypoint.setElevationAccuracy(getDouble(cursor, 31));
        waypoint.setDirectionAccuracy(getDouble(cursor, 32));
        // The accuracy shape is kept as a raw integer and passed through unchanged.
        waypoint.setAccuracyShape(cursor.getInt(33));

        return waypoint;
    }

    @Override
    protected ContentValues contentValuesOfItem(Waypoint waypoint) {
        ContentValues values = new ContentValues();
        TL.v(this, "contentvalues");

        DBPoint position = waypoint.getPositionWGS();

        // As in the route cache, the LID is not put, so saving never writes the row id.
        values.put("folderid", waypoint.getFolderLID());
        values.put("worder", waypoint.getOrder());
        values.put("isfolder", waypoint.isFolder());
        values.put("uniqueid", waypoint.getUniqueID());
        values.put("uniqueparentid", waypoint.getUniqueParentID());
        values.put("title", waypoint.getTitle());
        values.put("ctype", waypoint.getType());

        values.put("crdate", convertDateToSQLDate(waypoint.getCreationDate()));
        values.put("modate", convertDateToSQLDate(waypoint.getUpdatedDate()));

        // Position columns are put only for a non-null position; on insert they take their
        // default, and on update they keep their old values.
        if (position != null) {
            values.put("lat", position.x);
            values.put("lon", position.y);
        }

        // True position
        GPoint truePosition = waypoint.getTruePosition();
        // The projection's raw value and the projected x and y go to srs_id, rd_x and rd_y, which
        // cursorToItem reads back from indexes 13 to 15.
        if (truePosition != null) {
            TL.v(this, "save truePos: " + truePosition);
            values.put("srs_id", truePosition.srsID.getRawValue());
            values.put("rd_x", truePosition.point.x);
            values.put("rd_y", truePosition.point.y);
        }

        // Description
        values.put("description", waypoint.getDescription());

        // Address and contact
        values.put("street", waypoint.getStreet());
        values.put("town", waypoint.getTown());
        values.put("state", waypoint.getState());
        values.put("country", waypoint.getCountry());
        values.put("ccode", waypoint.getCountryCode());
        values.put("address", waypoint.getAddressString());
        values.put("url", waypoint.getUrl());
        values.put("phone", waypoint.getPhoneNumber());

        // Altitude, direction and accuracies;
        values.put("altitude", waypoint.getAltitude());
        values.put("elevation", waypoint.getElevation());
        values.put("directoin", waypoint.getDirection());
        values.put("horacpar", waypoint.getHoriziontalAccuracyParallelToDirection());
        values.put("horacperp", waypoint.getHoriziontalAccuracyPerpendicularToDirection());
        values.put("altac", waypoint.getAltitudeAccuracy());
        values.put("elac", waypoint.getElevationAccuracy());
        values.put("dirac", waypoint.getDirectionAccuracy());
        values.put("acshape", waypoint.getAccuracyShape());

        return values;
    }

    @Override
    protected ContentValues getSearchContentValuesOfItem(Waypoint item) {
        ContentValues values = new ContentValues();

        values.put("title", item.getTitle());
        values.put("description", item.getDescription());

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
