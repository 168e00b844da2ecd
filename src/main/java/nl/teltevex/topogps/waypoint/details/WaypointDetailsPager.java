/*
 * Steps through waypoints for the details screen around a current index. The defaults derive
 * first, last and neighbours from getIndex and getCount; for an empty list (count 0, index 0) both
 * hasPrevious and hasNext return false.
 */
package nl.teltevex.topogps.waypoint.details;

import android.os.Bundle;

import nl.teltevex.topogps.waypoint.Waypoint;

public interface WaypointDetailsPager {

    int getIndex();
    int getCount();

    Waypoint getItem();

    void removeItem(int index);
    void setIndex(int index);
    void replaceItem(int index, Waypoint waypoint);

    void saveState(Bundle bundle);

    default boolean isLast(){
        return getIndex() == (getCount() - 1);
    }
    default boolean isFirst(){
        return getIndex() == 0;
    }
    default boolean hasPrevious(){
        return !isFirst() && getCount() > 0;
    }
    default boolean hasNext(){
        return !isLast() && getCount() > 0;
    }
}
