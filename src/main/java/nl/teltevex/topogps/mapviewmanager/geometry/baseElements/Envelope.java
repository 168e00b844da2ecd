/*
 * Axis-aligned box held as four public bounds that all start at zero. contains tests each
 * coordinate against its axis range through DoubleTools.inClosedRange, intersects rejects only
 * boxes fully separated on some axis, and merge builds a new box covering both inputs.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.baseElements;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.DoubleTools;

public class Envelope { // = BoundingBox

    public double minX = 0.0;
    public double maxX = 0.0;
    public double minY = 0.0;
    public double maxY = 0.0;

    public double getMidX() {
        return (this.maxX + this.minX) / 2;
    }

    public double getMidY() {
        return (this.maxY + this.minY) / 2;
    }

    public double getWidth() {
        return this.maxX - this.minX;
    }

    public double getHeight() {
        return this.maxY - this.minY;
    }

    public boolean contains(DBPoint pt) {

        return DoubleTools.inClosedRange(pt.x, this.minX, this.maxX) && DoubleTools.inClosedRange(pt.y, this.minY, this.maxY);

    }

    public boolean intersects(Envelope box) {

        // The boxes intersect unless one lies entirely beside the other on some axis.

        if (this.minX > box.maxX) return false;
        if (this.maxX < box.minX) return false;
        if (this.minY > box.maxY) return false;
        // Only strict comparisons reject, so a box whose minY equals this maxY still counts as
        // intersecting.
        return !(this.maxY < box.minY);

    }

    /**
     * Takes the smaller minimum and larger maximum on each axis; merging with a fresh Envelope
     * pulls the origin in because its bounds are all zero.
     */
    public static Envelope merge(Envelope box1, Envelope box2) {
        Envelope result = new Envelope();
        result.minX = Math.min(box1.minX, box2.minX);
        result.maxX = Math.max(box1.maxX, box2.maxX);
        result.minY = Math.min(box1.minY, box2.minY);
        result.maxY = Math.max(box1.maxY, box2.maxY);
        return result;
    }

}
