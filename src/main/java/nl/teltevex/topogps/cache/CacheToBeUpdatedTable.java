package nl.teltevex.topogps.cache;

import nl.teltevex.topogps.mapviewmanager.map.BaseMap;

/**
 *
 * Identical to CacheTable, but is filled during the filling of the CacheTable
 *
 *
 */


public class CacheToBeUpdatedTable extends CacheTable {

    public CacheToBeUpdatedTable(CacheTable cacheTable) {
        super(cacheTable);
    }

    /**
     * Created empty for the map; CacheTableFillTask switches tiles on in it while importing.
     */
    public CacheToBeUpdatedTable(BaseMap baseMap) {
        super(baseMap);
    }
}
