/*
 * Holds tile counts and a current level for a cache's starting state, all starting at zero.
 */
package nl.teltevex.topogps.cache;

public class InitialCacheState {

    public int cachedNumberOfTiles = 0;
    public int toBeUpdatedNumberOfTiles = 0;
    public int totalNumberOfTiles = 0;
    public int cachedNumberOfTilesThroughCurrentLevel = 0;
    public int currentLevel = 0;
}
