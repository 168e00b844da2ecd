/*
 * Records which base-level tiles of one map are switched on, as a sparse bitmap. Each base tile is
 * one bit in an int covering 4 columns by 8 rows, and eight such ints form a group of 16 by 16
 * tiles stored in a HashMap under a key packing the group column and row. Tile queries and updates
 * at any level are converted to base-level coordinates, then end in isSwitchedOn or the private
 * switchOn/switchOff, which read through tableValue/table and write through setTable. The bitmap
 * can be merged with another table, written to or read from an AES-encrypted file by Java
 * serialization, counted, summarised as surveys or border edges, listed as MapTile objects and
 * split into several tables. Every constructor calls initialize, which fills the masks and
 * popcount table before any query.
 */
package nl.teltevex.topogps.purchase.boughttable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TopoGPSException;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * BoughtTable keeps track of which tiles at the baseLevel of a map are switched on (bought).
 * The BoughtTable is determined by a mapID and a baseLevel
 * Switched on tiles are stored as bits in integers; groups of 8 integers are kept in an ArrayList
 * keyed by the group column and group row.
 * This class does not restrict tile-construction to map size and its borders
 *
 * Usage:
 * bt.switchOn(col, row, level)
 */
@SuppressWarnings("AccessStaticViaInstance")
public class BoughtTable {
	
	/**
	 * Level whose tiles are the unit of one bit; a tile at a higher level covers
	 * 2^(level-baseLevel) base tiles per side, and a tile at a lower level falls inside one base
	 * tile.
	 */
	private final int baseLevel;
	private final MapID mapID;
	
	/**
	 * Tile size in point units at level 0; containsPoint and switchOnBaseLevelTileAtPoint scale it
	 * by 2^baseLevel to find the base tile under a point.
	 */
	private final int tileHeight;
	private final int tileWidth;
	
	/**
	 * A group holds 4 by 2 ints and each int holds 4 by 8 base tiles, so one HashMap entry spans
	 * 16 columns by 16 rows of base tiles.
	 */
	private static final int CT_GROUP_ROWS = 2; // rows per group
	private static final int CT_GROUP_COLS = 4; // cols per group
	private static final int CT_ELEMENT_ROWS = 8; // rows in int-group per group (2 group-rows = 16 element rows)
	private static final int CT_ELEMENT_COLS = 4; // cols in int-group per group
	
	private static final int CACHETABLE_SWITCH_MODUS_ON = 0;
	private static final int CACHETABLE_SWITCH_MODUS_OFF = 1;
	private static final int CACHETABLE_SWITCH_MODUS_TOGGLE = 2;
	
	/**
	 * rowmask[r] selects the nibble for row r (row 0 in the top four bits) and colmask[c] selects
	 * bit c inside every nibble, so rowmask[r] & colmask[c] is the single bit 31 - (4r + c).
	 */
	private final int[] rowmask = new int[CT_ELEMENT_ROWS];
	private final int[] colmask = new int[CT_ELEMENT_COLS];
	
	/**
	 * Key is (groupCol << 16) + groupRow and each value is a list of 8 ints at positions intCol%4
	 * + (intRow%2)*4; setTable stores only groups with at least one bit set.
	 */
	private HashMap<Integer, ArrayList<Integer>> table = new HashMap<Integer, ArrayList<Integer>>();
	private final int[] popCountTable = new int[256]; // Bitcount-bitmask table (fast)
	
	/**
	 * Takes its base level from the map's pay-per-tile base level and its tile size from the map's
	 * layer parameters, so the map must be known to MapSelector.
	 */
	public BoughtTable(MapID mapID) {
		BaseMap baseMap = MapSelector.getMapWithID(mapID);
		this.baseLevel = baseMap.payPerTileBaseLevel;
		this.mapID = mapID;
		this.tileHeight = baseMap.getLayerParameters().tileHeight;
		this.tileWidth = baseMap.getLayerParameters().tileWidth;
		this.initialize();
	}
	
	public BoughtTable(MapID mapID, int baseLevel) {
		BaseMap baseMap = MapSelector.getMapWithID(mapID);
		this.baseLevel = baseLevel;
		this.mapID = mapID;
		this.tileHeight = baseMap.getLayerParameters().tileHeight;
		this.tileWidth = baseMap.getLayerParameters().tileWidth;
		this.initialize();
	}

	/**
	 * Does no map lookup, so tile sizes and base level come only from the arguments.
	 */
	public BoughtTable(MapID mapID, int baseLevel, int tileWidth, int tileHeight) {
		this.baseLevel = baseLevel;
		this.mapID = mapID;
		this.tileHeight = tileHeight;
		this.tileWidth = tileWidth;
		this.initialize();
	}
	
	/**
	 * The masks and popcount table must be filled before any bit operation; resetTable starts with
	 * an empty map.
	 */
	private void initialize() {
		this.setupMasks();
		this.initPopCount();
		this.resetTable();
	}
	
	public int getBaseLevel() {
		return this.baseLevel;
	}
	
	public MapID getMapID() {
		return this.mapID;
	}
	
	/* ******************************
	 * Masks and popCount
	 * ******************************
	 */
	
	private void setupMasks() {
		// rows in integer. Entry n contains the bitmask in integer for row n
		this.rowmask[0] = 0xf0000000;
		this.rowmask[1] = 0x0f000000;
		this.rowmask[2] = 0x00f00000;
		this.rowmask[3] = 0x000f0000;
		this.rowmask[4] = 0x0000f000;
		this.rowmask[5] = 0x00000f00;
		this.rowmask[6] = 0x000000f0;
		this.rowmask[7] = 0x0000000f;

		// columns mask in integer. 1st array contains bitmasks in integer for col 0; 2nd for col 1; 3st for col 2; 4nd for col 3
		this.colmask[0] = 0x88888888;
		this.colmask[1] = 0x44444444;
		this.colmask[2] = 0x22222222;
		this.colmask[3] = 0x11111111;
	}

	private void initPopCount() {
		// Bitcount-bitmask table (fast)
		this.popCountTable[0] = 0;
		// Each entry is the low bit plus the count of the value shifted right once, e.g. 6 gives 0
		// + count(3) = 0 + 1 + count(1) = 2; entry 0 stays 0 because it only adds itself.
		for (int i = 0; i < 256; i++) {
			this.popCountTable[i] = (i & 1) + this.popCountTable[i / 2];
		}
	}

	/**
	 * Sums the bit counts of the four bytes; the top byte needs no mask because >>> shifts in
	 * zeros.
	 */
	private int popCount (int i) {
		return this.popCountTable[i & 0xff] + this.popCountTable[(i >>> 8) & 0xff] + this.popCountTable[(i >>> 16) & 0xff] + this.popCountTable[(i >>> 24)];
	}

	/* ******************************
	 * Make table empty
	 * ******************************
	 */
	
	public void resetTable() {
		this.table = new HashMap<Integer, ArrayList<Integer>>();
	}


	/* ******************************
	 * Join another table into this table
	 * ******************************
     */

	public HashMap<Integer, ArrayList<Integer>> getTable() {
		// Returns the live map, not a copy, so changes made through it affect this table.
		return this.table;
	}
	
	/**
	 * ORs every group of the given table into the group under the same key here; keys missing here
	 * get a new list holding the same values. Returns false for a null table or when two groups
	 * under one key differ in size, in which case keys already handled stay merged; HashMap
	 * iteration order decides which those are.
	 */
	public boolean joinTable(BoughtTable table) {
		if (table == null) {
			return false;
		}

		HashMap<Integer, ArrayList<Integer>> joinTable = table.getTable();
		for (int key : joinTable.keySet()) {

			ArrayList<Integer> groups = joinTable.get(key);
			if (groups == null) {
				continue;
			}

			ArrayList<Integer> existingGroups = this.table.get(key);
			if (existingGroups == null) {
				existingGroups = new ArrayList<Integer>();
				for (Integer group : groups) {
					existingGroups.add(group);
				}
				this.table.put(key, existingGroups);
			} else {

				if (existingGroups.size() != groups.size()) {
					return false;
				} else {
					for (int i = 0; i < existingGroups.size(); i++) {
						int group = groups.get(i);
						int existingGroup = existingGroups.get(i);
						existingGroup = existingGroup | group;
						existingGroups.set(i, existingGroup);
					}
				}
			}
		}

		return true;
	}

	/* ******************************
	 * Persistency to file
     * ******************************
     */

	public boolean exportTable(File file, String secret) {
		// Derives the key from the secret through Crypto; a null key makes it return false without
		// touching the file.
		SecretKey key = Crypto.secretKeyWithString(secret);
		if (key == null) {
			return false;
		}
		return this.exportTable(file, key);
	}

	/**
	 * Same key derivation as the export; on a null key the current table is left as it is.
	 */
	public boolean importTable(File file, String secret) {
		SecretKey key = Crypto.secretKeyWithString(secret);
		if (key == null) {
			return false;
		}
		return this.importTable(file, key);
	}

	private boolean exportTable(File file, SecretKey key) {
		try {
			// Encrypts with AES in ECB mode with PKCS5 padding; reading the file back needs the
			// same transformation and key. Any failure here returns false.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return this.exportTable(file, cipher);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean importTable(File file, SecretKey key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return this.importTable(file, cipher);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the whole HashMap with Java object serialization, through the cipher when one is
	 * given; any exception returns false.
	 */
	private boolean exportTable(File file, Cipher cipher) {

		if (file == null) {
			return false;
		}

		try {
			OutputStream outputStream;
			if (cipher == null) {
				outputStream = new BufferedOutputStream(new FileOutputStream(file));
			} else {
				outputStream = new BufferedOutputStream(new CipherOutputStream(new FileOutputStream(file), cipher));
			}
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
			objectOutputStream.writeObject(this.table);
			// Closing the object stream closes the chained streams, which flushes the buffer and
			// lets CipherOutputStream write its final padded block; without it the file could not
			// be decrypted.
			objectOutputStream.close();
			outputStream.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The table is cleared before reading, so a missing file leaves it empty; a null file returns
	 * before the clear.
	 */
	private boolean importTable(File file, Cipher cipher) {

		if (file == null) {
			return false;
		}

		this.resetTable();
		if (!file.exists()) {
			return false;
		}

		try {
			InputStream inputStream;
			if (cipher == null) {
				inputStream = (new BufferedInputStream(new FileInputStream(file)));
			} else {
				inputStream = (new BufferedInputStream(new CipherInputStream(new FileInputStream(file), cipher)));
			}
			ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
			Object obj = objectInputStream.readObject();
			objectInputStream.close();
			inputStream.close();

			// Accepts the object only if it is a HashMap and every group has exactly 8 entries,
			// the group size setTable writes into.
			if (obj instanceof HashMap) {
				this.table = (HashMap) obj;
				for (ArrayList<Integer> data : this.table.values()) {
					if (data.size() != 8) {
						return false;
					}
				}
			} else {
				return false;
			}

		} catch (Exception e) {
			// Any decryption, stream or deserialization error clears the table again before
			// returning false.
			this.resetTable();
			return false;
		}
		return true;
	}

// ***********************************
// Public interface tile-methods
// ***********************************

	public void switchOnTile(MapTileInterface tile) {
		// Acts only when the tile's MapID is the same object (==) as this table's; tiles of other
		// maps are ignored. The query methods below do not check the map.
		if (tile.getMapID() == this.mapID) {
			this.switchOn(tile.getCol(), tile.getRow(), tile.getLevel());
		}
	}

	/**
	 * The survey must be in the row-major order switchedOnSurvey produces.
	 */
	public void switchOnTile(MapTileInterface tile, ArrayList<Boolean> survey) {
		if (tile.getMapID() == this.mapID) {
			this.switchOn(tile.getCol(), tile.getRow(), tile.getLevel(), survey);
		}
	}

	public void switchOffTile(MapTileInterface tile) {
		if (tile.getMapID() == this.mapID) {
			this.switchOff(tile.getCol(), tile.getRow(), tile.getLevel());
		}
	}

	public boolean isFullySwitchedOnTile(MapTileInterface tile) {
		return this.isFullySwitchedOn(tile.getCol(), tile.getRow(), tile.getLevel());
	}

	public boolean isFullySwitchedOnTile(MapTileInterface tile, ArrayList<Boolean> survey) {
		return this.isFullySwitchedOn(tile.getCol(), tile.getRow(), tile.getLevel(), survey);
	}

	public boolean isPartlySwitchedOnTile(MapTileInterface tile) {
		return this.isPartlySwitchedOn(tile.getCol(), tile.getRow(), tile.getLevel());
	}

	// ***********************************
	// Public interface (col,row,level)-methods
	// ***********************************

	public boolean isFullySwitchedOn(int col, int row, int level) {
		// At or below the base level the tile maps to one base tile by dividing by
		// 2^(baseLevel-level): with baseLevel 3, tile (9,6) at level 1 is base tile (2,1).
		if (level <= this.baseLevel) { // tile lies within a single base-level tile
			int factor = 1 << (this.baseLevel - level);
			return this.isSwitchedOn(col / factor, row / factor);
		} else {
			// Above the base level the tile covers an n by n block with n = 2^(level-baseLevel):
			// with baseLevel 3, tile (2,1) at level 5 covers base columns 8 to 11 and rows 4 to 7,
			// and every one must be on.
			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			for (int tileRow = 0; tileRow < numberOfColsAndRows; tileRow++) {
				for (int tileCol = 0; tileCol < numberOfColsAndRows; tileCol++) {
					if (!this.isSwitchedOn(col * numberOfColsAndRows + tileCol, row * numberOfColsAndRows + tileRow)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Checks only the base tiles whose survey entry is true; the survey must have n*n entries in
	 * row-major order (index = tileRow*n + tileCol), or the result is false.
	 */
	public boolean isFullySwitchedOn(int col, int row, int level, ArrayList<Boolean> survey) {

		if (level <= this.baseLevel) { // tile lies within a single base-level tile
			// At or below the base level the survey must have exactly one entry, and the result
			// then depends on the single base tile alone.
			if (survey.size() != 1) {
				return false;
			}
			int factor = 1 << (this.baseLevel - level);
			return this.isSwitchedOn(col / factor, row / factor);
		}

		int numberOfColsAndRows = 1 << (level - this.baseLevel);
		if (survey.size() != (numberOfColsAndRows * numberOfColsAndRows)) {
			return false;
		}

		int surveyIndex = 0;
		for (int tileRow = 0; tileRow < numberOfColsAndRows; tileRow++) {
			for (int tileCol = 0; tileCol < numberOfColsAndRows; tileCol++) {
				if (survey.get(surveyIndex) && !this.isSwitchedOn(col * numberOfColsAndRows + tileCol, row * numberOfColsAndRows + tileRow)) {
					return false;
				}
				surveyIndex++;
			}
		}
		return true;
	}

	/**
	 * Same coordinate mapping as isFullySwitchedOn, but returns true as soon as any covered base
	 * tile is on.
	 */
	public boolean isPartlySwitchedOn(int col, int row, int level) {

		if (level <= this.baseLevel) { // tile lies within a single base-level tile
			int factor = 1 << (this.baseLevel - level);
			return this.isSwitchedOn(col / factor, row / factor);
		} else {
			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			for (int tileRow = 0; tileRow < numberOfColsAndRows; tileRow++) {
				for (int tileCol = 0; tileCol < numberOfColsAndRows; tileCol++) {
					if (this.isSwitchedOn(col * numberOfColsAndRows + tileCol, row * numberOfColsAndRows + tileRow)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sets every base tile the tile covers; at the base level n is 1, so only (col,row) itself is
	 * set.
	 */
	public void switchOn(int col, int row, int level) {

		if (level < this.baseLevel) { // tile lies within a single base-level tile
			int factor = 1 << (this.baseLevel - level);
			this.switchOn(col / factor, row / factor);
		} else {
			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			for (int tileRow = 0; tileRow < numberOfColsAndRows; tileRow++) {
				for (int tileCol = 0; tileCol < numberOfColsAndRows; tileCol++) {
					this.switchOn(col * numberOfColsAndRows + tileCol, row * numberOfColsAndRows + tileRow);
				}
			}
		}
	}

	/**
	 * Sets only the covered base tiles whose survey entry is true; a survey of the wrong size
	 * makes the call do nothing.
	 */
	public void switchOn(int col, int row, int level, ArrayList<Boolean> survey) {

		if (level < this.baseLevel) { // tile lies within a single base-level tile
			if (survey.size() != 1) {
				return;
			}
			if (!survey.get(0)) {
				return;
			}
			int factor = 1 << (this.baseLevel - level);
			this.switchOn(col / factor, row / factor);
		} else {
			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			if (survey.size() != (numberOfColsAndRows * numberOfColsAndRows)) {
				return;
			}

			int surveyIndex = 0;
			for (int tileRow = 0; tileRow < numberOfColsAndRows; tileRow++) {
				for (int tileCol = 0; tileCol < numberOfColsAndRows; tileCol++) {
					if (survey.get(surveyIndex)) {
						this.switchOn(col * numberOfColsAndRows + tileCol, row * numberOfColsAndRows + tileRow);
					}
					surveyIndex++;
				}
			}
		}
	}

	/**
	 * Clears every covered base tile; for a tile below the base level this clears the whole
	 * enclosing base tile.
	 */
	public void switchOff(int col, int row, int level) {

		if (level < this.baseLevel) { // tile lies within a single base-level tile
			int factor = 1 << (this.baseLevel - level);
			this.switchOff(col / factor, row / factor);
		} else {
			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			for (int tileRow = 0; tileRow < numberOfColsAndRows; tileRow++) {
				for (int tileCol = 0; tileCol < numberOfColsAndRows; tileCol++) {
					this.switchOff(col * numberOfColsAndRows + tileCol, row * numberOfColsAndRows + tileRow);
				}
			}
		}
	}

// ***********************************
// Base-level (col,row)-methods
// ***********************************

	public boolean isSwitchedOn(int col, int row) {
		// Negative coordinates report off before any lookup, because % on a negative number would
		// give a negative mask index; edgeValue relies on this for neighbours left of column 0 or
		// above row 0.
		if (col < 0) {
			return false;
		}
		if (row < 0) {
			return false;
		}

		int tableValue = this.tableValue(col, row);
		// An all-zero int, including one in an absent group, means none of its 32 tiles is on.
		if (tableValue == 0) {
			return false;
		}

		// Example: base tile (21,10) lies in int (5,1), at position 1 + 1*4 = 5 of the group under
		// key (1 << 16) + 0, and inside that int at column 1 and row 2, giving mask 0x00400000.
		int cols = col % CT_ELEMENT_COLS;
		int rows = row % CT_ELEMENT_ROWS;

		int mrow = this.rowmask[rows];
		int mcol = this.colmask[cols];

		int tableMask = tableValue & mrow & mcol;
		return tableMask != 0;
	}

	/**
	 * Reads the int holding the tile, sets its bit and writes it back; the int indices col/4 and
	 * row/8 are passed on so setTable can find the group and position.
	 */
	private void switchOn(int col, int row) {

		int tableValue = this.tableValue(col, row);

		// retrieve row-mask and col-mask
		int cols = col % CT_ELEMENT_COLS;
		int rows = row % CT_ELEMENT_ROWS;

		int mrow = this.rowmask[rows];
		int mcol = this.colmask[cols];

		// set bit on by using OR (row-col correction is automatically done by & between mrow and mcol)
		tableValue |= (mrow & mcol);
		this.setTable(tableValue, col / CT_ELEMENT_COLS, row / CT_ELEMENT_ROWS);
	}

	/**
	 * Clears the bit; when that leaves the whole group zero, setTable removes the group.
	 */
	private void switchOff(int col, int row) {

		int tableValue = this.tableValue(col, row);

		// retrieve row-mask and col-mask
		int cols = col % CT_ELEMENT_COLS;
		int rows = row % CT_ELEMENT_ROWS;

		int mrow = this.rowmask[rows];
		int mcol = this.colmask[cols];

		// set bit off by using AND NOT (row-col correction is automatically done by & between mrow and mcol)
		tableValue &= ~(mrow & mcol);
		this.setTable(tableValue, col / CT_ELEMENT_COLS, row / CT_ELEMENT_ROWS);
	}

	private void toggle(int col, int row) {

		int tableValue = this.tableValue(col, row);

		// retrieve row-mask and col-mask
		int cols = col % CT_ELEMENT_COLS;
		int rows = row % CT_ELEMENT_ROWS;

		int mrow = this.rowmask[rows];
		int mcol = this.colmask[cols];

		// toggle bit using XOR (row-col correction is automatically done by & between mrow and mcol)
		tableValue = tableValue ^ (mrow & mcol);
		this.setTable(tableValue, col/CT_ELEMENT_COLS, row  /CT_ELEMENT_ROWS);
	}

	/**
	 * Maps base-tile coordinates to the int that holds them: 4 base columns and 8 base rows per
	 * int.
	 */
	private int tableValue(int col, int row) {
		return this.table(col/CT_ELEMENT_COLS, row/CT_ELEMENT_ROWS);
	}

	/**
	 * col and row here are int indices, not base-tile indices. Writes beyond 0x7fff group columns
	 * or rows are dropped, since the key keeps each in 16 bits.
	 */
	private void setTable(int tableValue, int col, int row){
		int col16bits = col / CT_GROUP_COLS;
		int row16bits = row / CT_GROUP_ROWS;
		if (col16bits > 0x00007fff) {
			return;
		} // overflow in 16 bits for x tiles
		if (row16bits > 0x00007fff) {
			return;
		} // overflow in 16 bits for y tiles

		Integer key = (col16bits<<16)+row16bits;
		int groupColRow = this.groupTablePosition(col, row); // position of the integer inside its group

		ArrayList<Integer> sa = this.table.get(key);
		// A missing group is created as 8 zeros; it is stored only if the new value or another
		// element is nonzero.
		if (sa == null) {
			sa = new ArrayList<Integer>(CT_ELEMENT_ROWS);
			for (int i=0;i<CT_ELEMENT_ROWS;i++) {
				sa.add(0);
			}
		}

		sa.set(groupColRow, tableValue);
		// Removing all-zero groups keeps the map sparse, so numberOfSwitchedOnTiles and the
		// exporters visit only groups with set bits.
		if (tableValue == 0) { // check if group still has non zero elements
			for (int element : sa) {
				if (element != 0) {
					this.table.put(key, sa);
					return;
				}
			}
			this.table.remove(key); // no nonzero elements in group, therefore remove group
		} else {
			this.table.put(key, sa);
		}

	}

	/**
	 * Index of an int inside its group: the int column modulo 4, plus 4 for the second int row,
	 * giving 0 to 7; partition and exportSwitchedOnTiles walk the list in this order.
	 */
	public int groupTablePosition(int col, int row){
		return (col%CT_ELEMENT_COLS)+(row%CT_GROUP_ROWS)*CT_ELEMENT_COLS;
	}

	/**
	 * Read counterpart of setTable: returns 0 for keys beyond 16 bits, for absent groups and for
	 * positions past the list's end, so reads on a sparse table never need a stored group.
	 */
	private int table(int colg, int rowg) {

		int col16bits = colg/CT_GROUP_COLS;
		int row16bits = rowg/CT_GROUP_ROWS;
		if (col16bits > 0x00007fff) {
			return 0;
		} // overflow in 16 bits for x tiles
		if (row16bits > 0x00007fff) {
			return 0;
		} // overflow in 16 bits for y tiles

		int groupColRow = this.groupTablePosition(colg, rowg); // position of the integer inside its group
		ArrayList<Integer> sa = this.table.get((col16bits<<16)+row16bits);
		if (sa == null) {
			return 0;
		}
		if (groupColRow < sa.size()) {
			return sa.get(groupColRow);
		} else {
			return 0;
		}
	}

	/* ******************************
	 * Numbers
	 * ******************************
     */

	public int numberOfSwitchedOnTiles() {
		// Counts the set bits of every stored int; each bit is one switched-on base tile.
		int number = 0;
		for (ArrayList<Integer> sa : this.table.values()) {
			for (Integer i : sa) {
				number += this.popCount(i);
			}
		}
		return number;
	}

	/* ******************************
	 * Add baseLevel at point
	 * ******************************
     */

	/**
	 * DBPoint
	 */

	public boolean containsPoint(DBPoint point) {
		// A base tile spans tileWidth * 2^baseLevel points; e.g. with tileWidth 256 and baseLevel
		// 2, x = 2100 gives floor(2100/1024) = 2. Points left of or above the origin give negative
		// indices and so report false.
		int factor = (1 << this.baseLevel);

		int col = (int) Math.floor(point.x/(this.tileWidth * factor));
		int row = (int) Math.floor(point.y/(this.tileHeight * factor));

		return this.isSwitchedOn(col, row);
	}

	/**
	 * Sets the base tile under the point directly, without the MapID check of switchOnTile.
	 */
	public void switchOnBaseLevelTileAtPoint(DBPoint point) {
		int factor = (1 << this.baseLevel);

		int col = (int) Math.floor(point.x/(this.tileWidth * factor));
		int row = (int) Math.floor(point.y/(this.tileHeight * factor));

		this.switchOn(col, row);
	}

	/**
	 * Tile
	 */

	public ArrayList<Boolean> switchedOnSurveyForTile(MapTileInterface tile) {
		int col = tile.getCol();
		int row = tile.getRow();
		int level = tile.getLevel();
		return this.switchedOnSurvey(col, row, level);
	}

	/**
	 * Builds the survey that switchOn and isFullySwitchedOn consume: one entry below the base
	 * level, otherwise n*n entries in row-major order starting at the tile's top-left base tile.
	 */
	public ArrayList<Boolean> switchedOnSurvey(int col, int row, int level) {

		ArrayList<Boolean> booleanArray = new ArrayList<Boolean>();

		if (level < this.baseLevel) {
			int factor = 1 << (this.baseLevel - level);
			booleanArray.add(this.isSwitchedOn(col / factor, row / factor));
		} else {
			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			int firstCol = col * numberOfColsAndRows;
			int firstRow = row * numberOfColsAndRows;

			int tableRow = firstRow;
			int tableCol;
			for (int subRow = 0; subRow < numberOfColsAndRows; subRow++) {
				tableCol = firstCol;
				for (int subCol = 0; subCol < numberOfColsAndRows; subCol++) {
					boolean switchisOn = isSwitchedOn(tableCol++, tableRow);
					booleanArray.add(switchisOn);
				}
				tableRow++;
			}
		}

		return booleanArray;
	}

	public ArrayList<Boolean> edgeSurveyForTile(Tile tile) {
		int col = tile.getCol();
		int row = tile.getRow();
		int level = tile.getLevel();
		return this.edgeSurvey(col, row, level);
	}

	/**
	 * Return edge-info starting at left-top, then top, right, bottom and left edge
	 */

	public ArrayList<Boolean> edgeSurvey(int col, int row, int level) {

		// Walks the ring of base tiles the tile covers and records, for each outer side, whether
		// its state differs from the neighbour outside, i.e. whether the switched-on area has a
		// border there. The list has 4n entries; for n = 2 at base (4,2) it compares (4,2) and
		// (5,2) with row 1, (5,2) and (5,3) with column 6, (5,3) and (4,3) with row 4, then (4,3)
		// and (4,2) with column 3. Any exception gives null.
		try {

			if (level <= this.baseLevel) {
				return null; // no edges for base-level tiles
			}

			ArrayList<Boolean> booleanArray = new ArrayList<Boolean>();

			int numberOfColsAndRows = 1 << (level - this.baseLevel);
			// start at col 0, row 0
			int tableCol = col * numberOfColsAndRows;
			int tableRow = row * numberOfColsAndRows;

			int pointCol = tableCol;
			int pointRow = tableRow;

			for (int tile = 0; tile < numberOfColsAndRows; tile++) { // top edge, left to right
				boolean horEdge = this.horizontalTopEdgeValue(pointCol, pointRow);
				booleanArray.add(horEdge);
				pointCol++;
			}

			// The top loop leaves pointCol one past the last column; stepping back makes the right
			// edge start at the top-right tile.
			pointCol--;

			for (int tile = 0; tile < numberOfColsAndRows; tile++) { // right edge, top to bottom
				boolean verEdge = this.verticalRightEdgeValue(pointCol, pointRow);
				booleanArray.add(verEdge);
				pointRow++;
			}

			// Steps back to the bottom row, so the bottom edge starts at the bottom-right tile.
			pointRow--;

			for (int tile = 0; tile < numberOfColsAndRows; tile++) { // bottom edge, right to left
				boolean horEdge = this.horizontalBottomEdgeValue(pointCol, pointRow);
				booleanArray.add(horEdge);
				pointCol--;
			}

			// The bottom loop ends one left of the first column; tableCol is reset to that first
			// column for the left edge, while pointRow still holds the bottom row.
			tableCol = pointCol + 1;

			for (int tile = 0; tile < numberOfColsAndRows; tile++) { // left edge, bottom to top
				boolean verEdge = this.verticalLeftEdgeValue(tableCol, pointRow);
				booleanArray.add(verEdge);
				pointRow--;
			}

			return booleanArray;

		} catch (Exception e) {
			return null;
		}

	}

	private boolean horizontalTopEdgeValue(int col, int row) {
		// top edge
		return edgeValue(col, row, 0, -1);
	}

	private boolean horizontalBottomEdgeValue(int col, int row) {
		// bottom edge
		return edgeValue(col, row, 0, 1);
	}

	private boolean verticalLeftEdgeValue(int col, int row) {
		// left edge
		return edgeValue(col, row, -1, 0);
	}

	private boolean verticalRightEdgeValue(int col, int row) {
		// right edge
		return edgeValue(col, row, 1, 0);
	}

	/**
	 * True when the tile and its neighbour at the offset differ in state; neighbours at negative
	 * indices count as off.
	 */
	private boolean edgeValue(int col, int row, int colOffset, int rowOffset) {
		boolean bValue1 = this.isSwitchedOn(col, row);
		boolean bValue2 = this.isSwitchedOn(col + colOffset, row + rowOffset);
		return bValue1 != bValue2;
	}

	/**
	 * Returns a fraction from 0 to 1, not a percentage, e.g. 3 true entries out of 4 give 0.75;
	 * NaN for null or empty input.
	 */
	public float switchedOnPercentageForTileSurvey(ArrayList<Boolean> booleanArray) {

		if (booleanArray == null) {
			return Float.NaN;
		}

		float size = booleanArray.size();
		if (size == 0) {
			return Float.NaN;
		}

		float surfaceOn = 0;
		for (Boolean b : booleanArray) {
			if (b) {
				surfaceOn++;
			}
		}

		return surfaceOn/size;

	}

	/* *******************************************
	 * Partition purchase
	 *
	 * Splits the switched on tiles into tables with the given numbers of tiles.
	 * Throws if a number is not positive or the numbers don't add up to the switched on tiles.
     * *******************************************
     */

	public FList<BoughtTable> partition(List<Integer> numbers) throws TopoGPSException {

		for (Integer number : numbers) {
			if (number <= 0) {
				throw new TopoGPSException(5);
			}
		}

		int numberSwitchedOn = this.numberOfSwitchedOnTiles();
		int sum = 0;

		for (Integer number : numbers) {
			sum += number;
		}

		if (sum != numberSwitchedOn) {
			throw new TopoGPSException(5);
		}

		// With the checks passed, an empty list of numbers is possible only for an empty table and
		// gives an empty result.
		FList<BoughtTable> boughtTables = new FList<BoughtTable>();

		if (numbers.size() == 0) {
			return boughtTables;
		}

		// Tiles are handed out in HashMap iteration order: each part is created on its first tile
		// and receives numbers.get(partPointer) tiles; e.g. numbers [3, 2] with 5 tiles put the
		// first 3 visited into the first table and the last 2 into the second.
		int remaining = numbers.get(0);
		BoughtTable partForRemaining;

		partForRemaining = null;

		int partPointer = 0;

		try {

			for (int key : this.table.keySet()) { // get col,row from HashMap-key

				// The key's high half is the group column and its low half the group row, undoing
				// the packing in setTable.
				int colg = (key & 0xffff0000) >> 16;
				int rowg = key & 0x0000ffff;

				ArrayList<Integer> sa = this.table.get(key);
				if (sa == null) {
					continue;
				}

				// Multiplying by 4 and 2 gives the group's first int column and row; the list is
				// then walked in groupTablePosition order, four ints per int row.
				int colStartBase = colg * CT_GROUP_COLS;
				int col = colStartBase;
				int row = rowg * CT_GROUP_ROWS;
				int items = 0;

				for (int i : sa) { // loop through interpreted tile-values

					for (MapTile tile : this.getTilesFromGroup(i, col, row)) {
						if (partForRemaining == null) {
							// Each part uses this table's map and base level, which looks the map
							// up through MapSelector.
							partForRemaining = new BoughtTable(this.mapID, this.baseLevel);
							boughtTables.add(partForRemaining);
						}

						// The tile is at the base level and carries this table's MapID, so
						// switchOnTile sets exactly that one base tile.
						partForRemaining.switchOnTile(tile);
						remaining--;
						if (remaining <= 0) {
							partPointer++;
							if (partPointer>=numbers.size()) {
								return boughtTables;
							}
							remaining = numbers.get(partPointer);
							partForRemaining = null;
						}
					}

					col++;
					if (++items >= CT_GROUP_COLS) { // next group-row
						col = colStartBase;
						row++;
						items = 0;
					}
				}
			}

		} catch (Exception e) {
			// do nothing to stop exception
		}

		// Also reached after an exception, in which case the parts built so far are returned.
		return boughtTables;
	}

	/**
	 * Lists a base-level MapTile for every set bit of one int whose int column and row are given;
	 * base coordinates start at the int indices times 4 and 8. Bits are read from the top bit
	 * down, row by row, matching the rowmask and colmask layout.
	 */
	private FList<MapTile> getTilesFromGroup(int intBits, int col, int row) {
		FList<MapTile> tiles = new FList<MapTile>();
		int rowi;

		rowi = row * CT_ELEMENT_ROWS; // calc start of row
		int coli;
		coli = col * CT_ELEMENT_COLS;

		if (intBits == 0) {
			return tiles;
		}

		// (int)(1L << 31) is the sign bit; the >>>= below shifts without sign extension, so
		// exactly one bit is tested in each of the 32 steps.
		int mask = (int)(1L << 31); // set high-order bit
		for (int rowit = rowi; rowit < rowi + CT_ELEMENT_ROWS; rowit++) {
			for (int colit = coli; colit < coli + CT_ELEMENT_COLS; colit++) {
				if ((intBits & mask) != 0) { // test bit, if bit set then surface is bought else not
					tiles.add(new MapTile(colit, rowit, this.baseLevel, this.mapID));
				}
				mask >>>= 1; // shift to next bit
			}
		}
		return tiles;
	}

	/**
	 * Lists every switched-on base tile as a MapTile, group by group in HashMap iteration order;
	 * any exception returns the tiles gathered so far.
	 */
	public FList<MapTile> exportSwitchedOnTiles() {

		FList<MapTile> tiles = new FList<MapTile>();
		try {
			for (int key : this.table.keySet()) { // get col,row from HashMap-key

				int colg = (key & 0xffff0000) >> 16;
				int rowg = key & 0x0000ffff;

				ArrayList<Integer> sa = this.table.get(key);
				if (sa == null) {
					continue;
				}

				int colStartBase = colg * CT_GROUP_COLS;
				int col = colStartBase;
				int row = rowg * CT_GROUP_ROWS;

				int items = 0;
				for (int i : sa) {
					// Passes the current int column and then advances it; after four ints the walk
					// returns to the group's first column on the next int row.
					tiles.addAll(this.getTilesFromGroup(i, col++, row));//scan int-value (i) to read HashMap-info
					if (++items >= CT_GROUP_COLS) {
						col = colStartBase;
						row++;
						items = 0;
					}
				}
			}
		} catch (Exception e) {
			// do nothing
		}

		return tiles;
	}
}
