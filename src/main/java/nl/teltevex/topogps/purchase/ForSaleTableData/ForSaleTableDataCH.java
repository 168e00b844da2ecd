/*
 * Merges a fixed set of integer rows into the key-to-row map that a BoughtTable returns from
 * getTable. The public entry point checks the table object and its map for null, then hands the
 * map to the protected overload. That overload writes 32 entries under 32 distinct integer keys,
 * and each entry is an eight-element list of Integer. Because no two puts in it share a key, none
 * of them overwrites another. A row already in the map under one of these keys is replaced whole,
 * and every other key is left untouched.
 */
package nl.teltevex.topogps.purchase.ForSaleTableData;

import java.util.ArrayList;
import java.util.HashMap;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

/**
 * Holds only static methods and no fields, so no instance is needed. Calling it twice stores equal
 * rows again, each in new list objects.
 */
public class ForSaleTableDataCH
{
	/**
	 * Returns without doing anything when the table object is null or when its getTable result is
	 * null, so a caller may pass a table that has not been filled yet. The rows are written into
	 * the exact map object that getTable returned.
	 */
	public static void joinForSaleTable(BoughtTable boughtTable)
	{
		if (boughtTable == null)
		{
			return;
		}
		HashMap<Integer, ArrayList<Integer>> mapTable=boughtTable.getTable();
		if (mapTable == null)
		{
			return;
		}
		joinForSaleTable(mapTable);		
	}
	// Puts the fixed for-sale rows into the given table, replacing rows with the same key.
	protected static void joinForSaleTable(HashMap<Integer, ArrayList<Integer>> mapTable)
	{
		// The caller must pass a non-null map. This overload has no null check of its own, so a
		// null argument fails with NullPointerException at the first put.
		ArrayList<Integer> tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		// The map keeps this list object itself rather than a copy, so any later change made to
		// the row through the map changes the stored entry.
		mapTable.put(458759, tileLine);

		// A new list is created before every put instead of clearing and refilling the old one.
		// With one shared list, all 32 keys would point at the same object, and every row would
		// end up holding only the last row's eight values.
		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-13312);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-527643520);
		tileLine.add(0);
		tileLine.add(-847872);
		mapTable.put(458760, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(-13430784);
		tileLine.add(-1);
		tileLine.add(-2);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(1879048192);
		tileLine.add(-2147483648);
		// Keys are not written in numeric order. Because the keys are distinct, the sequence of
		// puts does not change which value ends up under which key.
		mapTable.put(327689, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(458758, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(71487);
		tileLine.add(1048575);
		tileLine.add(560639);
		mapTable.put(327685, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(8947840);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		mapTable.put(720903, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(23);
		tileLine.add(70655);
		mapTable.put(262150, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(524295, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-2177);
		tileLine.add(-14328);
		tileLine.add(-262144);
		tileLine.add(-1048576);
		tileLine.add(-512);
		tileLine.add(-1933049856);
		tileLine.add(0);
		tileLine.add(0);
		// Like every row in this method, exactly eight values are added before the put, so indices
		// 0 through 7 are valid on each of the 32 stored rows.
		mapTable.put(262152, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(3327);
		tileLine.add(204);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(-1);
		tileLine.add(-268435457);
		tileLine.add(847598);
		tileLine.add(0);
		mapTable.put(589829, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-3346706);
		tileLine.add(-13421808);
		tileLine.add(-1);
		tileLine.add(-52);
		tileLine.add(-859308032);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		mapTable.put(589832, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(393224, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-863991668);
		tileLine.add(0);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-286261249);
		tileLine.add(983039);
		mapTable.put(589830, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-825491456);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		mapTable.put(458761, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(393222, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(327687, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-805306369);
		tileLine.add(9367551);
		tileLine.add(32767);
		tileLine.add(53247);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(524293, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-18);
		tileLine.add(-1024);
		tileLine.add(-2192);
		tileLine.add(-4416);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		mapTable.put(393225, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(589831, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(1);
		tileLine.add(-132958209);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(402653183);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(327686, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1929379841);
		// Integer.MAX_VALUE is added through autoboxing like the plain literals. Duplicate values
		// within a row are kept, since an ArrayList, unlike the map's keys, allows repeats.
		tileLine.add(Integer.MAX_VALUE);
		tileLine.add(-18);
		tileLine.add(-1);
		tileLine.add(-4404);
		tileLine.add(-52992);
		tileLine.add(-285212912);
		mapTable.put(655367, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-13);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-308);
		mapTable.put(524296, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1776);
		tileLine.add(-855638017);
		tileLine.add(8913032);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(1998585856);
		tileLine.add(-939524096);
		tileLine.add(0);
		mapTable.put(655368, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(17891328);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(67108736);
		// Rows differ in which positions are zero and which are not, so each row must be copied
		// value by value. Reordering the add calls within a row changes the stored result even
		// when the same numbers remain.
		mapTable.put(196616, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(1);
		tileLine.add(2004318079);
		tileLine.add(-1);
		tileLine.add(1277823);
		tileLine.add(1073741823);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(262151, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(393223, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(34956);
		tileLine.add(0);
		tileLine.add(23);
		tileLine.add(20223);
		mapTable.put(655366, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(12);
		tileLine.add(0);
		tileLine.add(147455);
		tileLine.add(Integer.MAX_VALUE);
		tileLine.add(-1946157057);
		tileLine.add(-268435457);
		mapTable.put(393221, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(524294, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(7);
		tileLine.add(1258248);
		tileLine.add(1073741823);
		tileLine.add(536870911);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		mapTable.put(458757, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(0);
		tileLine.add(863440896);
		tileLine.add(-9);
		tileLine.add(-2147481396);
		tileLine.add(0);
		tileLine.add(0);
		tileLine.add(-16777216);
		tileLine.add(-2013265920);
		mapTable.put(524297, tileLine);

		tileLine = new ArrayList<>();
		tileLine.add(-837773);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(288568112);
		tileLine.add(-1);
		tileLine.add(-1);
		tileLine.add(-1);
		// Last of the 32 entries. Any added row needs its own fresh list and a key not used above
		// in this method, otherwise it silently replaces one of the earlier rows written here.
		mapTable.put(327688, tileLine);

	}
}
