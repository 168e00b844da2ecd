/*
 * Pairs a version number with a list of tiles; both fields are final and set once in the
 * constructor.
 */
package nl.teltevex.topogps.purchase.inapp.synchronizer;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.tools.functional.FList;

public class VersionedTiles {

    public final int          version;
    public final FList<Tile> tiles;

    public VersionedTiles(int version, FList<Tile> tiles){
        this.version = version;
        this.tiles   = tiles;
    }
}
