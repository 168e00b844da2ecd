/*
 * Reports whether a pair is null or either of its two elements is null.
 */
package nl.teltevex.topogps.tools;

import androidx.core.util.Pair;

public class PairTools {

    public static boolean hasNullElements(Pair pair){
        return (pair == null) || (pair.first == null) || (pair.second == null);
    }
}
