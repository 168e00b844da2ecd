/*
 * Combines two equally long boolean survey tables position by position. The supplied pair mapper
 * gets the entry of table0 and the entry of table1 at each index and decides the result entry.
 */
package nl.teltevex.topogps.purchase.boughttable;

import java.util.ArrayList;

import nl.teltevex.topogps.tools.functional.PairMapper;

/**
 * Merges two survey tables of equal size entry by entry.
 */
public class SurveyTable
{
    public static ArrayList<Boolean> merge(ArrayList<Boolean> table0, ArrayList<Boolean> table1, PairMapper<Boolean, Boolean, Boolean> leastPrivilegeMapper)
    {
        int sizeTable0 = table0.size();
        // Tables of different length give null instead of a partial result, so callers have to
        // check for it.
        if ( sizeTable0 != table1.size() ) return null;

        ArrayList<Boolean> result = new ArrayList<>();
        for (int i = 0; i < sizeTable0; i++)
        {
            boolean t2Value  = table0.get(i);
            boolean t1Value  = table1.get(i);
            result.add(leastPrivilegeMapper.map(t2Value, t1Value));
        }
        return result;
    }
}
