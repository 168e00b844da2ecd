/*
 * Identifies a waypoint by its WaypointType together with its integer LID.
 */
package nl.teltevex.topogps.waypoint;

public class WaypointIdentifier {
    public WaypointType type = WaypointType.NORMAL;
    public int LID = 0;
    public WaypointIdentifier(WaypointType type, int LID) {
        this.type = type;
        this.LID = LID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof WaypointIdentifier)) return false;
        WaypointIdentifier other = (WaypointIdentifier) o;
        return other.type== type && other.LID == LID;
    }

    @Override
    public int hashCode() {
        return LID;
    }

}
