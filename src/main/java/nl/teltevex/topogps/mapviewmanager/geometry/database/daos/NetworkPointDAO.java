/*
 * Reads network points from their table and finds the stored point position closest to a given
 * position. getAll loads every row through createItem, which reads by column position in the order
 * of allColumns. findNearestPointPosition scans that whole list in memory rather than filtering in
 * SQL, so its cost grows with the size of the table.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.daos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkPointDAO {

    private static final String COLUMN_INDEX = "ZINDEX";
    private static final String COLUMN_LAT = "ZLAT";
    private static final String COLUMN_LON= "ZLON";
    private static final String COLUMN_PRIMARY_KEY="Z_PK";
    private static final String COLUMN_TEXT = "ZTEXT";
    private static final String COLUMN_TITLE = "ZTITLE";
    private static final String COLUMN_TYPE= "ZTYPE";

    private final String tableName="ZNETWORKPOINTENTITY";
    private final String[] allColumns = {
      COLUMN_PRIMARY_KEY,
      COLUMN_INDEX,
      COLUMN_TYPE,
      COLUMN_LAT,
      COLUMN_LON,
      COLUMN_TEXT,
      COLUMN_TITLE
    };

    private final SQLiteDatabase database;

    public NetworkPointDAO(SQLiteDatabase database) {
        this.database = database;
    }

    public FList<NetworkPoint> getAll() {
        Cursor cursor = database.query(tableName, allColumns, null, null, null, null, null);

        // An empty table ends the loop at once and yields an empty list. The finally block closes
        // the cursor even if reading a row throws.
        FList<NetworkPoint> result = new FList<>(cursor.getCount());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.addIfNotNull(createItem(cursor));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public DBPoint findNearestPointPosition(DBPoint dbPoint) {
        // Each point's position comes from getWGS, and the one with the smallest Distance.wgs to
        // the target is kept, paired with that distance.
        Pair<Double, DBPoint> nearestPointPair = getAll()
                .compactMap(NetworkPoint::getWGS)
                .minimizeDoubleWithElement(wgsPoint -> Distance.wgs(wgsPoint, dbPoint));

        // No pair means no nearest point was found, and the caller gets null instead of a
        // position.
        if (nearestPointPair == null) {
            return null;
        } else {
            return nearestPointPair.second;
        }
    }

    public NetworkPoint createItem(Cursor cursor){
        NetworkPoint item = new NetworkPoint();

        // The reads follow allColumns: key, index, type, latitude, longitude, text, title.
        // Reordering one without the other mixes up the fields.
        int columnIndex = 0;
        item.id         = cursor.getInt(columnIndex++);
        item.index      = cursor.getInt(columnIndex++);
        item.type       = cursor.getInt(columnIndex++);
        item.lat        = cursor.getDouble(columnIndex++);
        item.lon        = cursor.getDouble(columnIndex++);
        item.text       = cursor.getString(columnIndex++);
        item.title      = cursor.getString(columnIndex++);

        return item;
    }

    public ContentValues createContentValues(NetworkPoint item){
        return new ContentValues();
    }


}
