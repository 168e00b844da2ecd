/*
 * Points into a track: the index of an element and of a line string within that element's list, as
 * findLocation returns.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork;

public class NodeNetworkTrackLocation {

    public final int elementsIndex;
    public final int lineStringsIndex;

    public NodeNetworkTrackLocation(int elementsIndex, int lineStringsIndex) {
        this.elementsIndex = elementsIndex;
        this.lineStringsIndex = lineStringsIndex;
    }
}
