/*
 * Immutable key for one raw tile image, identified by X, Y, scale and map, with none of a base
 * map's derived paths or URLs attached. The four values are fixed at construction and read back
 * through FileTileInterface, and equals and hashCode make instances usable as keys in hash-based
 * collections.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

/**
 * A Tile to request a raw map tile by X, Y and scale.
 * Does not add BaseMap specific information.
 */

public class FileTile implements FileTileInterface{

    /**
     * X and Y are the tile's file coordinates, not its grid row and column.
     */
    private final int X, Y; // map unique identifiers
    private final int scale;
    private final MapID mapID;


    public FileTile(int X, int Y, int scale, MapID mapID){
        this.X = X;
        this.Y = Y;
        this.scale = scale;
        this.mapID = mapID;
    }

    /**
     * FileTileInterface
     */

    @Override
    public int getMapScale() {
        return scale;
    }

    @Override
    public int getX() {
        return X;
    }

    @Override
    public int getY() {
        return Y;
    }

    @Override
    public MapID getMapID() {
        return mapID;
    }

    /**
     * Object
     */

    @Override
    public String toString() {
        return "FileTile{" +
                "X=" + X +
                ", Y=" + Y +
                ", scale=" + scale +
                ", mapID=" + mapID +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance is never equal to a FileTile, even when
        // it has the same values.
        if (o == null || getClass() != o.getClass()) return false;

        FileTile fileTile = (FileTile) o;

        if (X != fileTile.X) return false;
        if (Y != fileTile.Y) return false;
        if (scale != fileTile.scale) return false;
        // The map is compared by reference, so two tiles only match when they hold the very same
        // MapID instance.
        return mapID == fileTile.mapID;

    }

    @Override
    public int hashCode() {
        int result = X;
        result = 31 * result + Y;
        result = 31 * result + scale;
        // identityHashCode is used so that the hash agrees with the reference comparison of mapID
        // in equals.
        result = 31 * result + System.identityHashCode(mapID);
        return result;
    }

}
