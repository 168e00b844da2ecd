/*
 * A mutable numeric range that can be built from or converted to an immutable Bounds, so code can
 * widen a range in place and then hand out a fixed copy.
 */
package nl.teltevex.topogps.plot.data;

public final class MutableBounds {
    public double min;
    public double max;

    public MutableBounds(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public MutableBounds(final MutableBounds bounds) {
        this.min = bounds.min;
        this.max = bounds.max;
    }

    public MutableBounds(final Bounds bounds) {
        this.min = bounds.min;
        this.max = bounds.max;
    }

    /**
     * No ordering of min and max is enforced, so the width can be negative. For example, min 2 and
     * max 5 give 3.
     */
    public double getWidth() {
        return max - min;
    }

    public Bounds getBounds() {
        return new Bounds(min, max);
    }
}
