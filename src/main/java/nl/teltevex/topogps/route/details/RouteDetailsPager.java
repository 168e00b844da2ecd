/*
 * Paging interface for stepping through a list of routes on the details screen. Implementations
 * hold the list and the current index, and the default methods derive first, last, previous and
 * next from getIndex and getCount.
 */
package nl.teltevex.topogps.route.details;

import android.os.Bundle;

import nl.teltevex.topogps.route.Route;

public interface RouteDetailsPager {
    int getIndex();
    int getCount();
    Route getItem();
    void setIndex(int index);
    void removeItem(int index);
    void replaceItem(int index, Route newRoute);
    void saveState(Bundle outState);

    default boolean isLast(){
        return getIndex() == getCount() -1;
    }
    default boolean isFirst(){
        return getIndex() == 0;
    }
    default boolean hasPrevious(){
        return !isFirst() && (getCount() > 0);
    }
    /**
     * With an empty list, index 0 and count 0 make isFirst true and isLast false, so the count
     * check is what keeps hasNext false.
     */
    default boolean hasNext(){
        return !isLast() && (getCount() > 0);
    }
}
