/*
 * Holds one row of the tile cache table as plain public fields. setWithTile copies only position,
 * scale, map id and version from a Tile, so id, fileSize, updatedDate and toBeUpdated keep their
 * defaults until other code sets them.
 */
package nl.teltevex.topogps.cache.database;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public class TileEntity {
    public long id = 0;
    public int X = 0;
    public int Y = 0;
    public int mapScale = 0;
    public int mapID = -1;
    public int fileSize = 0;
    public Date updatedDate = null;
    public int toBeUpdated = 0;
    public int version = 0;

    public TileEntity() {
    }

    public TileEntity(Tile tile) {
        this.setWithTile(tile);
    }

    public void setWithTile(Tile tile) {
        this.X = tile.getX();
        this.Y = tile.getY();
        this.mapScale = tile.getMapScale();
        // The map id is stored as its raw integer value, which matches the integer mapid column.
        this.mapID = tile.getMapID().getRawValue();
        this.version = tile.getVersion();
    }

    @Override
    public String toString() {
        return "TileEntity{" +
                "id=" + id +
                ", X=" + X +
                ", Y=" + Y +
                ", mapScale=" + mapScale +
                ", mapID=" + mapID +
                ", fileSize=" + fileSize +
                ", updatedDate=" + updatedDate +
                ", toBeUpdated=" + toBeUpdated +
                ", version=" + version +
                '}';
    }
}
