/*
 * Integer grid cell key for NetworkGraph's vertex index. equals and hashCode use both coordinates,
 * so it works as a map key.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

public class NetworkVertexPoint {

    public int x;
    public int y;

    public NetworkVertexPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NetworkVertexPoint) {
            NetworkVertexPoint p = (NetworkVertexPoint) o;
            return p.x == x && p.y == y;
        }
        return false;
    }

    /**
     * Example: cell (2, 3) hashes to 2 * 31 + 3 = 65.
     */
    @Override
    public int hashCode() { return (x * 31) + y; }
}
