/*
 * Immutable key for a grid: a projection plus a grid type. GridDrawer2 uses it to find the
 * projection and that projection's grid.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class GridID {
    // Immutable class
    private final ProjectionID projectionID;
    private final GridType type;

    public GridID(ProjectionID projectionID, GridType type) {
        this.projectionID = projectionID;
        this.type = type;
    }

    public ProjectionID getProjectionID() {
        return projectionID;
    }

    public GridType getType() {
        return type;
    }

    /**
     * Equal when both parts match by ==.
     */
    @Override
    public boolean equals(Object o) {
        if( ! (o instanceof GridID)){
            return false;
        }
        GridID otherGridID = (GridID)o;
        return otherGridID.getProjectionID() == projectionID &&
                otherGridID.getType() == type;
    }
}
