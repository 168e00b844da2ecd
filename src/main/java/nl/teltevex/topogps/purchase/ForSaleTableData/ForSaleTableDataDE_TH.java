/*
 * Writes a fixed set of 31 rows of eight Integer values each into the Integer-keyed map of a
 * BoughtTable. The call path is the same as in ForSaleTableDataDE_RP: a public entry checks for
 * null and passes the map to a protected overload that does the puts. Keys here lie in runs
 * between 1114141 and 1507359, for example 1245213 to 1245218. They do not overlap the keys
 * written by ForSaleTableDataDE_RP, so running both adds up to 66 distinct keys without either
 * class replacing the other's rows.
 */
package nl.teltevex.topogps.purchase.ForSaleTableData;

import java.util.ArrayList;
import java.util.HashMap;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

/**
 * Static-only like its sibling, with no instance state, so calls from several places all write
 * identical rows.
 */
public class ForSaleTableDataDE_TH {

    /**
     * Returns without writing when boughtTable is null, so a caller need not check first.
     */
    public static void joinForSaleTable(BoughtTable boughtTable)
    {
        if (boughtTable == null)
        {
            return;
        }
        // The map is fetched from getTable on each call and nothing here caches it.
        HashMap<Integer, ArrayList<Integer>> table = boughtTable.getTable();
        // Guarding here keeps a null map from reaching the puts, where it would raise
        // NullPointerException.
        if (table == null)
        {
            return;
        }

        // This is the only path from the public method to the writes.
        joinForSaleTable(table);
    }

    // Puts the fixed rows into the table, replacing any rows with the same key.
    protected static void joinForSaleTable(HashMap<Integer, ArrayList<Integer>> table)
    {
        // Being protected, the overload can also be called directly with any map from this package
        // or a subclass; a null map passed that way is not checked and fails at the first put.
        ArrayList<Integer> row;

        // A fresh list per row keeps each key's value separate; reusing one list would leave all
        // 31 keys pointing at a single list of 248 values.
        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(322122545);
        row.add(-1);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(823132160);
        // Keys are put in mixed order, for example 1114142 before 1114141, but none repeats within
        // this method, so the final map content does not depend on that order.
        table.put(1114142, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1376288, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(1911);
        row.add(2255);
        row.add(79871);
        row.add(18874367);
        row.add(-1);
        row.add(-1);
        table.put(1179677, row);

        row = new ArrayList<>();
        row.add(34816);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(8947871);
        row.add(143);
        row.add(8);
        row.add(0);
        table.put(1376286, row);

        row = new ArrayList<>();
        row.add(-1207959552);
        row.add(-147849216);
        row.add(-560335);
        row.add(-1);
        row.add(0);
        row.add(0);
        row.add(268435456);
        row.add(-147849216);
        table.put(1179681, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-200978);
        row.add(-40824832);
        row.add(-1048576);
        row.add(-822512);
        row.add(-69920);
        row.add(0);
        table.put(1310753, row);

        row = new ArrayList<>();
        row.add(822083584);
        row.add(-13631488);
        row.add(-268435456);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(1245218, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(855638016);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(1114145, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1310752, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-576717);
        row.add(-1);
        row.add(-58683649);
        row.add(-251658232);
        table.put(1245217, row);

        row = new ArrayList<>();
        row.add(1258495);
        row.add(16777215);
        row.add(9437183);
        row.add(576524);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-856756481);
        // Here the first four slots are positive and the last four negative, and each value is
        // kept exactly as written.
        table.put(1245213, row);

        row = new ArrayList<>();
        row.add(859247103);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1179679, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(15);
        row.add(0);
        row.add(0);
        row.add(0);
        // Only index 4 is non-zero here, holding 15; the other seven slots are 0 and still count
        // toward the row length of eight.
        table.put(1507358, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(55);
        table.put(1114141, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1310751, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-856686593);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-268435457);
        table.put(1310750, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1245215, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(286470451);
        row.add(-1);
        row.add(0);
        row.add(0);
        row.add(2004287488);
        row.add(-6606575);
        table.put(1114144, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(63);
        table.put(1441822, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(255);
        row.add(63);
        row.add(47);
        row.add(0);
        table.put(1310749, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1245214, row);

        row = new ArrayList<>();
        row.add(-205);
        row.add(-1);
        row.add(-4);
        row.add(-14);
        row.add(268435456);
        // -2147483648 is Integer.MIN_VALUE, the smallest int, and it fits in an int, so it is
        // stored at index 5 unchanged.
        row.add(-2147483648);
        row.add(0);
        row.add(0);
        table.put(1376289, row);

        row = new ArrayList<>();
        row.add(-269562752);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(1441825, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(119);
        row.add(0);
        row.add(0);
        row.add(17891328);
        row.add(1946137463);
        table.put(1114143, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1245216, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-858980353);
        row.add(-13172);
        row.add(-512);
        row.add(-1261568);
        row.add(-16777216);
        table.put(1441824, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1997602817);
        row.add(36046);
        row.add(0);
        row.add(-1280);
        row.add(-4194304);
        row.add(-301989888);
        row.add(0);
        table.put(1507359, row);

        row = new ArrayList<>();
        row.add(9367551);
        row.add(255);
        row.add(1049087);
        row.add(-524289);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1441823, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-847753);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1179678, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(1179680, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1895825409);
        row.add(67108863);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        // This is the last of the 31 puts; the method returns nothing, so the only effect of a
        // call is on the map passed in.
        table.put(1376287, row);

    }
}
