/*
 * Pairs a DBPoint with the ProjectionID of its coordinates; the copy constructor duplicates the
 * point, and equality needs points that DBPoint.equals accepts and the identical projection
 * reference.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.baseElements;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

/**
 * A point together with the projection its coordinates are expressed in.
 */

public class GPoint {

    public DBPoint point;
    public ProjectionID srsID;

    public GPoint(DBPoint point, ProjectionID srsID) {
        // Stores the given point reference, so later changes to that point show through this
        // GPoint.
        this.point = point;
        this.srsID = srsID;
    }

    // deep copy constructor
    public GPoint(GPoint other) {
        this.srsID = other.srsID;
        // Only the point is duplicated; srsID is shared with the source.
        this.point = new DBPoint(other.point);
    }

    @Override
    public String toString() {
        return "GPoint{" +
                "point=" + point +
                ", srsID=" + srsID +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        GPoint guest = (GPoint) obj;
        return (point.equals(guest.point) && (srsID == guest.srsID));
    }

}
