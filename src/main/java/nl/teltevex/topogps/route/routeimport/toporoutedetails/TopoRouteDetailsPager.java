/*
 * Backs the details screen's paging with a fixed route list and a changeable index. setIndex does
 * no range check, so the callers in the activity keep the index within the list before changing
 * it. getItem reads the current index through getSafe.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import android.os.Bundle;

import androidx.annotation.Nullable;

import nl.teltevex.topogps.route.routeimport.TopoRouteMetaData;
import nl.teltevex.topogps.tools.functional.FList;

public class TopoRouteDetailsPager implements MapElementDetailsPager<TopoRouteMetaData> {

    private final FList<TopoRouteMetaData> routes;
    private int index;

    public TopoRouteDetailsPager(int startIndex, FList<TopoRouteMetaData> routes) {
        this.routes = routes;
        this.index = startIndex;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return this.routes.size();
    }

    @Nullable
    public TopoRouteMetaData getItem() {
        return this.routes.getSafe(this.index);
    }

    public void removeItem(int index) {
    }

    public void replaceItem(int index, TopoRouteMetaData item) {
    }

    public void saveState(Bundle outState) {
        // Writes the same keys that createFromBundle reads, so getPager in the activity restores
        // this list and index after recreation.
        TopoRouteDetailsActivityParameters params = new TopoRouteDetailsActivityParameters(this.routes, this.index);
        params.addToBundle(outState);
    }

}
