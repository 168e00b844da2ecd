/*
 * Collects the pay-per-tile tiles a route passes through, on a grid coarser than the map's own
 * tiles. For each route point it adds the tile under the point. When the point lies within a tenth
 * of a tile of an edge, it also adds the neighbouring tile on that side, and the corner tile when
 * near two edges. A route running along a tile border thus also covers the tile across it.
 */
package nl.teltevex.topogps.route;

import java.util.HashSet;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public class PurchasableRouteTiles extends RouteTiles {

    public PurchasableRouteTiles(MapID mapID) {
        super(mapID);
    }

    @Override
    protected void addTilesAroundXYPoint(HashSet<Tile> tiles, DBPoint routePoint) {
        // The purchase grid level is taken from the map's payPerTileBaseLevel.
        addTilesAroundXYPoint(tiles, routePoint, map.payPerTileBaseLevel);
    }

    @Override
    protected void addTilesAroundXYPoint(HashSet<Tile> tiles, DBPoint p, int addToZoom) {

        if (p.isNan()) {
            return;
        }

        // Each step of addToZoom doubles the tile size. With tileWidth 256 and addToZoom 2, a tile
        // spans 1024 units, so x = 2100 lies in column 2 at part 0.05. That gives xd = -1, and
        // column 1 is added too.
        int scale = (1<<addToZoom);

        final double posWDZoom = p.x / (this.map.getLayerParameters().tileWidth * scale);
        final double posHDZoom = p.y / (this.map.getLayerParameters().tileHeight * scale);

        final int mapTileX = (int) Math.floor(posWDZoom);
        final int mapTileY = (int) Math.floor(posHDZoom);

        final double tilePartX = posWDZoom - mapTileX;
        final double tilePartY = posHDZoom - mapTileY;

        final int xd = tilePartX<0.5 ? -1 : 1;
        final int yd = tilePartY<0.5 ? -1 : 1;

        final boolean xdOK = tilePartX<0.1 || tilePartX>0.9;
        final boolean ydOK = tilePartY<0.1 || tilePartY>0.9;

        final int currentTileX = this.lastAddedCol[addToZoom];
        final int currentTileY = this.lastAddedRow[addToZoom];

        // If we have not moved to another tile, there is no need to get new tile(s)
        if (mapTileX==currentTileX && mapTileY==currentTileY) {
            return;
        }

        // The last column and row are kept separately for each addToZoom value, so grids of
        // different levels do not reset each other.
        this.lastAddedCol[addToZoom] = mapTileX;
        this.lastAddedRow[addToZoom] = mapTileY;

        // Add the tile of the current point
        tiles.add(
            new Tile(mapTileX, mapTileY, addToZoom, null, map)
        );

        if (xdOK) {
            tiles.add(new Tile(mapTileX+xd, mapTileY, addToZoom, null, map));
        }

        if (ydOK) {
            tiles.add(new Tile(mapTileX, mapTileY+yd, addToZoom, null, map));
        }

        if (xdOK && ydOK) {
            // Add the corner tile
            tiles.add(new Tile(mapTileX+xd, mapTileY+yd, addToZoom, null, map));
        }
    }
}
