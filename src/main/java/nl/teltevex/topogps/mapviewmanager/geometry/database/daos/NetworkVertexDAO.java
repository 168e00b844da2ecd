/*
 * Loads network vertices in ascending index order and finds the vertex position nearest to a given
 * position. getAllSortedByIndexASC queries all rows ordered by the index column and builds each
 * vertex through createItem. findNearestPointPosition scans that full list in memory by geographic
 * distance.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.daos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkVertexDAO {

    private static final String COLUMN_INDEX = "ZINDEX";
    private static final String COLUMN_LAT = "ZLAT";
    private static final String COLUMN_LON = "ZLON";
    private static final String COLUMN_PRIMARY_KEY = "Z_PK";

    private final String tableName = "ZNETWORKVERTEXENTITY";
    private final String[] allColumns = {
            COLUMN_PRIMARY_KEY,
            COLUMN_INDEX,
            COLUMN_LAT,
            COLUMN_LON
    };

    private final SQLiteDatabase database;

    public NetworkVertexDAO(SQLiteDatabase database) {
        this.database = database;
    }

    public FList<NetworkVertex> getAllSortedByIndexASC() {
        // Only the first entry is used, and it is passed to the query as the orderBy text "ZINDEX
        // ASC".
        String[] orderByColumns = new String[1];
        orderByColumns[0] = COLUMN_INDEX + " ASC";

        Cursor cursor = database.query(tableName, allColumns, null, null, null, null, orderByColumns[0]);

        FList<NetworkVertex> result = new FList<>(cursor.getCount());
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


    /**
     * Works like the point search. Each vertex's point is compared with Distance.wgs to the
     * target, and the closest one is returned, or null when no pair comes back.
     */
    public DBPoint findNearestPointPosition(DBPoint dbPoint) {
        Pair<Double, DBPoint> nearestPointPair = getAllSortedByIndexASC()
                .compactMap(NetworkVertex::getPoint)
                .minimizeDoubleWithElement(wgsPoint -> Distance.wgs(wgsPoint, dbPoint));

        if (nearestPointPair == null) {
            return null;
        } else {
            return nearestPointPair.second;
        }
    }

    public NetworkVertex createItem(Cursor cursor) {
        // Latitude and longitude are read first, from positions 2 and 3, because the vertex needs
        // its point when it is constructed. The key and index at positions 0 and 1 are set
        // afterwards. All four positions depend on the order of allColumns.
        int columnIndex = 2;

        double lat = cursor.getDouble(columnIndex++);
        double lon = cursor.getDouble(columnIndex);

        NetworkVertex item = new NetworkVertex(new DBPoint(lat, lon));

        item.id = cursor.getInt(0);
        item.index = cursor.getInt(1);

        return item;
    }

    public ContentValues createContentValues(NetworkPoint item) {
        return new ContentValues();
    }
}
