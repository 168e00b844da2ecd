/*
 * Filter database kept in routefilters.db, with the table layout of FilterSQLiteHelper.
 */
package nl.teltevex.topogps.database.filter;

import android.content.Context;

public class RouteFilterSQLiteHelper extends FilterSQLiteHelper {


    public RouteFilterSQLiteHelper(Context context) {
        super(context,"routefilters.db");
    }


}
