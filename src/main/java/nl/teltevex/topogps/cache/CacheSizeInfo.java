/*
 * Holds byte sizes for all cached maps, for one map and for free disk space, plus average and mean
 * tile sizes, with -1 meaning not measured. Setters store measured values; the addTo...IfAllowed
 * methods apply incremental changes only to values that are already known. The formatted getters
 * turn known byte counts into text and return null for unknown ones.
 */
package nl.teltevex.topogps.cache;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.MeasureFormatter;

public class CacheSizeInfo {
    private final MapID mapID;
    /**
     * -1 marks a size that has not been measured yet, so it must not be adjusted or shown.
     */
    private long sizeAllMaps = -1; //in bytes
    private long sizeCurrentMap = -1; //in bytes
    private long freeDiskSpace = -1; //in bytes
    private long averageTileSize = -1; //in bytes
    private double meanTileSizeInMB;

    /**
     * The mean tile size starts as the caller's estimate until a measurement replaces it.
     */
    public CacheSizeInfo(MapID mapID, double estimatedMeanTileSize) {
        this.mapID = mapID;
        this.meanTileSizeInMB = estimatedMeanTileSize;
    }

    public double getMeanTileSizeInMB() {
        return meanTileSizeInMB;
    }
    public MapID getMapID() {
        return mapID;
    }
    public long getAverageTileSize() {
        return averageTileSize;
    }
    public long getFreeDiskSpace() {
        return freeDiskSpace;
    }
    public long getSizeAllMaps() {
        return sizeAllMaps;
    }
    public long getSizeCurrentMap() {
        return sizeCurrentMap;
    }

    public void setAverageTileSize(long averageTileSize) {
        this.averageTileSize = averageTileSize;
    }
    public void setFreeDiskSpace(long freeDiskSpace) {
        this.freeDiskSpace = freeDiskSpace;
    }
    public void setMeanTileSizeInMB(double meanTileSizeInMB) {
        this.meanTileSizeInMB = meanTileSizeInMB;
    }
    public void setSizeAllMaps(long sizeAllMaps) {
        this.sizeAllMaps = sizeAllMaps;
    }
    public void setSizeCurrentMap(long sizeCurrentMap) {
        this.sizeCurrentMap = sizeCurrentMap;
    }
    public void addToSizeOfAllMapsIfAllowed(long sizeInBytes){
        // A negative size is still unknown, so adding to it would produce a meaningless total; it
        // stays -1 until setSizeAllMaps is called.
        if (sizeAllMaps < 0) return; // not allowed
        sizeAllMaps += sizeInBytes;
    }
    public void addToSizeOfCurrentMapIfAllowed(long sizeInBytes){
        if (sizeCurrentMap < 0) return; // not allowed
        sizeCurrentMap += sizeInBytes;
    }
    public void addToFreeDiskSpaceIfAllowed(long sizeInBytes){
        if (freeDiskSpace < 0) return; // not allowed
        freeDiskSpace += sizeInBytes;
    }

    public String getFormattedSizeOfAllMaps() {
        // Null tells the caller that no size is available rather than showing the -1 marker.
        if (sizeAllMaps < 0) return null;
        return MeasureFormatter.formatBytes(sizeAllMaps);
    }
    public String getFormattedSizeCurrentMap() {
        if (sizeCurrentMap < 0) return null;
        return MeasureFormatter.formatBytes(sizeCurrentMap);
    }
    public String getFormattedSizeFreeDiskSpace() {
        if (freeDiskSpace < 0) return null;
        return MeasureFormatter.formatBytes(freeDiskSpace);
    }
}
