/*
 * Read-only grid position of a tile: column, row and level.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

public interface TileInterface {

    int getRow();

    int getCol();

    int getLevel();

}
