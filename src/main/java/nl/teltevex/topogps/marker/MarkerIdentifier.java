package nl.teltevex.topogps.marker;

import nl.teltevex.topogps.waypoint.WaypointIdentifier;
import nl.teltevex.topogps.waypoint.WaypointType;

/**
 * A Markeridentifier keeps track of the source and identifier of the waypoint that is communicated.
 */

public class MarkerIdentifier {

    // required identifiers
    public int LID = -1;
    public String uniqueID = null;
    public String parentID = null;

    // The marker's source
    public final MarkerSource source;

    /**
     * Only source is fixed. LID starts at -1 and both IDs start at null until assigned.
     */
    public MarkerIdentifier(MarkerSource source){
        this.source = source;
    }

    public MarkerIdentifier(MarkerIdentifier original){
        this.LID = original.LID;
        this.source = original.source;
        this.uniqueID = original.uniqueID;
        this.parentID = original.parentID;
    }

    /**
     * Returns null when the source has no waypoint type. Otherwise pairs that type with LID.
     */
    public WaypointIdentifier getWaypointIdentifier(){
        WaypointType type = source.getWaypointType();
        if(type == null){
            return null;
        } else {
            return new WaypointIdentifier(type, LID);
        }
    }

}
