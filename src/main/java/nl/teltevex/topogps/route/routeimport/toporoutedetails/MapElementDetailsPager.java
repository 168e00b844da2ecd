/*
 * Describes a cursor over a list of map elements with a current index; the default methods derive
 * first, last and navigation state from getIndex and getCount alone.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import android.os.Bundle;

public interface MapElementDetailsPager<T> {

    int getIndex();

    int getCount();

    default boolean isLast() {
        return getIndex()==getCount()-1;
    }

    default boolean isFirst() {
        return getIndex()==0;
    }

    default boolean hasPrevious() {
        return !isFirst()&&(getCount()>0);
    }

    default boolean hasNext() {
        // With count 0, isLast compares the index with -1 and is false, so without the count check
        // hasNext would report true for an empty pager.
        return !isLast()&&(getCount()>0);
    }

    T getItem();

    void setIndex(int index);

    void removeItem(int index);

    void replaceItem(int index, T element);

    void saveState(Bundle bundle);

}
