/*
 * Describes a tiled map whose tile levels double in size upward: a tile at level L + 1 covers 2 x
 * 2 tiles of level L, so parent, super-tile and tile-range lookups come down to halving or
 * shifting column and row indices. The layer parameters supply the tile pixel size and zoom-level
 * count, and payPerTileBaseLevel fixes the grid on which purchase tables are checked. Sub maps are
 * registered through addSubMap and kept in a map plus an ordered ID list. The subMapsInRect and
 * subMapsForPoint methods turn a position into a purchase cell and return the sub maps whose
 * bought table has that cell switched on. The level, column, row, file-name and URL methods are
 * identity or empty defaults here and are overridden by subclasses.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKey;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorType;
import nl.teltevex.topogps.tools.Ordering;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Map representation with its tile layer parameters, its projection parameters
 * and optional sub maps.
 * <p>
 * A tile is a (col,row) representation of a part of the map at a given level;
 * a tile at level L + 1 covers 2 x 2 tiles of level L.
 */

public class BaseMap extends BaseMapDescription
{
    /**
     * Supplies tileWidth, tileHeight and numberOfZoomLevels to the tile geometry methods below.
     */
    private final MapLayerParameters layerParameters;
    private final MapLayerProjectionParameters projectionParameters;

    /**
     * Folder where the tiles are located.
     */
    protected String tileFolder;

    public int maxCoveredUnboughtLevel;
    public int maxPayPerTileLevel;
    /**
     * Purchase cells are checked only at this level: one cell spans 2^payPerTileBaseLevel base
     * tiles per side.
     */
    public int payPerTileBaseLevel;
    public int maxPurchaseLayerLevel;
    public int minFreelyAccesibleLevel;
    public int subMapRegionTableLevel;

    public int pathTileModus = 0;

    public int mapScaleFactor = 1;
    public float meanTileSizeInMB = 0;

    public boolean hasTileUpdateInformation = true;

    /**
     * Index for the most recent tile version number.
     */
    public int mostRecentTileVersion = 1;
    /**
     * array of older tile version numbers
     */
    public int[] olderTileVersions = new int[0];

    /**
     * Filled only by addSubMap, together with subMapIDs; re-adding an ID overwrites the entry here
     * but appends a second copy to the list.
     */
    private final HashMap<MapID, BaseMapDescription> subMaps = new HashMap<>(); // the sub maps
    private final ArrayList<MapID> subMapIDs = new ArrayList<>(); // we need an ordered list of the layers

    protected boolean autoRotateToNorth = false;

    protected SecretKey secretKeyForDisplayingTiles;
    protected SecretKey secretKeyForSavingDownloads;

    public BaseMap(MapParameters mapParameters,
                   MapLayerParameters layerParameters,
                   MapLayerProjectionParameters projectionParameters)
    {
        super(mapParameters);
        this.layerParameters = layerParameters;
        this.projectionParameters = projectionParameters;
    }

    public boolean getAutoRotateToNorth()
    {
        return autoRotateToNorth;
    }

    public Ordering getCachePopulateLevelOrdering()
    {
        return Ordering.DESCENDING;
    }

    public final MapLayerParameters getLayerParameters()
    {
        return layerParameters;
    }

    public final MapLayerProjectionParameters getProjectionParameters()
    {
        return projectionParameters;
    }

    /**
     * Returns a copy, so callers can reorder or change the result without affecting the registered
     * sub maps.
     */
    public final ArrayList<MapID> getSubMapIDs()
    {
        return new ArrayList<>(subMapIDs);
    }

    public final HashMap<MapID, BaseMapDescription> getSubMaps()
    {
        return new HashMap<>(subMaps);
    }


    public final void addSubMap(BaseMapDescription baseMapDescription)
    {
        subMapIDs.add(baseMapDescription.getMapID());
        subMaps.put(baseMapDescription.getMapID(), baseMapDescription);
    }

    public final boolean hasSubMaps()
    {
        return subMapIDs.size()>0;
    }

    public String serverURL(int level, int x, int y, int version, boolean secure) {
        return serverURL(level, x, y, version);
    }
    /**
     * Base maps return an empty string; BaseMapStandard builds a real URL.
     */
    public String serverURL(int level, int x, int y, int version)
    {
        return "";
    }

    public SecretKey getSecretKeyForDisplayingTiles()
    {
        return secretKeyForDisplayingTiles;
    }

    public SecretKey getSecretKeyForSavingDownloads()
    {
        return secretKeyForSavingDownloads;
    }

    /**
     * Integer halving maps a tile to the one containing it one level up, e.g. (5,3) at level 2
     * becomes (2,1) at level 3; the version is carried over.
     */
    public Tile parentTileOfTile(Tile tile) {
        Tile parentTile;
        parentTile = new Tile(tile.getCol() / 2, tile.getRow() / 2, tile.getLevel() + 1, tile.getVersion(), this);
        return parentTile;

    }

    public Tile superTileOfTile(Tile tile, int level) {
        // Assumes that the level of the tile is lower (smaller nr) than 'level';
        // returns the tile on 'level' that contains the given tile
        int levelDifference = 1 << (level - tile.getLevel());
        // The shift gives the number of small tiles per large tile side, e.g. going from level 1
        // to level 3 gives 4, so tile (13,6) lands in (3,1).
        int superTileCol = tile.getCol() / levelDifference;
        int superTileRow = tile.getRow() / levelDifference;
        return new Tile(superTileCol, superTileRow, level, tile.getVersion(), this);
    }

    /**
     * Gives the pixel offset of a small tile inside a large tile drawn at one tile size; e.g.
     * tileWidth 256, levels 0 and 2, scale 4: each small tile is 64 px, and col 9 inside large col
     * 2 is 9 - 8 = 1 tile in, so x = 64.
     */
    public Point positionOfTileInLargeTile(Tile tile, Tile largeTile) {
        int scale = 1 << (largeTile.getLevel() - tile.getLevel());
        float rowAdd = (tile.getRow()-largeTile.getRow()*scale);
        float scaleY = (float)(layerParameters.tileHeight)/(float)scale;
        float scaleX = (float)(layerParameters.tileWidth)/(float)scale;
        int addX = Math.round((tile.getCol()-largeTile.getCol()*scale)*scaleX);
        int addY = Math.round(rowAdd*scaleY);
        return new Point(addX, addY);
    }

    public int maxResizeLevel(int tileLevelZoomRequest) {
        // Allows resizing up to two levels above the request, but never past the top level index
        // numberOfZoomLevels - 1.
        return Math.min(tileLevelZoomRequest+2, layerParameters.numberOfZoomLevels - 1);
    }

    public String getTileFolder() {
        return tileFolder;
    }

    public boolean doesContainMapID(MapID mapID) {
        // The own ID is compared by reference; sub map IDs are found with ArrayList.contains,
        // which uses equals.
        if (mapID==getMapID())
            return true;
        else
            return (subMapIDs.contains(mapID));
    }

    /**
     * @return a string with copyright information, for the given zoomlevel.
     */
    public String getCopyright(DBRect dbRectangle, int level, HashMap<MapID, BoughtTable> userMapsBoughtTableList, boolean licenseRequired)
    {
        // The rectangle and bought tables are not used here; only the level and license flag reach
        // BaseMapDescription.getCopyright.
        return getCopyright(level, licenseRequired);
    }

    /**
     * A null rectangle or null table map gives an empty list rather than an exception.
     */
    public ArrayList<BaseMapDescription> subMapsInRect(DBRect rectangle, HashMap<MapID, BoughtTable> userMapsBoughtTableList)
    {
        ArrayList<BaseMapDescription> returnValue = new ArrayList<>();

        if (rectangle==null)
            return returnValue;
        if (userMapsBoughtTableList==null)
            return returnValue;

        // test all subMaps and investigate which maps to add
        ArrayList<DBPoint> testPoints = new ArrayList<>();
        // The centre and four corners are tested, so a bought cell that lies inside the rectangle
        // but holds none of these points is not detected.
        testPoints.add(rectangle.getCenter());
        testPoints.add(rectangle.getTopLeft());
        testPoints.add(rectangle.getTopRight());
        testPoints.add(rectangle.getBottomLeft());
        testPoints.add(rectangle.getBottomRight());

        // Example: payPerTileBaseLevel 3 and tileWidth 256 give cells 2048 units wide, so x = 5000
        // falls in cell column 2.
        int tilesPerTileFetch = 1<<payPerTileBaseLevel;
        // Results follow the HashMap key order of the tables, not the order of subMapIDs; tables
        // whose IDs are not registered as sub maps are skipped.
        for (MapID subMapID : userMapsBoughtTableList.keySet()) {
            BoughtTable subMapBoughtTable = userMapsBoughtTableList.get(subMapID);
            if (subMapBoughtTable == null)
                continue;
            for (DBPoint testPoint : testPoints)
            {
                double testPointTileX = testPoint.x / (layerParameters.tileWidth * tilesPerTileFetch);
                double testPointTileY = testPoint.y / (layerParameters.tileHeight * tilesPerTileFetch);
                // for the bought tables, only the tiles with level payPerTileBaseLevel can be bought, so only use that level
                int testPointTileCol = (int)Math.floor(testPointTileX);
                int testPointTileRow = (int)Math.floor(testPointTileY);
                if (subMapBoughtTable.isFullySwitchedOn(testPointTileCol, testPointTileRow, payPerTileBaseLevel)) {
                    BaseMapDescription subMapDescription = subMaps.get(subMapID);
                    if (subMapDescription != null) {
                        returnValue.add(subMapDescription);
                        // break to avoid that the map is added several times.
                        break;
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * Same cell test as subMapsInRect but for one point, so each matching sub map is added at most
     * once without a break.
     */
    public ArrayList<BaseMapDescription> subMapsForPoint(DBPoint point, HashMap<MapID, BoughtTable> userMapsBoughtTableList) {
        ArrayList<BaseMapDescription> returnValue = new ArrayList<>();
        if (point==null)
            return returnValue;
        if (userMapsBoughtTableList==null)
            return returnValue;

        // now test all subMaps and add for all that is switched on
        int tilesPerTileFetch = 1<<payPerTileBaseLevel;

        for (MapID subMapID : userMapsBoughtTableList.keySet())
        {
            BoughtTable subMapBoughtTable = userMapsBoughtTableList.get(subMapID);
            if (subMapBoughtTable==null)
                continue;
            double testPointTileX = point.x/(layerParameters.tileWidth*tilesPerTileFetch);
            double testPointTileY = point.y/(layerParameters.tileHeight*tilesPerTileFetch);
            // for the bought tables, only the tiles with level payPerTileBaseLevel can be bought, so only use that level
            int testPointTileCol = (int)Math.floor(testPointTileX);
            int testPointTileRow = (int)Math.floor(testPointTileY);
            if (subMapBoughtTable.isFullySwitchedOn(testPointTileCol, testPointTileRow, payPerTileBaseLevel)) {
                BaseMapDescription layerDescription = subMaps.get(subMapID);
                if (layerDescription!=null)
                    returnValue.add(layerDescription);
            }
        }

        return returnValue;
    }


    public RouteCalculatorType getPreferredRouteCalculatorType()
    {
        return RouteCalculatorType.GRAPHHOPPER;
    }

    // the next methods are reimplemented in the subclasses.
    public int tileLevel(int level) {
        return level;
    }
    public int mapX(int level, int col, int row) {
        return col;
    }
    public int mapY(int level, int col, int row) {
        return row;
    }
    public int mapScale(int mapLevel) { return (mapLevel); }
    public int tileCol(int level, int col, int row) {
        return col;
    }
    public int tileRow(int level, int col, int row) {
        return row;
    }
    public String localTileFileName(int level, int col, int row, int version) {
        return "";
    }
    public String localTileFileDirectory(int level, int col, int row, int version) {
        return "";
    }

    /** Implementation for the general tileGrid system that is used in this Map object.*/
    public FList<Tile> tilesInXYRect(DBRect rectangle, int tileLevel) {
        // At level L one tile covers 2^L base tiles per side, e.g. level 2 with tileWidth 256
        // spans 1024 units.
        int numberOfTilesInSide_forTileLevel = (1 << tileLevel);
        int sideSize_x = numberOfTilesInSide_forTileLevel * (layerParameters.tileWidth);
        int sideSize_y = numberOfTilesInSide_forTileLevel * (layerParameters.tileHeight);

        FList<Tile> tileList = new FList<>();
        // Floor keeps negative coordinates in the right tile; both end indices are inclusive, so
        // left 1500 and right 3000 at 1024 units per tile give columns 1 and 2.
        int tileCol0 = (int) Math.floor(rectangle.left / sideSize_x);
        int tileColMax = (int) Math.floor(rectangle.right / sideSize_x);
        int tileRow0 = (int) Math.floor(rectangle.top / sideSize_y);
        int tileRowMax = (int) Math.floor(rectangle.bottom / sideSize_y);

        for (int col = tileCol0; col <= tileColMax; col++) {
            for (int row = tileRow0; row <= tileRowMax; row++) {
                // Tiles are created without a version.
                tileList.add(new Tile(col, row, tileLevel, null, this));
            }
        }
        return tileList;
    }

    /**
     * Returns null here, meaning no level scale factors are defined for this map.
     */
    public FList<TileLevelScaleFactor> getTileLevelScaleFactors()
    {
        return null;
    }

    public Integer getMaxCacheDownloadLevel()
    {
        return null;
    }

    public boolean hasFreeUpdates()
    {
        return true;
    }

}
