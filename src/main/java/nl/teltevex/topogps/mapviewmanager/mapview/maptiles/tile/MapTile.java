/*
 * Immutable key that pairs a grid position (column, row, level) with the map it belongs to. It is
 * built once through its constructor, read through MapTileInterface, and used as a hash key
 * through equals and hashCode.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

/**
 * MapTile to simply map row & col to map & level
 */

public class MapTile implements MapTileInterface{

    private final int col, row, level;
    private final MapID mapID;


    public MapTile(int col, int row, int level, MapID mapID){
        this.col = col;
        this.row = row;
        this.level = level;
        this.mapID = mapID;
    }

    /**
     * MapTileInterface
     */

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getCol() {
        return col;
    }

    @Override
    public int getLevel() {
        return level;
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
        return "MapTile{" +
                "col=" + col +
                ", row=" + row +
                ", level=" + level +
                ", mapID=" + mapID +
                '}';
    }

    @Override
    public int hashCode() {
        int ret;
        // Mixes the map's raw value, level, column and row using fixed multipliers, for example
        // raw 1, level 2, col 3, row 4 gives ((1*50+2)*20+3)*100000+4 = 104300004; larger inputs
        // wrap in int arithmetic, which only produces collisions.
        ret = mapID.getRawValue();
        ret = ret * 50 + level;
        ret = ret * 20 + col;
        ret = ret * 100000 + row;
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapTile mapTile = (MapTile) o;

        if (col != mapTile.col) return false;
        if (row != mapTile.row) return false;
        if (level != mapTile.level) return false;
        // Equal tiles hold the same MapID instance and so the same raw value, which keeps hashCode
        // consistent with equals.
        return mapID == mapTile.mapID;

    }
}
