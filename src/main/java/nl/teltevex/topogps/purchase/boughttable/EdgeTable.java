package nl.teltevex.topogps.purchase.boughttable;

import java.util.ArrayList;

/**
 * An edge table holds four edges of tilesPerEdge entries each, one after the other.
 * Joining it with a survey table of tilesPerEdge * tilesPerEdge entries compares every edge entry
 * with the matching border cell of the survey table.
 */
public class EdgeTable
{
    /**
     * Returns for every edge entry whether it equals aValue while the matching border cell of part B equals bValue,
     * or null when the sizes of both parts do not match.
     */
    public static ArrayList<Boolean> joinEdgeTable(ArrayList<Boolean> edgeTablePartA, boolean aValue, ArrayList<Boolean> edgeTablePartB, boolean bValue)
    {
        // Integer division, so a part A whose size is not a multiple of four loses its leftover
        // entries. For example, size 10 gives tilesPerEdge 2 and nrOfTiles 4.
        int tilesPerEdge = edgeTablePartA.size() / 4;
        int nrOfTiles = tilesPerEdge * tilesPerEdge;
        if (nrOfTiles != edgeTablePartB.size()) return null;

        ArrayList<Boolean> resultEdgeTable = new ArrayList<>();

        // First edge: first row of part B
        for(int tile=0; tile<tilesPerEdge; tile++)
        {
            boolean empty;
            // Comparing the Boolean entries with == unboxes them, so a null entry in either part
            // throws NullPointerException.
            empty =    (edgeTablePartA.get(tile) == aValue) && (edgeTablePartB.get(tile) == bValue);
            resultEdgeTable.add(empty);
        }
        // Second edge: last column of part B
        for(int tile=0; tile<tilesPerEdge; tile++)
        {
            boolean empty;
            // With tilesPerEdge 3, tiles 0, 1 and 2 read part B indices 2, 5 and 8.
            empty =    (edgeTablePartA.get(tilesPerEdge + tile) == aValue) && (edgeTablePartB.get((tilesPerEdge* (tile+1)) - 1) == bValue);
            resultEdgeTable.add(empty);
        }
        // Third edge: last row of part B, in reverse order
        for(int tile=0; tile<tilesPerEdge; tile++)
        {
            boolean empty;
            // With tilesPerEdge 3, tiles 0, 1 and 2 read part B indices 8, 7 and 6.
            empty =    (edgeTablePartA.get(tilesPerEdge * 2 + tile) == aValue) && (edgeTablePartB.get(nrOfTiles - tile - 1) == bValue);
            resultEdgeTable.add(empty);
        }
        // Fourth edge: first column of part B, in reverse order
        for(int tile=0; tile<tilesPerEdge; tile++)
        {
            boolean empty;
            // With tilesPerEdge 3, tiles 0, 1 and 2 read part B indices 6, 3 and 0.
            empty =    (edgeTablePartA.get(tilesPerEdge * 3 + tile) == aValue) && (edgeTablePartB.get((tilesPerEdge - tile - 1) * tilesPerEdge) == bValue);
            resultEdgeTable.add(empty);
        }

        return resultEdgeTable;
    }


}
