package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary;

import android.content.res.AssetManager;

import java.io.File;
import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;

/**
 * A boundary contains a set of polygons for each mapTileZoomLevel. If no set is defined for a certain level, all tiles of that level are considered to be contained within the boundary.
 * If a set is defined for a certain level, only tiles are considered to be contained within the boundary,
 * for which the centre point is inside one of the polygons.
 */
public class TileBoundary {

    /**
     * Set from the map's layer parameters in both constructors, and used only as the upper bound
     * of the level loop when counting tiles.
     */
    private int numberOfZoomLevels = 0;
    public final MapID mapID;

    private ArrayList<ArrayList<Boundary>> allLevelBoundaries;

    /**
     * If the asset is missing or unreadable, the loader returns an empty list. No level then has
     * polygons, and every tile of this map counts as contained.
     */
    public TileBoundary(AssetManager assetManager, MapID mapID) {
        this.mapID = mapID;
        this.numberOfZoomLevels = MapSelector.getMapWithID(mapID).getLayerParameters().numberOfZoomLevels;
        allLevelBoundaries = TileBoundaryLoader.load(assetManager, mapID);
    }

    /**
     * The load from a file has the same fallback: a failed read leaves no levels, so every tile is
     * contained.
     */
    public TileBoundary(File boundaryFile, MapID mapID) {
        this.mapID = mapID;
        allLevelBoundaries = TileBoundaryLoader.load(boundaryFile, mapID);
        this.numberOfZoomLevels = MapSelector.getMapWithID(mapID).getLayerParameters().numberOfZoomLevels;
    }


    /**
     * The tile's col/row are in that tile's own level units, and so are the polygons stored for
     * that level.
     */
    public boolean containsTile(MapTileInterface tile) {
        if (tile.getMapID() != this.mapID) {
            return false;
        }
        // Levels past the end of the list have no polygons, so every tile at such a level is
        // inside. A negative level would throw.
        if (tile.getLevel() >= allLevelBoundaries.size()) {
            return true;
        } // no boundaries defined at this level, so everything should be drawn.

        //check if the center point of this tile is within one of the boundaries defined at this level.
        final ArrayList<Boundary> boundaries = allLevelBoundaries.get(tile.getLevel());
        final DBPoint centrePoint = new DBPoint(tile.getCol() + 0.5, tile.getRow() + 0.5);
        for (Boundary boundary : boundaries) {
            if (boundary.containsPoint(centrePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * colRowRect is in level-0 col-row units, and the count is summed over levels 0 to
     * numberOfZoomLevels - 1.
     */
    public int totalNumberOfTilesInColRowRect(DBRect colRowRect) {
        int n = 0;
        for (int level = 0; level < numberOfZoomLevels; level++) {
            n = n + this.totalNumberOfTilesInColRowRectAtLevel(colRowRect, level);
        }
        return n;
    }

    public int totalNumberOfTilesInColRowRectAtLevel(DBRect colRowRect, int level) {
        try {

            // One map tile at zoom level z is 2^z times as large in the col-row coordinate system
            final int scale = (1 << level); // e.g. level nine covers an area of 512 col-row units.

            // Calculate a portion of the col-row plane that is aligned to the tile grid for this mapTileZoomLevel, so one that includes all tiles that intersect with colRowRect
            final int colMin = (int) Math.floor(colRowRect.left / scale);
            // Rounding outward keeps partly covered tiles. At level 0 the scale is 1 and the rect
            // is used unchanged.
            final int colMax = (int) Math.ceil(colRowRect.right / scale);
            final int rowMin = (int) Math.floor(colRowRect.top / scale);
            final int rowMax = (int) Math.ceil(colRowRect.bottom / scale);

            final DBRect tileRect = new DBRect(colMin, rowMin, colMax, rowMax);

            // All of the area of tileRect is to be downloaded if no boundary is defined at this level
            final int maxNumberOfTiles = (colMax - colMin) * (rowMax - rowMin);

            // If tileRect has zero width or height, maxNumberOfTiles is 0 and this returns 0. Past
            // this check, the modulo below would throw, and the catch also returns 0.
            if (level >= allLevelBoundaries.size()) {
                return maxNumberOfTiles;
            }
            final ArrayList<Boundary> boundariesAtThisLevel = allLevelBoundaries.get(level);

            // Sum of the rounded line integrals of all polygons of this level over tileRect
            int lineIntegralSumInt = 0;
            for (Boundary polygon : boundariesAtThisLevel) {
                lineIntegralSumInt = lineIntegralSumInt + (int) Math.round(polygon.lineIntegrateInRect(tileRect));
            }

            // Adding maxNumberOfTiles once lifts sums from -max up to -1 into range, because Java
            // % keeps the sign. For example, with a 4 x 3 rect (max 12), a sum of -3 gives 9, and
            // a sum of 12 (fully covered) gives 0, the same as an empty result.
            lineIntegralSumInt = lineIntegralSumInt + maxNumberOfTiles;
            lineIntegralSumInt = lineIntegralSumInt % maxNumberOfTiles;
            if (lineIntegralSumInt == 0) {

                // tileRect lies either completely inside or completely outside the boundaries.
                // Use a point near the minimum corner of tileRect as a sample to decide.
                final DBPoint samplePoint = new DBPoint(colMin + 1.0 / 4, rowMin + 1.0 / 4);

                // The sample lies a quarter tile inside the first tile of tileRect. If no polygon
                // contains it, the result stays 0.
                for (Boundary boundaryOfRegion : boundariesAtThisLevel) {
                    if (boundaryOfRegion.containsPoint(samplePoint)) {
                        return maxNumberOfTiles;
                    }
                }
            }

            return lineIntegralSumInt;
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only when level 0 exists and holds at least one polygon.
     */
    public boolean hasBaseLevelBoundary() {
        if (allLevelBoundaries.size() == 0) {
            return false;
        }
        ArrayList<Boundary> baseLevelBoundary = allLevelBoundaries.get(0);
        return (baseLevelBoundary.size() > 0);
    }
}
