/*
 * Tracks how many tiles of one map selection are cached, cached and up to date, and cached through
 * the current zoom level, and turns these counts into percentages, remaining counts and byte-size
 * estimates. The counts are seeded once from an InitialCacheState, then moved by didDownloadTile
 * and didRemoveTile, but only for tiles accepted by the isIncluded predicate. Each estimate
 * multiplies a count by meanTileSizeInMB and by the bytes per MB for the running Android version.
 * A min/max download date pair is kept for display as a short, locale-dependent date range.
 */
package nl.teltevex.topogps.cache;

import android.os.Build;

import java.text.DateFormat;
import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.MeasureFormatter;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.functional.Predicate;

public class CacheInfo {
    private double meanTileSizeInMB;
    private int cachedNumberOfTiles = 0; //Number of cached tiles
    private int updatedNumberOfTiles = 0; //Number of cached & updated tiles

    private int totalNumberOfTiles = 0; //Total number of tiles

    private int currentLevel = 0; //Current level
    private int cachedNumberOfTilesThroughCurrentLevel = 0;

    private final DateFormat localDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private Date minDate = null;
    private Date maxDate = null;

    private final Predicate<Tile> isIncluded;

    public CacheInfo(){
        meanTileSizeInMB = 0;
        // A predicate that rejects every tile means didDownloadTile and didRemoveTile never change
        // the zero counts of this empty instance.
        isIncluded = tile -> false;
    }

    public CacheInfo(InitialCacheState initialState, double meanTileSizeInMB, Predicate<Tile> isIncluded) {
        this.meanTileSizeInMB = meanTileSizeInMB;
        this.cachedNumberOfTiles = initialState.cachedNumberOfTiles;
        // Tiles counted as up to date are the cached ones minus those still to be updated, kept
        // within 0..total; for example 80 cached with 30 to be updated gives 50, and 20 cached
        // with 30 to be updated gives 0.
        this.updatedNumberOfTiles = IntTools.bound(initialState.cachedNumberOfTiles - initialState.toBeUpdatedNumberOfTiles, 0, initialState.totalNumberOfTiles);
        this.totalNumberOfTiles = initialState.totalNumberOfTiles;
        this.cachedNumberOfTilesThroughCurrentLevel = initialState.cachedNumberOfTilesThroughCurrentLevel;
        this.currentLevel = initialState.currentLevel;
        this.isIncluded = isIncluded;
    }

    public void setMaxDate(Date date){
        maxDate = date;
    }
    public void setMinDate(Date date){
        minDate = date;
    }
    public Date getMaxDate(){
        return maxDate;
    }
    public Date getMinDate(){
        return minDate;
    }

    public double getMeanTileSizeInMB() {
        return meanTileSizeInMB;
    }

    public int getCurrentLevel(){
        return currentLevel;
    }

    public int getTotalNumberOfTiles(){
        return totalNumberOfTiles;
    }

    public void setMeanTileSizeInMB(double meanTileSizeInMB) {
        this.meanTileSizeInMB = meanTileSizeInMB;
    }

    /**
     * A fresh download (didUpdate false) adds a cached tile, and also a through-level tile when
     * its level is at most currentLevel. Both fresh and update downloads raise the up-to-date
     * count and move maxDate to now.
     */
    public void didDownloadTile(Tile tile, boolean didUpdate){
        if (!isIncluded.test(tile)) return;
        if (!didUpdate) {
            this.cachedNumberOfTiles++;
            if (tile.getLevel() <= this.currentLevel) cachedNumberOfTilesThroughCurrentLevel++;
        }
        this.updatedNumberOfTiles++;
        maxDate = new Date();
    }

    /**
     * Every removal lowers the cached count, but the up-to-date count only drops when
     * withTileUpdate says the removed tile was counted as updated.
     */
    public void didRemoveTile(Tile tile, boolean withTileUpdate){
        if (!isIncluded.test(tile)) return;
        this.cachedNumberOfTiles--;
        if (withTileUpdate) {
            this.updatedNumberOfTiles--;
        }
        if (tile.getLevel() <= this.currentLevel) this.cachedNumberOfTilesThroughCurrentLevel--;
    }

    public int getCachedPercentage(){
        // With no tiles in the selection the cache counts as complete, which also avoids dividing
        // by zero.
        if (totalNumberOfTiles <= 0) return 100;
        // For example 45 cached of 60 total gives 0.75 * 100 = 75; the result is kept within
        // 0..100 even if the counts drift past the total.
        return IntTools.bound(Math.round(((float) cachedNumberOfTiles) / ((float) totalNumberOfTiles) * 100), 0, 100);
    }

    public int getUpdatedPercentage(){
        if (totalNumberOfTiles <= 0) return 100;
        return IntTools.bound(Math.round(((float) updatedNumberOfTiles) / ((float) totalNumberOfTiles) * 100), 0, 100);
    }

    public int getToBeDownloadedNumberOfTiles(){
        return IntTools.bound(totalNumberOfTiles - this.cachedNumberOfTiles, 0, totalNumberOfTiles);
    }

    public int getToBeUpdatedNumberOfTiles(){
        // Cached tiles that are not yet up to date; for example 80 cached and 50 updated gives 30,
        // never below 0 or above the cached count.
        return IntTools.bound(this.cachedNumberOfTiles - this.updatedNumberOfTiles, 0, this.cachedNumberOfTiles);
    }

    public int getToBeRemovedNumberOfTiles(){
        // Removal covers every tile cached at or below the current level, capped at the total.
        return IntTools.bound(cachedNumberOfTilesThroughCurrentLevel, 0, totalNumberOfTiles);
    }

    private long getNumberOfBytesInMB(){
        // Above Android N one MB is taken as 1,000,000 bytes, otherwise as 1,048,576 bytes, so the
        // same tile count yields different byte estimates per platform.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) ? 1000000 : 1048576;
    }

    public String getDownloadEstimate(){
        // For example 200 tiles still to download at 0.02 MB each on a newer device gives 200 *
        // 0.02 * 1,000,000 = 4,000,000 bytes before formatting.
        return MeasureFormatter.formatBytes(Math.round((double) getToBeDownloadedNumberOfTiles() * this.meanTileSizeInMB * getNumberOfBytesInMB()));
    }

    public String getUpdateEstimate(){
        return MeasureFormatter.formatBytes(Math.round((double) getToBeUpdatedNumberOfTiles() * this.meanTileSizeInMB * getNumberOfBytesInMB()));
    }

    public String getRemoveEstimate(){
        return MeasureFormatter.formatBytes(Math.round((double) getToBeRemovedNumberOfTiles() * this.meanTileSizeInMB * getNumberOfBytesInMB()));
    }

    /**
     * Returns one date when only one is set or both format to the same day, "min - max" when they
     * differ, and null when neither date is set.
     */
    public String getDateRange(){
        String minDateStr = formatDate(minDate);
        String maxDateStr = formatDate(maxDate);
        if (minDateStr != null){
            if (maxDateStr != null){
                if (minDateStr.equals(maxDateStr)) return maxDateStr;
                return minDateStr + " - " + maxDateStr;
            }else{
                return minDateStr;
            }
        }else if (maxDateStr != null){
            return maxDateStr;
        }
        return null;
    }

    private String formatDate(Date date){
        if (date == null) return null;
        return localDateFormat.format(date);
    }

}
