/*
 * Heap entry that pairs a vertex index with its distance, ordered by distance with the vertex
 * index as the tie-break.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.tools.MyComparable;

public class NetworkHeapElement implements MyComparable<NetworkHeapElement> {

    public final int vertexIndex;
    public final float distance;


    public NetworkHeapElement(int vertexIndex, float distance) {
        this.vertexIndex = vertexIndex;
        this.distance = distance;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NetworkHeapElement) {
            NetworkHeapElement e = (NetworkHeapElement)o;
            return vertexIndex == e.vertexIndex && distance == e.distance;
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return vertexIndex;
    }


    @Override
    public int compareTo(NetworkHeapElement other) {
        if (this.distance > other.distance) {
            return 1;
        } else if (this.distance == other.distance) {
            return Integer.compare(vertexIndex, other.vertexIndex);
        }
        else return -1;
    }

    @Override
    public String toString() {
        return "vertexIndex=" + vertexIndex + " distance=" + distance;
    }

}
