package nl.teltevex.topogps.mapviewmanager;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

/**
 * Struct for the BaseLayerManager.changeToBestMap(...)-method
 */
public class BestMapResult {

    /**
     * COULD_OPEN_BEST_MAP also covers cases where no change was needed.
     */
    public enum BestMapType {
        COULD_OPEN_BEST_MAP,
        COULD_NOT_OPEN_BEST_MAP
    }

    private final MapID suggestedMapID;
    private final BestMapType type;

    /**
     * suggestedMapID is the loaded basemap on success, or the map that could not be opened on
     * failure.
     */
    public BestMapResult(BestMapType type, MapID suggestedMapID) {
        this.suggestedMapID = suggestedMapID;
        this.type = type;
    }

    /**
     * The suggested map for the points considered.
     * @return a map ID that contains the points in best
     */
    public MapID getSuggestedMapID() {
        return suggestedMapID;
    }

    /**
     * Determines if the suggested map could be opened.
     * @return type indicating if suggested best map could be opened.
     */
    public BestMapType getType() {
        return type;
    }
}
