/*
 * Gives a table-backed store a way to mint random 20-character lowercase IDs that are not yet
 * present in its unique-ID column, with implementers naming the table and the columns.
 */
package nl.teltevex.topogps.database.newfolder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nl.teltevex.topogps.crytpo.Crypto;

public interface UniqueDatabase {

    // Draws random ids until one is found that is not yet in the table
    default String generateUniqueID(SQLiteDatabase database) {
        String id = Crypto.randomLowerCaseStringOfLength(20);

        Cursor cursor = database.query(getTableName(), new String[]{getUniqueIDColumnName()}, getUniqueIDColumnName() + " = ?", new String[]{id}, null, null, null);
        int count;
        // The try closes the cursor if getCount throws; each branch below also closes it before
        // returning or retrying, so retries leave no cursor open.
        try {
            count = cursor.getCount();
        } catch (Throwable t) {
            cursor.close();
            throw t;
        }
        if (count == 0) {
            cursor.close();
            return id;
        } else {
            cursor.close();
            return generateUniqueID(database);
        }
    }

    String getTableName();

    String getUniqueIDColumnName();

    String getParentIDColumnName();
}
