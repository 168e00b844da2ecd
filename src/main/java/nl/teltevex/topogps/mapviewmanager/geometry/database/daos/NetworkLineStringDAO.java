/*
 * Loads network line strings from their table, mainly by geographic bounding box or by index.
 * getAllWithinWGSBounds keeps only rows whose stored box overlaps a query box, using a SQL
 * predicate filled in by getIntersectingPredicate. findNearestLineString builds such a box around
 * a point and then picks the closest line among the hits. getLineStringsWithIndices fetches the
 * rows whose index is in a given list and returns their lines keyed by index. Every query turns
 * rows into entities through createItem, which reads by column position.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkLineString;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class NetworkLineStringDAO {
    private static final String COLUMN_EAST_LON     = "ZEAST_LON";
    private static final String COLUMN_INDEX        = "ZINDEX";
    private static final String COLUMN_LENGTH       = "ZLENGTH";
    private static final String COLUMN_LINE_STRING  = "ZLINESTRING";
    private static final String COLUMN_NORTH_LAT    = "ZNORTH_LAT";
    private static final String COLUMN_ONE_WAY      = "ZONEWAY";
    private static final String COLUMN_PRIMARY_KEY  = "Z_PK";
    private static final String COLUMN_SOUTH_LAT    = "ZSOUTH_LAT";
    private static final String COLUMN_TEXT         = "ZTEXT";
    private static final String COLUMN_TITLE        = "ZTITLE";
    private static final String COLUMN_WEST_LON     = "ZWEST_LON";

    private final String tableName = "ZNETWORKLINESTRINGENTITY";
    private final String[] allColumns = {
        COLUMN_PRIMARY_KEY,
        COLUMN_INDEX,
        COLUMN_ONE_WAY,
        COLUMN_EAST_LON,
        COLUMN_LENGTH,
        COLUMN_NORTH_LAT,
        COLUMN_SOUTH_LAT,
        COLUMN_WEST_LON,
        COLUMN_TEXT,
        COLUMN_TITLE,
        COLUMN_LINE_STRING
    };

    private final SQLiteDatabase database;
    /**
     * Format template with four %f slots, which getIntersectingPredicate fills in order with the
     * query's north, south, west and east edges.
     */
    private final String intersectingPredicateStringBare;

    public NetworkLineStringDAO(SQLiteDatabase database) {
        this.database = database;
        // A row's box is dropped when it lies wholly outside the query box. That is the case when
        // its south edge is above the query north, its north edge is below the query south, its
        // east edge is west of the query west, or its west edge is east of the query east. Boxes
        // that touch or overlap stay. Example: with a query north of 52.1, a row whose south edge
        // is 52.2 is excluded.
        intersectingPredicateStringBare = "NOT (" +
                "(" + COLUMN_SOUTH_LAT              + " > %f) OR " +
                "(" + COLUMN_NORTH_LAT              + " < %f) OR " +
                "(" + COLUMN_EAST_LON               + " < %f) OR " +
                "(" + COLUMN_WEST_LON               + "  > %f) " +
                ") ";
    }

    public FList<NetworkLineString> getAllWithinWGSBounds(WGSBounds wgsBounds) {
        Cursor cursor = database.query(
                tableName,
                allColumns,
                getIntersectingPredicate(wgsBounds),
                null, null, null, null
        );

        // An empty match leaves the cursor after the last row at once, so an empty list is
        // returned, and the finally block closes the cursor even if a row fails to read.
        FList<NetworkLineString> result = new FList<>(cursor.getCount());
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
     * Returns null when no row overlaps the box or no candidate has a line string. The SQL box
     * test only narrows the candidates; the real choice uses squared distance, which ranks them
     * the same as distance without taking a square root. The strict comparison keeps the first of
     * any equally near candidates.
     */
    public NetworkLineString findNearestLineString(DBPoint dbPoint, double diffLat, double diffLon) {
        double resultDistance = Double.MAX_VALUE;
        NetworkLineString nearestNetworkLineString = null;

        WGSBounds wgsBounds = new WGSBounds(dbPoint, diffLat, diffLon);
        FList<NetworkLineString> networkLineStringFList = getAllWithinWGSBounds(wgsBounds);
        for (NetworkLineString networkLineString : networkLineStringFList) {
            LineString lineString = networkLineString.getLineString();
            if (lineString != null) {
                double distance = lineString.getDistanceSquaredToPoint(dbPoint);
                if (distance < resultDistance) {
                    resultDistance = distance;
                    nearestNetworkLineString = networkLineString;
                }
            }
        }
        return nearestNetworkLineString;
    }

    public FMap<Integer, LineString> getLineStringsWithIndices(FList<Integer> indices) {
        FMap<Integer, LineString> result = new FMap<>();

        // The IN list is built as text from the integers. For example, indices 3, 7 and 9 give
        // ZINDEX IN (3,7,9).
        Cursor cursor = database.query(tableName, allColumns, COLUMN_INDEX + " IN " + convertToSQLString(indices), null, null, null, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NetworkLineString networkLineString = createItem(cursor);
                if (networkLineString != null) {
                    LineString lineString = networkLineString.getLineString();
                    // Rows whose line string is null are left out of the map rather than stored as
                    // null values.
                    if (lineString != null) {
                        result.put(networkLineString.index, lineString);
                    }
                }

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
        return result;
    }

    private String convertToSQLString(FList<Integer> indices) {
        return "(" + indices.map(Object::toString).collapse(",") + ")";
    }

    private String getIntersectingPredicate(WGSBounds wgsBounds){
        // Locale.US keeps a decimal point in the numbers. A locale that writes 52,1 would break
        // the SQL text.
        return String.format(
                Locale.US,
                intersectingPredicateStringBare,
                wgsBounds.north_lat,
                wgsBounds.south_lat,
                wgsBounds.west_lon,
                wgsBounds.east_lon
        );
    }


    public NetworkLineString createItem(Cursor cursor){
        NetworkLineString item = new NetworkLineString();

        // The reads follow allColumns one by one, so reordering either side without the other puts
        // values into the wrong fields.
        int columnIndex = 0;
        item.id                 = cursor.getInt(columnIndex++);
        item.index              = cursor.getInt(columnIndex++);

        int oneWayVal           = cursor.getInt(columnIndex++);
        // The raw integer is wrapped as a bit set, so callers test it per vehicle kind through
        // OneWay.contains.
        item.setOneWay(new OneWay(oneWayVal));

        item.east_lon               = cursor.getDouble (columnIndex++);
        item.length                 = cursor.getDouble (columnIndex++);
        item.north_lat                = cursor.getDouble (columnIndex++);
        item.south_lat                = cursor.getDouble (columnIndex++);
        item.west_lon               = cursor.getDouble (columnIndex++);
        item.text                   = cursor.getString (columnIndex++);
        item.title                  = cursor.getString (columnIndex++);

        // The blob is the last column, so the index is not advanced after it. The raw bytes are
        // stored as they are, and this method does not decode them.
        item.lineStringData = cursor.getBlob(columnIndex);

        return item;
    }

}
