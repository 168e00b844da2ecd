/*
 * Locates one list item by section index and the row within that section.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview;

public class IndexPath {
    public final int section;
    public final int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
