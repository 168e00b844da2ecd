/*
 * Reads every row of the network edge table into edge entities. getAll runs an unfiltered query
 * over the columns in allColumns and turns each cursor row into an edge through createItem.
 * createItem reads by column position, so the order of allColumns and the order of reads there
 * must match.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.daos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkEdgeDAO {

    private static final String COLUMN_DESTINATION_VERTEX_ID = "ZDESTINATIONVERTEXID";
    private static final String COLUMN_INDEX = "ZINDEX";
    private static final String COLUMN_LENGTH = "ZLENGTH";
    private static final String COLUMN_LINESTRING_INDEX = "ZLINESTRINGINDEX";
    private static final String COLUMN_ONEWAY = "ZONEWAY";
    private static final String COLUMN_PRIMARY_KEY = "Z_PK";
    private static final String COLUMN_SOURCE_VERTEX_ID = "ZSOURCEVERTEXID";

    private final String tableName = "ZNETWORKEDGEENTITY";
    /**
     * The order here sets the cursor positions that createItem reads: 0 key, 1 index, 2 line
     * string index, 3 one-way, 4 destination vertex, 5 source vertex, 6 length.
     */
    private final String[] allColumns = {
            COLUMN_PRIMARY_KEY,
            COLUMN_INDEX,
            COLUMN_LINESTRING_INDEX,
            COLUMN_ONEWAY,
            COLUMN_DESTINATION_VERTEX_ID,
            COLUMN_SOURCE_VERTEX_ID,
            COLUMN_LENGTH
    };

    private final SQLiteDatabase database;

    public NetworkEdgeDAO(SQLiteDatabase database) {
        this.database = database;
    }

    public FList<NetworkEdge> getAll() {
        Cursor cursor = database.query(tableName, allColumns, null, null, null, null, null);

        // The list is sized from the row count up front. On an empty table the cursor is already
        // after the last row, so the loop does not run and an empty list is returned.
        FList<NetworkEdge> result = new FList<>(cursor.getCount());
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


    public NetworkEdge createItem(Cursor cursor){
        NetworkEdge item = new NetworkEdge();

        int columnIndex = 0;
        item.id                     = cursor.getInt(columnIndex++);
        item.index                  = cursor.getInt(columnIndex++);
        item.lineStringIndex        = cursor.getInt(columnIndex++);
        // The stored integer becomes a flag: 0 gives false, and any other value, such as 2 or 6,
        // gives true.
        item.oneWay                 = cursor.getInt(columnIndex++) != 0;
        item.destinationVertexID    = cursor.getInt(columnIndex++);
        item.sourceVertexID         = cursor.getInt(columnIndex++);
        // Length is read as a float here, so the value carries float precision only.
        item.length                 = cursor.getFloat(columnIndex++);

        return item;
    }

    public ContentValues createContentValues(NetworkPoint item){
        return new ContentValues();
    }

}
