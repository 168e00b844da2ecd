/*
 * Turns each row of a database Cursor into a list entry through a caller-supplied mapper, starting
 * from the first row.
 */
package nl.teltevex.topogps.tools;

import android.database.Cursor;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Mapper;

public class CursorTools {

    public static <T> FList<T> map(Cursor cursor, Mapper<Cursor, T> mapper){
        FList<T> mappedList = new FList<>();
        // A cursor with no rows yields an empty list.
        if(!cursor.moveToFirst()){
            return mappedList;
        }
        do {
            T mapped = mapper.map(cursor);
            // Rows mapped to null are dropped, so the list may be shorter than the row count.
            if(mapped != null) {
                mappedList.add(mapped);
            }
        } while (cursor.moveToNext());
        return mappedList;
    }
}
