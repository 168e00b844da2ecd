/*
 * Writes a fixed set of rows into a BoughtTable's map: 26 distinct integer keys, each mapped to a
 * new list of exactly eight Integer values. The public entry returns early when the table or its
 * map is null, then hands the map to the protected overload, which does all the writes. Because
 * HashMap.put replaces, a key that already exists gets its row swapped for the new list. Keys not
 * in this set keep their entries. Since every key is distinct, the order of the put calls has no
 * effect on the result.
 */
package nl.teltevex.topogps.purchase.ForSaleTableData;

import java.util.ArrayList;
import java.util.HashMap;

import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

public class ForSaleTableDataBE {

    /**
     * Writes into the map that getTable returns rather than building a new one; a null table or
     * null map leaves everything unchanged and raises no error.
     */
    public static void joinForSaleTable(BoughtTable aBoughtTable) {
        if (aBoughtTable == null) {
            return;
        }
        HashMap<Integer, ArrayList<Integer>> table = aBoughtTable.getTable();
        if (table == null) {
            return;
        }
        joinForSaleTable(table);
    } // joinForSaleTable

    /**
     * Has no null check of its own, so a null map throws NullPointerException at the first put.
     * Callers passing the map directly must handle that themselves. The int literals are autoboxed
     * to Integer when added.
     */
    static protected void joinForSaleTable(HashMap<Integer,ArrayList<Integer>> theTable) {

        final int y=393220;
        // A fresh ArrayList is made before each block. Reusing one list would leave several keys
        // sharing the same object, and each later add would change rows already stored.
        ArrayList<Integer> row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        theTable.put(y,row);

        // Every block follows the same steps: a key constant used once, a new list, eight adds,
        // then a put.
        final int y0=458757;
        row = new ArrayList<>();
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        row.add(-1);
        theTable.put(y0,row);

        final int y1=524294;
        row = new ArrayList<>();
        // The trailing numbers give the position each value takes in the eight-element row.
        row.add(-1);		//0
        row.add(-18);		//1
        row.add(-18432);		//2
        row.add(-53688320);		//3
        row.add(-1);		//4
        row.add(-322142080);		//5
        row.add(0);		//6
        row.add(0);		//7
        theTable.put(y1,row);

        final int y2=196611;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(0);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(3);		//6
        row.add(5119);		//7
        theTable.put(y2,row);

        final int y3=262148;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1);		//3
        row.add(-20);		//4
        row.add(-205);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y3,row);

        // Rows mix zero, small positive and large negative values; they are stored exactly as
        // written and no conversion happens here.
        final int y4=524291;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(0);		//3
        row.add(2303);		//4
        row.add(140);		//5
        row.add(0);		//6
        row.add(0);		//7
        theTable.put(y4,row);

        final int y5=327685;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1);		//3
        row.add(-143165645);		//4
        row.add(-240);		//5
        row.add(-240);		//6
        row.add(-1);		//7
        theTable.put(y5,row);

        final int y6=393222;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-2);		//2
        row.add(-1161);		//3
        row.add(-36864);		//4
        row.add(-8192);		//5
        row.add(-287309824);		//6
        row.add(2013262647);		//7
        theTable.put(y6,row);

        final int y7=458759;
        row = new ArrayList<>();
        row.add(-458752);		//0
        row.add(-2304);		//1
        row.add(-9);		//2
        row.add(-1);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(1895825408);		//6
        row.add(-8192);		//7
        theTable.put(y7,row);

        final int y8=393219;
        row = new ArrayList<>();
        row.add(13117);		//0
        row.add(978943);		//1
        row.add(1277951);		//2
        row.add(9232383);		//3
        row.add(-1);		//4
        row.add(-1);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y8,row);

        // Like y23, this row is all zeros except at a single position.
        final int y9=196613;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(268435456);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(0);		//6
        row.add(0);		//7
        theTable.put(y9,row);

        // Like the rows for y, y0, y13, y14 and y15, every element here is -1.
        final int y10=458756;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1);		//3
        row.add(-1);		//4
        row.add(-1);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y10,row);

        final int y11=524293;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1879052561);		//3
        row.add(-1);		//4
        row.add(-1);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y11,row);

        final int y12=262147;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(3);		//1
        row.add(15);		//2
        row.add(0);		//3
        row.add(3670015);		//4
        row.add(1073741823);		//5
        row.add(-1);		//6
        row.add(3932159);		//7
        theTable.put(y12,row);

        final int y13=327684;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1);		//3
        row.add(-1);		//4
        row.add(-1);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y13,row);

        final int y14=393221;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1);		//3
        row.add(-1);		//4
        row.add(-1);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y14,row);

        final int y15=458758;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(-1);		//1
        row.add(-1);		//2
        row.add(-1);		//3
        row.add(-1);		//4
        row.add(-1);		//5
        row.add(-1);		//6
        row.add(-1);		//7
        theTable.put(y15,row);

        // Values may be any int, including negatives; the list only holds them and checks no
        // range.
        final int y16=524295;
        row = new ArrayList<>();
        row.add(-1);		//0
        row.add(147648255);		//1
        row.add(0);		//2
        row.add(0);		//3
        row.add(-32768);		//4
        row.add(-287309824);		//5
        row.add(0);		//6
        row.add(0);		//7
        theTable.put(y16,row);

        final int y17=196612;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(16777216);		//1
        row.add(-129);		//2
        row.add(-1);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(-143192064);		//6
        row.add(-9);		//7
        theTable.put(y17,row);

        final int y18=458755;
        row = new ArrayList<>();
        row.add(524287);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(0);		//3
        row.add(-1);		//4
        row.add(-1896873985);		//5
        row.add(6291455);		//6
        row.add(13561855);		//7
        theTable.put(y18,row);

        final int y19=262149;
        row = new ArrayList<>();
        // This literal is Integer.MIN_VALUE, the smallest int, and is accepted as it stands.
        row.add(-2147483648);		//0
        row.add(16781312);		//1
        row.add(-9);		//2
        row.add(-1);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(268435456);		//6
        row.add(1879048192);		//7
        theTable.put(y19,row);

        final int y20=524292;
        row = new ArrayList<>();
        row.add(-2);		//0
        row.add(-2004877312);		//1
        row.add(0);		//2
        row.add(0);		//3
        row.add(-326316033);		//4
        row.add(4095);		//5
        row.add(3311);		//6
        row.add(8);		//7
        theTable.put(y20,row);

        final int y21=327686;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(-143130829);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(0);		//6
        row.add(2138513408);		//7
        theTable.put(y21,row);

        // This is the largest key in the set; all other keys fall between 196611 and 524295.
        final int y22=589829;
        row = new ArrayList<>();
        row.add(12);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(0);		//3
        row.add(-825430296);		//4
        row.add(0);		//5
        row.add(0);		//6
        row.add(0);		//7
        theTable.put(y22,row);

        final int y23=393223;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(858783744);		//3
        row.add(0);		//4
        row.add(0);		//5
        row.add(0);		//6
        row.add(0);		//7
        theTable.put(y23,row);

        final int y24=327683;
        row = new ArrayList<>();
        row.add(0);		//0
        row.add(0);		//1
        row.add(0);		//2
        row.add(3);		//3
        row.add(149946367);		//4
        row.add(839679);		//5
        row.add(98303);		//6
        row.add(864026623);		//7
        // The last put ends the method; nothing is returned and the map is left holding all 26 new
        // rows.
        theTable.put(y24,row);

    } // joinForSaleTable
} // class ForSaleTableDataBE
