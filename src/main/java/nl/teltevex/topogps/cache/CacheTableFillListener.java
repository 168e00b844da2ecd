package nl.teltevex.topogps.cache;

/**
 * called by {@link CacheTableFillTask} when it has filled the cache tables, unless it was cancelled
 *
 */

public interface CacheTableFillListener {
    /**
     * Called on the thread that created the CacheTableFillTask.
     */
    void didFillCacheTable(CacheTable cacheTable, CacheToBeUpdatedTable toBeUpdatedTable);
}
