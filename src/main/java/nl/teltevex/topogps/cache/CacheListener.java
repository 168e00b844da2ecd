/*
 * Callbacks for cache content changes and for finished bulk operations.
 */
package nl.teltevex.topogps.cache;

public interface CacheListener {
    void didUpdateCache();
    void didCompleteBulkOperation();
}
