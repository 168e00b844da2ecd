/*
 * Adds decrease-key by vertex to the min-heap. decrease finds the entry for the vertex with a
 * linear scan and overwrites it, then sifts up only, so the new distance should not be larger. A
 * vertex that is not in the heap is ignored.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

public class NetworkHeap extends MinimumHeap<NetworkHeapElement> {

    public void decrease(NetworkHeapElement newElement) {
        Integer index = getElementIndex(newElement.vertexIndex);

        if (index == null) {
            return;
        } else {
            replace(index, newElement);
        }
    }

    public Integer getElementIndex(int vertexIndex) {
        int index = 0;
        for(NetworkHeapElement element: elements) {
            if (element.vertexIndex == vertexIndex) {
                return index;
            }
            index++;
        }

        return null;
    }
}
