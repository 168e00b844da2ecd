/*
 * Filter database kept in waypointfilters.db, with the same table layout as the route filters.
 */
package nl.teltevex.topogps.database.filter;

import android.content.Context;

public class WaypointFilterSQLiteHelper extends FilterSQLiteHelper {


    public WaypointFilterSQLiteHelper(Context context) {
        super(context,"waypointfilters.db");
    }


}
