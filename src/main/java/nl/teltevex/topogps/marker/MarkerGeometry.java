/*
 * Plain data holder for a marker's placement: position, minimal minimum scale, minimum width and
 * height, and drawing order. Its fields are package-private, so Marker reads and writes them
 * directly. Both constructors copy the point, so a geometry never shares its position with its
 * source.
 */
package nl.teltevex.topogps.marker;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class MarkerGeometry {
    /**
     * This class describes ONLY the marker geometry as type (x, y, minimumWidth and minimumHeight)
     */

    // ---------------------------------------------------------------------------------------- //
    // Geometry ------------------------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //

    // description of geometry
    DBPoint xy;                                             // marker's position
    /**
     * All of these default to 0 until Marker sets them.
     */
    double minimalMinimumScale = 0;
    double minimumWidth = 0;
    double minimumHeight = 0;
    int order = 0;

    public MarkerGeometry(DBPoint xy) {
        // The point is copied, so the caller's point can change without moving this geometry.
        this.xy = new DBPoint(xy);
    }

    public MarkerGeometry(MarkerGeometry original) {
        // A new point is made here, so a copy can be changed without affecting the original.
        this.xy = new DBPoint(original.xy);
        this.minimalMinimumScale = original.minimalMinimumScale;
        this.minimumWidth = original.minimumWidth;
        this.minimumHeight = original.minimumHeight;
        this.order = original.order;
    }

    @Override
    public String toString() {
        return "x=" + xy.x + " y=" + xy.y +
                " minimumWidth=" + minimumWidth + " minimumHeight=" + minimumHeight +
                " order=" + order;
    }
}
