/*
 * Keeps the bought-tile tables of one map: one BoughtTable for the map's most recent tile version
 * and one for each older tile version, all created in the constructor. The version lookups ask the
 * most recent table first and then the older tables from highest to lowest version, so the first
 * table that grants a tile gives the highest accessible version. The merged views build a new
 * BoughtTable by joining tables into it. The most recent table can be swapped through its setter,
 * while older tables are reached through the map that getOlderAccessTables hands out.
 */
package nl.teltevex.topogps.purchase.boughttable;

import java.util.HashMap;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;
import nl.teltevex.topogps.tools.functional.FList;

public class TileAccessTable
{
    private final MapID     mapID;
    private final int       mostRecentVersion;
    /**
     * Sorted from highest to lowest, and the highest...Version lookups depend on this order to
     * return the newest matching version.
     */
    private final int[]     olderVersions;

    /**
     * Keyed by tile version and filled in the constructor with one table per entry of
     * olderVersions, so a lookup by one of those versions finds a table unless a caller has
     * changed this map.
     */
    private final HashMap<Integer,BoughtTable> olderAccessTables = new HashMap<>();
    private       BoughtTable                  mostRecentAccessTable;

    public TileAccessTable(MapID mapID)
    {
        this.mapID              = mapID;
        // The version numbers are copied out of the BaseMap once, so later changes to that map are
        // not seen here.
        final BaseMap bs        = MapSelector.getMapWithID(mapID);
        mostRecentVersion        = bs.mostRecentTileVersion;
        olderVersions           = getSortedOlderVersions(bs);
        final int nrOfOldVersions    = olderVersions.length;
        for (int i=0; i < nrOfOldVersions; ++i)
        {
            int version = olderVersions[i];
            olderAccessTables.put(version, new BoughtTable(mapID));
        }
        mostRecentAccessTable = new BoughtTable(mapID);
    }

    // Older versions sorted from highest to lowest
    private static int[] getSortedOlderVersions(BaseMap bs)
    {
        FList<Integer> olders = new FList<>();
        for (int olderVersion : bs.olderTileVersions)
        {
            olders.add(olderVersion);
        }
        // Comparing b with a gives descending order, for example versions 3, 7, 5 become 7, 5, 3.
        olders.fsort((a,b) -> b.compareTo(a));
        int[] sortedOlderVersions = new int[olders.size()];
        for(int i=0; i<olders.size(); i++)
        {
            sortedOlderVersions[i] = olders.get(i);
        }
        return sortedOlderVersions;
    }

    public MapID getMapID()
    {
        return mapID;
    }

    public int getMostRecentVersion()
    {
        return mostRecentVersion;
    }

    public int[] getOlderVersions()
    {
        // Returns the internal array itself, so a caller that changes it also changes the order
        // the lookups search in.
        return olderVersions;
    }

    public BoughtTable getMostRecentAccessTable()
    {
        return mostRecentAccessTable;
    }

    public void setMostRecentAccessTable(BoughtTable accessTable)
    {
        mostRecentAccessTable = accessTable;
    }

    public HashMap<Integer, BoughtTable> getOlderAccessTables()
    {
        return olderAccessTables;
    }

    public BoughtTable getMergedAccessTable()
    {
        // Without older versions the most recent table itself is returned, so changes to the
        // result affect this object; otherwise a new table is built.
        if (olderVersions.length == 0)
        {
            return mostRecentAccessTable;
        }

        // The older tables are joined in HashMap iteration order, not in version order.
        BoughtTable mergedTable = new BoughtTable(mapID);
        mergedTable.joinTable(mostRecentAccessTable);
        for(BoughtTable olderAccessTable : olderAccessTables.values())
        {
            mergedTable.joinTable(olderAccessTable);
        }
        return mergedTable;
    }

    public BoughtTable getMergedOlderAccessTable()
    {
        // Unlike getMergedAccessTable, this always builds a new table, even when there are no
        // older versions.
        BoughtTable mergedTable = new BoughtTable(mapID);
        for(BoughtTable  olderAccessTable : olderAccessTables.values())
        {
            mergedTable.joinTable(olderAccessTable);
        }
        return mergedTable;
    }

    public Integer highestAccessiblePartlySwitchedOnVersion(MapTileInterface mti)
    {
        // A tile of another map gives null, the same result as a tile that no version grants.
        if ( mti.getMapID() != mapID ) return null;

        // For example, with older versions 5 and 3 and only version 3's table granting the tile,
        // the most recent and version 5 checks fail and 3 is returned.
        if (mostRecentAccessTable.isPartlySwitchedOnTile(mti))
        {
            return mostRecentVersion;
        }
        for (int olderVersion : olderVersions)
        {
            BoughtTable olderAccessTable = olderAccessTables.get(olderVersion);
            // The null check covers a version whose table has been removed through
            // getOlderAccessTables.
            if (olderAccessTable != null)
            {
                if (olderAccessTable.isPartlySwitchedOnTile(mti))
                {
                    return olderVersion;
                }
            }
        }
        return null;
    }

    public Integer highestAccessibleFullySwitchedOnVersion(MapTileInterface mti)
    {
        if ( mti.getMapID() != mapID ) return null;

        // Uses the same search order as the partly-switched-on lookup, but asks each table about
        // fully switched on tiles.
        if (mostRecentAccessTable.isFullySwitchedOnTile(mti))
        {
            return mostRecentVersion;
        }

        for (int olderVersion : olderVersions)
        {
            BoughtTable olderAccessTable = olderAccessTables.get(olderVersion);
            if (olderAccessTable != null)
            {
                if (olderAccessTable.isFullySwitchedOnTile(mti))
                {
                    return olderVersion;
                }
            }
        }
        return null;
    }

    public boolean isPartlySwitchedOn(MapTileInterface mti)
    {
        Integer highestPartlySwitchedOnVersion = highestAccessiblePartlySwitchedOnVersion(mti);
        // Any version counts, so a tile granted only in an older version still gives true.
        return (highestPartlySwitchedOnVersion != null);
    }

    public boolean isFullySwitchedOn(MapTileInterface mti)
    {
        Integer highestFullySwitchedOnVersion = highestAccessibleFullySwitchedOnVersion(mti);
        return (highestFullySwitchedOnVersion != null);
    }

    public boolean containsPoint(DBPoint point)
    {
        // Stops at the first table that holds the point, starting with the most recent one and
        // then the older tables in map order.
        if (mostRecentAccessTable.containsPoint(point))
        {
            return true;
        }
        for (BoughtTable olderAccessTable : olderAccessTables.values())
        {
            if (olderAccessTable.containsPoint(point))
            {
                return true;
            }
        }
        return false;
    }
}
