/*
 * Writes a fixed set of 35 rows into the Integer-keyed map held by a BoughtTable, where each row
 * is a list of eight Integer values. The public entry takes the BoughtTable and returns quietly
 * when it or its map is null. Otherwise it hands the map to the protected overload, which does all
 * the writing with HashMap.put. No state is kept between calls: every call builds fresh lists, so
 * calling it again overwrites the same keys with rows of equal content. Keys fall in consecutive
 * runs such as 786463 to 786470 and 851999 to 852006, and entries under any other key are left as
 * they were.
 */
package nl.teltevex.topogps.purchase.ForSaleTableData;

import java.util.ArrayList;
import java.util.HashMap;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

/**
 * Holds no fields and both methods are static, so the class is used without creating an instance
 * and every caller writes the same rows.
 */
public class ForSaleTableDataDE_RP {

    /**
     * Entry point for callers holding a BoughtTable; the null checks happen here, so the protected
     * overload never receives a null map by this path.
     */
    public static void joinForSaleTable(BoughtTable boughtTable)
    {
        // A null BoughtTable is treated as nothing to join: the method returns without error
        // instead of throwing.
        if (boughtTable == null)
        {
            return;
        }
        // Rows are written into whatever map getTable returns, and the method keeps no reference
        // to it after returning.
        HashMap<Integer, ArrayList<Integer>> table = boughtTable.getTable();
        // Without this check the first put in the overload would throw NullPointerException on a
        // null map.
        if (table == null)
        {
            return;
        }

        // Delegates to the overload below, which does all the writing.
        joinForSaleTable(table);
    }

    // Puts the fixed rows into the table, replacing any rows with the same key.
    protected static void joinForSaleTable(HashMap<Integer, ArrayList<Integer>> table)
    {
        // One local variable is reused for every row, but each block starts with a new ArrayList.
        // The map keeps a reference to the list passed to put, so reusing a single list would make
        // all 35 keys share it, and it would collect all 280 values.
        ArrayList<Integer> row;

        // Each row gets exactly eight add calls, which fill indexes 0 through 7 in the order
        // written; adding or dropping a call changes the row length and shifts every later value.
        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        // Every key in this method is distinct, so reordering these blocks leaves the resulting
        // map the same; only a key already present from elsewhere is overwritten.
        table.put(786467, row);

        row = new ArrayList<>();
        row.add(-286331137);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(-1);
        row.add(-2003829056);
        row.add(0);
        row.add(0);
        table.put(917539, row);

        row = new ArrayList<>();
        row.add(-32768);
        row.add(-3312);
        row.add(-13);
        row.add(-1);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        // Values are int literals autoboxed to Integer by add, so negative values such as -32768
        // are stored exactly as written.
        table.put(852006, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-321978369);
        row.add(2190);
        row.add(0);
        row.add(-1);
        row.add(-1);
        row.add(-16777217);
        row.add(0);
        table.put(852000, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(655395, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(6);
        row.add(0);
        row.add(55);
        row.add(2586623);
        row.add(2004877311);
        table.put(589857, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(720929, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-17895700);
        row.add(-536870912);
        row.add(0);
        row.add(-1);
        row.add(-1);
        row.add(147648238);
        row.add(0);
        table.put(852001, row);

        row = new ArrayList<>();
        row.add(-268435457);
        row.add(560332);
        row.add(0);
        row.add(0);
        row.add(-1);
        row.add(-858853377);
        row.add(2176);
        row.add(0);
        table.put(917540, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(786468, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-6);
        row.add(-384);
        row.add(-32768);
        row.add(805306368);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(655396, row);

        row = new ArrayList<>();
        row.add(69907);
        row.add(-134217729);
        row.add(-1);
        row.add(-1);
        row.add(856756480);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(589858, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(720930, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-3823);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(786469, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-4098);
        row.add(0);
        row.add(0);
        row.add(-2);
        row.add(-931135488);
        row.add(0);
        row.add(0);
        table.put(917541, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(20394879);
        // This row is zero in its first seven slots and non-zero only at index 7, where get(7)
        // returns 20394879.
        table.put(786463, row);

        row = new ArrayList<>();
        row.add(-4097);
        row.add(-1048576);
        row.add(-402653184);
        row.add(0);
        row.add(-1207956273);
        row.add(63);
        row.add(6143);
        row.add(61439);
        table.put(852002, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(858849280);
        row.add(-2192);
        row.add(-1);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(1118583);
        table.put(589859, row);

        row = new ArrayList<>();
        row.add(255);
        row.add(16383);
        row.add(826277887);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(786464, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(-16777216);
        row.add(-65536);
        row.add(-196608);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(786470, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(852003, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(720931, row);

        row = new ArrayList<>();
        row.add(-288847744);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(917542, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(8);
        row.add(3634963);
        row.add(834666495);
        // 2147483647 is Integer.MAX_VALUE, the largest int, and is stored unchanged at index 4 of
        // this row.
        row.add(2147483647);
        row.add(-1);
        row.add(939524095);
        row.add(-1);
        table.put(655393, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(786465, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(852004, row);

        row = new ArrayList<>();
        row.add(-1048576);
        row.add(-4096);
        row.add(-175);
        row.add(-1);
        row.add(0);
        row.add(0);
        row.add(286274321);
        row.add(-1);
        table.put(720932, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(78608);
        row.add(2147483633);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(589860, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(655394, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(-216983681);
        row.add(0);
        row.add(0);
        row.add(269484032);
        row.add(-40960);
        table.put(720933, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(13422335);
        row.add(12);
        row.add(0);
        row.add(0);
        table.put(851999, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(140);
        row.add(0);
        row.add(0);
        row.add(0);
        table.put(917538, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1114113);
        // Unlike the neighbouring rows that hold -1 in every slot, this one differs only in its
        // final slot, where it holds -1114113.
        table.put(786466, row);

        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        table.put(852005, row);

        row = new ArrayList<>();
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(0);
        row.add(511);
        row.add(131071);
        row.add(41943039);
        row.add(301989887);
        // This last put fills key 720928 and completes the run 720928 to 720933. The method
        // returns no value, so callers see the result only through the map.
        table.put(720928, row);

    }


}
