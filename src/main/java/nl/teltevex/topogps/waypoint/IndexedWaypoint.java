/*
 * Couples a waypoint with an integer index in one public, mutable holder.
 */
package nl.teltevex.topogps.waypoint;

public class IndexedWaypoint
{
    /**
     * Index of Waypoint
     */
    public int index;

    public Waypoint waypoint;

    public IndexedWaypoint(int index, Waypoint waypoint)
    {
        this.index = index;
        this.waypoint = waypoint;
    }
}
