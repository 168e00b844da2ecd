/*
 * Loads a fixed set of integer lists into a map held by a BoughtTable. The public joinForSaleTable
 * checks the table and its map for null, then hands the map to the protected overload, which
 * stores 51 hard-coded entries, each an Integer key mapped to a new eight-element ArrayList. The
 * class keeps no state of its own, and its only effect is on the map passed in. Running it again
 * stores equal lists under the same keys, so repeated calls leave the map with the same contents.
 */
package nl.teltevex.topogps.purchase.ForSaleTableData;

import java.util.ArrayList;
import java.util.HashMap;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

/**
 * Has no fields, and both methods are static, so callers use it without an instance and all the
 * data lives in the statements of the protected overload.
 */
public class ForSaleTableDataDE_NRW
{

    /**
     * Accepts a possibly null table and does nothing when either the table or its map is absent,
     * so callers need no checks of their own. When both are present, the map obtained from
     * getTable gains or replaces the 51 keys, and nothing is returned to show which path was
     * taken.
     */
    public static void joinForSaleTable(BoughtTable boughtTable) {
        if (boughtTable==null) return;
        // The map is updated in place here rather than copied first, so anything reading it
        // through the same reference sees the new entries.
        HashMap<Integer,ArrayList<Integer>> tableData = boughtTable.getTable();
        if (tableData==null) return;
        // Delegates to the overload, which assumes a non-null map; the two checks above are what
        // keep that precondition on this path.
        joinForSaleTable(tableData);
    }

    // Adds this region's for-sale entries to the table, eight values per key.
    protected static void joinForSaleTable(HashMap<Integer,ArrayList<Integer>> tableData) {
        // One variable is reused for every entry. Each statement allocates a fresh list, fills it
        // and puts it, so the map keeps its own reference to that list and the next reassignment
        // of batch does not disturb it. There is no null check in this method: a null map throws
        // NullPointerException at the first put, before any entry is stored.
        ArrayList<Integer> batch;
        // HashMap.put replaces any list already stored under the key and leaves other keys alone.
        // Entries for keys outside this set survive, while these keys end up holding exactly the
        // values below once the method returns.
        batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1);    tableData.put(917533, batch);
        batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-274); batch.add(13402112); batch.add(0); batch.add(-13312); batch.add(-931135488); batch.add(0); batch.add(0); tableData.put(1048605, batch);
        // The spaces before the comma have no effect; the key is simply the int 852000.
        batch = new ArrayList<Integer>(); batch.add(0); batch.add(2004300032); batch.add(-1); batch.add(-394229624); batch.add(0); batch.add(0); batch.add(805306368); batch.add(0); tableData.put(852000   , batch);
        batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-8); batch.add(-1536); batch.add(-32768); batch.add(-262144); tableData.put(720928, batch);
        batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(150994943); batch.add(13561854); batch.add(0); batch.add(0); tableData.put(851994, batch);
        // Several keys, such as this one, hold eight -1 values. Each still gets its own list, so
        // such lists compare equal with equals but are distinct objects, and changing one through
        // the map does not alter another.
        batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(655389, batch);
	    batch = new ArrayList<Integer>(); batch.add(-256); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(0); batch.add(-148891853); batch.add(-1); batch.add(-1); tableData.put(589856, batch);
	    batch = new ArrayList<Integer>(); batch.add(65535); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(720923, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(786462, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-805306385); batch.add(8912910); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(983067, batch);
	    // This list and the one stored for 983071 have identical contents: Integer.MIN_VALUE
	    // first, then seven zeros.
	    batch = new ArrayList<Integer>(); batch.add(-2147483648); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); tableData.put(720929, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-322383873); batch.add(2176); batch.add(0); batch.add(-1); batch.add(-24313857); batch.add(-2146435073); batch.add(322961407); tableData.put(851995, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-2); batch.add(-79871); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(917534, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(655390, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(285212672); batch.add(-15663103); batch.add(-1); batch.add(0); batch.add(0); batch.add(268435456); batch.add(-9437184); tableData.put(589857, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(0); batch.add(-1); batch.add(0); batch.add(0); batch.add(0); batch.add(51); tableData.put(524319, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(720924, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(851996, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(983068, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-3355448); batch.add(-16777216); batch.add(-16); batch.add(-1062912); batch.add(0); batch.add(0); tableData.put(917535, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-69906); tableData.put(786463, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(655391, batch);
	    batch = new ArrayList<Integer>(); batch.add(255); batch.add(3407871); batch.add(13434879); batch.add(52479); batch.add(-52429); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(589852, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(0); batch.add(855638016); batch.add(0); batch.add(0); batch.add(0); batch.add(0); tableData.put(524320, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(14199); batch.add(3278); batch.add(895); batch.add(3670015); batch.add(2013265919); batch.add(-268435457); tableData.put(786458, batch);
	    // Values are int literals autoboxed to Integer on add, so negative values and the minimum
	    // int are stored exactly as written, with no conversion or range check.
	    batch = new ArrayList<Integer>(); batch.add(-8); batch.add(-128); batch.add(-96256); batch.add(-2147483648); batch.add(-2013265920); batch.add(0); batch.add(0); batch.add(0); tableData.put(786464, batch);
	    batch = new ArrayList<Integer>(); batch.add(563); batch.add(70143); batch.add(5242879); batch.add(50331647); batch.add(855638016); batch.add(-9236207); batch.add(-1); batch.add(-1); tableData.put(917530, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-4097); batch.add(-458744); batch.add(-16); tableData.put(983069, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(851997, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(720925, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(655392, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(-52429); batch.add(-1); batch.add(-1); batch.add(0); batch.add(0); batch.add(-1); batch.add(-1); tableData.put(589853, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(0); batch.add(255); batch.add(0); batch.add(0); batch.add(3355392); batch.add(-205); tableData.put(655387, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(786459, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(851998, batch);
	    // No key repeats within the method, so the order of these statements does not change the
	    // final map, and reordering them gives the same result. A repeated key would keep only the
	    // list put last, with no error raised.
	    batch = new ArrayList<Integer>(); batch.add(-4194296); batch.add(-4194304); batch.add(-2013265920); batch.add(0); batch.add(-1999844224); batch.add(0); batch.add(0); batch.add(0); tableData.put(983070, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(8947848); batch.add(0); batch.add(0); batch.add(0); tableData.put(1048603, batch);
	    batch = new ArrayList<Integer>(); batch.add(4); batch.add(286462007); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(917531, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(720926, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-69633); batch.add(-40960); batch.add(-58720256); batch.add(-143654912); batch.add(-4194304); batch.add(0); tableData.put(655393, batch);
	    batch = new ArrayList<Integer>(); batch.add(51); batch.add(3407871); batch.add(-1); batch.add(-1); batch.add(858980607); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(589854, batch);
	    batch = new ArrayList<Integer>(); batch.add(65535); batch.add(3407871); batch.add(16777215); batch.add(872415231); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(655388, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(720927, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-207); batch.add(-1); batch.add(-1); batch.add(-2); tableData.put(851999, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(576751); batch.add(12); batch.add(0); batch.add(-1); batch.add(-1); batch.add(-859013120); batch.add(0); tableData.put(1048604, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(917532, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(786460, batch);
	    batch = new ArrayList<Integer>(); batch.add(-2147483648); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); tableData.put(983071, batch);
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-13369345); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(589855, batch);
	    batch = new ArrayList<Integer>(); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(0); batch.add(3); batch.add(8); tableData.put(720922, batch);
	    // This is the last of the 51 entries. Every list built in this method has exactly eight
	    // elements, at positions 0 through 7.
	    batch = new ArrayList<Integer>(); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); batch.add(-1); tableData.put(786461, batch);
    }

}
