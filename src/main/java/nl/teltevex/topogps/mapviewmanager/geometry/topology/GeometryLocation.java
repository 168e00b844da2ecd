/*
 * Lists the three places a point can lie relative to a geometry, each with a fixed integer code
 * that getRawValue returns.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.topology;

public enum GeometryLocation {
    INTERIOR(0), BOUNDARY(1), EXTERIOR(2);

    private final int raw;

    GeometryLocation(int raw) {
        this.raw = raw;
    }

    public int getRawValue() {
        return raw;
    }
}
