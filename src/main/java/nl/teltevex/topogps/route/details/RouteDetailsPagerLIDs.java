/*
 * Pages through routes identified only by their LIDs: the pager holds the integer list and an
 * index, and each getItem call loads the route at the current index from a newly opened
 * RouteCache. setIndex and removeItem ignore out-of-range indices, and saveState writes the LID
 * list and the index into a Bundle through RouteDetailsActivityParameters so the position can be
 * restored.
 */
package nl.teltevex.topogps.route.details;

import android.content.Context;
import android.os.Bundle;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteDetailsPagerLIDs implements RouteDetailsPager {
    private final FList<Integer> LIDs;
    final private Context context;
    private int index;


    public RouteDetailsPagerLIDs(Context context, int index, FList<Integer> LIDs){
        this.LIDs = LIDs;
        // The application context is kept instead of the one passed in, so the pager holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
        this.index = index;
    }

    @Override
    public Route getItem() {
        // A null LID gives null, and any load exception also gives null; the cache is closed in
        // every case.
        Integer LID = LIDs.getSafe(index);
        if(LID == null){
            return null;
        }
        RouteCache cache = new RouteCache(context);
        try {
            return cache.loadItemWithLID(LID);
        } catch (Exception e){
            return null;
        } finally {
            cache.close();
        }
    }

    @Override
    public int getCount(){
        return LIDs.size();
    }

    @Override
    public int getIndex(){
        return index;
    }

    @Override
    public void setIndex(int index) {
        if(LIDs.isValidIndex(index)){
            this.index = index;
        }
    }

    @Override
    public void replaceItem(int index, Route newRoute) {

    }

    @Override
    public void removeItem(int index){
        if(!LIDs.isValidIndex(index)){
            return;
        }
        LIDs.remove(index);
    }

    @Override
    public void saveState(Bundle outState){
        RouteDetailsActivityParameters parameters = new RouteDetailsActivityParameters(LIDs, index, false);
        parameters.addToBundle(outState);
    }
}
