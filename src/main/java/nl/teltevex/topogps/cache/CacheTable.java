/*
 * Keeps a bitmap of which map tiles are switched on for each zoom level, and answers point
 * queries, rectangle counts and a batched export of matching tiles. Each level's map goes from a
 * packed group key to a list of 32 ints. setLevel picks the level, and selectGroupTable caches one
 * group table plus its element-grid bounds; switchOnOff, table and the public queries all read and
 * move that cached selection as they go. Rectangle queries divide their bounds by 1 << level to
 * get tile numbers at each level. Export needs setupExportTilesInRect first. Each exportNextTile
 * pops from a buffer that is refilled by a scan, and the scan toggles every bit it emits, so the
 * cache table itself changes as tiles are exported.
 */
package nl.teltevex.topogps.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.Ordering;

/*
Note: uses rectangle args in LEVEL 0 coordinates (not current level coordinates)

Each element is a 32 bit int holding 8 rows of 4 tiles (one row per nibble, first row in the most
significant bits). A group table holds 4 rows of 8 elements, i.e. 32 x 32 tiles.
*/

public class CacheTable {

    /**
     * Modes passed to switchOnOff: ON sets the tile's bit, OFF clears it, TOGGLE flips it.
     */
    private static final int CACHETABLE_SWITCH_MODUS_ON = 0;
    private static final int CACHETABLE_SWITCH_MODUS_OFF = 1;
    private static final int CACHETABLE_SWITCH_MODUS_TOGGLE = 2;

    private static final int CT_GROUP_ROWS = 4; // element rows per group table
    private static final int CT_ELEMENT_ROWS = 8; // tile rows per element
    /**
     * Elements per row of a group table; with CT_ELEMENT_COLS tiles each, this gives 32 tile
     * columns.
     */
    private static final int CT_GROUP_COLS = 8;
    /**
     * Tile columns per element, one per bit of a nibble; it is also the shift step between row
     * masks.
     */
    private static final int CT_ELEMENT_COLS = 4;
    /**
     * An export scan stops by exception once the buffer holds more than this many tiles. The check
     * runs after each element, so the buffer can reach 50 + 32 = 82.
     */
    private static final int MAX_TILE_EXPORT_BUFFER_SIZE = 50;


    /**
     * Level that the cached group table and dictionary belong to.
     */
    private int currentLevel;
    private int currentLevelScale;
    /**
     * The map of cacheTable for currentLevel, keyed the same way as currentGroupTableIndex.
     */
    private HashMap<Integer, ArrayList<Integer>> currentLevelDictionary;
    /**
     * Group table last looked up, or null when the dictionary has none for that key; readers treat
     * null as all zero.
     */
    private ArrayList<Integer> currentGroupTable;
    /**
     * Key (gColIndex << 16) + gRowIndex of the selected group, where the indexes are tile column
     * and row divided by 32.
     */
    private int currentGroupTableIndex;
    /**
     * Group column and row of the selected table in 32-tile units; switchOnOff compares them
     * before reselecting.
     */
    private int currentGroupTableColIndex;
    private int currentGroupTableRowIndex;
    /**
     * Bounds of the selected table in element units, max exclusive: columns span 8 elements and
     * rows span 4. table checks them to decide whether to reselect.
     */
    private int currentGroupTable_gColMin;
    private int currentGroupTable_gColMax;
    private int currentGroupTable_gRowMin;
    private int currentGroupTable_gRowMax;
    /**
     * One map per zoom level, from group key to a 32-element list of packed tile bits.
     */
    private ArrayList<HashMap<Integer, ArrayList<Integer>>> cacheTable;
    /**
     * Tiles found by the latest export scan, handed out last-first by exportNextTile.
     */
    private ArrayList<MapTile> tileExportBuffer;
    /**
     * true exports tiles whose bit is set; false exports those whose bit is clear.
     */
    private boolean exportCachedTiles;
    private Ordering exportLevelOrdering = Ordering.DESCENDING;
    /**
     * Copy of the rectangle given to setupExportTilesInRect, in level 0 tile units.
     */
    private DBRect exportRect;
    protected BaseMap map;

    /**
     * Looks the map up again through MapSelector by the stored map's ID instead of returning the
     * field.
     */
    public BaseMap getMap(){
        return MapSelector.getMapWithID(map.getMapID());
    }

    /**
     * rowmask[i] selects the nibble of element row i, and colmask[i] the bit of column i in every
     * nibble; ANDing one of each leaves a single tile bit.
     */
    private int[] rowmask;
    private int[] colmask;

    /**
     * Set-bit counts for every byte value, read four times per int by popCount.
     */
    private int[] popCountTable;


    /**
     * Masks and the popcount table are built before anything reads them. map must be set before
     * initTable, which sizes the table by the map's zoom level count.
     */
    public CacheTable(BaseMap map) {
        rowmask = new int[CT_ELEMENT_ROWS];
        colmask = new int[CT_ELEMENT_COLS];
        popCountTable = new int[256];
        setupMasks();
        initPopCount();
        this.map = map;
        initTable();
        // Puts currentLevel out of range so that setLevel(0) passes its level == currentLevel
        // check and really loads level 0.
        currentLevel = map.getLayerParameters().numberOfZoomLevels;
        setLevel(0);
    }

    // copy cacheTable
    public CacheTable(CacheTable origCacheTable) {
        rowmask = new int[CT_ELEMENT_ROWS];
        colmask = new int[CT_ELEMENT_COLS];
        popCountTable = new int[256];
        setupMasks();
        initPopCount();
        // Takes the map through getMap, i.e. by ID lookup, and new level maps and group lists from
        // the original, so switching tiles in either table leaves the other untouched.
        map = origCacheTable.getMap();
        cacheTable = origCacheTable.exportCacheTable();
        currentLevel = map.getLayerParameters().numberOfZoomLevels;
        setLevel(0);
    }

    /**
     * Produces rowmask 0xf0000000, 0x0f000000 … 0x0000000f and colmask 0x88888888, 0x44444444,
     * 0x22222222, 0x11111111.
     */
    private void setupMasks() {
        // a row mask covers one nibble, starting with the most significant one
        int mask = 0xf0000000; // 1111 0000 ... (32 bits)
        // a column mask covers the same bit in every nibble
        int colBits = 0x88888888; // 1000 1000 ... (32 bits)
        for (int i = 0; i < CT_ELEMENT_ROWS; i++) {
            rowmask[i] = mask;
            // The shift must be unsigned because the start value is negative; a signed shift would
            // fill the top with ones and widen the mask.
            mask >>>= CT_ELEMENT_COLS;
        }
        for (int i = 0; i < CT_ELEMENT_COLS; i++) {
            colmask[i] = colBits;
            // Unsigned for the same reason: 0x88888888 is negative, and a signed shift would keep
            // the top bit set.
            colBits >>>= 1;
        }
    }

    private void initPopCount() {
        popCountTable[0] = 0;
        for (int i = 0; i < 256; i++) {
            // Each count is the low bit plus the count of i / 2, which is always filled in
            // earlier; e.g. 6 gives 0 + count(3) = 0 + 1 + 1 = 2.
            popCountTable[i] = (i & 1) + popCountTable[i / 2];
        }
    }

    /**
     * Adds the counts of the four bytes; the shifts plus & 0xff keep every byte in 0..255 even for
     * negative ints, whose top bit is set.
     */
    private int popCount(int contents) {
        return popCountTable[contents & 0xff] + popCountTable[(contents >>> 8) & 0xff] + popCountTable[(contents >>> 16) & 0xff] + popCountTable[(contents >>> 24) & 0xff];
    }


    /**
     * One empty map per zoom level; group tables appear only when a tile in them is first written.
     */
    private void initTable() {
        cacheTable = new ArrayList<>();
        for (int i = 0; i < map.getLayerParameters().numberOfZoomLevels; i++) {
            cacheTable.add(new HashMap<Integer, ArrayList<Integer>>());
        }
    }

    /**
     * Builds new level maps and new group lists holding the same Integer values, so the result can
     * be changed without touching this table.
     */
    public ArrayList<HashMap<Integer, ArrayList<Integer>>> exportCacheTable() {
        ArrayList<HashMap<Integer, ArrayList<Integer>>> dupCacheTable = new ArrayList<>();
        for (int level = 0; level < cacheTable.size(); level++) {
            HashMap<Integer, ArrayList<Integer>> levelMap = cacheTable.get(level);
            HashMap<Integer, ArrayList<Integer>> dupLevelMap = new HashMap<>();
            for (Map.Entry<Integer, ArrayList<Integer>> entry : levelMap.entrySet()) {
                int groupTableCode = entry.getKey();
                ArrayList<Integer> groupTable = entry.getValue();
                ArrayList<Integer> dupGroupTable = new ArrayList<>();
                for (Integer element : groupTable) {
                    dupGroupTable.add(element);
                }
                dupLevelMap.put(groupTableCode, dupGroupTable);
            }
            dupCacheTable.add(dupLevelMap);
        }
        return dupCacheTable;
    }

    /**
     * Levels outside 0..numberOfZoomLevels-1, and the level already current, are ignored, leaving
     * the selection as it was.
     */
    public void setLevel(int level) {
        if (level < 0) return;
        if (level >= map.getLayerParameters().numberOfZoomLevels) return;
        if (level == currentLevel) return;

        currentLevel = level;
        currentLevelDictionary = cacheTable.get(level);
        currentGroupTable = null;
        currentGroupTableColIndex = 1;
        currentGroupTableRowIndex = 1;
        // Set to a key other than 0 so that selectGroupTable(0, 0) below always reloads; a key of
        // 0 left over from the previous level would otherwise keep that level's group table.
        currentGroupTableIndex = 10;
        // A tile at level n spans 2^n level 0 tiles per side; e.g. level 3 gives scale 8.
        currentLevelScale = 1 << currentLevel;
        selectGroupTable(0, 0);
    }

    /**
     * Sets the tile's bit at the tile's own level, which becomes the current level when it is in
     * range.
     */
    public void switchOnTile(Tile t) {
        if (t.getMapID() != map.getMapID()) return; // safety feature
        switchOn(t.getCol(), t.getRow(), t.getLevel());
    }

    public void switchOffTile(Tile t) {
        if (t.getMapID() != map.getMapID()) return; // safety feature
        switchOff(t.getCol(), t.getRow(), t.getLevel());
    }

    public boolean isSwitchedOnTile(Tile t) {
        if (t.getMapID() != map.getMapID()) return false; // safety feature
        return isSwitchedOn(t.getCol(), t.getRow(), t.getLevel());

    }

    /**
     * Counts tiles whose bit is set; each check may move the current level to that tile's level.
     */
    public int countSwitchedOnTiles(List<Tile> tileList) {
        int nrCached = 0;
        for (Tile t : tileList) {
            if (isSwitchedOnTile(t))
                nrCached++;
        }
        return nrCached;
    }

    /**
     * Negative group indexes return without changing the selection.
     */
    private void selectGroupTable(int gColIndex, int gRowIndex) {
        if (gColIndex < 0) return;
        if (gRowIndex < 0) return;
        // Packs the column into the high 16 bits and the row into the low 16. The key stays unique
        // while the group row index is below 65536; e.g. group (1, 2) gives 65538.
        int groupTableIndex = (gColIndex << 16) + gRowIndex;
        if (groupTableIndex != currentGroupTableIndex) {
            currentGroupTableIndex = groupTableIndex;
            currentGroupTable = currentLevelDictionary.get(groupTableIndex);
            //no table, no problem for reading
            currentGroupTableColIndex = gColIndex;
            currentGroupTableRowIndex = gRowIndex;

            // Bounds are in element units: group column 1 covers element columns 8..15, and group
            // row 1 covers element rows 4..7.
            currentGroupTable_gColMin = gColIndex * CT_GROUP_COLS;
            currentGroupTable_gRowMin = gRowIndex * CT_GROUP_ROWS;
            currentGroupTable_gColMax = currentGroupTable_gColMin + CT_GROUP_COLS;
            currentGroupTable_gRowMax = currentGroupTable_gRowMin + CT_GROUP_ROWS;

        }
    }

    /**
     * Moves to that level first, so all later two-argument calls also work on this level.
     */
    public boolean isSwitchedOn(int gCol, int gRow, int level) {
        if (level != currentLevel) {
            setLevel(level);
        }
        return isSwitchedOn(gCol, gRow);
    }

    public void switchOn(int gCol, int gRow, int level) {
        if (level != currentLevel) {
            setLevel(level);
        }
        switchOn(gCol, gRow);
    }

    public void switchOff(int gCol, int gRow, int level) {
        if (level != currentLevel) {
            setLevel(level);
        }
        switchOff(gCol, gRow);
    }

    /**
     * Works at the current level by turning tile coordinates into element coordinates and reading
     * through table. E.g. gCol 5, gRow 10 gives element row 1, bit row 2, element column 1 and bit
     * column 1. table(1, 1) then reads position 9 of group (0, 0), and the mask is 0x00f00000 &
     * 0x44444444 = 0x00400000.
     */
    public boolean isSwitchedOn(int gCol, int gRow) {

        if (gCol < 0) return false; // when gCol becomes < 0, we're off
        if (gRow < 0) return false; // likewise when gRow becomes < 0

        int rowInGroup = gRow / CT_ELEMENT_ROWS;
        int elementRow = gRow % CT_ELEMENT_ROWS;
        int colInGroup = gCol / CT_ELEMENT_COLS;
        int elementCol = gCol % CT_ELEMENT_COLS;
        // A group with no table reads as 0, so its tiles count as switched off.
        int gTable = table(rowInGroup, colInGroup);
        int elMask = rowmask[elementRow] & colmask[elementCol];
        return (gTable & elMask) != 0;

    }

    private void switchOn(int gCol, int gRow) {
        switchOnOff(gCol, gRow, CACHETABLE_SWITCH_MODUS_ON);
    }

    private void switchOff(int gCol, int gRow) {
        switchOnOff(gCol, gRow, CACHETABLE_SWITCH_MODUS_OFF);
    }

    private void toggle(int gCol, int gRow) {
        switchOnOff(gCol, gRow, CACHETABLE_SWITCH_MODUS_TOGGLE);
    }

    /**
     * Example: gCol 37, gRow 70 selects group (1, 2), key 65538. Inside it the tile is at row 6,
     * column 5, so element row 0, element column 1, position 1, bit row 6 and bit column 1. The
     * mask is 0x000000f0 & 0x44444444 = 0x00000040.
     */
    private void switchOnOff(int gCol, int gRow, int switchModus) {
        if (gCol < 0) return; // when gCol becomes < 0, we're off
        if (gRow < 0) return; // likewise when gRow becomes < 0
        // >> 5 divides by 32, the tile width and height of a group table.
        int gColIndex = gCol >> 5;
        int gRowIndex = gRow >> 5;
        if (gColIndex != currentGroupTableColIndex || gRowIndex != currentGroupTableRowIndex) {
            selectGroupTable(gColIndex, gRowIndex);
        }
        boolean newTable = false;
        // Writes need a backing table, so a missing group gets 32 zero elements (4 rows × 8),
        // stored in the level map under the selected key.
        if (currentGroupTable == null) {

            newTable = true;
            currentGroupTable = new ArrayList<>();
            for (int i = 0; i < 32; i++) {
                currentGroupTable.add(0);
            }
            currentLevelDictionary.put(currentGroupTableIndex, currentGroupTable);
        }
        // Position inside the group, in tiles.
        int groupTableRow = gRow % 32;
        int groupTableCol = gCol % 32;
        int rowInGroup = groupTableRow / CT_ELEMENT_ROWS;
        int elementRow = groupTableRow % CT_ELEMENT_ROWS;
        int colInGroup = groupTableCol / CT_ELEMENT_COLS;
        int elementCol = groupTableCol % CT_ELEMENT_COLS;
        int groupTablePos = groupTablePos(colInGroup, rowInGroup);
        int element;

        // A freshly created table holds only zeros, so its element is 0 without reading it.
        if (newTable) {
            element = 0;
        } else {
            element = currentGroupTable.get(groupTablePos);
        }

        int mask = rowmask[elementRow] & colmask[elementCol];
        switch (switchModus) {
            case CACHETABLE_SWITCH_MODUS_ON:
                element |= mask;
                break;
            case CACHETABLE_SWITCH_MODUS_OFF:
                element &= ~mask;
                break;
            case CACHETABLE_SWITCH_MODUS_TOGGLE:
                element ^= mask;
                break;
        }
        currentGroupTable.set(groupTablePos, element);
    }

    /**
     * Parameters are element-grid row and column (tile row / 8, tile column / 4). The group is
     * reselected only when they fall outside the selected table's bounds.
     */
    private int table(int gRow, int gCol) {
        if (gRow < currentGroupTable_gRowMin || gRow >= currentGroupTable_gRowMax
                || gCol < currentGroupTable_gColMin || gCol >= currentGroupTable_gColMax)
            selectGroupTable(gCol / CT_GROUP_COLS, gRow / CT_GROUP_ROWS);
        // Element row / 4 and element column / 8 give the group row and column, the same as tile
        // row or column / 32.
        if (currentGroupTable == null) {
            return 0;
        }
        // Offsets within the group: row 0..3, column 0..7.
        int rowInGroup = gRow - currentGroupTable_gRowMin;
        int colinGroup = gCol - currentGroupTable_gColMin;
        int gTablePos = groupTablePos(colinGroup, rowInGroup);
        return currentGroupTable.get(gTablePos);
    }

    /**
     * Counts every tile position in the rectangle at every level, and leaves the current level at
     * the last one visited.
     */
    public int totalNumberOfTilesInRect(DBRect gridRect) {
        int totalNumberOfTilesInRect = 0;
        for (int level = 0; level < cacheTable.size(); level++) {
            setLevel(level);
            totalNumberOfTilesInRect += totalNumberOfTilesInRectAtCurrentLevel(gridRect);
        }
        return totalNumberOfTilesInRect;
    }

    public int totalNumberOfTilesInRectAtCurrentLevel(DBRect gridRect) {

        // Example: left 100 at level 3 gives floor(100 / 8) = 12.
        int gColi = (int) Math.floor(gridRect.left / currentLevelScale);
        int gRowi = (int) Math.floor(gridRect.top / currentLevelScale);
        int gColf = (int) Math.floor(gridRect.right / currentLevelScale);
        int gRowf = (int) Math.floor(gridRect.bottom / currentLevelScale);

        // Negative ends are clamped to 0; no upper bound is applied.
        gColi = (gColi < 0) ? 0 : gColi;
        gRowi = (gRowi < 0) ? 0 : gRowi;
        gColf = (gColf < 0) ? 0 : gColf;
        gRowf = (gRowf < 0) ? 0 : gRowf;
        // Both ends are inclusive. Columns 0..15 and rows 0..7 give 16 × 8 = 128 at level 0, and 2
        // × 1 = 2 at level 3.
        return Math.abs((gColf - gColi + 1) * (gRowf - gRowi + 1));
    }

    public int numberOfCachedTilesInRect(DBRect gridRect) {
        int totalNumberOfCachedTilesInRect = 0;
        for (int level = 0; level < cacheTable.size(); level++) {
            setLevel(level);
            totalNumberOfCachedTilesInRect += numberOfCachedTilesInRectAtCurrentLevel(gridRect);
        }
        return totalNumberOfCachedTilesInRect;
    }

    /**
     * Sums levels 0 through maxLevel inclusive, capped by the level count; maxLevel 2 with five
     * levels visits 0, 1 and 2.
     */
    public int numberOfCachedTilesInRectThroughLevel(DBRect gridRect, int maxLevel) {
        int totalNumberOfCachedTilesInRect = 0;
        for (int level = 0; level < Math.min(cacheTable.size(), maxLevel + 1); level++) {
            setLevel(level);
            totalNumberOfCachedTilesInRect += numberOfCachedTilesInRectAtCurrentLevel(gridRect);
        }
        return totalNumberOfCachedTilesInRect;
    }

    /**
     * Counts set bits inside the rectangle by splitting it into elements. End elements are cut by
     * bit masks, elements strictly inside are counted whole, and popCount adds up what remains.
     */
    int numberOfCachedTilesInRectAtCurrentLevel(DBRect gridRect) {
        int rowInGroup;
        int rowInGroup1;
        int colInGroup;
        int colInGroup1;
        int elementRow;
        int elementRow1;
        int elementCol;
        int elementCol1;
        int rowMaskedFrom;
        int rowMaskedTo;
        int colMaskedFrom;
        int colMaskedTo;
        int sumOfCachedTiles;

        int gColi = (int) Math.floor(gridRect.left / currentLevelScale);
        int gRowi = (int) Math.floor(gridRect.top / currentLevelScale);
        int gColf = (int) Math.floor(gridRect.right / currentLevelScale);
        int gRowf = (int) Math.floor(gridRect.bottom / currentLevelScale);

        gColi = (gColi < 0) ? 0 : gColi;
        gRowi = (gRowi < 0) ? 0 : gRowi;
        gColf = (gColf < 0) ? 0 : gColf;
        gRowf = (gRowf < 0) ? 0 : gRowf;

        // Element-grid coordinates of the first and last tile, and their bit positions inside
        // those elements.
        rowInGroup = gRowi / CT_ELEMENT_ROWS;
        elementRow = gRowi % CT_ELEMENT_ROWS;
        rowInGroup1 = gRowf / CT_ELEMENT_ROWS;
        elementRow1 = gRowf % CT_ELEMENT_ROWS;
        colInGroup = gColi / CT_ELEMENT_COLS;
        elementCol = gColi % CT_ELEMENT_COLS;
        colInGroup1 = gColf / CT_ELEMENT_COLS;
        elementCol1 = gColf % CT_ELEMENT_COLS;

        // rows from elementRow up to the end of an element
        rowMaskedFrom = 0;
        // Example: a first row of 3 gives 0x000f0000 | … | 0x0000000f = 0x000fffff.
        for (int i = elementRow; i < CT_ELEMENT_ROWS; i++)
            rowMaskedFrom |= rowmask[i];
        // rows from the start of an element through elementRow1
        rowMaskedTo = 0;
        for (int i = 0; i <= elementRow1; i++)
            rowMaskedTo |= rowmask[i];
        // Example: columns 2..9 give elementCol 2 and elementCol1 1. So colMaskedFrom = 0x22222222
        // | 0x11111111 = 0x33333333 and colMaskedTo = 0x88888888 | 0x44444444 = 0xCCCCCCCC;
        // elements in between get no column mask.
        colMaskedFrom = 0;
        for (int i = elementCol; i < CT_ELEMENT_COLS; i++)
            colMaskedFrom |= colmask[i];
        colMaskedTo = 0;
        for (int i = 0; i <= elementCol1; i++)
            colMaskedTo |= colmask[i];

        // The rectangle lies within one element, so all four masks apply to that element.
        if (rowInGroup == rowInGroup1 && colInGroup == colInGroup1) {
            sumOfCachedTiles = popCount(colMaskedFrom & colMaskedTo & (rowMaskedFrom & rowMaskedTo)
                    & table(rowInGroup, colInGroup));
        } else if (rowInGroup == rowInGroup1) {
            // Single element row: rows are cut on both sides in every element, while columns are
            // cut only in the first and last element.
            int rowMasked = rowMaskedFrom & rowMaskedTo;
            sumOfCachedTiles = popCount(colMaskedFrom & rowMasked & table(rowInGroup, colInGroup));
            for (int g = colInGroup + 1; g < colInGroup1; g++) {
                sumOfCachedTiles += popCount(table(rowInGroup, g) & rowMasked);
            }
            sumOfCachedTiles += popCount(table(rowInGroup1, colInGroup1)
                    & (rowMasked & colMaskedTo));
        } else if (colInGroup == colInGroup1) {
            // Single element column: the mirror of the branch above.
            int colMasked = colMaskedFrom & colMaskedTo;
            sumOfCachedTiles = popCount(table(rowInGroup, colInGroup)
                    & (colMasked & rowMaskedFrom));
            for (int g = rowInGroup + 1; g < rowInGroup1; g++)
                sumOfCachedTiles += popCount(table(g, colInGroup) & colMasked);
            sumOfCachedTiles += popCount(colMasked & rowMaskedTo
                    & table(rowInGroup1, colInGroup1));
        } else {
            // General case: each of the four corner elements takes one row mask and one column
            // mask.
            sumOfCachedTiles = popCount(table(rowInGroup, colInGroup)
                    & (rowMaskedFrom & colMaskedFrom));
            sumOfCachedTiles += popCount(table(rowInGroup, colInGroup1)
                    & (rowMaskedFrom & colMaskedTo));
            sumOfCachedTiles += popCount(table(rowInGroup1, colInGroup)
                    & (rowMaskedTo & colMaskedFrom));
            sumOfCachedTiles += popCount(table(rowInGroup1, colInGroup1)
                    & (rowMaskedTo & colMaskedTo));

            // Edge elements between the corners take only the mask of the side they lie on.
            for (int r = rowInGroup + 1; r < rowInGroup1; r++) {
                sumOfCachedTiles += popCount(table(r, colInGroup) & colMaskedFrom);
                sumOfCachedTiles += popCount(table(r, colInGroup1) & colMaskedTo);
            }
            for (int c = colInGroup + 1; c < colInGroup1; c++) {
                sumOfCachedTiles += popCount(table(rowInGroup, c) & rowMaskedFrom);
                sumOfCachedTiles += popCount(table(rowInGroup1, c) & rowMaskedTo);
            }
            // whole groups
            for (int r = rowInGroup + 1; r < rowInGroup1; r++) {
                for (int c = colInGroup + 1; c < colInGroup1; c++) {
                    // Elements fully inside the rectangle need no mask.
                    sumOfCachedTiles += popCount(table(r, c));
                }
            }
        }
        return sumOfCachedTiles;
    }

    /**
     * Must run before exportNextTile and emptyExportBuffer, which use the buffer created here. A
     * new call starts an empty buffer without undoing toggles made by earlier exports.
     */
    public void setupExportTilesInRect(DBRect exportRect, boolean exportCachedTiles, Ordering exportLevelOrdering) {
        TL.v(this, "SETUP CACHE EXPORT TILES IN REC" + exportRect);
        this.exportRect = new DBRect(exportRect);
        this.exportLevelOrdering = exportLevelOrdering;
        this.exportCachedTiles = exportCachedTiles;
        tileExportBuffer = new ArrayList<>();
    }

    /**
     * Tiles cleared here already had their bits toggled, so later scans will not yield them.
     */
    public void emptyExportBuffer() {
        tileExportBuffer.clear();
    }

    /**
     * Returns a buffered tile if there is one; otherwise it rescans every level in the chosen
     * order to refill the buffer. Tiles already exported are not found again because each was
     * toggled. Returns null once a full scan adds nothing.
     */
    public MapTile exportNextTile() {
        if (tileExportBuffer.size() == 0) {
            try {
                if (exportLevelOrdering == Ordering.DESCENDING) {
                    // DESCENDING walks from the highest level index, the largest scale, down to 0.
                    for (int level = cacheTable.size() - 1; level >= 0; level--) {
                        setLevel(level);
                        if (exportCachedTiles) {
                            exportCachedTilesInExportRectAtCurrentLevel();
                        } else {
                            exportUnCachedTilesInExportRectAtCurrentLevel();
                        }
                    }
                } else {
                    for (int level = 0; level < cacheTable.size(); level++) {
                        setLevel(level);
                        if (exportCachedTiles) {
                            exportCachedTilesInExportRectAtCurrentLevel();
                        } else {
                            exportUnCachedTilesInExportRectAtCurrentLevel();
                        }
                    }
                }
            } catch (TileExportBufferFullException e) {
                // The exception only ends the scan early; tiles added so far remain in the buffer.
                TL.v(this, "TILE EXPORT FULL BUFFER EXCEPTION");
            }

        }
        if (tileExportBuffer.size() == 0) return null;
        // Takes from the end, so tiles come out in the reverse of the order the scan added them.
        return tileExportBuffer.remove(tileExportBuffer.size() - 1);
    }

    /**
     * Same element split as numberOfCachedTilesInRectAtCurrentLevel, but each element is inverted
     * so that clear bits are exported; after export those tiles are switched on.
     */
    public void exportUnCachedTilesInExportRectAtCurrentLevel() throws TileExportBufferFullException {
        int rowInGroup;
        int rowInGroup1;
        int colInGroup;
        int colInGroup1;
        int elementRow;
        int elementRow1;
        int elementCol;
        int elementCol1;
        int rowMaskedFrom;
        int rowMaskedTo;
        int colMaskedFrom;
        int colMaskedTo;

        int gColi = (int) Math.floor(exportRect.left / currentLevelScale);
        int gRowi = (int) Math.floor(exportRect.top / currentLevelScale);
        int gColf = (int) Math.floor(exportRect.right / currentLevelScale);
        int gRowf = (int) Math.floor(exportRect.bottom / currentLevelScale);

        gColi = (gColi < 0) ? 0 : gColi;
        gRowi = (gRowi < 0) ? 0 : gRowi;
        gColf = (gColf < 0) ? 0 : gColf;
        gRowf = (gRowf < 0) ? 0 : gRowf;

        TL.v(this, "COLI: " + gColi + " COLF: " + gColf + " ROWI " + gRowi + " ROWF" + gRowf);

        rowInGroup = gRowi / CT_ELEMENT_ROWS;
        elementRow = gRowi % CT_ELEMENT_ROWS;
        rowInGroup1 = gRowf / CT_ELEMENT_ROWS;
        elementRow1 = gRowf % CT_ELEMENT_ROWS;
        colInGroup = gColi / CT_ELEMENT_COLS;
        elementCol = gColi % CT_ELEMENT_COLS;
        colInGroup1 = gColf / CT_ELEMENT_COLS;
        elementCol1 = gColf % CT_ELEMENT_COLS;

        rowMaskedFrom = 0;
        for (int i = elementRow; i < CT_ELEMENT_ROWS; i++)
            rowMaskedFrom |= rowmask[i];
        rowMaskedTo = 0;
        for (int i = 0; i <= elementRow1; i++)
            rowMaskedTo |= rowmask[i];
        colMaskedFrom = 0;
        for (int i = elementCol; i < CT_ELEMENT_COLS; i++)
            colMaskedFrom |= colmask[i];
        colMaskedTo = 0;
        for (int i = 0; i <= elementCol1; i++)
            colMaskedTo |= colmask[i];

        // Inverting also sets every bit outside the rectangle, so each term keeps its masks. A
        // group with no table inverts to all ones, so all of its tiles in range are exported.
        if (rowInGroup == rowInGroup1 && colInGroup == colInGroup1) {
            addTilesToExportBufferFromGroup(colMaskedTo & colMaskedFrom & (rowMaskedFrom & rowMaskedTo)
                    & ~table(rowInGroup, colInGroup), colInGroup, rowInGroup);
        } else if (rowInGroup == rowInGroup1) {
            int rowMasked = rowMaskedFrom & rowMaskedTo;
            addTilesToExportBufferFromGroup(colMaskedFrom & rowMasked & ~table(rowInGroup, colInGroup), colInGroup, rowInGroup);
            for (int g = colInGroup + 1; g < colInGroup1; g++) {
                addTilesToExportBufferFromGroup(~table(rowInGroup, g) & rowMasked, g, rowInGroup);
            }
            addTilesToExportBufferFromGroup(colMaskedTo & rowMasked & ~table(rowInGroup1, colInGroup1), colInGroup1, rowInGroup1);
        } else if (colInGroup == colInGroup1) {
            int colMasked = colMaskedTo & colMaskedFrom;
            addTilesToExportBufferFromGroup(~table(rowInGroup, colInGroup) & (colMasked & rowMaskedFrom), colInGroup, rowInGroup);

            for (int g = rowInGroup + 1; g < rowInGroup1; g++) {
                addTilesToExportBufferFromGroup(~table(g, colInGroup) & colMasked, colInGroup, g);
            }
            addTilesToExportBufferFromGroup(colMasked & rowMaskedTo & ~table(rowInGroup1, colInGroup1), colInGroup1, rowInGroup1);

        } else {
            addTilesToExportBufferFromGroup(~table(rowInGroup, colInGroup) & (rowMaskedFrom & colMaskedFrom), colInGroup, rowInGroup);
            addTilesToExportBufferFromGroup(~table(rowInGroup, colInGroup1) & (rowMaskedFrom & colMaskedTo), colInGroup1, rowInGroup);
            addTilesToExportBufferFromGroup(~table(rowInGroup1, colInGroup) & (rowMaskedTo & colMaskedFrom), colInGroup, rowInGroup1);
            addTilesToExportBufferFromGroup(~table(rowInGroup1, colInGroup1) & (rowMaskedTo & colMaskedTo), colInGroup1, rowInGroup1);

            for (int r = rowInGroup + 1; r < rowInGroup1; r++) {
                addTilesToExportBufferFromGroup(~table(r, colInGroup) & colMaskedFrom, colInGroup, r);
                addTilesToExportBufferFromGroup(~table(r, colInGroup1) & colMaskedTo, colInGroup1, r);
            }
            for (int c = colInGroup + 1; c < colInGroup1; c++) {
                addTilesToExportBufferFromGroup(~table(rowInGroup, c) & rowMaskedFrom, c, rowInGroup);
                addTilesToExportBufferFromGroup(~table(rowInGroup1, c) & rowMaskedTo, c, rowInGroup1);
            }
            // whole groups
            for (int r = rowInGroup + 1; r < rowInGroup1; r++) {
                for (int c = colInGroup + 1; c < colInGroup1; c++) {
                    // Inner elements export every clear bit.
                    addTilesToExportBufferFromGroup(~table(r, c), c, r);
                }
            }
        }
    }

    /**
     * Exports set bits inside the rectangle at the current level and toggles them off, using the
     * same element split as the counting method.
     */
    public void exportCachedTilesInExportRectAtCurrentLevel() throws TileExportBufferFullException {
        int rowInGroup;
        int rowInGroup1;
        int colInGroup;
        int colInGroup1;
        int elementRow;
        int elementRow1;
        int elementCol;
        int elementCol1;
        int rowMaskedFrom;
        int rowMaskedTo;
        int colMaskedFrom;
        int colMaskedTo;

        int gColi = (int) Math.floor(exportRect.left / currentLevelScale);
        int gRowi = (int) Math.floor(exportRect.top / currentLevelScale);
        int gColf = (int) Math.floor(exportRect.right / currentLevelScale);
        int gRowf = (int) Math.floor(exportRect.bottom / currentLevelScale);

        gColi = (gColi < 0) ? 0 : gColi;
        gRowi = (gRowi < 0) ? 0 : gRowi;
        gColf = (gColf < 0) ? 0 : gColf;
        gRowf = (gRowf < 0) ? 0 : gRowf;

        TL.v(this, "EXPORT CACHED TILES COLI: " + gColi + " COLF: " + gColf + " ROWI " + gRowi + " ROWF" + gRowf);

        rowInGroup = gRowi / CT_ELEMENT_ROWS;
        elementRow = gRowi % CT_ELEMENT_ROWS;
        rowInGroup1 = gRowf / CT_ELEMENT_ROWS;
        elementRow1 = gRowf % CT_ELEMENT_ROWS;
        colInGroup = gColi / CT_ELEMENT_COLS;
        elementCol = gColi % CT_ELEMENT_COLS;
        colInGroup1 = gColf / CT_ELEMENT_COLS;
        elementCol1 = gColf % CT_ELEMENT_COLS;

        rowMaskedFrom = 0;
        for (int i = elementRow; i < CT_ELEMENT_ROWS; i++)
            rowMaskedFrom |= rowmask[i];
        rowMaskedTo = 0;
        for (int i = 0; i <= elementRow1; i++)
            rowMaskedTo |= rowmask[i];
        colMaskedFrom = 0;
        for (int i = elementCol; i < CT_ELEMENT_COLS; i++)
            colMaskedFrom |= colmask[i];
        colMaskedTo = 0;
        for (int i = 0; i <= elementCol1; i++)
            colMaskedTo |= colmask[i];

        if (rowInGroup == rowInGroup1 && colInGroup == colInGroup1) {
            addTilesToExportBufferFromGroup(colMaskedTo & colMaskedFrom & (rowMaskedFrom & rowMaskedTo)
                    & table(rowInGroup, colInGroup), colInGroup, rowInGroup);
        } else if (rowInGroup == rowInGroup1) {
            int rowMasked = rowMaskedFrom & rowMaskedTo;
            addTilesToExportBufferFromGroup(colMaskedFrom & rowMasked & table(rowInGroup, colInGroup), colInGroup, rowInGroup);
            for (int g = colInGroup + 1; g < colInGroup1; g++) {
                addTilesToExportBufferFromGroup(table(rowInGroup, g) & rowMasked, g, rowInGroup);
            }
            addTilesToExportBufferFromGroup(colMaskedTo & rowMasked & table(rowInGroup1, colInGroup1), colInGroup1, rowInGroup1);
        } else if (colInGroup == colInGroup1) {
            int colMasked = colMaskedTo & colMaskedFrom;
            addTilesToExportBufferFromGroup(table(rowInGroup, colInGroup) & (colMasked & rowMaskedFrom), colInGroup, rowInGroup);

            for (int g = rowInGroup + 1; g < rowInGroup1; g++) {
                addTilesToExportBufferFromGroup(table(g, colInGroup) & colMasked, colInGroup, g);
            }
            addTilesToExportBufferFromGroup(colMasked & rowMaskedTo & table(rowInGroup1, colInGroup1), colInGroup1, rowInGroup1);

        } else {
            addTilesToExportBufferFromGroup(table(rowInGroup, colInGroup) & (rowMaskedFrom & colMaskedFrom), colInGroup, rowInGroup);
            addTilesToExportBufferFromGroup(table(rowInGroup, colInGroup1) & (rowMaskedFrom & colMaskedTo), colInGroup1, rowInGroup);
            addTilesToExportBufferFromGroup(table(rowInGroup1, colInGroup) & (rowMaskedTo & colMaskedFrom), colInGroup, rowInGroup1);
            addTilesToExportBufferFromGroup(table(rowInGroup1, colInGroup1) & (rowMaskedTo & colMaskedTo), colInGroup1, rowInGroup1);

            for (int r = rowInGroup + 1; r < rowInGroup1; r++) {
                addTilesToExportBufferFromGroup(table(r, colInGroup) & colMaskedFrom, colInGroup, r);
                addTilesToExportBufferFromGroup(table(r, colInGroup1) & colMaskedTo, colInGroup1, r);
            }
            for (int c = colInGroup + 1; c < colInGroup1; c++) {
                addTilesToExportBufferFromGroup(table(rowInGroup, c) & rowMaskedFrom, c, rowInGroup);
                addTilesToExportBufferFromGroup(table(rowInGroup1, c) & rowMaskedTo, c, rowInGroup1);
            }
            // whole groups
            for (int r = rowInGroup + 1; r < rowInGroup1; r++) {
                for (int c = colInGroup + 1; c < colInGroup1; c++) {
                    addTilesToExportBufferFromGroup(table(r, c), c, r);
                }
            }
        }
    }

    /**
     * Turns a bit pattern for one element into tiles. Bits are walked from the most significant,
     * four per tile row, matching the nibble layout; e.g. 0x08000000 is the fifth bit, the first
     * column of the second row.
     */
    private void addTilesToExportBufferFromGroup(int switchedOnPattern, int colInGroup, int rowInGroup) throws TileExportBufferFullException {
        int row = rowInGroup * CT_ELEMENT_ROWS;
        int row1 = row + CT_ELEMENT_ROWS - 1;
        int col = colInGroup * CT_ELEMENT_COLS;
        int col1 = col + CT_ELEMENT_COLS - 1;
        int groupTableMask;

        if (switchedOnPattern == 0)
            return;
        groupTableMask = 0x80000000; // walks the element bits, starting with the most significant one
        for (int r = row; r <= row1; r++) {
            for (int c = col; c <= col1; c++) {
                if ((switchedOnPattern & groupTableMask) != 0) {
                    // c and r are the tile column and row at the current level, from the element
                    // position times 4 and times 8.
                    MapTile newTile = new MapTile(c, r, currentLevel, map.getMapID());
                    tileExportBuffer.add(newTile);
                    // toggle this tile so it is not exported again
                    toggle(c, r);
                }
                groupTableMask = groupTableMask >>> 1;
            }
        }
        // The check runs once per element, so a buffer at 50 can take up to 32 more tiles before
        // the throw.
        if (tileExportBuffer.size() > MAX_TILE_EXPORT_BUFFER_SIZE)
            throw new TileExportBufferFullException();
    }

    /**
     * Elements are stored row by row, 8 per row: column 3 in row 2 is at 3 + 16 = 19.
     */
    private int groupTablePos(int colInGroup, int rowInGroup) {
        return colInGroup + rowInGroup * CT_GROUP_COLS;
    }

}
