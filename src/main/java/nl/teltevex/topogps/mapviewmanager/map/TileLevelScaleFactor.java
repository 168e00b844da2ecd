/*
 * Immutable triple pairing the tile levels from minimumLevel to maximumLevel with a single scale
 * factor. The constructor checks neither their order nor their values.
 */
package nl.teltevex.topogps.mapviewmanager.map;

public class TileLevelScaleFactor {

    public final int minimumLevel;
    public final int maximumLevel;
    public final double scaleFactor;

    public TileLevelScaleFactor(int minimumLevel, int maximumLevel, double scaleFactor){
        this.minimumLevel = minimumLevel;
        this.maximumLevel = maximumLevel;
        this.scaleFactor = scaleFactor;
    }
}
