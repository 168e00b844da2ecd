/*
 * Immutable grid position (column, row, level) that carries no map. Equality and hashing cover all
 * three values, so it can serve as a map-independent key.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

/**
 * A SimpleTile to simply map row & col to level
 */

public class SimpleTile implements TileInterface {

    private final int col, row, level;

    public SimpleTile(int col, int row, int level){
        this.col = col;
        this.row = row;
        this.level = level;
    }

    /**
     * TileInterface
     */

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getCol() {
        return col;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Object
     */

    @Override
    public String toString() {
        return "SimpleTile{" +
                "col=" + col +
                ", row=" + row +
                ", level=" + level +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleTile that = (SimpleTile) o;

        if (col != that.col) return false;
        if (row != that.row) return false;
        // Only an exact SimpleTile with the same column, row and level is equal.
        return level == that.level;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash, for example col 1, row 2, level 3 gives (1*31+2)*31+3 =
        // 1026.
        int result = col;
        result = 31 * result + row;
        result = 31 * result + level;
        return result;
    }

}
