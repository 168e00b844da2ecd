/*
 * Holds a tile's column and row index and compares by both values, so equal positions match as
 * keys in hashed collections.
 */
package nl.teltevex.topogps.paths;

// Column/row index of a tile
public class ColRowPair {

    int col, row;

    public ColRowPair(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColRowPair == false)
            return false;
        ColRowPair pair = (ColRowPair) obj;
        return pair.getRow() == row && pair.getCol() == col;
    }

    @Override
    public int hashCode() {
        // Example: col 2, row 5 gives 31*2+5 = 67; equal pairs always hash alike, though distinct
        // pairs such as (0,31) and (1,0) both give 31.
        return 31 * col + row;
    }

    @Override
    public String toString() {
        return "col = " + col + " row = " + row;
    }
}
