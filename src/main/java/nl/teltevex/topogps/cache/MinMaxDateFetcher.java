/*
 * Finds the earliest and latest dates stored for tiles in one column/row rectangle of a map's tile
 * cache database. run() opens the TileCache, queries both dates and closes it. It then posts a
 * Pair of Dates to the listener on the handler's thread, with null for any value that is missing
 * or failed.
 */
package nl.teltevex.topogps.cache;

import android.os.Handler;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.teltevex.topogps.cache.database.TileCache;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.tools.functional.Performer;

public class MinMaxDateFetcher implements Runnable {
    private Performer<Pair<Date, Date>> listener;

    private final MapID mapID;
    private final String databaseDirectory;
    private final DBRect colRowRect;
    /**
     * This formatter is used only inside run(). SimpleDateFormat is not thread-safe, so one
     * fetcher instance should not run on two threads at once.
     */
    private final SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Handler handler = new Handler();

    public MinMaxDateFetcher(String databaseDirectory, MapID mapID, DBRect colRowRect){
        this.mapID = mapID;
        this.databaseDirectory = databaseDirectory;
        // The rectangle is stored as a new DBRect built from the argument at construction time.
        this.colRowRect = new DBRect(colRowRect);
    }

    public void setListener(Performer<Pair<Date, Date>> listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final BaseMap map = MapSelector.getMapWithID(mapID);

        TileCache tileCache = null;
        Date minDate = null;
        Date maxDate = null;

        // If the max query or its parsing throws, a min date already found is still reported, with
        // a null max.
        try {
            tileCache = new TileCache(databaseDirectory);

            String minSQLDate = tileCache.minDateInColRowRect(colRowRect, map);
            String maxSQLDate = tileCache.maxDateInColRowRect(colRowRect, map);

            minDate = convertSQLDate(minSQLDate);
            maxDate = convertSQLDate(maxSQLDate);
        } catch (Exception e){
            // ignore: report the dates found so far
        } finally {
            if (tileCache != null){
                tileCache.close();
            }
        }

        final Pair<Date, Date> result = new Pair<>(minDate, maxDate);

        // The listener is read when the posted runnable executes, so a listener set before then
        // still receives the result.
        handler.post(() -> {
            if (listener != null) { listener.perform(result); }
        });
    }

    /**
     * Both null input and strings that do not begin with a yyyy-MM-dd date give null.
     */
    private Date convertSQLDate(String sqlDate){
        if (sqlDate == null){
            return null;
        } else try {
            return sqlDateFormat.parse(sqlDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
